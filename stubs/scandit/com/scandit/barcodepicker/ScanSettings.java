/*
 * Stand-in for the Scandit scan settings (see BarcodePicker): the symbologies to recognize.
 */
package com.scandit.barcodepicker;

import java.util.HashSet;
import java.util.Set;

public class ScanSettings {

    private final Set<Integer> enabledSymbologies = new HashSet<Integer>();

    public static ScanSettings create() {
        return new ScanSettings();
    }

    public void setSymbologyEnabled(int symbology, boolean enabled) {
        if (enabled) {
            enabledSymbologies.add(symbology);
        } else {
            enabledSymbologies.remove(symbology);
        }
    }
}
