/*
 * Shows the image gallery layout inside the shared shop chrome.
 */
package com.talvavex.shop.base;

import android.os.Bundle;

import ch.opo.net.R;

public class ImageGalleryActivity extends AbstractShopActivity {

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate runs first so that the title bar is removed before the layout is set.
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_image_gallery);
        
        super.trackActivity("ImageGallery");
    }
    
}
