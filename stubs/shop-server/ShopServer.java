/*
 * Stand-in for the shop's server, which can't be had here. It answers the requests that the app's
 * ShopRequest sends (GET /call?name=value...) with the MobileAppResponseEnvelope replies that the
 * app reads, computed from shop-data.xml beside this file and from its own state: sessions, the
 * cart, the customer's object numbers and commissions, and order numbers. It also serves a small
 * image for each image URL that it hands out, and prints the path of each request it answers.
 *
 * Run from the repository root: java stubs/shop-server/ShopServer.java [port]  (default 8080;
 * 0 picks a free port). It prints "ShopServer listening on port N" once it answers.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * handle runs one request at a time because it is synchronized. Paths under /image/ get a
 * generated PNG. startSession checks the customer's username and code, then sets a session cookie.
 * Any other call needs a cookie naming a session still held in sessions, or it gets 401. answer
 * then appends that call's elements inside one envelope. The cart, object numbers, commissions and
 * counters live in this single instance and are shared by every session. A Refused gives its own
 * status and a RuntimeException gives 400, both with an empty body.
 */
public class ShopServer {

    /** A refused request: its HTTP status. */
    static class Refused extends Exception {
        final int status;

        Refused(int status) {
            this.status = status;
        }
    }

    static class CartEntry {
        Element article;
        double quantity;
        String objectNumberCode;
        String commissionCode;
        String comment;
    }

    private final Element customer;
    private final Element delivery;
    private final Map<String, Element> products = new LinkedHashMap<>();
    private final Map<String, Element> articles = new HashMap<>();

    private final Set<String> sessions = new HashSet<>();
    private final List<CartEntry> cart = new ArrayList<>();
    private final Map<String, String> objectNumbers = new LinkedHashMap<>();
    private final Map<String, String> commissions = new LinkedHashMap<>();
    private int nextCode = 1;
    private int nextOrderNumber = 500001;

    private String imageBase = "";

    ShopServer(File data) throws Exception {
        Element shop = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(data).getDocumentElement();
        customer = (Element) shop.getElementsByTagName("customer").item(0);
        delivery = (Element) shop.getElementsByTagName("delivery").item(0);

        for (Element product : children(shop, "product")) {
            products.put(product.getAttribute("code"), product);

            for (Element article : children(product, "article")) {
                articles.put(article.getAttribute("code"), article);
            }
        }
        for (Element entry : children(customer, "objectNumber")) {
            objectNumbers.put(entry.getAttribute("code"), entry.getAttribute("name"));
        }
        for (Element entry : children(customer, "commission")) {
            commissions.put(entry.getAttribute("code"), entry.getAttribute("name"));
        }
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ShopServer shop = new ShopServer(new File("stubs/shop-server/shop-data.xml"));

        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", shop::handle);
        server.start();
        System.out.println("ShopServer listening on port " + server.getAddress().getPort());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        System.out.println(path);
        imageBase = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/image/";

        int status = 200;
        byte[] body;
        String type = "text/xml; charset=utf-8";

        try {
            if (path.startsWith("/image/")) {
                body = image(path.substring("/image/".length()));
                type = "image/png";
            } else {
                Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
                String call = path.substring(1);
                String session = session(exchange.getRequestHeaders().getFirst("Cookie"));

                if (call.equals("startSession")) {
                    session = startSession(query);
                    exchange.getResponseHeaders().add("Set-Cookie", "session=" + session);
                } else if (!sessions.contains(session)) {
                    throw new Refused(401);
                }

                StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><MobileAppResponseEnvelope>");
                answer(call, query, session, xml);
                body = xml.append("</MobileAppResponseEnvelope>").toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Refused refused) {
            status = refused.status;
            body = new byte[0];
        } catch (RuntimeException e) {
            status = 400;
            body = new byte[0];
        }

        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String startSession(Map<String, String> query) throws Refused {
        String username = query.getOrDefault("username", "");
        String code = query.getOrDefault("code", "");

        if (username.isEmpty() || !username.equals(customer.getAttribute("username")) || !code.equals(customer.getAttribute("code"))) {
            throw new Refused(401);
        }

        String session = UUID.randomUUID().toString();
        sessions.add(session);
        return session;
    }

    private void answer(String call, Map<String, String> query, String session, StringBuilder xml) throws Refused {
        switch (call) {
            case "startSession":
                break;
            case "endSession":
                sessions.remove(session);
                break;
            case "productSearch":
                productSearch(query.getOrDefault("text", "").toLowerCase(Locale.ROOT), number(query, "limit", 100), number(query, "offset", 0), xml);
                break;
            case "productDetail":
                productDetail(found(products.get(query.get("productCode"))), xml);
                break;
            case "productReferences":
                productReferences(query.get("code"), xml);
                break;
            case "articleDetails":
                Element article = articles.get(query.get("articleCode"));
                if (article != null) {
                    articleDetails(article, Double.parseDouble(query.get("quantity")), xml);
                }
                break;
            case "cart":
                cart(xml);
                break;
            case "cartAddTo":
                cartAddTo(query);
                break;
            case "cartEntryRemove":
                cart.removeIf(entry -> entry.article.getAttribute("code").equals(query.get("articleCode"))
                        && entry.objectNumberCode.equals(query.getOrDefault("objectNumberCode", ""))
                        && entry.commissionCode.equals(query.getOrDefault("commissionCode", "")));
                cart(xml);
                break;
            case "cartDelete":
                cart.clear();
                cart(xml);
                break;
            case "customerGetObjectNumbers":
                add(xml, "ObjectNumberEnabled", customer.getAttribute("objectNumberEnabled"));
                add(xml, "ObjectNumberMandatory", customer.getAttribute("objectNumberMandatory"));
                for (Map.Entry<String, String> entry : objectNumbers.entrySet()) {
                    xml.append("<ObjectNumberItem>");
                    add(xml, "ObjectNumberName", entry.getValue());
                    add(xml, "ObjectNumberCode", entry.getKey());
                    xml.append("</ObjectNumberItem>");
                }
                break;
            case "customerGetCommissions":
                add(xml, "ComissionMandatory", customer.getAttribute("commissionMandatory"));
                for (Map.Entry<String, String> entry : commissions.entrySet()) {
                    xml.append("<ComissionItem>");
                    add(xml, "ComissionName", entry.getValue());
                    add(xml, "ComissionCode", entry.getKey());
                    xml.append("</ComissionItem>");
                }
                break;
            case "customerCreateObjectNumber":
                String objectNumberCode = create(objectNumbers, "O-", query.get("name"));
                add(xml, "ObjectNumberName", query.get("name"));
                add(xml, "ObjectNumberCode", objectNumberCode);
                break;
            case "customerCreateCommission":
                String commissionCode = create(commissions, "K-", query.get("name"));
                add(xml, "ComissionName", query.get("name"));
                add(xml, "ComissionCode", commissionCode);
                break;
            case "orderGetAdresses":
                orderGetAdresses(xml);
                break;
            case "orderGetDeliveryConditions":
                add(xml, "DeliveryConditions", delivery.getAttribute("conditions"));
                for (Element option : children(delivery, "option")) {
                    xml.append("<DeliveryOptionItem>");
                    add(xml, "Code", option.getAttribute("code"));
                    add(xml, "Name", option.getAttribute("name"));
                    xml.append("</DeliveryOptionItem>");
                }
                break;
            case "orderPlaceOrder":
                orderPlaceOrder(query, xml);
                break;
            default:
                throw new Refused(404);
        }
    }

    private void productSearch(String text, int limit, int offset, StringBuilder xml) {
        int index = 0;

        for (Element product : products.values()) {
            String code = product.getAttribute("code").toLowerCase(Locale.ROOT);
            String name = product.getAttribute("name").toLowerCase(Locale.ROOT);

            if (!code.contains(text) && !name.contains(text)) {
                continue;
            }
            if (index >= offset && index < offset + limit) {
                List<Element> variants = children(product, "article");
                xml.append("<ProductItem>");
                add(xml, "ProductCode", product.getAttribute("code"));
                add(xml, "ProductName", product.getAttribute("name"));
                add(xml, "ArticleRange", variants.get(0).getAttribute("code") + " bis " + variants.get(variants.size() - 1).getAttribute("code"));
                add(xml, "Large", imageUrl(product, product));
                xml.append("</ProductItem>");
            }
            index++;
        }
    }

    private void productDetail(Element product, StringBuilder xml) {
        add(xml, "ProductCode", product.getAttribute("code"));
        add(xml, "ProductName", product.getAttribute("name"));
        add(xml, "ProductDescription", product.getAttribute("description"));

        if (product.hasAttribute("image")) {
            xml.append("<PictureUrlList><PictureUrlItem>");
            add(xml, "Large", imageUrl(product, product));
            xml.append("</PictureUrlItem></PictureUrlList>");
        }

        attributes(product, xml);
        xml.append("<VariantList>");
        for (Element article : children(product, "article")) {
            xml.append("<VariantListItem>");
            add(xml, "VariantCode", article.getAttribute("code"));
            add(xml, "Price", money(unitPrice(article, 1)));
            add(xml, "Quantity", "1");
            add(xml, "Currency", article.getAttribute("currency"));
            attributes(article, xml);
            xml.append("</VariantListItem>");
        }
        xml.append("</VariantList>");
    }

    /** code: a product's code or an article's, which stands for its product. */
    private void productReferences(String code, StringBuilder xml) throws Refused {
        Element product = products.get(code);

        if (product == null) {
            product = (Element) found(articles.get(code)).getParentNode();
        }

        for (Element reference : children(product, "reference")) {
            Element other = products.get(reference.getAttribute("product"));
            xml.append("<ReferenceItem>");
            add(xml, "Type", reference.getAttribute("type"));
            add(xml, "ProductCode", other.getAttribute("code"));
            add(xml, "ProductName", other.getAttribute("name"));
            add(xml, "Large", imageUrl(other, other));
            xml.append("</ReferenceItem>");
        }
    }

    private void articleDetails(Element article, double quantity, StringBuilder xml) {
        add(xml, "ArticleCode", article.getAttribute("code"));
        add(xml, "ArticleName", article.getAttribute("name"));
        add(xml, "ArticleDescription", article.getAttribute("description"));
        add(xml, "Large", imageUrl((Element) article.getParentNode(), article));
        add(xml, "Availability", article.getAttribute("availability"));
        add(xml, "Quantity", quantity(quantity));
        add(xml, "Unit", article.getAttribute("unit"));
        add(xml, "Currency", article.getAttribute("currency"));
        add(xml, "Price", money(quantity * unitPrice(article, quantity)));
        attributes(article, xml);

        xml.append("<PriceData>");
        for (Element tier : children(article, "price")) {
            xml.append("<PriceItem>");
            add(xml, "MinOrderQuantity", tier.getAttribute("min"));
            add(xml, "Unit", article.getAttribute("unit"));
            add(xml, "Price", tier.getAttribute("price"));
            add(xml, "Currency", article.getAttribute("currency"));
            xml.append("</PriceItem>");
        }
        xml.append("</PriceData>");
    }

    private void cart(StringBuilder xml) {
        double total = 0;

        for (CartEntry entry : cart) {
            double basePrice = unitPrice(entry.article, entry.quantity);
            double linePrice = entry.quantity * basePrice;
            total += linePrice;

            xml.append("<ArticleItem>");
            add(xml, "ArticleCode", entry.article.getAttribute("code"));
            add(xml, "ArticleDescription", entry.article.getAttribute("name"));
            add(xml, "Available", String.valueOf(List.of("AVAILABLE", "BACKORDER", "ON_REQUEST").indexOf(entry.article.getAttribute("availability")) + 1));
            add(xml, "Quantity", quantity(entry.quantity));
            add(xml, "Unit", entry.article.getAttribute("unit"));
            add(xml, "BasePrice", money(basePrice));
            add(xml, "TotalPrice", money(linePrice));
            add(xml, "Currency", entry.article.getAttribute("currency"));
            xml.append("<ObjectNumber>");
            add(xml, "Code", entry.objectNumberCode);
            add(xml, "Name", objectNumbers.get(entry.objectNumberCode));
            xml.append("</ObjectNumber><Commission>");
            add(xml, "Code", entry.commissionCode);
            add(xml, "Name", commissions.get(entry.commissionCode));
            xml.append("</Commission></ArticleItem>");
        }

        add(xml, "TotalPrice", money(total));
    }

    /** Adds to the entry with the same article, object number and commission, or adds one. */
    private void cartAddTo(Map<String, String> query) throws Refused {
        Element article = found(articles.get(query.get("articleCode")));
        double quantity = Double.parseDouble(query.get("quantity"));
        String objectNumberCode = query.getOrDefault("objectNumberCode", "");
        String commissionCode = query.getOrDefault("commissionCode", "");

        if (quantity <= 0) {
            throw new Refused(400);
        }

        for (CartEntry entry : cart) {
            if (entry.article == article && entry.objectNumberCode.equals(objectNumberCode) && entry.commissionCode.equals(commissionCode)) {
                entry.quantity += quantity;
                return;
            }
        }

        CartEntry entry = new CartEntry();
        entry.article = article;
        entry.quantity = quantity;
        entry.objectNumberCode = objectNumberCode;
        entry.commissionCode = commissionCode;
        entry.comment = query.getOrDefault("comment", "");
        cart.add(entry);
    }

    private String create(Map<String, String> list, String prefix, String name) throws Refused {
        if (name == null || name.isBlank()) {
            throw new Refused(400);
        }

        String code = prefix + "N" + nextCode++;
        list.put(code, name);
        return code;
    }

    private void orderGetAdresses(StringBuilder xml) {
        xml.append("<BillingAdress>");
        address((Element) customer.getElementsByTagName("billing").item(0), xml);
        xml.append("</BillingAdress>");

        for (Element address : children(customer, "address")) {
            if (address.hasAttribute("current")) {
                xml.append("<ShippingAdresses>");
                add(xml, "PK", address.getAttribute("PK"));
                address(address, xml);
                xml.append("</ShippingAdresses>");
            }
        }

        xml.append("<AddressList>");
        for (Element address : children(customer, "address")) {
            xml.append("<AddressItem>");
            add(xml, "PK", address.getAttribute("PK"));
            address(address, xml);
            xml.append("</AddressItem>");
        }
        xml.append("</AddressList>");
    }

    private void orderPlaceOrder(Map<String, String> query, StringBuilder xml) throws Refused {
        boolean knownAddress = children(customer, "address").stream().anyMatch(a -> a.getAttribute("PK").equals(query.get("adressKey")));
        boolean knownOption = children(delivery, "option").stream().anyMatch(o -> o.getAttribute("code").equals(query.get("deliveryOption")));

        if (cart.isEmpty() || !knownAddress || !knownOption) {
            throw new Refused(400);
        }

        cart.clear();
        add(xml, "OrderNumber", String.valueOf(nextOrderNumber++));
    }

    private void address(Element address, StringBuilder xml) {
        for (String name : new String[] {"streetName", "streetNumber", "postalCode", "town", "country"}) {
            add(xml, name, address.getAttribute(name));
        }
    }

    private void attributes(Element owner, StringBuilder xml) {
        xml.append("<AttributeList>");
        for (Element attribute : children(owner, "attribute")) {
            xml.append("<AttributeItem>");
            add(xml, "AttributeName", attribute.getAttribute("name"));
            add(xml, "AttributeValue", attribute.getAttribute("value"));
            xml.append("</AttributeItem>");
        }
        xml.append("</AttributeList>");
    }

    /** The price of one unit at the highest tier that the quantity reaches. */
    private static double unitPrice(Element article, double quantity) {
        double price = 0;

        for (Element tier : children(article, "price")) {
            if (price == 0 || quantity >= Double.parseDouble(tier.getAttribute("min"))) {
                price = Double.parseDouble(tier.getAttribute("price"));
            }
        }
        return price;
    }

    /** The image URL of what is shown, or "" where its product has no image. */
    private String imageUrl(Element product, Element shown) {
        return product.hasAttribute("image") ? imageBase + shown.getAttribute("code") + ".png" : "";
    }

    /** A small PNG in a colour of its own for each name. */
    private static byte[] image(String name) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Color colour = new Color(name.hashCode() & 0xFFFFFF);

        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, colour.getRGB());
            }
        }

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static <T> T found(T value) throws Refused {
        if (value == null) {
            throw new Refused(404);
        }
        return value;
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static String quantity(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    private static int number(Map<String, String> query, String name, int otherwise) {
        return query.containsKey(name) ? Integer.parseInt(query.get(name)) : otherwise;
    }

    /** Leaves out an element whose text would be empty. */
    private static void add(StringBuilder xml, String name, String text) {
        if (text == null || text.isEmpty()) {
            return;
        }

        String escaped = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
        xml.append('<').append(name).append('>').append(escaped).append("</").append(name).append('>');
    }

    private static List<Element> children(Element parent, String tag) {
        List<Element> list = new ArrayList<>();
        NodeList nodes = parent.getChildNodes();

        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i) instanceof Element && ((Element) nodes.item(i)).getTagName().equals(tag)) {
                list.add((Element) nodes.item(i));
            }
        }
        return list;
    }

    private static String session(String cookie) {
        if (cookie == null || !cookie.startsWith("session=")) {
            return "";
        }
        return cookie.substring("session=".length());
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();

        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                String name = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }
}
