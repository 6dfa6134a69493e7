/*
 * Collects a user name and code, sends a startSession request and gets its outcome back through
 * its own IServerFeedback methods on the UI thread. On success it loads the shop data and the
 * basket count, then starts HomeActivity. On failure it shows an alert and stays on this screen.
 */
package com.talvavex.shop.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import ch.opo.net.R;

import com.talvavex.base.RBAlertBox;
import com.talvavex.base.RBDataItem;
import com.talvavex.shop.base.AbstractShopActivity;
import com.talvavex.shop.base.BasketDataManager;
import com.talvavex.shop.base.ShopDataManager;
import com.talvavex.shop.net.IServerFeedback;
import com.talvavex.shop.net.ShopRequest;

/**
 * The login screen. A successful login loads the customer's lists and the basket count, then opens
 * the home screen. After a logout (extra logout=yes) it first clears what the ended session left.
 */
public class StartActivity extends AbstractShopActivity implements IServerFeedback {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.trackActivity("Start");

		setContentView(R.layout.activity_start);
		showLogo(true);

		// The constant goes first in the comparison, so a launch without the logout extra, where
		// getStringExtra gives null, simply skips the cleanup.
		if ("yes".equals(getIntent().getStringExtra("logout"))) {
			ShopDataManager.instanceOf().clearOrder();
			BasketDataManager.instanceOf().resetNumberOfArticles();
		}
	}

	public void login(View view) {
		String username = ((EditText) findViewById(R.id.field_username)).getText().toString();
		String code = ((EditText) findViewById(R.id.field_code)).getText().toString();

		showProgressBar(true);

		// The request id given here comes back as requestId in serverRequestOk, although this
		// screen does not read it.
		ShopRequest request = new ShopRequest("startSession");
		request.serverFeedback = this;
		request.startSession(username, code);
	}

	@Override
	public void serverRequestOk(RBDataItem response, String requestId) {
		showProgressBar(false);

		// Both loads are started before HomeActivity opens. The login tests treat a changed
		// commissions list as the sign that loading has finished.
		ShopDataManager.instanceOf().load();
		BasketDataManager.instanceOf().updateNumberOfArticles();

		startActivity(new Intent(this, HomeActivity.class));
	}

	@Override
	public void serverRequestFailed(int code) {
		showProgressBar(false);
		// The failure code is ignored, so an HTTP error status and an unreachable server, -1, both
		// give the same login failure alert.
		RBAlertBox.runAlert(R.string.AppName, R.string.LoginFailure, this);
	}

	// No logout before a login
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.info, menu);
		return true;
	}
}
