/*
 * Collects a name in a text field and submits it with ShopRequest.customerCreateObjectNumber.
 * onCreate sets the layout and hides the progress bar before createUI fills the inherited
 * m_content container with a spacer, a label, a single-line input, another spacer and a button.
 * Clicking the button shows the progress bar and sends the request. The reply comes back through
 * IServerFeedback: a success records the returned name and code in ShopDataManager, passes them to
 * ArticleActivity and finishes the screen. A failure only hides the progress bar and keeps the
 * input.
 */
package com.talvavex.shop.article;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import ch.opo.net.R;

import com.talvavex.base.RBDataItem;
import com.talvavex.shop.base.AbstractShopActivity;
import com.talvavex.shop.base.ShopColor;
import com.talvavex.shop.base.ShopConstants;
import com.talvavex.shop.base.ShopDataManager;
import com.talvavex.shop.net.IServerFeedback;
import com.talvavex.shop.net.ShopRequest;

public class AddObjectNumberActivity extends AbstractShopActivity implements IServerFeedback {

	/**
	 * Created in createUI; createObjectNumber reads its text, so it has to exist before the button
	 * can be clicked.
	 */
	private EditText nameField = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.trackActivity("AddObjectNumber");

		setContentView(R.layout.activity_add_objectnumber);
		
		super.showProgressBar(false);
		super.showBackButton(true);
		
		this.createUI();		
	}
	
	private void createUI() {
		LinearLayout.LayoutParams params;
		
		// Spacer
		Space space1 = new Space(this);
		// Both spacer heights are pixels: 20 before the label and 40 before the button.
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 20);
		space1.setLayoutParams(params);
		this.m_content.addView(space1);
		
		// Label
		String buttonText = getResources().getString(R.string.CommissionNew);

		TextView label = new TextView(this);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		label.setLayoutParams(params);
		label.setText(buttonText);
		label.setTextSize(16f);
		label.setWidth(350);
		this.m_content.addView(label);
		
		// Input field
		this.nameField = new EditText(this);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		this.nameField.setLayoutParams(params);
		this.nameField.setBackgroundColor(ShopColor.LTGRAY);
		this.nameField.setSingleLine();
		this.nameField.setImeOptions(EditorInfo.IME_ACTION_DONE);
		this.m_content.addView(this.nameField);

		// Spacer
		Space space2 = new Space(this);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 40);
		space2.setLayoutParams(params);
		this.m_content.addView(space2);
		
		// Button
		buttonText = getResources().getString(R.string.ButtonPlus);

		Button button = new Button(this);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ShopConstants.BUTTON_HEIGHT);
		button.setLayoutParams(params);
		button.setBackgroundColor(ShopColor.GRAY);
		button.setTextColor(ShopColor.BUTTON_TEXT);
		button.setText(buttonText);
        button.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		// Tagging the button with the activity lets the listener recover it by a cast and call
		// createObjectNumber.
		button.setTag(this);
		this.m_content.addView(button);

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddObjectNumberActivity activity = (AddObjectNumberActivity) v.getTag();
				activity.createObjectNumber();
			}
		});
		
		// Focus
		this.nameField.requestFocus();
	}	
	
	protected void createObjectNumber() {
		this.showProgressBar(true);
		
		ShopRequest request = new ShopRequest("createObjectNumber");
		request.serverFeedback = this;
		
		// Whatever is in the field is sent, including an empty string.
		request.customerCreateObjectNumber(this.nameField.getText().toString());		
	}

	/**
	 * The response name is ignored, and the result is read from the "ObjectNumberName" and
	 * "ObjectNumberCode" properties.
	 */
	@Override
	public void serverRequestOk(RBDataItem anItem, String aResponseName) {
		this.showProgressBar(false);

		String name = anItem.stringProperty("ObjectNumberName");
		String code = anItem.stringProperty("ObjectNumberCode");
		
		ShopDataManager.instanceOf().addObjectNumber(name, code);
		ArticleActivity.getInstance().objectNumberAdded(name, code);
		
		// Only reached on success, after ShopDataManager and ArticleActivity already hold the new
		// entry.
		super.finish();
	}

	@Override
	public void serverRequestFailed(int anErrorCode) {
		this.showProgressBar(false);
	}	
}
