/*
 * Stand-in for the Scandit barcode (see com.scandit.barcodepicker.BarcodePicker): a recognized
 * code's symbology and data.
 */
package com.scandit.recognition;

/**
 * Barcodes here are built by hand from a symbology constant and data, not recognized.
 */
public class Barcode {

    public static final int SYMBOLOGY_EAN13 = 1;
    public static final int SYMBOLOGY_CODE39 = 2;
    public static final int SYMBOLOGY_CODE128 = 3;

    private final int symbology;
    private final String data;

    public Barcode(int symbology, String data) {
        this.symbology = symbology;
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public String getSymbologyName() {
        switch (symbology) {
            case SYMBOLOGY_EAN13:
                return "ean13";
            case SYMBOLOGY_CODE39:
                return "code39";
            case SYMBOLOGY_CODE128:
                return "code128";
            default:
                return "unknown";
        }
    }
}
