/*
 * Final checkout page. On first creation it places the order with the delivery data, reference and
 * comment collected in ShopDataManager. It also clears the stored object and commission numbers in
 * RBSettings each time it is created. A successful reply clears the order data and the header
 * article count and shows a thank-you text with the order number; a failure shows a generic error
 * and brings back the bar's back button.
 */
package com.talvavex.shop.basket;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import ch.opo.net.R;

import com.talvavex.base.RBDataItem;
import com.talvavex.base.RBSettings;
import com.talvavex.shop.base.AbstractShopActivity;
import com.talvavex.shop.base.BasketDataManager;
import com.talvavex.shop.base.ShopDataManager;
import com.talvavex.shop.net.IServerFeedback;
import com.talvavex.shop.net.ShopRequest;

public class CheckoutConfirmationActivity extends AbstractShopActivity implements IServerFeedback {

	private RBDataItem order = null;

	/**
	 * Together with the back button hidden in onCreate, this keeps the user from returning into
	 * the checkout steps after the order request has been sent.
	 */
	@Override
	public void onBackPressed() {
		// Back navigation is disabled on this page
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		super.trackActivity("CheckoutConfirmation");
		
		this.setContentView(R.layout.activity_checkout_confirmation);
		this.showBackButton(false);
		this.showProgressBar(true);
		this.setBarTitle(R.string.BasketCheckoutThree);
		
		ShopDataManager mgr = ShopDataManager.instanceOf();
		
		// Start checkout workflow, once: a page that is created again places no second order
		if (savedInstanceState == null) {
			ShopRequest req = new ShopRequest("orderPlaceOrder");
			req.serverFeedback = this;
			req.orderPlaceOrder(mgr.deliveryAdress, mgr.deliveryOption, mgr.deliveryComplete, mgr.deliveryDate, mgr.orderReference, mgr.orderComment);
		}
		
		// Clear stored object and commission number 
		RBSettings.saveString("objectNumber", "");	
		// Runs on every creation, whether the order later succeeds or fails.
		RBSettings.saveString("commissionNumber", "");		
	}	
	
	@Override
	public void serverRequestOk(RBDataItem information, String requestId) {
		this.showProgressBar(false);
		order = information;
		
		// Clearing happens only on success, so after a failure the collected checkout data is
		// still in ShopDataManager.
		ShopDataManager.instanceOf().clearOrder();
		BasketDataManager.instanceOf().resetNumberOfArticles();
		
	    createUI();
	}

	@Override
	public void serverRequestFailed(int code) {
		this.showProgressBar(false);
		// Only the bar back button comes back; the system back key stays ignored by onBackPressed.
		this.showBackButton(true);

	    // Add space
	    Space space = new Space(this);
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 20);
	    space.setLayoutParams(params);
	    m_content.addView(space);	
	    
		// Add message text
		String desc = this.getResources().getString(R.string.ErrorInternal);

		// Add label
		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The same internal-error text is shown for every failure code.
		TextView label = new TextView(this);
		label.setLayoutParams(params);
		label.setText(desc);
		label.setTextSize(12);
		label.setGravity(Gravity.LEFT);
		this.m_content.addView(label);
	}
	
	private void createUI() {
		m_content.setPadding(30, 30, 30, 30);
	    this.addOrderNumber();
	}
	
	private void addOrderNumber() {
		// Add space
	    Space space = new Space(this);
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 20);
	    space.setLayoutParams(params);
	    m_content.addView(space);
	    
		// Add label
		String desc = this.getResources().getString(R.string.OrderThank);

		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		TextView label = new TextView(this);
		label.setLayoutParams(params);
		label.setText(desc);
		label.setTextSize(12);
		label.setGravity(Gravity.LEFT);
		this.m_content.addView(label);
		
		// Add label
		desc = this.getResources().getString(R.string.OrderConfirmationNumber);
		// The order number comes from the success reply kept in the order field and follows the
		// resource text after one space.
		desc = desc + " " + order.stringProperty("OrderNumber");

		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		label = new TextView(this);
		label.setLayoutParams(params);
		label.setText(desc);
		label.setTextSize(12);
		label.setGravity(Gravity.LEFT);
		this.m_content.addView(label);
	}
}
