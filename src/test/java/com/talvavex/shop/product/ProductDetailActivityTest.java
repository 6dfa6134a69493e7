/*
 * Tests the product page opened through the product_code extra. They check the page's texts, the
 * extras a variant hands to ArticleActivity, and the rows of the reference list. openProduct logs
 * in and waits until product.data is set before any check runs. rows() reads a list's rows by
 * building them through its adapter, so no layout pass is needed.
 */
package com.talvavex.shop.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import ch.opo.net.R;

import com.talvavex.shop.AbstractShopTest;
import com.talvavex.shop.article.ArticleActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ProductDetailActivityTest extends AbstractShopTest {

    private ProductDetailActivity openProduct(String code) {
        login();
        ProductDetailActivity product = open(ProductDetailActivity.class, new Intent().putExtra("product_code", code));
        // data is null until the page has its product, and the text checks would run against an
        // empty page without this wait.
        waitUntil(() -> product.data != null);
        return product;
    }

    @Test
    public void productPageShowsTheProductAndAVariantOpensItsArticle() {
        ProductDetailActivity product = openProduct("P100");
        // Child 3 of content_layout is taken as the product image. Its drawable arrives after
        // data, which is why a second wait follows.
        ImageView image = (ImageView) ((LinearLayout) product.findViewById(R.id.content_layout)).getChildAt(3);
        waitUntil(() -> image.getDrawable() != null);

        List<String> texts = texts(product);
        assertTrue(texts.contains("Schubladenführung Vollauszug"));
        assertTrue(texts.contains("Vollauszug mit Dämpfung, verzinkter Stahl."));
        assertTrue(texts.contains("Stahl verzinkt"));
        assertTrue(texts.contains("Artikel-Nr. A100-400"));
        assertTrue(texts.contains("CHF 27.00/1 Paar"));

        view(product, "Details anzeigen").performClick();
        ArticleActivity article = next(product, ArticleActivity.class);
        assertEquals("A100-300", article.getIntent().getStringExtra("article_code"));
        // The price is a double extra, so it is compared within 0.001 rather than exactly.
        assertEquals(24.5, article.getIntent().getDoubleExtra("indicative_price", 0), 0.001);
    }

    @Test
    public void referencesLinkListsTheProductsUnderEachTypesHeading() {
        ProductDetailActivity product = openProduct("P100");
        view(product, "Zubehör und ähnliche Produkte").performClick();

        // The expected list interleaves headings with products: each type's heading comes first,
        // followed by the product names under it, in that order.
        assertEquals(List.of("Optionales Zubehör", "Möbelgriff Edelstahl", "Ersatzteile", "Topfscharnier 110°"),
                rows(next(product, ReferenceActivity.class)));
    }

    /** The texts of a reference list's rows: headings and product names. */
    public static List<String> rows(ReferenceActivity references) {
        // rows() is public and static so that other tests can read a reference list the same way.
        ListView list = references.findViewById(R.id.listview);
        waitUntil(() -> list.getAdapter() != null);
        List<String> rows = new ArrayList<String>();

        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing null as the recycled view builds a fresh row for each position, so no row is
            // reused between reads.
            View row = list.getAdapter().getView(i, null, list);
            // Heading rows are plain TextViews, while product rows are layouts whose name sits in
            // R.id.title.
            TextView text = row instanceof TextView ? (TextView) row : row.findViewById(R.id.title);
            rows.add(text.getText().toString());
        }
        return rows;
    }
}
