/*
 * Robolectric tests of the login screen and the home screen, built on the helpers of
 * AbstractShopTest. Each test opens an activity, triggers a login, click or menu item, and then
 * checks either the activity started next or the state left behind. That state is the server's
 * recorded requests, the alert shown, and the shared ShopDataManager and BasketDataManager
 * singletons. Tests that send requests call drain() before asserting on their effects.
 */
package com.talvavex.shop.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import ch.opo.net.R;

import com.talvavex.shop.AbstractShopTest;
import com.talvavex.shop.base.BasketDataManager;
import com.talvavex.shop.base.InfoActivity;
import com.talvavex.shop.base.ShopDataManager;
import com.talvavex.shop.net.ShopRequest;
import com.talvavex.shop.scan.ScanActivity;
import com.talvavex.shop.search.SearchActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartActivityTest extends AbstractShopTest {

    @Test
    public void loginOpensHomeWithListsAndBasketCount() {
        login();
        // One cart line is added before the login under test so that home has something to count.
        // Four units of a single article make one entry, and the label expected below reads
        // "Warenkorb (1)", not 4, so it counts entries rather than units.
        new ShopRequest().cartAddTo("A200-96", 4, "", "K-1", "");
        drain();

        StartActivity start = login("muster", "4711");
        HomeActivity home = next(start, HomeActivity.class);
        // drain() comes after home has started and before the manager counts are read, so the
        // checks below see the lists that home requested.
        drain();

        assertEquals(2, ShopDataManager.instanceOf().objectNumbers().numberOfChilds());
        assertEquals(2, ShopDataManager.instanceOf().commissions().numberOfChilds());
        assertTrue(texts(home).contains("Warenkorb (1)"));
    }

    @Test
    public void wrongCodeShowsLoginFailureAndStays() {
        StartActivity start = login("muster", "0000");

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Anmeldung fehlgeschlagen", shadowOf(alert).getMessage().toString());
        // With no next activity started, the failed login leaves the user on the start screen.
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void homeOpensSearchAndScan() {
        HomeActivity home = open(HomeActivity.class, new Intent());

        home.findViewById(R.id.button_search).performClick();
        next(home, SearchActivity.class);
        home.findViewById(R.id.button_scan).performClick();
        next(home, ScanActivity.class);
    }

    @Test
    public void menuOpensInfoContactAndTermsPages() {
        HomeActivity home = open(HomeActivity.class, new Intent());
        int[] items = {R.id.menu_info_info, R.id.menu_info_contact, R.id.menu_info_agb};
        String[] pages = {"info", "contact", "agb"};

        for (int i = 0; i < items.length; i++) {
            shadowOf(home).clickMenuItem(items[i]);
            InfoActivity info = next(home, InfoActivity.class);
            assertEquals("file:///android_asset/" + pages[i] + "-de.html", shadowOf((android.webkit.WebView) info.findViewById(R.id.webView)).getLastLoadedUrl());
        }
    }

    @Test
    public void logoutEndsTheSessionAndShowsTheLoginForm() {
        // login() first gives the logout a session to end. The checks then cover three effects:
        // the /endSession request, an empty username field on the new start screen, and an emptied
        // basket.
        login();
        HomeActivity home = open(HomeActivity.class, new Intent());

        shadowOf(home).clickMenuItem(R.id.menu_info_logout);
        StartActivity start = next(home, StartActivity.class);
        drain();

        assertTrue(requests.contains("/endSession"));
        assertEquals("", ((EditText) start.findViewById(R.id.field_username)).getText().toString());
        assertEquals(0, BasketDataManager.instanceOf().numberOfArticles());
    }
}
