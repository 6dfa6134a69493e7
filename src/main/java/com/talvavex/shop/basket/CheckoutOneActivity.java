/*
 * Shows the first checkout step: it fetches the customer's addresses, shows the billing and
 * shipping address, and offers a dropdown of all stored addresses. onCreate starts the request
 * with this activity as feedback receiver. serverRequestOk keeps the response in adressList, takes
 * the shipping address key from it and only then builds the views, so every view-building method
 * can rely on adressList being set. The Next button calls nextPage, which saves the chosen key in
 * the shared ShopDataManager and opens CheckoutTwoActivity.
 */
package com.talvavex.shop.basket;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import ch.opo.net.R;

import com.talvavex.base.RBAlertBox;
import com.talvavex.base.RBDataItem;
import com.talvavex.base.RBDataSpinner;
import com.talvavex.shop.base.AbstractShopActivity;
import com.talvavex.shop.base.ShopColor;
import com.talvavex.shop.base.ShopConstants;
import com.talvavex.shop.base.ShopDataManager;
import com.talvavex.shop.net.IServerFeedback;
import com.talvavex.shop.net.ShopRequest;

public class CheckoutOneActivity extends AbstractShopActivity implements IServerFeedback {
	/**
	 * Server response from the address request; null until serverRequestOk runs, and every add*
	 * method reads from it.
	 */
	RBDataItem adressList = null;
	RBDataSpinner adressSpinner = null;
	/**
	 * PK of the address to preselect and later to submit: empty at first, set from the shipping
	 * address on success, then overwritten from the spinner in nextPage.
	 */
	String adressKey = "";

	/**
	 * Reached only from the Next button, which exists only after createUI, so adressSpinner is set
	 * by then; the selected value is a PK because setData maps spinner values to PK.
	 */
	@SuppressWarnings("deprecation")
	protected void nextPage() {
    	// Check select dropdown and set adressKey
    	adressKey = adressSpinner.getSelectedValue();
    	
    	// Later checkout steps read the chosen address from ShopDataManager, not from this
    	// activity.
    	ShopDataManager.instanceOf().deliveryAdress = adressKey;
    	
		Intent intent = new Intent(this, CheckoutTwoActivity.class);
		startActivity(intent);
	}
	
	@SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.trackActivity("Checkout-1");
        setContentView(R.layout.activity_checkout_one);
        setBarTitle(R.string.BasketCheckoutOne);
        showBackButton(true);

        showProgressBar(true);
    	ShopRequest request = new ShopRequest("orderGetAdress");
    	// Setting this activity as serverFeedback routes the result to serverRequestOk or
    	// serverRequestFailed.
    	request.serverFeedback = this;
    	request.orderGetAdresses();
	}

	@Override
	public void serverRequestOk(RBDataItem dataItem, String key) {
		adressList = dataItem;
		// The current shipping address's PK becomes the default choice that addAdressChooser
		// compares with each AddressList entry.
		adressKey = adressList.childrenWithTag("ShippingAdresses").stringProperty("PK");

		showProgressBar(false);
		
		// Views are built only here, after adressList is assigned, because every add* method
		// dereferences it.
		createUI();
	}

	@Override
	public void serverRequestFailed(int statusCode) {
		showProgressBar(false);
		// On failure no views are built, so no Next button appears and the user only sees the
		// error alert.
		RBAlertBox.runAlert(R.string.AppName, R.string.ErrorInternal, this);
	}

	private void createUI() {
		// Clean content
		m_content.setPadding(0, 0, 0, 0);
		m_content.setBackgroundColor(Color.WHITE);
		
		// Each section is appended to m_content, so this call order is the on-screen order.
		this.addBillingAdress();
		this.addShippingAdress();
		this.addAdressChooser();
		this.addButtons();
	}

	private void addAdressChooser() {
		Space space = new Space(this);
		space.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 20));
		m_content.addView(space);

		// Prepare adress aray
		RBDataItem adresses = adressList.childrenWithTag("AddressList");
		RBDataItem dspItems = new RBDataItem();
		
		// act is the index to preselect and idx the running position; act stays 0 when no PK
		// matches.
		int act = 0;
		int idx = 0;
		for (RBDataItem adress: adresses.childrens()) {
        	// Display text joins streetName, streetNumber, postalCode and town with single spaces.
        	String adressString = adress.stringProperty("streetName") + " " + adress.stringProperty("streetNumber") + " " + adress.stringProperty("postalCode") + " " + adress.stringProperty("town");
        	RBDataItem newItem = new RBDataItem();
        	newItem.addStringProperty("adress", adressString);
        	newItem.addStringProperty("PK", adress.stringProperty("PK"));
        	
        	// The match is case-insensitive; with duplicate PKs the last match wins because act is
        	// overwritten.
        	if (adressKey.equalsIgnoreCase(adress.stringProperty("PK"))) {
        		act = idx;
        	}
        	
        	dspItems.addChild(newItem);
        	idx++;
		}

        adressSpinner = new RBDataSpinner(this);
        // The spinner shows the adress text and returns the PK as its selected value.
        adressSpinner.setData(dspItems, "adress", "PK", false);
        m_content.addView(adressSpinner);
        
        // Example: PKs A, B, C with shipping key b give act 1 and selectItem(1); index 0, matched
        // or not, makes no call and leaves the spinner at its own initial selection.
        if (act>0) {
        	adressSpinner.selectItem(act);
        }
	}
	
	private void addBillingAdress() {
		// Label
		RBDataItem adress = adressList.childrenWithTag("BillingAdress");
		
		Space space = new Space(this);
		space.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 20));
		m_content.addView(space);

		String text = getResources().getString(R.string.BasketBillingAdress);
		TextView label = new TextView(this);
		label.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		label.setText(text);
		label.setTextSize(12.0f);
		label.setGravity(Gravity.LEFT);
		label.setTypeface(null, Typeface.BOLD);
		m_content.addView(label);
		
		// Street and number
		text = adress.stringProperty("streetName") + " " + adress.stringProperty("streetNumber");
		
		label = new TextView(this);
		label.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		label.setText(text);
		label.setTextSize(12.0f);
		label.setGravity(Gravity.LEFT);
		m_content.addView(label);
		
		// PLZ and Town
		text = adress.stringProperty("postalCode") + " " + adress.stringProperty("town");
		
		label = new TextView(this);
		label.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		label.setText(text);
		label.setTextSize(12.0f);
		label.setGravity(Gravity.LEFT);
		m_content.addView(label);
		
		// Country
		text = adress.stringProperty("country");
		
		label = new TextView(this);
		label.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		label.setText(text);
		label.setTextSize(12.0f);
		label.setGravity(Gravity.LEFT);
		m_content.addView(label);
	}

	private void addShippingAdress() {
		// Label
		RBDataItem adress = adressList.childrenWithTag("ShippingAdresses");
		
		Space space = new Space(this);
		space.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 20));
		m_content.addView(space);

		String text = getResources().getString(R.string.BasketShippingAdress);
		TextView label = new TextView(this);
		label.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		label.setText(text);
		label.setTextSize(12.0f);
		label.setGravity(Gravity.LEFT);
		label.setTypeface(null, Typeface.BOLD);
		m_content.addView(label);
		
		// Street and number
		text = adress.stringProperty("streetName") + " " + adress.stringProperty("streetNumber");
		
		label = new TextView(this);
		label.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		label.setText(text);
		label.setTextSize(12.0f);
		label.setGravity(Gravity.LEFT);
		m_content.addView(label);
		
		// PLZ and Town
		text = adress.stringProperty("postalCode") + " " + adress.stringProperty("town");
		
		label = new TextView(this);
		label.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		label.setText(text);
		label.setTextSize(12.0f);
		label.setGravity(Gravity.LEFT);
		m_content.addView(label);
		
		// Country
		text = adress.stringProperty("country");
		
		label = new TextView(this);
		label.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		label.setText(text);
		label.setTextSize(12.0f);
		label.setGravity(Gravity.LEFT);
		m_content.addView(label);
	}

	private void addButtons() {
		Space space = new Space(this);
		space.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 20));
		m_content.addView(space);

		// Next button
		String text = getResources().getString(R.string.BasketNextButton);
        Button btn = new Button(this);
        // Button height is in raw pixels.
        btn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ShopConstants.BUTTON_HEIGHT));
        btn.setBackgroundColor(ShopColor.GREEN);
        btn.setTextColor(ShopColor.BUTTON_TEXT);
        btn.setText(text);
        btn.setGravity(Gravity.CENTER);
        // The click listener gets the activity back from this tag, so the tag must stay this
        // activity.
        btn.setTag(this);
        m_content.addView(btn);
        
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View vv){
				CheckoutOneActivity activity = (CheckoutOneActivity) vv.getTag();
				activity.nextPage();
			}
		});
	}
}
