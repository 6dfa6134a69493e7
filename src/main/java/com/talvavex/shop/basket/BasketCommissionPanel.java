/*
 * White container for one run of articles that share a commission: an optional commission heading,
 * then one BasketArticlePanel per article, each followed by a 10-pixel white spacer.
 * BasketObjectPanel creates these panels and fills them in order.
 */
package com.talvavex.shop.basket;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import ch.opo.net.R;

import com.talvavex.base.RBDataItem;
import com.talvavex.shop.base.ShopColor;

@SuppressLint("ViewConstructor")
public class BasketCommissionPanel extends LinearLayout {

	private Activity activity = null;
	
	public BasketCommissionPanel(Activity activity) {
		super(activity);

		this.activity = activity;

		this.setBackgroundColor(ShopColor.WHITE);
		this.setOrientation(LinearLayout.VERTICAL);
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		this.setGravity(Gravity.LEFT);
        this.setPadding(30, 30, 30, 30);
	}
	
	/**
	 * Each call appends below the previous ones, so articles appear in the order they are added.
	 */
	public void addArticle(RBDataItem article) {
		BasketArticlePanel panel = new BasketArticlePanel(activity, article);
		this.addView(panel);

		// Add empty space
	    Space space = new Space(activity);
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 10);
	    space.setLayoutParams(params);
	    space.setBackgroundColor(ShopColor.WHITE);
	    this.addView(space);
	}
	
	public void addCommissionNumber(String number) {
		// An empty commission name adds no heading. Otherwise the resource text is joined to the
		// name directly, with no separator added here.
		if (number.length() != 0) {
			    Resources res = this.getResources();
			    String commissionTitle = res.getString(R.string.BasketCommission);
			    
			    TextView label = new TextView(activity);
			    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 100);
			    label.setLayoutParams(params);
			    label.setTextSize(16);
			    label.setText(commissionTitle + number);
			    
			    this.addView(label);
		}
	}
}
