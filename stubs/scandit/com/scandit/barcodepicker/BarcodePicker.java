/*
 * Stand-in for the Scandit barcode picker, a camera device under a commercial licence that no
 * registry here serves. It has no camera and recognizes nothing by itself: tries and tests hand
 * the listener a ScanSession that holds a Barcode.
 */
package com.scandit.barcodepicker;

import android.content.Context;
import android.view.View;

public class BarcodePicker extends View {

    private ScanSettings settings;
    private OnScanListener listener = null;
    private boolean scanning = false;

    public BarcodePicker(Context context, ScanSettings settings) {
        super(context);
        this.settings = settings;
    }

    public void setOnScanListener(OnScanListener listener) {
        this.listener = listener;
    }

    public void startScanning() {
        scanning = true;
    }

    public void stopScanning() {
        scanning = false;
    }
}
