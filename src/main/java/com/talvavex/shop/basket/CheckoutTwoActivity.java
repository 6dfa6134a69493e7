/*
 * Shows the second checkout step: it loads delivery conditions and options from the server and
 * lets the user choose a delivery option, a complete-delivery flag and a delivery date. onCreate
 * starts the request with this activity as feedback receiver. serverRequestOk stores the response
 * in delivery and only then builds the views, since the add* methods read it and create the
 * widgets nextPage later reads. nextPage writes the option code, a 1 or 0 flag and a date string
 * to the shared ShopDataManager and opens CheckoutThreeActivity.
 */
package com.talvavex.shop.basket;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import ch.opo.net.R;

import com.talvavex.base.RBDataItem;
import com.talvavex.base.RBDataSpinner;
import com.talvavex.shop.base.AbstractShopActivity;
import com.talvavex.shop.base.HtmlHelper;
import com.talvavex.shop.base.ShopColor;
import com.talvavex.shop.base.ShopConstants;
import com.talvavex.shop.base.ShopDataManager;
import com.talvavex.shop.net.IServerFeedback;
import com.talvavex.shop.net.ShopRequest;

public class CheckoutTwoActivity extends AbstractShopActivity implements IServerFeedback {
	/**
	 * Response item: its DeliveryConditions property holds the conditions text and its children
	 * are the delivery options with Name and Code.
	 */
	RBDataItem delivery = null;
	RBDataSpinner deliverySpinner = null;
	CheckBox completeCheck = null;
	DatePicker datePicker = null;

	@SuppressWarnings("deprecation")
	protected void nextPage() {
    	// Spinner values come from Code, so the stored option is the selected option's code.
    	ShopDataManager.instanceOf().deliveryOption = deliverySpinner.getSelectedValue();
    	
    	// The checkbox is stored as an int flag: 1 when checked, 0 otherwise.
    	if (completeCheck.isChecked()) {
    		ShopDataManager.instanceOf().deliveryComplete = 1;
    	} else {
    		ShopDataManager.instanceOf().deliveryComplete = 0;
    	}

    	ShopDataManager.instanceOf().deliveryDate = this.getDateString();

		Intent intent = new Intent(this, CheckoutThreeActivity.class);
		startActivity(intent);
	}

	/**
	 * Builds day.month.year without zero padding: month index 2 and day 5 give "5.3." followed by
	 * the year.
	 */
	private String getDateString() {
		Integer year = datePicker.getYear();
		// DatePicker months are zero-based
		Integer month = datePicker.getMonth() + 1;
		Integer day = datePicker.getDayOfMonth();
		
		return day.toString() + "." + month.toString() + "." + year.toString();
	}
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.trackActivity("Checkout-2");
        setContentView(R.layout.activity_checkout_two);
        setBarTitle(R.string.BasketCheckoutTwo);
        showBackButton(true);

        showProgressBar(true);
    	ShopRequest request = new ShopRequest("orderGetDeliveryConditions");
    	// Results arrive through serverRequestOk or serverRequestFailed because this activity is
    	// set as serverFeedback.
    	request.serverFeedback = this;
    	request.orderGetDeliveryConditions();
	}

	@Override
	public void serverRequestOk(RBDataItem dataItem, String key) {
		delivery = dataItem;

		showProgressBar(false);
		
		// Views are built only after delivery is set, since addConditions and addDelivery
		// dereference it.
		createUI();
	}

	@Override
	public void serverRequestFailed(int statusCode) {
		// Only the progress bar is hidden; no views or Next button are created and no message is
		// shown.
		showProgressBar(false);
	}

	private void createUI() {
		// Clean content
		m_content.setPadding(0, 0, 0, 0);
		m_content.setBackgroundColor(Color.WHITE);
		
		// Call order is the on-screen order: conditions, delivery options, complete flag, date,
		// button.
		this.addConditions();
		this.addDelivery();
		this.addComplete();
		this.addDate();
		this.addButtons();
	}

	private void addDate() {
		Space space = new Space(this);
		space.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 20));
		m_content.addView(space);

		// Date label
		String text = getResources().getString(R.string.BasketDeliveryDate);
		TextView label = new TextView(this);
		label.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		label.setText(text);
		label.setTextSize(12.0f);
		label.setGravity(Gravity.LEFT);
		label.setTypeface(null, Typeface.BOLD);
		m_content.addView(label);

		// Info label
		text = getResources().getString(R.string.BasketDeliveryInfo);
		label = new TextView(this);
		label.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		label.setText(text);
		label.setTextSize(12.0f);
		label.setGravity(Gravity.LEFT);
		m_content.addView(label);

		// Date picker
		datePicker = new DatePicker(this);
		// Hides the calendar so only the date fields show; without user input the picker keeps the
		// current date, and nextPage stores that date.
		datePicker.setCalendarViewShown(false);
		datePicker.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		m_content.addView(datePicker);
	}

	private void addComplete() {
		// Label
		String text = getResources().getString(R.string.BasketDeliveryComplete);
		completeCheck = new CheckBox(this);
		completeCheck.setText(text);
		// Unchecked by default, so deliveryComplete is 0 unless the user ticks it.
		completeCheck.setChecked(false);
		completeCheck.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		m_content.addView(completeCheck);
	}

	private void addDelivery() {
		Space space = new Space(this);
		space.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 20));
		m_content.addView(space);

		// Deliveries label
		String text = getResources().getString(R.string.BasketDeliveryOptions);
		TextView label = new TextView(this);
		label.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		label.setText(text);
		label.setTextSize(12.0f);
		label.setGravity(Gravity.LEFT);
		label.setTypeface(null, Typeface.BOLD);
		m_content.addView(label);

		// Prepare dropdown content
		for (RBDataItem obj: delivery.childrens()) {
			String name = obj.stringProperty("Name");
			// Names with an HTML alt attribute are replaced by what HtmlHelper.getHtmlAltName
			// returns, so the spinner shows that text instead of markup; the new Name is written
			// into the response item itself.
			if (name.indexOf("alt='")!=-1) {
				obj.addStringProperty("Name", HtmlHelper.getHtmlAltName(name));
			}
		}
		
        deliverySpinner = new RBDataSpinner(this);
        deliverySpinner.setData(delivery, "Name", "Code", false);
        // Preselects the first option, which is what nextPage stores if the user picks nothing.
        deliverySpinner.selectItem(0);
        m_content.addView(deliverySpinner);
	}

	private void addConditions() {
		Space space = new Space(this);
		space.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 20));
		m_content.addView(space);

		// Label
		String text = getResources().getString(R.string.BasketDeliveryConditions);
		TextView label = new TextView(this);
		label.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		label.setText(text);
		label.setTextSize(12.0f);
		label.setGravity(Gravity.LEFT);
		label.setTypeface(null, Typeface.BOLD);
		m_content.addView(label);

		// Conditions
		text = delivery.stringProperty("DeliveryConditions");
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
        btn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ShopConstants.BUTTON_HEIGHT));
        btn.setBackgroundColor(ShopColor.GREEN);
        btn.setTextColor(ShopColor.BUTTON_TEXT);
        btn.setText(text);
        btn.setGravity(Gravity.CENTER);
        // The tag lets the click listener get the activity back to call nextPage.
        btn.setTag(this);
        m_content.addView(btn);
        
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View vv){
				CheckoutTwoActivity activity = (CheckoutTwoActivity) vv.getTag();
				activity.nextPage();
			}
		});
	}
}
