/*
 * Shows a bundled HTML page chosen by a file name from the launching intent and by the device
 * language.
 */
package com.talvavex.shop.base;

import android.os.Bundle;
import android.webkit.WebView;

import ch.opo.net.R;

import java.util.Locale;

public class InfoActivity extends AbstractShopActivity {
	private String htmlFilename = "";

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_info);
        
		// The name comes from the base menu handler: info, contact or agb.
		this.htmlFilename = this.getIntent().getStringExtra("filename");
		
        super.trackActivity("Info-" + htmlFilename);

		// Only German, French and Italian pages are looked up and any other language falls back to
		// German, so "contact" on an English device loads contact-de.html from the app assets.
		String lang = Locale.getDefault().getLanguage().substring(0, 2);

		if (!(lang.equalsIgnoreCase("de") || lang.equalsIgnoreCase("fr") || lang.equalsIgnoreCase("it"))) {
			lang = "de";
		}

		this.htmlFilename += "-" + lang + ".html";
		
		WebView wv = this.findViewById(R.id.webView);
		wv.loadUrl("file:///android_asset/" + this.htmlFilename);

    }

}
