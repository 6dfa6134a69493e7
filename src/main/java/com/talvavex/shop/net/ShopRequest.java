/*
 * Each public method names one server call and hands it to send, which appends name=value pairs as
 * a query string to serverUrl plus the call name. An AsyncTask then fetches that URL, attaches the
 * static session cookie shared by all instances, and parses a 200 reply into a ShopDataItem. On
 * the UI thread, onPostExecute reports the result to serverFeedback. Any 200 reply that carries
 * Set-Cookie replaces the stored session, and endSession clears it whatever the outcome.
 */
package com.talvavex.shop.net;

import android.os.AsyncTask;

import com.talvavex.shop.base.ShopDataItem;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * One request to the shop server: GET serverUrl + call name, with the parameters in the query.
 * Requests run one after the other off the UI thread, and the parsed reply goes to serverFeedback
 * on the UI thread.
 */
public class ShopRequest {

	/**
	 * The shop server's base URL, set in the manner of RBSettings.prefName.
	 */
	public static String serverUrl = "http://localhost:8080/";

	/**
	 * The session cookie that startSession opened, sent with every request until endSession.
	 */
	private static String session = null;

	/**
	 * May stay null, and then the reply is dropped.
	 */
	public IServerFeedback serverFeedback = null;
	private String requestId;

	public ShopRequest() {
		// Requests built this way report an empty requestId, for callers that do not need to tell
		// replies apart.
		this("");
	}

	public ShopRequest(String requestId) {
		this.requestId = requestId;
	}

	public void startSession(String username, String code) {
		send("startSession", "username", username, "code", code);
	}

	public void endSession() {
		send("endSession");
	}

	public void productSearch(String text, int limit, int offset) {
		// Numbers go through String.valueOf, so a limit of 20 is sent as "20".
		send("productSearch", "text", text, "limit", limit, "offset", offset);
	}

	public void productDetail(String productCode) {
		send("productDetail", "productCode", productCode);
	}

	public void productReferences(String code) {
		send("productReferences", "code", code);
	}

	public void articleDetails(String articleCode, double quantity) {
		// A double quantity keeps its decimal form, so 2 is sent as "2.0" and 2.5 as "2.5",
		// whatever the device locale.
		send("articleDetails", "articleCode", articleCode, "quantity", quantity);
	}

	public void cart() {
		send("cart");
	}

	public void cartAddTo(String articleCode, double quantity, String objectNumberCode, String commissionCode, String comment) {
		send("cartAddTo", "articleCode", articleCode, "quantity", quantity, "objectNumberCode", objectNumberCode, "commissionCode", commissionCode, "comment", comment);
	}

	public void cartEntryRemove(String articleCode, String objectNumberCode, String commissionCode) {
		send("cartEntryRemove", "articleCode", articleCode, "objectNumberCode", objectNumberCode, "commissionCode", commissionCode);
	}

	public void cartDelete() {
		send("cartDelete");
	}

	public void customerGetObjectNumbers() {
		send("customerGetObjectNumbers");
	}

	public void customerGetCommissions() {
		send("customerGetCommissions");
	}

	public void customerCreateObjectNumber(String name) {
		send("customerCreateObjectNumber", "name", name);
	}

	public void customerCreateCommission(String name) {
		send("customerCreateCommission", "name", name);
	}

	public void orderGetAdresses() {
		send("orderGetAdresses");
	}

	public void orderGetDeliveryConditions() {
		send("orderGetDeliveryConditions");
	}

	public void orderPlaceOrder(String adressKey, String deliveryOption, int deliveryComplete, String deliveryDate, String orderReference, String orderComment) {
		send("orderPlaceOrder", "adressKey", adressKey, "deliveryOption", deliveryOption, "deliveryComplete", deliveryComplete, "deliveryDate", deliveryDate, "orderReference", orderReference, "orderComment", orderComment);
	}

	/**
	 * parameters alternate between name and value.
	 */
	private void send(String call, Object... parameters) {
		StringBuilder url = new StringBuilder(serverUrl + call);

		try {
			// Entries at even indexes are names, appended as they are. Each value, at the
			// following odd index, is URL-encoded as UTF-8.
			for (int i = 0; i < parameters.length; i += 2) {
				// The first pair starts the query with "?" and every later pair is joined with
				// "&". For example, ("text", "a b", "limit", 20) gives "?text=a+b&limit=20".
				url.append(i == 0 ? "?" : "&").append(parameters[i]).append("=");
				// A null value turns into the text "null" through String.valueOf.
				url.append(URLEncoder.encode(String.valueOf(parameters[i + 1]), "UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The default executor is serial, so the server sees the requests in call order.
		new Request(call, url.toString()).execute();
	}

	private class Request extends AsyncTask<Object, Object, Object> {
		private String call;
		private String url;
		/**
		 * status stays -1 when no response code is read, which matches the unreachable-server code
		 * described by IServerFeedback.
		 */
		private int status = -1;
		private ShopDataItem response = null;

		Request(String call, String url) {
			this.call = call;
			this.url = url;
		}

		@Override
		protected Object doInBackground(Object... objects) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();

				// A Cookie header is only sent once a session has been stored.
				if (session != null) {
					conn.setRequestProperty("Cookie", session);
				}

				status = conn.getResponseCode();

				if (status == 200) {
					// The session is only replaced when the reply carries the header, so replies
					// without it keep the current session.
					if (conn.getHeaderField("Set-Cookie") != null) {
						session = conn.getHeaderField("Set-Cookie");
					}

					InputStream in = conn.getInputStream();
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					int count;

					// The body is read in 4096-byte chunks into memory until read returns -1, then
					// decoded as UTF-8 for the XML parser.
					while ((count = in.read(buffer)) != -1) {
						bytes.write(buffer, 0, count);
					}

					in.close();

					response = new ShopDataItem();
					response.parseXML(bytes.toString("UTF-8"));
				}

				conn.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// This runs outside the try, so endSession drops the stored cookie even when the
			// request failed or threw.
			if (call.equals("endSession")) {
				session = null;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// With no feedback target the reply is dropped. The serial queue still keeps its place
			// in the order.
			if (serverFeedback == null) {
				return;
			}

			// Success means a parsed response exists. If reading fails after a 200 status,
			// response stays null and serverRequestFailed receives 200.
			if (response != null) {
				serverFeedback.serverRequestOk(response, requestId);
			} else {
				serverFeedback.serverRequestFailed(status);
			}
		}
	}
}
