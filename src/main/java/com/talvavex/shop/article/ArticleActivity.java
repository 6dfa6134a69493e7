/*
 * Shows one article's details and lets the user order it. onCreate sends an "articleDetails"
 * request. serverRequestOk then routes each response by its request ID. The details response is
 * stored in data and builds the whole screen through createUI. "updatePrice" refreshes price,
 * quantity and availability, and "addToBasket" confirms the order and refreshes the basket count.
 * The view fields and data are null until the details response arrives, so every handler that
 * reads them depends on that response having been handled first. getInstance exposes the newest
 * instance so that commissionAdded and objectNumberAdded can be called on it from elsewhere.
 */
package com.talvavex.shop.article;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import ch.opo.net.R;

import com.talvavex.base.RBActionEditText;
import com.talvavex.base.RBAlertBox;
import com.talvavex.base.RBDataItem;
import com.talvavex.base.RBDataSpinner;
import com.talvavex.base.RBString;
import com.talvavex.base.image.RBImageLoader;
import com.talvavex.shop.base.AbstractShopActivity;
import com.talvavex.shop.base.BasketDataManager;
import com.talvavex.shop.base.ShopColor;
import com.talvavex.shop.base.ShopConstants;
import com.talvavex.shop.base.ShopDataManager;
import com.talvavex.shop.net.IServerFeedback;
import com.talvavex.shop.net.ShopRequest;
import com.talvavex.shop.product.ReferenceActivity;

import java.util.Locale;

public class ArticleActivity extends AbstractShopActivity implements IServerFeedback {
	/**
	 * Assigned in onCreate to the instance being created, so getInstance returns the most recently
	 * created screen, or null before any was created.
	 */
	private static ArticleActivity s_instance = null;
    /**
     * The "articleDetails" response, kept so the build helpers, addToBasket, getPriceForQuantity
     * and showReferences can read its properties; null until that response arrives.
     */
    private RBDataItem data = null;
	EditText quantityField = null;
	RBActionEditText commentField = null;
	/**
	 * Created only when ShopDataManager enables object numbers; otherwise it stays null, which
	 * addToBasket checks for.
	 */
	RBDataSpinner objectNumberSpinner = null;
	RBDataSpinner commissionSpinner = null;
	TextView priceView = null;
	TextView availabilityView = null;
	/**
	 * Taken from the launching intent and shown only in the indicative-price row built by
	 * createAttributes.
	 */
	double indicativePrice = 0;
	
	public static ArticleActivity getInstance() {
		return s_instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		super.trackActivity("Article");
		
		// Set before the layout and request so that getInstance already returns this screen while
		// the details are loading.
		s_instance = this;
				
		setContentView(R.layout.activity_article);		
		
		// The progress bar stays visible until serverRequestOk or serverRequestFailed hides it.
		showProgressBar(true);
		showBackButton(true);
		
		// Get data from intent
		Intent intent = getIntent();
		String articleCode = intent.getStringExtra("article_code");
		// A missing extra gives 0, which createAttributes shows as 0.00.
		indicativePrice = intent.getDoubleExtra("indicative_price", 0);
				
		// Now start request
		ShopRequest request = new ShopRequest("articleDetails");
		request.serverFeedback = this;
		// The first details request asks for a quantity of 1; the Quantity and Price in its
		// response seed the quantity field and price label.
		request.articleDetails(articleCode, 1);
	}
	
	@Override
	public void serverRequestFailed(int code) {
		showProgressBar(false);
	}

	/**
	 * Collects the selections and quantity, checks the mandatory fields, and sends an
	 * "addToBasket" request whose success comes back to serverRequestOk.
	 */
	private void addToBasket() {
		Log.d(this.toString(), "AddToBasket");
		
		String articleCode = data.stringProperty("ArticleCode");
		// Stays empty when no object-number spinner exists, so it then counts as "no object
		// number" in the mandatory check below.
		String objectNumberCode = "";

		if (objectNumberSpinner != null) {
			objectNumberCode = objectNumberSpinner.getSelectedValue();
		}

		// No null check is needed here because createCommissionChooser always creates this spinner
		// during createUI.
		String commissionCode = commissionSpinner.getSelectedValue();
		String quantityText = quantityField.getText().toString();
		double quantity = 0;

		// A quantity that Double.parseDouble does not accept, such as "" or "2,5", sends nothing.
		try {
			quantity = Double.parseDouble(quantityText);
		} catch (NumberFormatException e) {
			return;
		}

		// The object number is checked before the commission, so when both are mandatory and both
		// are empty only the object-number alert appears; the request is sent only when neither
		// alert fires.
		if (objectNumberCode.length() == 0 && ShopDataManager.instanceOf().isObjectNumberMandatory()) {
			RBAlertBox.runAlert(R.string.AppName, R.string.OrderObjectNumberMandatory, this);
		} else if (commissionCode.length() == 0 && ShopDataManager.instanceOf().isCommissionMandatory()) {
			RBAlertBox.runAlert(R.string.AppName, R.string.OrderCommissionMandatory, this);
		} else {
			showProgressBar(true);
			
			ShopRequest request = new ShopRequest("addToBasket");
			request.serverFeedback = this;
			// The comment is sent exactly as typed and may be an empty string.
			request.cartAddTo(articleCode, quantity, objectNumberCode, commissionCode, commentField.getText().toString());
		}
	}
	
	private void confirmAddToBasket() {
		RBAlertBox.runAlert(R.string.AppName, R.string.OrderArticleAdded, this);
	}
	
	/**
	 * Runs from the quantity field's editor action. It re-requests the article details for the
	 * typed quantity under the ID "updatePrice", so the answer is routed to showUpdatedPrice
	 * instead of rebuilding the screen.
	 */
	private void getPriceForQuantity() {
		Log.d(this.toString(), "getPriceForQuantity");
		
		String articleCode = data.stringProperty("ArticleCode");
		double quantity = 0;

		// A quantity that can't be parsed asks for no price.
		try {
			quantity = Double.parseDouble(quantityField.getText().toString());
		} catch (NumberFormatException e) {
			return;
		}

		showProgressBar(true);
		
		ShopRequest request = new ShopRequest("updatePrice");
		request.serverFeedback = this;
		request.articleDetails(articleCode, quantity);
	}
	
	/**
	 * The parameter shadows the data field, so a price update does not replace the stored details
	 * that addToBasket and showReferences read.
	 */
	private void showUpdatedPrice(RBDataItem data) {
		// Uses the same "Currency Price" layout as createOrderPanel, with the price rendered to 2
		// decimals by decimalProperty.
		priceView.setText(data.stringProperty("Currency") + " " + data.decimalProperty("Price", 2));

		try {
			// The number of decimals shown follows the digit count found in the returned Quantity
			// string; for example, if that count is 2, the format becomes "%.2f" and a quantity of
			// 2.5 is written back as "2.50".
			int num = RBString.digitsOfNumberInString(data.stringProperty("Quantity"));
			String format = "%." + num + "f";
			
			// Always with a point, whatever the device's locale, so the field parses again.
			String qty = String.format(Locale.US, format, data.doubleProperty("Quantity"));
			quantityField.setText(qty);
		} catch (Exception e) {
			// Keep the quantity as entered if it can't be formatted
		}
		
		// The Availability value is used as a string resource name, just as in createOrderPanel,
		// so the label shows the looked-up text.
		String avail = data.stringProperty("Availability");
		avail = RBString.getStringResourceByName(avail);
		availabilityView.setText(avail);
	}
	
	@Override
	public void serverRequestOk(RBDataItem data, String serverRequestID) {
		showProgressBar(false);
		data.dump();

		if (serverRequestID.equalsIgnoreCase("articleDetails")) {
			// The container loses its padding and turns white before the first view is added to
			// it.
			m_content.setPadding(0, 0, 0, 0);
			m_content.setBackgroundColor(Color.WHITE);

			// The field must be set before createUI, because every build helper reads this.data,
			// not the parameter.
			this.data = data;
			createUI();
		} else  if (serverRequestID.equalsIgnoreCase("updatePrice")) {
			showUpdatedPrice(data);
		} else if (serverRequestID.equalsIgnoreCase("addToBasket")) {
			confirmAddToBasket();
			BasketDataManager.instanceOf().updateNumberOfArticles();
		}	
	}
	
	/**
	 * The call order is the top-to-bottom order of the sections in m_content, because each helper
	 * appends to the end of the container.
	 */
	private void createUI() {
		createGeneral();
		createAttributes();
		createPrices();
		createOrderPanel();
		addReferenceLink();
	}

	/**
	 * Appends the references caption and a full-width button that opens ReferenceActivity for this
	 * article.
	 */
	private void addReferenceLink() {
		Space sp = new Space(this);
		sp.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 20));
		m_content.addView(sp);
		
		String text = getResources().getString(R.string.ProductDetailReferences);
		TextView textView = new TextView(this);
		textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		textView.setText(text);
		textView.setTextSize(14);
		textView.setGravity(Gravity.LEFT);
		m_content.addView(textView);
		
		sp = new Space(this);
		sp.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 10));
		m_content.addView(sp);
		
		text = getResources().getString(R.string.ProductDetailSimilarProducts);
		Button button = new Button(this);
		button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ShopConstants.BUTTON_HEIGHT));
		button.setBackgroundColor(ShopColor.LTGRAY);
		button.setTextColor(Color.BLACK);
		button.setText(text);
		button.setGravity(Gravity.CENTER);
		// The tag carries the activity so the click listener can cast v.getTag() back to it; the
		// other buttons and the quantity field use the same pattern.
		button.setTag(this);
		m_content.addView(button);
		
		sp = new Space(this);
		sp.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 40));
		m_content.addView(sp);

		button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	ArticleActivity target = (ArticleActivity)v.getTag();
            	target.showReferences();
            }
        });	
	}
	
	/**
	 * Builds the grey order panel with availability, a quantity and price grid, the choosers, a
	 * comment box and the add button. It assigns availabilityView, quantityField, priceView and
	 * commentField, which the later update and order methods write to or read.
	 */
	private void createOrderPanel() {
		LinearLayout row = new LinearLayout(this);
		row.setOrientation(LinearLayout.VERTICAL);
		row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		row.setBackgroundColor(ShopColor.LTGRAY);
		row.setPadding(5, 5, 5, 15);
		
		m_content.addView(row);

		String avail = data.stringProperty("Availability");
		avail = RBString.getStringResourceByName(avail);
		
		availabilityView = new TextView(this);
		availabilityView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		availabilityView.setText(avail);
		availabilityView.setTextSize(14);
		availabilityView.setGravity(Gravity.LEFT);
		row.addView(availabilityView);
		
		Space sp = new Space(this);
		sp.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 20));
		row.addView(sp);

		// Four columns filled in row order give two rows: quantity label, quantity field, blank
		// spacer, unit; then price title, blank, blank, price. This puts priceView in the fourth
		// column under the unit.
		GridLayout table = new GridLayout(this);
		table.setOrientation(GridLayout.HORIZONTAL);
		table.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		table.setColumnCount(4);
		table.setRowCount(2);
		row.addView(table);

		String text = getResources().getString(R.string.OrderQuantity);
		TextView label = new TextView(this);
		label.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		label.setText(text);
		label.setTextSize(14);
		label.setWidth(350);
		table.addView(label);
		
		quantityField = new EditText(this);
		quantityField.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Starts from the Quantity of the initial details response, which was requested for a
		// quantity of 1.
		quantityField.setText(data.stringProperty("Quantity"));
		quantityField.setBackgroundColor(ShopColor.WHITE);
		quantityField.setWidth(200);
        quantityField.setSingleLine();
        quantityField.setImeOptions(EditorInfo.IME_ACTION_DONE);
		quantityField.setTag(this);
		table.addView(quantityField);
		
		// Any editor action, including the Done key, triggers a price request. Returning false
		// leaves the framework's default Done handling in place, which closes the keyboard.
		quantityField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				ArticleActivity target = (ArticleActivity)v.getTag();
				target.getPriceForQuantity();
		        return false;
		    }
		});
		
		label = new TextView(this);
		label.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		label.setText("");
		label.setTextSize(14);
		label.setWidth(100);
		table.addView(label);
		
		// The unit comes from the response's Unit property, which can differ from the "Preis
		// Einheit" attribute used in createAttributes.
		String unit = data.stringProperty("Unit");
		
		label = new TextView(this);
		label.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		label.setText(unit);
		label.setTextSize(14);
		label.setWidth(300);
		table.addView(label);
		
		text = getResources().getString(R.string.OrderYourPriceTitle);
		label = new TextView(this);
		label.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		label.setText(text);
		label.setTextSize(14);
		label.setWidth(350);
		table.addView(label);
		
		text = "";
		label = new TextView(this);
		label.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		label.setText(text);
		label.setTextSize(14);
		label.setWidth(200);
		table.addView(label);
		
		label = new TextView(this);
		label.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		label.setText("");
		label.setTextSize(14);
		label.setWidth(100);
		table.addView(label);
		
		priceView = new TextView(this);
		priceView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		priceView.setText(data.stringProperty("Currency") + " " + data.decimalProperty("Price", 2));
		priceView.setTextSize(14);
		priceView.setTypeface(null, Typeface.BOLD);
		priceView.setWidth(300);
		table.addView(priceView);

		// The object-number block is added only when that feature is enabled; the commission block
		// is always added.
		createObjectNumberChooser(row);
		createCommissionChooser(row);

		sp = new Space(this);
		sp.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 20));
		row.addView(sp);
				
		text = getResources().getString(R.string.OrderCommentTitle);
		label = new TextView(this);
		label.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		label.setText(text);
		label.setTextSize(12);
		label.setGravity(Gravity.LEFT);
		row.addView(label);
		
		sp = new Space(this);
		sp.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 20));
		row.addView(sp);

		commentField = new RBActionEditText(this);
		commentField.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 300));
		commentField.setBackgroundColor(ShopColor.WHITE);
		commentField.setTextSize(14);
		commentField.setImeOptions(EditorInfo.IME_ACTION_DONE);
		commentField.setHorizontallyScrolling(false);
		// Together with disabled horizontal scrolling, this lets the comment wrap over as many
		// lines as the 300-pixel-high box needs.
		commentField.setMaxLines(Integer.MAX_VALUE);
		row.addView(commentField);

		sp = new Space(this);
		sp.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 20));
		row.addView(sp);

		text = getResources().getString(R.string.OrderAddToBasket);
		Button button = new Button(this);
		button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ShopConstants.BUTTON_HEIGHT));
		button.setBackgroundColor(ShopColor.GREEN);
		button.setTextColor(ShopColor.BUTTON_TEXT);
		button.setText(text);
		button.setGravity(Gravity.CENTER);
		button.setTag(this);
		row.addView(button);


		button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	ArticleActivity target = (ArticleActivity)v.getTag();
            	target.addToBasket();
            }
        });	

		// This tall spacer goes into m_content, not the panel, so it sits below the order panel
		// and above the reference link added next.
		sp = new Space(this);
		sp.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 1500));
		m_content.addView(sp);
		
		// Focus starts in the quantity field so the user can change the amount right away.
		quantityField.requestFocus();
	}


	/**
	 * Builds the object-number spinner and its "+" button only when ShopDataManager enables object
	 * numbers; otherwise nothing is added and objectNumberSpinner stays null.
	 */
	private void createObjectNumberChooser(LinearLayout row) {


		if (ShopDataManager.instanceOf().isObjectNumberEnabled()) {
			Space sp = new Space(this);
			sp.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 20));
			row.addView(sp);

			String text = getResources().getString(R.string.OrderObjectNumberTitle);
			TextView label = new TextView(this);
			label.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			label.setText(text);
			label.setTextSize(12);
			label.setGravity(Gravity.LEFT);
			row.addView(label);

			sp = new Space(this);
			sp.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 20));
			row.addView(sp);

			LinearLayout line = new LinearLayout(this);
			line.setOrientation(LinearLayout.HORIZONTAL);
			line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			line.setBackgroundColor(ShopColor.LTGRAY);
			row.addView(line);

			objectNumberSpinner = new RBDataSpinner(this);
			objectNumberSpinner.settingsName = "objectNumber";
			// The name and code keys must match the property names of the items returned by
			// objectNumbers(); getSelectedValue later returns the code used in addToBasket.
			objectNumberSpinner.setData(ShopDataManager.instanceOf().objectNumbers(), "ObjectNumberName", "ObjectNumberCode", true);
			line.addView(objectNumberSpinner);

			text = getResources().getString(R.string.ButtonPlus);
			Button button = new Button(this);
			button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 110));
			button.setBackgroundColor(ShopColor.GRAY);
			button.setTextColor(ShopColor.BUTTON_TEXT);
			button.setText(text);
			button.setTextSize(12);
			button.setGravity(Gravity.CENTER);
			button.setTag(this);
			line.addView(button);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArticleActivity target = (ArticleActivity) v.getTag();
					// Opens AddObjectNumberActivity; the spinner is refreshed later through
					// objectNumberAdded, not on return from this call.
					target.showAddObjectNumber();
				}
			});

			sp = new Space(this);
			sp.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 20));
			row.addView(sp);
		}
	}

	/**
	 * Always builds the commission spinner and its "+" button, so commissionSpinner is non-null
	 * once createUI has run.
	 */
	private void createCommissionChooser(LinearLayout row) {
		Space sp = new Space(this);
		sp.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 20));
		row.addView(sp);

		String text = getResources().getString(R.string.OrderCommissionTitle);
		TextView label = new TextView(this);
		label.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		label.setText(text);
		label.setTextSize(10);
		label.setGravity(Gravity.LEFT);
		row.addView(label);

		sp = new Space(this);
		sp.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 20));
		row.addView(sp);

		LinearLayout line = new LinearLayout(this);
		line.setOrientation(LinearLayout.HORIZONTAL);
		line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		line.setBackgroundColor(ShopColor.LTGRAY);
		row.addView(line);

		commissionSpinner = new RBDataSpinner(this);
		commissionSpinner.settingsName = "commissionNumber";
		// The keys "ComissionName" and "ComissionCode" must match the property names in the
		// commissions() items exactly as spelled here.
		commissionSpinner.setData(ShopDataManager.instanceOf().commissions(), "ComissionName", "ComissionCode", true);
		// The weights 0.75 and 0.25 share the line's leftover width in a 3:1 ratio between the
		// spinner and the button, on top of each view's base width.
		commissionSpinner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.75f));
		line.addView(commissionSpinner);

		text = getResources().getString(R.string.ButtonPlus);
		Button button = new Button(this);
		button.setLayoutParams(new LinearLayout.LayoutParams(300, 110, 0.25f));
		button.setBackgroundColor(ShopColor.GRAY);
		button.setTextColor(ShopColor.BUTTON_TEXT);
		button.setText(text);
		button.setTextSize(10);
		button.setGravity(Gravity.CENTER);
		button.setTag(this);
		line.addView(button);

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArticleActivity target = (ArticleActivity)v.getTag();
				target.showAddCommission();
			}
		});


	}
	
	protected void showAddObjectNumber() {
		Intent intent =  new Intent(this, AddObjectNumberActivity.class);
		startActivity(intent);
	}

	protected void showAddCommission() {
		// Opens AddCommissionActivity; the spinner is refreshed through commissionAdded.
		Intent intent =  new Intent(this, AddCommissionActivity.class);
		startActivity(intent);
	}

	protected void showReferences() {
		Intent intent =  new Intent(this, ReferenceActivity.class);
		// The article code is passed under the key "product_code".
		intent.putExtra("product_code", data.stringProperty("ArticleCode"));
		startActivity(intent);
	}

	/**
	 * Lists the price tiers from the "PriceData" children in three columns: a prefix, the minimum
	 * quantity with its unit, and the price with its currency. For three tiers at 1, 10 and 50,
	 * the first row has a blank prefix and the next two show the ArticlePriceFrom text.
	 */
	private void createPrices() {
		RBDataItem list = data.childrenWithTag("PriceData");
		
		String text = getResources().getString(R.string.ArticlePriceTitle);
		TextView label = new TextView(this);
		label.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		label.setText(text);
		label.setTextSize(12);
		label.setGravity(Gravity.LEFT);
		m_content.addView(label);
		
		GridLayout table = new GridLayout(this);
		table.setOrientation(GridLayout.HORIZONTAL);
		table.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		table.setColumnCount(3);
		// The row count equals the number of tiers, one row of three cells per child.
		table.setRowCount(list.numberOfChilds());
		m_content.addView(table);

		int index = 0;
		
		for (RBDataItem obj : list.childrens()) {
			text = getResources().getString(R.string.ArticlePriceFrom);
			
			// Only the first tier gets an empty prefix.
			if (index == 0) {
				text = "";
			}
			
			label = new TextView(this);
			label.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			label.setText(text);
			label.setTextSize(12);
			label.setGravity(Gravity.LEFT);
			label.setWidth(100);
			table.addView(label);

			label = new TextView(this);
			label.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			label.setText(obj.stringProperty("MinOrderQuantity") + " " + obj.stringProperty("Unit"));
			label.setTextSize(12);
			label.setGravity(Gravity.LEFT);
			label.setWidth(300);
			table.addView(label);

			label = new TextView(this);
			label.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			label.setText(obj.decimalProperty("Price", 2) + " " + obj.stringProperty("Currency"));
			label.setTextSize(12);
			label.setGravity(Gravity.RIGHT);
			table.addView(label);
			
			index++;
		}

		Space sp = new Space(this);
		sp.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 50));
		m_content.addView(sp);
	}

	/**
	 * Shows each attribute as a name/value row, except "Preis Einheit" (matched ignoring case).
	 * That attribute gives no row; its value becomes the unit in the final indicative-price row.
	 * If several match, the last one wins; if none match, the unit stays "".
	 */
	private void createAttributes() {
		RBDataItem list = data.childrenWithTag("AttributeList");

		GridLayout table = new GridLayout(this);
		table.setOrientation(GridLayout.HORIZONTAL);
		table.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		table.setColumnCount(2);
		table.setRowCount(list.numberOfChilds());
		m_content.addView(table);
		
		String unit = "";
		
		for (RBDataItem obj : list.childrens()) {
			if (obj.stringProperty("AttributeName").equalsIgnoreCase("Preis Einheit")) {
				unit = obj.stringProperty("AttributeValue");
			} else {
				TextView label = new TextView(this);
				label.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				label.setText(obj.stringProperty("AttributeName"));
				label.setTextSize(12);
				label.setGravity(Gravity.LEFT);
				label.setWidth(400);
				table.addView(label);

				label = new TextView(this);
				label.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				label.setText(obj.stringProperty("AttributeValue"));
				label.setTextSize(12);
				label.setGravity(Gravity.RIGHT);
				table.addView(label);
			}
	    }
		
		TextView label = new TextView(this);
		label.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		label.setText(getResources().getString(R.string.ProductRichtpreis));
		label.setTextSize(12);
		label.setGravity(Gravity.LEFT);
		label.setWidth(400);
		table.addView(label);

		label = new TextView(this);
		label.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// For example, currency "CHF", indicativePrice 12.5, Quantity 2.5 and unit "Stk" give "CHF
		// 12.50/3 Stk", because "%.0f" rounds half up. Without an explicit locale, the decimal
		// separator follows the device locale, unlike the Locale.US formatting in
		// showUpdatedPrice.
		label.setText(data.stringProperty("Currency") + " " + String.format("%.2f", indicativePrice) + "/" + String.format("%.0f", data.doubleProperty("Quantity")) + " " + unit);
		label.setTextSize(12);
		label.setGravity(Gravity.RIGHT);
		table.addView(label);
		
		Space sp = new Space(this);
		sp.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 50));
		m_content.addView(sp);
	}
	
	/**
	 * Adds the header section: article name, "Artikel-Nr." with the code, the image, and the
	 * description.
	 */
	private void createGeneral() {
		Space sp = new Space(this);
		sp.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 20));
		m_content.addView(sp);

		TextView label = new TextView(this);
		label.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		label.setText(data.stringProperty("ArticleName"));
		label.setGravity(Gravity.LEFT);
		label.setTextSize(14);
		m_content.addView(label);
		
		label = new TextView(this);
		label.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		label.setText("Artikel-Nr. " + data.stringProperty("ArticleCode"));
		label.setGravity(Gravity.LEFT);
		label.setTextSize(14);
		m_content.addView(label);
		
		ImageView artImage = new ImageView(this);
		artImage.setBackgroundColor(Color.LTGRAY);
		// The view is laid out at 500 by 500 but capped at 250 by 250 through adjustViewBounds and
		// the max sizes, with the image fitted and centred.
		artImage.setLayoutParams(new LinearLayout.LayoutParams(500, 500));
		artImage.setAdjustViewBounds(true);
		artImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		artImage.setMaxHeight(250);
		artImage.setMaxWidth(250);
		m_content.addView(artImage);
		
		// The loader is given the article code and the "Large" property together with the target
		// view.
		RBImageLoader.applyImageToImageView(data.stringProperty("ArticleCode"), data.stringProperty("Large"), artImage);
		
		sp = new Space(this);
		sp.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 20));
		m_content.addView(sp);
		
		TextView desc = new TextView(this);
		desc.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		desc.setText(data.stringProperty("ArticleDescription"));
		desc.setGravity(Gravity.LEFT);
		desc.setTextSize(14);
		m_content.addView(desc);
		
		sp = new Space(this);
		sp.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 50));
		m_content.addView(sp);
    }

	/**
	 * Rebuilds the spinner from ShopDataManager's current commission list and selects position 1.
	 * Calling it before createUI has run fails, because commissionSpinner is still null.
	 */
	public void commissionAdded(String commissionName, String commissionCode) {
		commissionSpinner.setData(ShopDataManager.instanceOf().commissions(), "ComissionName", "ComissionCode", true);
		commissionSpinner.selectItem(1);
	}

	/**
	 * Rebuilds the spinner from ShopDataManager's current object-number list and selects position
	 * 1. This needs the spinner to exist, which only happens after createUI when object numbers
	 * are enabled.
	 */
	public void objectNumberAdded(String name, String code) {
		objectNumberSpinner.setData(ShopDataManager.instanceOf().objectNumbers(), "ObjectNumberName", "ObjectNumberCode", true);
		objectNumberSpinner.selectItem(1);
	}
}
