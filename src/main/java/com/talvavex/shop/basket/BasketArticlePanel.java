/*
 * Builds the card for one basket article: a description row, an availability line, and a four-row
 * grid with code, quantity, unit price and line total. When no checkout is in progress, the
 * description row also gets a delete image button that calls back into BasketActivity. The whole
 * layout is built once in the constructor from the article item, which the panel only reads.
 */
package com.talvavex.shop.basket;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import ch.opo.net.R;

import com.talvavex.base.RBDataItem;
import com.talvavex.base.RBString;
import com.talvavex.shop.base.BasketDataManager;
import com.talvavex.shop.base.ShopColor;
import com.talvavex.shop.base.ShopDataManager;

@SuppressLint("ViewConstructor")
public class BasketArticlePanel extends LinearLayout {

	/**
	 * Used as the view context and, for deletion, cast to BasketActivity, so the delete path needs
	 * a BasketActivity here.
	 */
	private Activity activity = null;
	private RBDataItem article = null;
	
	public BasketArticlePanel(Activity activity, RBDataItem article) {
		super(activity);

		this.activity = activity;
		this.article = article;

		this.setBackgroundColor(ShopColor.LTGRAY);
		this.setOrientation(LinearLayout.VERTICAL);
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		this.setGravity(Gravity.LEFT);
        this.setPadding(30, 30, 30, 30);
        
        this.createUI();
	}
	
	/**
	 * The delete button exists only outside checkout, where the panel sits in BasketActivity. The
	 * header count is updated right after the removal request is started, not after the server
	 * answers.
	 */
	private void deleteArticle() {
		BasketActivity basketActivity = (BasketActivity)activity;
		basketActivity.deleteArticle(article);
		
		// Update header button
		BasketDataManager.instanceOf().updateNumberOfArticles();
	}
	
	/**
	 * The order here sets the vertical order of the card's rows.
	 */
	private void createUI() {
		this.addDescription();
		this.addAvailability();
		this.addAttributes();
	}
	
	private void addDeleteButton(GridLayout grid) {
	    ImageButton button = new ImageButton(activity);
	    button.setBackgroundColor(Color.TRANSPARENT);
	    
		// Fixed 100×100 pixel button, placed in the second column next to the description.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 100);
		button.setLayoutParams(params);
		button.setImageResource(R.drawable.button_delete);
		// The tag holds the panel, so the shared listener can find which article to delete.
		button.setTag(this);
		grid.addView(button);       
		
		button.setOnClickListener(new OnClickListener() {                                                                                                                                                 
    		@Override
    		public void onClick(View v) {
    			BasketArticlePanel articlePanel = (BasketArticlePanel) v.getTag();	
    			articlePanel.deleteArticle();
    		}
    	});			
	}
	
	/**
	 * The grid fills row by row across two columns, so each label/value pair below becomes one of
	 * the four rows; labels have a fixed width of 400 pixels to line up the values.
	 */
	private void addAttributes() {
		GridLayout grid = new GridLayout(activity);
		grid.setOrientation(GridLayout.HORIZONTAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		grid.setLayoutParams(params);
		grid.setColumnCount(2);
		grid.setRowCount(4);
		this.addView(grid);
		
		//
		// Add Article number
		//
		
	    // Label
	    String objectInfo = this.getResources().getString(R.string.OrderArticle);
		TextView label = new TextView(activity);
		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		label.setLayoutParams(params);
		label.setText(objectInfo);
		label.setTextSize(12);
		label.setGravity(Gravity.LEFT);
		label.setWidth(400);
		grid.addView(label);	
		
	    // Value
		TextView value = new TextView(activity);
		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		value.setLayoutParams(params);
		value.setText(article.stringProperty("ArticleCode"));
		value.setTextSize(12);
		value.setGravity(Gravity.RIGHT);
		grid.addView(value);

		//
		// Add Quantity
		//
		
	    // Label
	    objectInfo = this.getResources().getString(R.string.OrderQuantity);
		label = new TextView(activity);
		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		label.setLayoutParams(params);
		label.setText(objectInfo);
		label.setTextSize(12);
		label.setGravity(Gravity.LEFT);
		label.setWidth(400);
		grid.addView(label);	
		
	    // Value
		value = new TextView(activity);
		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		value.setLayoutParams(params);
		value.setText(article.stringProperty("Quantity") + " " + article.stringProperty("Unit"));
		value.setTextSize(12);
		value.setGravity(Gravity.RIGHT);
		grid.addView(value);
	
		String text;
		int decimals;		

		//
		// Add Price per Unit
		//
		
	    // Label
	    objectInfo = this.getResources().getString(R.string.BasketPricePerUnit);
		label = new TextView(activity);
		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		label.setLayoutParams(params);
		label.setText(objectInfo);
		label.setTextSize(12);
		label.setGravity(Gravity.LEFT);
		label.setWidth(400);
		grid.addView(label);	
		
		// If formatting fails, the value still shows the currency and unit, with an empty number
		// between them.
		text = "";
		
		try {
			// The number of decimals comes from the raw string, so the price keeps the precision
			// the server sent. A count of 2 gives the pattern "%.2f", and a base price of 12.5
			// then prints as 12.50. String.format uses the device's default locale, so the decimal
			// separator may be a comma.
			decimals =  RBString.digitsOfNumberInString(article.stringProperty("BasePrice"));
			String formatString = "%." + decimals + "f";
			text = String.format(formatString, article.doubleProperty("BasePrice"));
		}
		catch (Exception e) {
			// NOP
		}
		
	    // Value
		value = new TextView(activity);
		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		value.setLayoutParams(params);
		// For example a value of "CHF 12.50/m" for currency CHF and unit m.
		value.setText(article.stringProperty("Currency") + " " + text + "/" + article.stringProperty("Unit"));
		value.setTextSize(12);
		value.setGravity(Gravity.RIGHT);
		grid.addView(value);

		//
		// Add Price total
		//
		
		text = "";
		
		try {
			decimals = RBString.digitsOfNumberInString(article.stringProperty("TotalPrice"));
			String formatString = "%." + decimals + "f";
			text = String.format(formatString, article.doubleProperty("TotalPrice"));
		}
		catch (Exception e) {
			// NOP
		}	

	    // Label
	    objectInfo = this.getResources().getString(R.string.BasketPosTotal);
		label = new TextView(activity);
		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		label.setLayoutParams(params);
		label.setText(objectInfo);
		label.setTextSize(12);
		label.setGravity(Gravity.LEFT);
		label.setWidth(400);
		grid.addView(label);	
		
	    // Value
		value = new TextView(activity);
		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		value.setLayoutParams(params);
		value.setText(article.stringProperty("Currency") + " " + text);
		value.setTextSize(12);
		value.setGravity(Gravity.RIGHT);
		grid.addView(value);

	    Space space = new Space(activity);
	    params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 10);
	    space.setLayoutParams(params);
	    this.addView(space);
	}
	
	/**
	 * Maps the numeric Available property to a text: 1, 2 and 3 pick the AVAILABLE, BACKORDER and
	 * ON_REQUEST string resources. Any other number leaves the text empty, and a missing or
	 * non-numeric value is logged and also leaves it empty. The label is added either way, so an
	 * empty line takes its place in the card.
	 */
	private void addAvailability() {
		String tag = article.stringProperty("Available");
		String desc = "";
		
		try {
			int value = Integer.parseInt(tag);

			switch (value) {
			  case 1:
				  desc = RBString.getStringResourceByName("AVAILABLE");
				  break;
				  
			  case 2:
				  desc = RBString.getStringResourceByName("BACKORDER");
				  break;
				  
			  case 3:
				  desc = RBString.getStringResourceByName("ON_REQUEST");
				  break;
			}
			
		}
		catch (Exception e) {
			Log.e(this.toString(),"Invalid availability tag: key");
		}

		// Add label
		TextView label = new TextView(activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		label.setLayoutParams(params);
		label.setText(desc);
		label.setTextSize(16);
		label.setGravity(Gravity.LEFT);
	    this.addView(label);
	}
	
	/**
	 * Shows the description with spacers above and below. Outside checkout it shares a two-column
	 * grid with the delete button.
	 */
	private void addDescription() {
		// Add space
	    Space space = new Space(activity);
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 10);
	    space.setLayoutParams(params);
	    this.addView(space);
		
		// Add label
		String desc = article.stringProperty("ArticleDescription");

	    TextView label = new TextView(activity);
	    label.setText(desc);
		label.setTextSize(12);
		
	    // Set by BasketActivity.nextPage and cleared in BasketActivity.onCreate; on checkout pages
	    // the description takes the full row and has no delete button.
	    if (ShopDataManager.instanceOf().checkoutInProgress) {
			params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			label.setLayoutParams(params);
			this.addView(label);
		}
	    else {
			GridLayout grid = new GridLayout(activity);
			grid.setOrientation(GridLayout.HORIZONTAL);
			params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			grid.setLayoutParams(params);
			grid.setColumnCount(2);
			grid.setRowCount(1);
			this.addView(grid);
			
			// Fixed 720-pixel width leaves room for the 100-pixel delete button in the second
			// column.
			params = new LinearLayout.LayoutParams(720, LayoutParams.WRAP_CONTENT);
			label.setLayoutParams(params);
			grid.addView(label);		
			
			this.addDeleteButton(grid);
	    }

	    space = new Space(activity);
	    params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 10);
	    space.setLayoutParams(params);
	    this.addView(space);	
	}
}
