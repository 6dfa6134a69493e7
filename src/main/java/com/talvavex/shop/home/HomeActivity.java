package com.talvavex.shop.home;

import android.os.Bundle;

import ch.opo.net.R;

import com.talvavex.shop.base.AbstractShopActivity;

/**
 * The home screen: the way to the search and the scanner.
 */
public class HomeActivity extends AbstractShopActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.trackActivity("Home");

		setContentView(R.layout.activity_home);
		showLogo(true);
	}
}
