/*
 * Declares a callback that receives one raw camera frame with its width and height.
 */
package com.talvavex.shop.scan;

public interface ICameraCallback {
    void processFrame(final byte[] data, final int width, final int height);
}
