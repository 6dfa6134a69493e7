/*
 * Takes the basket from BasketActivityTest through the address, delivery and summary screens to
 * the confirmation. It checks that the order number is shown, the basket and count are cleared,
 * and only one order is placed. A second test opens the confirmation directly after a login with
 * no cart lines, and the server refuses the order.
 */
package com.talvavex.shop.basket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import ch.opo.net.R;

import com.talvavex.shop.AbstractShopTest;
import com.talvavex.shop.base.BasketDataManager;
import com.talvavex.shop.base.ShopDataManager;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class CheckoutTest extends AbstractShopTest {

    @Test
    public void threeStepsPlaceTheOrderAndShowItsNumber() {
        BasketActivity basket = BasketActivityTest.openBasket();
        view(basket, "Weiter").performClick();

        CheckoutOneActivity one = next(basket, CheckoutOneActivity.class);
        // The spinner is null until the addresses have loaded, so the test waits before using it.
        waitUntil(() -> one.adressSpinner != null);
        List<String> texts = texts(one);
        assertTrue(texts.contains("Rechnungsadresse"));
        assertTrue(texts.contains("8604 Volketswil"));
        one.adressSpinner.setSelection(1);
        // Position 1 of the address spinner holds the value S2.
        waitUntil(() -> one.adressSpinner.getSelectedValue().equals("S2"));
        view(one, "Weiter").performClick();

        CheckoutTwoActivity two = next(one, CheckoutTwoActivity.class);
        waitUntil(() -> two.deliverySpinner != null);
        assertTrue(texts(two).contains("Lieferung innert zwei Arbeitstagen, ab CHF 200 portofrei."));
        assertEquals("Express", two.deliverySpinner.getItemAtPosition(1));
        two.deliverySpinner.setSelection(1);
        two.completeCheck.setChecked(true);
        // Position 1 of the delivery spinner is Express, with the value EXP.
        waitUntil(() -> two.deliverySpinner.getSelectedValue().equals("EXP"));
        view(two, "Weiter").performClick();

        CheckoutThreeActivity three = next(two, CheckoutThreeActivity.class);
        assertTrue(texts(three).contains("Ihr Preis CHF 206.10"));
        view(three, "Bestellen").performClick();

        // The confirmation is built through a controller so that it can be recreated below.
        ActivityController<CheckoutConfirmationActivity> page = Robolectric.buildActivity(CheckoutConfirmationActivity.class, shadowOf(three).getNextStartedActivity()).setup();
        CheckoutConfirmationActivity confirmation = page.get();
        waitUntil(() -> texts(confirmation).contains("Ihre Bestellnummer: 500001"));
        assertNull(ShopDataManager.instanceOf().basket);
        assertEquals(0, BasketDataManager.instanceOf().numberOfArticles());

        // A page created again places no second order.
        page.recreate();
        // The drain makes sure any order request from the recreated page has been answered before
        // the requests are counted.
        drain();
        assertEquals(1, Collections.frequency(requests, "/orderPlaceOrder"));

        // The spinners without a settings name keep no position, so the current address comes first again.
        CheckoutOneActivity again = open(CheckoutOneActivity.class, new Intent());
        waitUntil(() -> again.adressSpinner != null);
        assertEquals(0, again.adressSpinner.getSelectedItemPosition());
    }

    @Test
    public void aFailedOrderShowsTheErrorAndTheBackButton() {
        login();
        ShopDataManager order = ShopDataManager.instanceOf();
        // Only the address and delivery option are set on the shared order data, and the cart has
        // no lines.
        order.deliveryAdress = "S1";
        order.deliveryOption = "STD";

        CheckoutConfirmationActivity confirmation = open(CheckoutConfirmationActivity.class, new Intent());
        waitUntil(() -> texts(confirmation).contains("Interner Fehler: Die Bestellung wurde nicht ausgeführt."));
        assertEquals(View.VISIBLE, confirmation.findViewById(R.id.button_back).getVisibility());
        // After the failure the chosen address is still set, unlike a successful order, which
        // clears the basket.
        assertEquals("S1", order.deliveryAdress);
    }
}
