/*
 * Drives ScanActivity without a camera by handing didScan a ScanSession that holds one Code 128
 * barcode. The tests then check the result text, its colour, which buttons show, and where those
 * buttons lead. scan() waits until the continue button becomes visible. Both tests rely on that
 * button appearing for known and unknown codes alike, so it marks the end of each lookup.
 */
package com.talvavex.shop.scan;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.scandit.barcodepicker.ScanSession;
import com.scandit.recognition.Barcode;
import com.talvavex.shop.AbstractShopTest;
import com.talvavex.shop.article.ArticleActivity;

import org.junit.Test;

public class ScanActivityTest extends AbstractShopTest {

    private ScanActivity scan(String code) {
        login();
        ScanActivity scan = open(ScanActivity.class, new Intent());
        // didScan is called directly with a made-up session, because no camera delivers codes in
        // this test.
        scan.didScan(new ScanSession(new Barcode(Barcode.SYMBOLOGY_CODE128, code)));
        waitUntil(() -> scan.continueScanButton.getVisibility() == View.VISIBLE);
        return scan;
    }

    @Test
    public void aKnownCodeShowsGreenWithBothButtonsAndOpensItsArticle() {
        ScanActivity scan = scan("A100-300");

        assertEquals(Color.GREEN, scan.result.getCurrentTextColor());
        assertEquals(View.VISIBLE, scan.articleDetailButton.getVisibility());

        scan.articleDetailButton.performClick();
        assertEquals("A100-300", next(scan, ArticleActivity.class).getIntent().getStringExtra("article_code"));

        // Back on the scanner, a code the server does not know offers no article.
        scan.didScan(new ScanSession(new Barcode(Barcode.SYMBOLOGY_CODE128, "X-999")));
        waitUntil(() -> scan.result.getText().toString().equals("Artikel nicht gefunden"));
        assertEquals(View.INVISIBLE, scan.articleDetailButton.getVisibility());
    }

    @Test
    public void anUnknownCodeOffersOnlyToContinueWhichClearsTheMessage() {
        ScanActivity scan = scan("X-999");

        assertEquals("Artikel nicht gefunden", scan.result.getText().toString());
        assertEquals(View.INVISIBLE, scan.articleDetailButton.getVisibility());

        // Continuing resets the screen: the message is cleared and the continue button is hidden
        // until the next scan.
        scan.continueScanButton.performClick();
        assertEquals("", scan.result.getText().toString());
        assertEquals(View.INVISIBLE, scan.continueScanButton.getVisibility());
    }
}
