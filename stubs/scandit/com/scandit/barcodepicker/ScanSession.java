/*
 * Stand-in for the Scandit scan session (see BarcodePicker): the codes that one frame recognized.
 */
package com.scandit.barcodepicker;

import com.scandit.recognition.Barcode;

import java.util.Arrays;
import java.util.List;

public class ScanSession {

    private final List<Barcode> newlyRecognizedCodes;

    public ScanSession(Barcode... codes) {
        this.newlyRecognizedCodes = Arrays.asList(codes);
    }

    public List<Barcode> getNewlyRecognizedCodes() {
        return newlyRecognizedCodes;
    }
}
