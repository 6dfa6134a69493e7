/*
 * Stand-in for the Scandit licence (see BarcodePicker). It keeps the key that the app sets, checks
 * nothing and makes no key.
 */
package com.scandit.barcodepicker;

public class ScanditLicense {

    private static String appKey = null;

    public static void setAppKey(String key) {
        appKey = key;
    }
}
