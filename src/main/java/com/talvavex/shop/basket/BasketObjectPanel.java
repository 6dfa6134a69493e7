/*
 * Gray card for one object-number group: an optional object heading, then the group's articles
 * split into BasketCommissionPanel blocks by commission code. BasketActivity fills one card per
 * group through addObjectGroup.
 */
package com.talvavex.shop.basket;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.opo.net.R;

import com.talvavex.base.RBDataItem;
import com.talvavex.shop.base.ShopColor;

public class BasketObjectPanel extends LinearLayout {

	private Activity activity = null;
	
	public BasketObjectPanel(Activity activity) {
		super(activity);

		this.activity = activity;

		this.setBackgroundColor(ShopColor.LTGRAY);
		this.setOrientation(LinearLayout.VERTICAL);
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		this.setGravity(Gravity.LEFT);
        this.setPadding(30, 30, 30, 30);
	}
	
	/**
	 * Walks the group's children in order and starts a new commission panel whenever
	 * CommissionCode differs, ignoring case, from the previous child's. Only adjacent entries are
	 * merged: codes A, a, B, A give three panels: [A, a], [B] and [A]. The starting value "$#$"
	 * makes the first child open a panel unless its code matches that text.
	 */
	public void addObjectGroup(RBDataItem group) {
		this.addObjectNumber(group.stringProperty("ObjectNumberName"));
		
		// Now group commission numbers for this object
		String lastCommissionNumber = "$#$";
		BasketCommissionPanel commissionPanel = null;
		
		for (RBDataItem child : group.childrens()) {
			// commissionPanel is already set here, because the first child went through the else
			// branch.
			if (lastCommissionNumber.equalsIgnoreCase(child.stringProperty("CommissionCode"))) {
				commissionPanel.addArticle(child);
			}
			else {
				// The heading shows CommissionName, while the grouping compares CommissionCode.
				commissionPanel = new BasketCommissionPanel(activity);
				commissionPanel.addCommissionNumber(child.stringProperty("CommissionName"));
				commissionPanel.addArticle(child);
				this.addView(commissionPanel);
			}
			
			lastCommissionNumber = child.stringProperty("CommissionCode");
		}
	}	
	
	private void addObjectNumber(String number) {
		if (number.length() != 0) {
			    Resources res = this.getResources();
			    String objectTitle = res.getString(R.string.BasketObjectNumber);
			    
			    TextView label = new TextView(activity);
			    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 100);
			    label.setLayoutParams(params);
			    label.setTextSize(16);
			    label.setText(objectTitle + number);
			    
			    this.addView(label);
		}
	}
}
