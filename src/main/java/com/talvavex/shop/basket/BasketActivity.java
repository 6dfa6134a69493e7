/*
 * Shows the shopping basket and starts checkout. onCreate asks the server for the cart, and
 * serverRequestOk keeps the reply and rebuilds the whole screen from it. Before drawing,
 * sortBasket copies each entry's nested object-number and commission data into flat properties and
 * groups the entries by object number. createUI then adds one BasketObjectPanel per group,
 * followed by a total row, a comment box and next/delete buttons. nextPage passes the grouped
 * basket and the comment on through ShopDataManager, and the delete requests name this activity as
 * their server feedback.
 */
package com.talvavex.shop.basket;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import ch.opo.net.R;

import com.talvavex.base.RBActionEditText;
import com.talvavex.base.RBAlertBox;
import com.talvavex.base.RBDataItem;
import com.talvavex.base.RBIAlertBoxFeedback;
import com.talvavex.shop.base.AbstractShopActivity;
import com.talvavex.shop.base.BasketDataManager;
import com.talvavex.shop.base.ShopColor;
import com.talvavex.shop.base.ShopConstants;
import com.talvavex.shop.base.ShopDataManager;
import com.talvavex.shop.net.IServerFeedback;
import com.talvavex.shop.net.ShopRequest;

public class BasketActivity extends AbstractShopActivity implements IServerFeedback, RBIAlertBoxFeedback {

	/**
	 * Starts as the raw cart reply and is replaced by the grouped item that sortBasket returns, so
	 * after createUI its children are object-number groups, not articles.
	 */
	private RBDataItem basket = null;
	/**
	 * Created anew by addCommentField on every rebuild of a non-empty basket and read by nextPage;
	 * it stays null if every reply so far was an empty cart.
	 */
	private RBActionEditText commentField = null;
	
	/**
	 * Reached only from the next button, which exists only when the basket has entries, so
	 * commentField is set by then.
	 */
	protected void nextPage() {
		ShopDataManager.instanceOf().basket = basket;
		ShopDataManager.instanceOf().orderComment = commentField.getText().toString();
		// BasketArticlePanel reads this flag to drop the delete buttons on the checkout pages;
		// onCreate clears it again.
		ShopDataManager.instanceOf().checkoutInProgress = true;
		
		Intent intent = new Intent(this, CheckoutOneActivity.class);
		this.startActivity(intent);
	}
	
	/**
	 * Callback from the yes/no alert opened by deleteAll; the tag is ignored, and deleteAll always
	 * passes 0.
	 */
	@Override
	public void pressYes(int tag) {
		ShopDataManager.instanceOf().basket = null;
		ShopDataManager.instanceOf().orderComment = "";
		
		ShopRequest req = new ShopRequest("articleDetails");
		req.serverFeedback = this;
		req.cartDelete();
		
		// Update header button
		BasketDataManager.instanceOf().resetNumberOfArticles();
	}

	/**
	 * This activity is passed twice, once as the context for the dialog and once as the feedback
	 * object whose pressYes runs on confirmation.
	 */
	protected void deleteAll() {
		RBAlertBox.runYesNoAlert(R.string.AppName, R.string.BasketDeleteAllConfirm, this, this, 0);
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		super.trackActivity("Basket");
		
		this.setContentView(R.layout.activity_basket);
		this.setBarTitle(R.string.BasketTitle);
		this.showLogo(false);
		this.showProgressBar(true);
		
		// Cleared on each creation so article panels built on this screen include their delete
		// buttons, even after an earlier checkout left the flag set.
		ShopDataManager.instanceOf().checkoutInProgress = false;
		
		// Start workflow
		ShopRequest req = new ShopRequest("articleDetails");
		req.serverFeedback = this;
		// The reply arrives in serverRequestOk or serverRequestFailed below.
		req.cart();
	}
	
	@Override
	public void serverRequestFailed(int code) {
		// On failure only the spinner goes away; whatever content is already shown stays.
		this.showProgressBar(false);		
	}

	@Override
	public void serverRequestOk(RBDataItem information, String requestId) {
		this.showProgressBar(false);
		m_content.setPadding(0, 0, 0, 0); 
		m_content.setBackgroundColor(Color.WHITE);
		
		basket = information;
		
	    createUI();
	}

	private void createUI() {
		// Clearing first makes each reply, for example after an article was removed, rebuild the
		// list instead of appending to the old one.
		m_content.removeAllViews();
		
		// An empty cart leaves a blank screen with no total, comment box or buttons.
		if (basket.numberOfChilds() == 0) {
			return;
		}
		
		// Must run before the loop, because it swaps basket for the grouped version the loop walks
		// over.
		this.sortBasket();
		
	    // Add space on top
	    Space space = new Space(this);
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 20);
	    space.setLayoutParams(params);
	    m_content.addView(space);
	    
	    // Order groups
		for (RBDataItem item : basket.childrens()) {
			// Each item here is one object-number group whose children are the articles; the panel
			// splits them further by commission.
			BasketObjectPanel panel = new BasketObjectPanel(this);
			panel.addObjectGroup(item);
		    m_content.addView(panel);
		}
	    
		// These are appended in this order below the groups, so the total sits above the comment
		// box and the buttons come last.
		this.addTotal();
		this.addCommentField();
		this.addButtons();

	    // Add space on Bottom
	    space = new Space(this);
	    params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 500);
	    space.setLayoutParams(params);
	    m_content.addView(space);		
	}

	/**
	 * Copies Code and Name from each entry's ObjectNumber and Commission children into flat
	 * properties such as ObjectNumberCode. The grouping call needs these, and so do
	 * BasketObjectPanel and deleteArticle. The entries are then replaced by groups keyed on
	 * ObjectNumberCode and labelled with ObjectNumberName.
	 */
	private void sortBasket() {
		for (RBDataItem item : basket.childrens()) {
			RBDataItem objectNumber = item.childrenWithTag("ObjectNumber");
			RBDataItem commission = item.childrenWithTag("Commission");

			item.addStringProperty("ObjectNumberCode", objectNumber.stringProperty("Code"));
			item.addStringProperty("ObjectNumberName", objectNumber.stringProperty("Name"));
			item.addStringProperty("CommissionCode", commission.stringProperty("Code"));
			item.addStringProperty("CommissionName", commission.stringProperty("Name"));
		}

		// The currency is copied from the first entry while the children are still articles; after
		// grouping they are groups instead.
		if (basket.numberOfChilds() > 0) {
			basket.addStringProperty("Currency", basket.childrenAtIndex(0).stringProperty("Currency"));
		}

		// Group by object number
		basket = RBDataItem.groupChildItemsByProperty(basket, "ObjectNumberCode", "ObjectNumberName");
	}	
		
	/**
	 * Adds a green next button and a gray delete-all button at full width with spacers between
	 * them. Each button's tag holds this activity, and its listener casts the tag back to reach
	 * nextPage or deleteAll.
	 */
	private void addButtons() {
	    // Add space
	    Space space = new Space(this);
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 20);
	    space.setLayoutParams(params);
	    m_content.addView(space);
	    
	    //
	    // Add order button
	    //
	    
		String text = this.getResources().getString(R.string.BasketNextButton);

	    Button nextButton = new Button(this);
	    params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ShopConstants.BUTTON_HEIGHT);
	    nextButton.setLayoutParams(params);
	    nextButton.setBackgroundColor(ShopColor.GREEN);
	    nextButton.setTextColor(ShopColor.BUTTON_TEXT);
	    nextButton.setText(text);
	    nextButton.setGravity(Gravity.CENTER);
	    nextButton.setTag(this);
	    this.m_content.addView(nextButton);
	    
	    nextButton.setOnClickListener(new OnClickListener() {   
			@Override
    		public void onClick(View v) {
    			BasketActivity activity = (BasketActivity) v.getTag();	
    			activity.nextPage();
    		}
    	});	 
	    	    
	    //
	    // Add space between
	    //

	    space = new Space(this);
	    params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 20);
	    space.setLayoutParams(params);
	    m_content.addView(space);
	    
	    //
	    // Delete All button
	    //
	    
		text = this.getResources().getString(R.string.BasketDeleteButton);

		Button deleteButton = new Button(this);
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ShopConstants.BUTTON_HEIGHT);
		deleteButton.setLayoutParams(params);
		deleteButton.setBackgroundColor(ShopColor.GRAY);
		deleteButton.setTextColor(ShopColor.BUTTON_TEXT);
		deleteButton.setText(text);
		deleteButton.setGravity(Gravity.CENTER);
		deleteButton.setTag(this);
		this.m_content.addView(deleteButton);
	    
		deleteButton.setOnClickListener(new OnClickListener() {   
    		@Override
    		public void onClick(View v) {
    			BasketActivity activity = (BasketActivity) v.getTag();	
    			activity.deleteAll();
    		}
    	});	 		
	}
	
	/**
	 * Adds a heading and a new multi-line comment box. Because the box is rebuilt with the rest of
	 * the screen, text typed before a reload, such as after removing an article, is not carried
	 * over.
	 */
	private void addCommentField() {
	    // Add space
	    Space space = new Space(this);
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 20);
	    space.setLayoutParams(params);
	    m_content.addView(space);
	    
	    // Add title
	    String title = this.getResources().getString(R.string.OrderCommentTitle);
	    params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    TextView label = new TextView(this);
	    label.setLayoutParams(params);
	    label.setText(title);
	    label.setTextSize(12);
	    label.setGravity(Gravity.LEFT);
	    this.m_content.addView(label);
	    
	    // Add space
	    space = new Space(this);
	    params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 20);
	    space.setLayoutParams(params);
	    m_content.addView(space);
	    
	    // Add Textbox
	    commentField = new RBActionEditText(this);
	    params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 300);
	    commentField.setLayoutParams(params);
	    commentField.setBackgroundColor(ShopColor.WHITE);
	    commentField.setTextSize(14);
	    // The Done action together with no horizontal scrolling and an unlimited line count makes
	    // long comments wrap inside the 300-pixel-high box.
	    commentField.setImeOptions(EditorInfo.IME_ACTION_DONE);
	    commentField.setHorizontallyScrolling(false);
	    commentField.setMaxLines(Integer.MAX_VALUE);
	    
	    this.m_content.addView(commentField);	    
	}
	
	/**
	 * Adds one grid row with two columns: a bold total label and the price text, taken from the
	 * grouped basket's Currency and TotalPrice properties.
	 */
	private void addTotal() {
	    // Total
		GridLayout grid = new GridLayout(this);
		grid.setOrientation(GridLayout.HORIZONTAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		grid.setLayoutParams(params);
		grid.setColumnCount(2);
		grid.setRowCount(1);
		m_content.addView(grid);

	    // Title
		String objectInfo = this.getResources().getString(R.string.BasketTotal);
		TextView label = new TextView(this);
		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		label.setLayoutParams(params);
		label.setTextSize(16);
		label.setText(objectInfo);
		label.setTypeface(null, Typeface.BOLD);
		grid.addView(label);

	    // Price
		objectInfo  = this.getResources().getString(R.string.OrderYourPrice);
		TextView priceLabel = new TextView(this);
		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		priceLabel.setLayoutParams(params);
		priceLabel.setTextSize(16);
		priceLabel.setTypeface(null, Typeface.BOLD);
		priceLabel.setText(objectInfo + " " + basket.stringProperty("Currency") + " " + basket.decimalProperty("TotalPrice", 2));
		grid.addView(priceLabel);
	}

	/**
	 * Called by BasketArticlePanel's delete button. The cart line is identified by its article
	 * code plus the flattened ObjectNumberCode and CommissionCode from sortBasket, so the article
	 * must be one that went through sortBasket.
	 */
	public void deleteArticle(RBDataItem article) {
		this.showProgressBar(true);

		// Start workflow
		ShopRequest req = new ShopRequest("articleDetails");
		req.serverFeedback = this;
		req.cartEntryRemove(article.stringProperty("ArticleCode"), article.stringProperty("ObjectNumberCode"), article.stringProperty("CommissionCode"));
	}
}
