/*
 * Stand-in for the Scandit scan listener (see BarcodePicker).
 */
package com.scandit.barcodepicker;

public interface OnScanListener {
    void didScan(ScanSession session);
}
