/*
 * Types a text into field_search and clicks the "Suchen" button. For a valid text, it checks the
 * title's result count, a row's name and the product that a tapped row opens, all read through the
 * list adapter. For a text under three letters, it checks that the field shows an error and that
 * no /productSearch request goes out.
 */
package com.talvavex.shop.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import ch.opo.net.R;

import com.talvavex.shop.AbstractShopTest;
import com.talvavex.shop.product.ProductDetailActivity;

import org.junit.Test;

public class SearchActivityTest extends AbstractShopTest {

    @Test
    public void searchListsTheProductsAndTappingARowOpensTheProduct() {
        login();
        SearchActivity search = open(SearchActivity.class, new Intent());
        ((EditText) search.findViewById(R.id.field_search)).setText("SCH");
        view(search, "Suchen").performClick();
        ListView list = (ListView) search.findViewById(R.id.listview);
        waitUntil(() -> list.getAdapter() != null);

        // The count in the title bar matches the number of results, two for "SCH".
        assertEquals("Suche (2)", ((TextView) search.findViewById(R.id.bar_title)).getText().toString());
        // Rows are built through the adapter's getView. Position 1 is the second result, and
        // tapping position 0 is expected to open P100.
        TextView title = list.getAdapter().getView(1, null, list).findViewById(R.id.title);
        assertEquals("Topfscharnier 110°", title.getText().toString());

        list.getAdapter().getView(0, null, list).performClick();
        ProductDetailActivity product = next(search, ProductDetailActivity.class);
        assertEquals("P100", product.getIntent().getStringExtra("product_code"));
    }

    @Test
    public void aTextShorterThanThreeLettersSetsTheErrorAndSendsNothing() {
        login();
        SearchActivity search = open(SearchActivity.class, new Intent());
        EditText field = search.findViewById(R.id.field_search);
        field.setText("sc");
        view(search, "Suchen").performClick();
        // drain() runs before the checks, so the missing /productSearch request is not just one
        // that has not run yet.
        drain();

        assertNotNull(field.getError());
        assertFalse(requests.contains("/productSearch"));
        // A null adapter shows that no result list was ever set up.
        assertNull(((ListView) search.findViewById(R.id.listview)).getAdapter());
    }
}
