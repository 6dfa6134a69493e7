/*
 * Tests the basket screen after login and three direct cartAddTo requests. They check the grouping
 * by object and commission, the line prices and the total, removing one line, and the yes/no
 * dialog for emptying the basket.
 */
package com.talvavex.shop.basket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import ch.opo.net.R;

import com.talvavex.shop.AbstractShopTest;
import com.talvavex.shop.base.BasketDataManager;
import com.talvavex.shop.net.ShopRequest;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class BasketActivityTest extends AbstractShopTest {

    /** Logs in, fills the cart and opens the basket. */
    static BasketActivity openBasket() {
        login();
        // The three additions queue after the login requests, and the basket's own request queues
        // after them, so the basket sees all three lines. The third line has no object number.
        new ShopRequest().cartAddTo("A100-300", 2, "O-1001", "K-1", "");
        new ShopRequest().cartAddTo("A200-96", 25, "O-1001", "K-2", "");
        new ShopRequest().cartAddTo("A300-1", 3, "", "K-1", "");
        BasketActivity basket = open(BasketActivity.class, new Intent());
        LinearLayout content = basket.findViewById(R.id.content_layout);
        // The content layout stays empty until the basket has been built from the reply.
        waitUntil(() -> content.getChildCount() > 0);
        return basket;
    }

    @Test
    public void basketIsGroupedWithTotalsAndAnArticleCanBeRemoved() {
        BasketActivity basket = openBasket();

        List<String> texts = texts(basket);
        assertTrue(texts.contains("Objekt: Überbauung Seefeld"));
        assertTrue(texts.contains("Kommission: Bad"));
        // These index checks pin the order of headings and lines, not just that they are shown.
        assertTrue(texts.indexOf("Kommission: Küche") < texts.indexOf("Topfscharnier aufliegend"));
        assertTrue(texts.indexOf("Topfscharnier aufliegend") < texts.indexOf("Objekt: Überbauung Seefeld"));
        assertTrue(texts.contains("CHF 5.90/Stk"));
        assertTrue(texts.contains("CHF 147.50"));
        assertTrue(texts.contains("Ihr Preis CHF 206.10"));

        // The first delete button in depth-first order removes the first line. The total falls by
        // 206.10 − 196.50 = 9.60, and the count drops from 3 to 2.
        first(basket.findViewById(R.id.content_layout)).performClick();
        waitUntil(() -> texts(basket).contains("Ihr Preis CHF 196.50"));
        assertFalse(texts(basket).contains("Topfscharnier aufliegend"));
        waitUntil(() -> BasketDataManager.instanceOf().numberOfArticles() == 2);
    }

    /** The first delete button. */
    private static View first(View view) {
        // Searches depth-first and returns the first ImageButton found, or null if the tree has
        // none.
        if (view instanceof ImageButton) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = first(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void deleteAllAsksNoKeepsTheBasketAndYesEmptiesIt() {
        BasketActivity basket = openBasket();

        view(basket, "Warenkorb löschen").performClick();
        // The negative button only closes the box, so after the drain there must be no cartDelete
        // request and the total is unchanged.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        drain();
        assertFalse(requests.contains("/cartDelete"));
        assertTrue(texts(basket).contains("Ihr Preis CHF 206.10"));

        view(basket, "Warenkorb löschen").performClick();
        // The positive button calls the yes feedback, which sends cartDelete and empties the
        // screen and the count.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> ((LinearLayout) basket.findViewById(R.id.content_layout)).getChildCount() == 0);
        assertTrue(requests.contains("/cartDelete"));
        assertEquals(0, BasketDataManager.instanceOf().numberOfArticles());
    }
}
