/*
 * Shows the third checkout step: the basket held in ShopDataManager as one BasketObjectPanel per
 * group, a total line, and an order button that opens CheckoutConfirmationActivity. No server call
 * is made, so the basket must already be set in ShopDataManager before this activity starts,
 * because onCreate builds the UI at once and reads it.
 */
package com.talvavex.shop.basket;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import ch.opo.net.R;

import com.talvavex.base.RBDataItem;
import com.talvavex.shop.base.AbstractShopActivity;
import com.talvavex.shop.base.ShopColor;
import com.talvavex.shop.base.ShopConstants;
import com.talvavex.shop.base.ShopDataManager;

public class CheckoutThreeActivity extends AbstractShopActivity {
	/**
	 * Taken from ShopDataManager in onCreate; every add* method reads it.
	 */
	RBDataItem basket = null;

	@SuppressWarnings("deprecation")
	protected void nextPage() {
		Intent intent = new Intent(this, CheckoutConfirmationActivity.class);
		startActivity(intent);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.trackActivity("Checkout-3");
        setContentView(R.layout.activity_checkout_three);
        setBarTitle(R.string.BasketCheckoutThree);
        showBackButton(true);

        basket = ShopDataManager.instanceOf().basket;
    	this.createUI();
	}

	private void createUI() {
		// Padding is in raw pixels, 30 on each side.
		m_content.setPadding(30, 30, 30, 30);
		this.addBasket();
		this.addTotal();
		this.addButtons();
	}

	private void addTotal() {
		GridLayout total = new GridLayout(this);
		// A two-column, one-row grid puts the bold label and the price side by side.
		total.setOrientation(LinearLayout.HORIZONTAL);
		total.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		total.setColumnCount(2);
		total.setRowCount(1);
		m_content.addView(total);
		
		// Label
		String text = getResources().getString(R.string.BasketTotal);
		TextView label = new TextView(this);
		label.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		label.setTextSize(16.0f);
		label.setText(text);
		label.setTypeface(null, Typeface.BOLD);
		total.addView(label);
		
    	text = getResources().getString(R.string.OrderYourPrice);
    	
    	TextView price = new TextView(this);
    	price.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    	price.setTextSize(16.0f);
    	price.setTypeface(null, Typeface.BOLD);
    	// Price text is the OrderYourPrice string, the basket Currency and TotalPrice from
    	// decimalProperty with argument 2, joined by single spaces.
    	price.setText(text + " " + basket.stringProperty("Currency") + " " + basket.decimalProperty("TotalPrice", 2));
    	total.addView(price);
	}
	
	private void addBasket() {
		// Add a panel for every object group
		for (RBDataItem group : basket.childrens()) {
			BasketObjectPanel panel = new BasketObjectPanel(this);
			panel.addObjectGroup(group);
			m_content.addView(panel);
		}
	}

	
	private void addButtons() {
		Space space = new Space(this);
		space.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 20));
		m_content.addView(space);

		// Next button
		String text = getResources().getString(R.string.BasketOrder);
        Button btn = new Button(this);
        btn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ShopConstants.BUTTON_HEIGHT));
        btn.setBackgroundColor(ShopColor.GREEN);
        btn.setTextColor(ShopColor.BUTTON_TEXT);
        btn.setText(text);
        btn.setGravity(Gravity.CENTER);
        // The click listener takes the activity back from this tag to call nextPage.
        btn.setTag(this);
        m_content.addView(btn);
        
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View vv){
				CheckoutThreeActivity activity = (CheckoutThreeActivity) vv.getTag();
				activity.nextPage();
			}
		});
	}
}
