/*
 * Shows a live barcode scanner and looks up each scanned code as a shop article. When the picker
 * reports codes, didScan stores the first one in articleCode and posts a message to a main-looper
 * handler, which calls searchArticle; that stops scanning and sends an article-details request
 * whose answer comes back through serverRequestOk or serverRequestFailed. Those callbacks reveal
 * the detail and rescan buttons, and continueScan hides them again and restarts the picker.
 * articleCode is the state shared by the scan, the request and the jump to the article screen, and
 * scanning follows the activity lifecycle through onResume and onPause.
 */
package com.talvavex.shop.scan;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.opo.net.R;

import com.talvavex.base.RBDataItem;
import com.talvavex.shop.article.ArticleActivity;
import com.talvavex.shop.base.AbstractShopActivity;
import com.talvavex.shop.base.ShopColor;
import com.talvavex.shop.base.ShopConstants;
import com.talvavex.shop.net.IServerFeedback;
import com.talvavex.shop.net.ShopRequest;
import com.scandit.barcodepicker.BarcodePicker;
import com.scandit.barcodepicker.OnScanListener;
import com.scandit.barcodepicker.ScanSession;
import com.scandit.barcodepicker.ScanSettings;
import com.scandit.barcodepicker.ScanditLicense;
import com.scandit.recognition.Barcode;

import java.util.List;

public class ScanActivity extends AbstractShopActivity implements OnScanListener, IServerFeedback {
    /**
     * The message code the handler acts on; the switch ignores any other value.
     */
    private static final int UI_UPDATE = 1;

    TextView result = null;
    LinearLayout redLine = null;
	Button articleDetailButton = null;
	Button continueScanButton = null;
	/**
	 * Last scanned barcode data: didScan writes it, and searchArticle and gotoArticleDetail read
	 * it, so a new scan replaces it for both.
	 */
	String articleCode = "";
    /**
     * Created in createUI during onCreate, so it exists before onResume and onPause use it.
     */
    BarcodePicker picker = null;

    @Override
    protected void onCreate (Bundle savedInstanceState)	{
        super.onCreate(savedInstanceState);
        super.trackActivity("Scan");

        // Set Scandit key
        ScanditLicense.setAppKey("YOUR_SCANDIT_APP_KEY");

        setContentView(R.layout.activity_scan);

        showLogo(true);
        createUI();
	}

    // The handler that will manage the UI update requests
    private Handler uiHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case UI_UPDATE:
                    /**
                     * A UI update message received: start the article search
                     */
                    ScanActivity act = (ScanActivity)msg.obj;

                    // The activity travels as msg.obj, which obtainMessage sets in didScan.
                    act.searchArticle();

                    break;
            }
        }
    };

    /**
     * This must be defined to realize the OnScanListener interface
     * It is called when the scanner reports recognized codes
     */
    @Override
    public void didScan(final ScanSession session) {
        final List<Barcode> codes = session.getNewlyRecognizedCodes();
        if (codes.size() == 0) {
            // No new barcodes found this frame, ignore.
            return;
        }

        // Take the first of the newly recognized codes
        final Barcode code = codes.get(0);
        // Stored before the message is posted, so searchArticle reads this value when the handler
        // runs; a later scan overwrites it.
        articleCode = code.getData();

        // The data contained in the barcode
        System.out.println("CODE: " + code.getSymbologyName() + " DATA: " + code.getData());

        // Update the UI by sending a message to the handler
        // NB: Make sure to update the UI using the UI thread!
        // A message still waiting is dropped, so one search runs for the latest code.
        uiHandler.removeMessages(UI_UPDATE);
        Message opmsg = uiHandler.obtainMessage(UI_UPDATE, this);
        uiHandler.sendMessage(opmsg);
    }

    /**
     * Runs on the main thread via uiHandler. Stopping the picker first keeps new scans from
     * replacing articleCode while the request is in flight; scanning only resumes in continueScan
     * or onResume. The code is shown in green before the answer arrives, and the answer reaches
     * serverRequestOk or serverRequestFailed because serverFeedback is this activity.
     */
    public void searchArticle() {

        picker.stopScanning();

        showMessage(articleCode, true);
        showProgressBar(true);

        ShopRequest request = new ShopRequest("articleDetails");
        request.serverFeedback = this;
        request.articleDetails(articleCode, 1.0);
    }

    /**
     * create UI
     */
    private void createUI() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        // Positions below are given for a 1080 by 1920 screen and scaled by height; on a 720 by
        // 1280 screen factorY is 1280 / 1920 ≈ 0.667, so the result text sits at 440 × 0.667 ≈ 293
        // pixels and the line at about 333.
        float factorX = width / 1080.0f;
        float factorY = height / 1920.0f;

        RelativeLayout layout = new RelativeLayout(this);

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(param);

        m_content.addView(layout);

        ScanSettings settings = ScanSettings.create();
        settings.setSymbologyEnabled(Barcode.SYMBOLOGY_EAN13, true);
        settings.setSymbologyEnabled(Barcode.SYMBOLOGY_CODE39, true);
        settings.setSymbologyEnabled(Barcode.SYMBOLOGY_CODE128, true);

        // The picker is added to the layout first, so the text, line and buttons added later are
        // drawn over it.
        picker = new BarcodePicker(this, settings);
        // Makes didScan the receiver of the picker's scan results.
        picker.setOnScanListener(this);

        layout.addView(picker);

        result = new TextView(this);
        result.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60));
        result.setText("");
        result.setTextColor(Color.RED);
        result.setBackgroundColor(Color.TRANSPARENT);
        result.setTextSize(14);
        result.setWidth(350);
        result.setX(10);
        result.setY(440 * factorY);
        layout.addView(result);

        redLine = new LinearLayout(this);
        redLine.setBackgroundColor(Color.RED);
        redLine.setLayoutParams(new LinearLayout.LayoutParams(2000, 4));
        redLine.setY(500 * factorY);
        layout.addView(redLine);

        float buttonHeight = ShopConstants.BUTTON_HEIGHT * factorY;

        // Goto product detail page

        String str = getResources().getString(R.string.ScanProductValidMessage);

        // Starts invisible; serverRequestOk shows it only when the article exists.
        articleDetailButton = new Button(this);
        articleDetailButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) buttonHeight));
        articleDetailButton.setBackgroundColor(ShopColor.GREEN);
        articleDetailButton.setTextColor(ShopColor.BUTTON_TEXT);
        articleDetailButton.setText(str);
        articleDetailButton.setGravity(Gravity.CENTER);
        // The tag carries the activity, so the click listeners below can call back into it from
        // the view alone.
        articleDetailButton.setTag(this);
        articleDetailButton.setY(1030 * factorY);
        articleDetailButton.setVisibility(View.INVISIBLE);

        layout.addView(articleDetailButton);

        // Continue scan

        str = getResources().getString(R.string.ButtonCancel);

        // Starts invisible and appears after any server answer, whether the article was found or
        // not.
        continueScanButton = new Button(this);
        continueScanButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) buttonHeight));
        continueScanButton.setBackgroundColor(ShopColor.GRAY);
        continueScanButton.setTextColor(ShopColor.BUTTON_TEXT);
        continueScanButton.setText(str);
        continueScanButton.setGravity(Gravity.CENTER);
        continueScanButton.setTag(this);
        continueScanButton.setY(1190 * factorY);
        continueScanButton.setVisibility(View.INVISIBLE);

        layout.addView(continueScanButton);

        articleDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScanActivity act = (ScanActivity)v.getTag();
                act.gotoArticleDetail();
            }
        });
        continueScanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScanActivity act = (ScanActivity)v.getTag();
                act.continueScan();
            }
        });
    }

    /**
     * Returns the screen to its scanning state, with both buttons hidden and the text cleared on a
     * red line (showMessage with false), and only then restarts the picker.
     */
    protected void continueScan() {

        articleDetailButton.setVisibility(View.INVISIBLE);
        continueScanButton.setVisibility(View.INVISIBLE);
        showMessage("", false);
        picker.startScanning();
    }

    /**
     * Opens the article screen for the last scanned code under the extra key article_code;
     * onResume restarts scanning when this screen comes back.
     */
    protected void gotoArticleDetail() {

        Log.d(this.toString(), "Goto article: " + articleCode);

        Intent intent = new Intent(this, ArticleActivity.class);
        intent.putExtra("article_code", articleCode);
        startActivity(intent);
    }

    /**
     * Colors the line and the text together, green when valid and red otherwise, so the line shows
     * the lookup state at a glance.
     */
    private void showMessage(String str, boolean valid) {
        result.setText(str);

        if (valid) {
            redLine.setBackgroundColor(Color.GREEN);
            result.setTextColor(Color.GREEN);
        } else {
            redLine.setBackgroundColor(Color.RED);
            result.setTextColor(Color.RED);
        }
    }

    @Override
    public void serverRequestOk(RBDataItem result, String requestName) {
        // The progress bar started in searchArticle is hidden first, on both the success and the
        // failure path.
        super.showProgressBar(false);
        result.dump();

        // A result with children means the article exists, so both buttons appear and the line
        // turns green. Otherwise only the rescan button appears, with a red not-found message, and
        // a detail button left over from an earlier hit is hidden.
        if (result.numberOfChilds() > 0) {

            articleDetailButton.setVisibility(View.VISIBLE);
            continueScanButton.setVisibility(View.VISIBLE);
            showMessage("", true);
        }
        else {
            String str = getResources().getString(R.string.ScanArticleNotFound);
            showMessage(str, false);
            articleDetailButton.setVisibility(View.INVISIBLE);
            continueScanButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void serverRequestFailed(int error) {
        // Ends in the same state as a not-found result whatever the error code: red not-found text
        // and only the rescan button visible.
        super.showProgressBar(false);

        articleDetailButton.setVisibility(View.INVISIBLE);
        continueScanButton.setVisibility(View.INVISIBLE);

        String str = getResources().getString(R.string.ScanArticleNotFound);
        showMessage(str, false);
        continueScanButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        // Restarts scanning whenever the activity comes back, including from the article screen,
        // even while a previous result is still shown.
        this.picker.startScanning();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Stops the camera scan while the activity is not in front.
        this.picker.stopScanning();
        super.onPause();
    }
}
