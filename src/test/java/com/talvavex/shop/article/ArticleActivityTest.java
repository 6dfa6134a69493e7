/*
 * Drives ArticleActivity against the local server after a login. Each test opens the screen with
 * an article code and an indicative price, then acts through the shown views and checks both the
 * screen and the request paths the server recorded. The tests cover the price shown for a new
 * quantity, what blocks or allows adding to the cart, image caching, the add screens for
 * commissions and object numbers, and the references list.
 */
package com.talvavex.shop.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ch.opo.net.R;

import com.talvavex.base.image.RBImageStorage;
import com.talvavex.shop.AbstractShopTest;
import com.talvavex.shop.base.BasketDataManager;
import com.talvavex.shop.base.ShopDataManager;
import com.talvavex.shop.home.HomeActivity;
import com.talvavex.shop.product.ProductDetailActivityTest;
import com.talvavex.shop.product.ReferenceActivity;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class ArticleActivityTest extends AbstractShopTest {

    private ArticleActivity openArticle(String code) {
        ArticleActivity article = open(ArticleActivity.class, new Intent().putExtra("article_code", code).putExtra("indicative_price", 24.5));
        // The tests read priceView only after this wait, because it stays null until the screen
        // has set it.
        waitUntil(() -> article.priceView != null);
        return article;
    }

    private static String alert() {
        // Reads the message of the most recent alert dialog, such as those shown by RBAlertBox.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void articlePageShowsDetailsTiersAndThePriceForANewQuantity() {
        login();
        ArticleActivity article = openArticle("A100-300");

        List<String> texts = texts(article);
        assertTrue(texts.contains("Schubladenführung 300 mm"));
        assertTrue(texts.contains("Artikel-Nr. A100-300"));
        assertTrue(texts.contains("Ab Lager lieferbar"));
        assertTrue(texts.contains("CHF 24.50/1 Paar"));
        assertTrue(texts.contains("10 Paar"));
        assertTrue(texts.contains("22.00 CHF"));
        assertEquals("CHF 24.50", article.priceView.getText().toString());

        // 12 pairs fall in the tier that starts at 10 pairs for 22.00, so the expected price is 12
        // × 22.00 = 264.00.
        article.quantityField.setText("12");
        article.quantityField.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitUntil(() -> article.priceView.getText().toString().contains("264.00"));
        assertEquals("CHF 264.00", article.priceView.getText().toString());
        assertEquals("12", article.quantityField.getText().toString());

        // A device locale with a decimal comma still gets a quantity that parses again.
        Locale locale = Locale.getDefault();
        try {
            // With a German default locale, a decimal comma could replace the point. The assertion
            // below checks that the field shows "2.5" again, and the 2.5 × 24.50 = 61.25 price
            // contains "61".
            Locale.setDefault(Locale.GERMANY);
            article.quantityField.setText("2.5");
            article.quantityField.onEditorAction(EditorInfo.IME_ACTION_DONE);
            waitUntil(() -> article.priceView.getText().toString().contains("61"));
            assertEquals("2.5", article.quantityField.getText().toString());
        } finally {
            // The default locale is restored in finally, so later tests keep theirs even if an
            // assertion fails.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void aQuantityThatIsNotANumberAsksForNoPriceAndAddsNothing() {
        login();
        ArticleActivity article = openArticle("A100-300");

        article.quantityField.setText("");
        article.quantityField.onEditorAction(EditorInfo.IME_ACTION_DONE);
        view(article, "In den Warenkorb").performClick();
        drain();
        // The only articleDetails request is the one from opening the screen, so the empty
        // quantity asked for no price.
        assertEquals(1, Collections.frequency(requests, "/articleDetails"));
        assertFalse(requests.contains("/cartAddTo"));
    }

    @Test
    public void withoutTheMandatoryCommissionNothingIsSentAndACompleteOrderIsAdded() {
        login();
        // The home screen is created here and stopped below, so that restarting it later makes it
        // read the basket count again.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        ArticleActivity article = openArticle("A200-96");
        home.pause().stop();

        view(article, "In den Warenkorb").performClick();
        drain();
        assertEquals("Bitte eine Kommission wählen.", alert());
        assertFalse(requests.contains("/cartAddTo"));

        // Position 2 of the commission spinner holds the value K-2. The wait makes sure the
        // selection has taken effect before the click.
        article.commissionSpinner.setSelection(2);
        article.commentField.setText("Lieferung ans Lager");
        waitUntil(() -> article.commissionSpinner.getSelectedValue().equals("K-2"));
        view(article, "In den Warenkorb").performClick();
        // This first waits until the server has seen the request, then drains so that its
        // callback, and the alert it shows, have run.
        waitUntil(() -> requests.contains("/cartAddTo"));
        drain();
        assertEquals("Der Artikel liegt im Warenkorb.", alert());

        // The screen that the user returns to shows the new count.
        waitUntil(() -> BasketDataManager.instanceOf().numberOfArticles() == 1);
        // Restarting and resuming the stopped home screen is what brings the new basket count into
        // the tab button.
        home.restart().resume();
        assertEquals("Warenkorb (1)", ((Button) home.get().findViewById(R.id.button_tab_basket)).getText().toString());
    }

    @Test
    public void anArticleImageIsDownloadedOnceAndThenReadFromStorage() {
        login();
        ImageView first = image(openArticle("A100-300"));
        waitUntil(() -> first.getDrawable() != null);
        // After the first load, the image is stored under the article code.
        assertTrue(RBImageStorage.checkIfImageExists("A100-300"));

        ImageView second = image(openArticle("A100-300"));
        // The second screen has a drawable without any wait, because it reads the stored file.
        assertNotNull(second.getDrawable());
        drain();
        // The server answered the image path only once, for the first screen.
        assertEquals(1, Collections.frequency(requests, "/image/A100-300.png"));
    }

    private static ImageView image(ArticleActivity article) {
        // The article image is the fourth child, index 3, of the content layout.
        return (ImageView) ((LinearLayout) article.findViewById(R.id.content_layout)).getChildAt(3);
    }

    @Test
    public void aNewCommissionIsStoredSelectedAndTheScreenCloses() {
        login();
        ArticleActivity article = openArticle("A200-96");
        article.showAddCommission();
        // next takes the intent that showAddCommission started and opens AddCommissionActivity
        // with it.
        AddCommissionActivity add = next(article, AddCommissionActivity.class);

        type(add, "Werkstatt");
        waitUntil(add::isFinishing);

        // The new commission is stored at index 0 of the shared list.
        assertEquals("Werkstatt", ShopDataManager.instanceOf().commissions().childrenAtIndex(0).stringProperty("ComissionName"));
        assertEquals("Werkstatt", article.commissionSpinner.getSelectedItem());
    }

    @Test
    public void aNewObjectNumberIsStoredSelectedAndTheScreenCloses() {
        login();
        ArticleActivity article = openArticle("A200-96");
        article.showAddObjectNumber();
        AddObjectNumberActivity add = next(article, AddObjectNumberActivity.class);

        type(add, "Neubau Ost");
        waitUntil(add::isFinishing);

        assertEquals("Neubau Ost", ShopDataManager.instanceOf().objectNumbers().childrenAtIndex(0).stringProperty("ObjectNumberName"));
        assertEquals("Neubau Ost", article.objectNumberSpinner.getSelectedItem());
    }

    /** Types the name into the add screen's field and presses its button. */
    private static void type(android.app.Activity add, String name) {
        ((EditText) ((LinearLayout) add.findViewById(R.id.content_layout)).getChildAt(2)).setText(name);
        // The name field is the third child, index 2, of the add screen's content layout, and the
        // button is found by its "+" label.
        view(add, "+").performClick();
    }

    @Test
    public void referencesFromAnArticleListItsProductsReferences() {
        login();
        ArticleActivity article = openArticle("A100-400");
        view(article, "Zubehör und ähnliche Produkte").performClick();

        // The rows alternate a group heading taken from Type with that group's product, which is
        // the order the reference adapter builds.
        assertEquals(List.of("Optionales Zubehör", "Möbelgriff Edelstahl", "Ersatzteile", "Topfscharnier 110°"),
                ProductDetailActivityTest.rows(next(article, ReferenceActivity.class)));
    }
}
