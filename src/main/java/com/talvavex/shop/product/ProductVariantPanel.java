/*
 * Builds one white, vertical, clickable block for a product variant. The block holds the article
 * number, a two-column table of the variant's attributes ending in an indicative price row, and a
 * full-width button. applyData stores the variant item and creates all child views, so it has to
 * be called after construction, before the panel is clicked. Both click paths open ArticleActivity
 * with the variant code under "article_code"; only the button also passes the price.
 */
package com.talvavex.shop.product;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import ch.opo.net.R;

import com.talvavex.base.RBDataItem;
import com.talvavex.shop.article.ArticleActivity;
import com.talvavex.shop.base.ShopColor;
import com.talvavex.shop.base.ShopConstants;

public class ProductVariantPanel extends LinearLayout {

    /**
     * The variant item set by applyData; both click handlers read it through getData.
     */
    private RBDataItem data = null;
    /**
     * The activity used as the context for every child view and to start ArticleActivity.
     */
    private Activity activity   = null;

    public RBDataItem getData() {
        return data;
    }
    public Activity getActivity() {
        return activity;
    }

    public ProductVariantPanel(Activity activity) {
        super(activity);

        this.activity = activity;

        this.setBackgroundColor(Color.WHITE);
        this.setOrientation(VERTICAL);
        this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.setGravity(Gravity.CENTER);
        this.setClickable(true);
        // A click on the panel outside the button opens the article screen with only the variant
        // code. The clicked view is the panel itself, so it is cast back to reach its data.
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProductVariantPanel panel = (ProductVariantPanel)view;
                RBDataItem data = panel.getData();

                Log.d(this.toString(), "Panel called: " + data.stringProperty("VariantCode"));

                Intent intent = new Intent(panel.getActivity(), ArticleActivity.class);
                intent.putExtra("article_code", data.stringProperty("VariantCode"));
                panel.getActivity().startActivity(intent);
            }
        });
    }

    /**
     * Each call appends a full new set of child views to this panel.
     */
    public void applyData(RBDataItem data) {
        this.data = data;

        // 1. Article number
        TextView label = new TextView(activity);
        label.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The variant code is appended directly to the localized label text, with no separator
        // added here.
        label.setText(getResources().getString(R.string.ArticleArticleNumber) + this.data.stringProperty("VariantCode"));
        label.setGravity(Gravity.LEFT);
        label.setTypeface(null, Typeface.BOLD);
        label.setTextSize(14);
        this.addView(label);

        // 2. Leerzeile
        Space space_a = new Space(activity);
        space_a.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 50));
        this.addView(space_a);

        RBDataItem group = this.data.childrenWithTag("AttributeList");

        GridLayout table = new GridLayout(activity);
        table.setOrientation(GridLayout.HORIZONTAL);
        table.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        table.setColumnCount(2);
        table.setRowCount(group.numberOfChilds());
        this.addView(table);

        // Stays empty when no attribute named "Preis Einheit" exists, so the price row then ends
        // with the quantity and a trailing space.
        String unit = "";

        // First the article attributes; the price unit is kept for the price row
        for (RBDataItem child : group.childrens()) {
            // The unit attribute is matched ignoring case, kept for the price row and left out of
            // the table. Every other attribute adds a 400 pixel name cell and a right-aligned
            // value cell, filled row by row across the two columns.
            if (child.stringProperty("AttributeName").equalsIgnoreCase("Preis Einheit")) {
                unit = child.stringProperty("AttributeValue");
                continue;
            }

            TextView textView = new TextView(activity);
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            textView.setText(child.stringProperty("AttributeName"));
            textView.setTextSize(12);
            textView.setGravity(Gravity.LEFT);
            textView.setWidth(400);
            table.addView(textView);

            textView = new TextView(activity);
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            textView.setText(child.stringProperty("AttributeValue"));
            textView.setTextSize(12);
            textView.setGravity(Gravity.RIGHT);
            table.addView(textView);
        }

        // Leerzeile
        Space space_b = new Space(activity);
        space_b.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 10));
        this.addView(space_b);

        // Then the price
        TextView textView = new TextView(activity);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setText(getResources().getString(R.string.ProductRichtpreis));
        textView.setTextSize(12);
        textView.setGravity(Gravity.LEFT);
        textView.setWidth(400);
        // The price row goes into the same table after the attributes, so it appears as the
        // table's last row.
        table.addView(textView);

        textView = new TextView(activity);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Joins the currency, the price with two decimals, a slash, the quantity with no decimals,
        // and the unit. For example, Price 12.5, Quantity 100 and unit "m" give the currency
        // followed by " 12.50/100 m". String.format without a locale uses the device default, so
        // the decimal separator may be a comma.
        textView.setText(this.data.stringProperty("Currency") + " " + String.format("%.2f", this.data.doubleProperty("Price")) + "/" + String.format("%.0f", this.data.doubleProperty("Quantity")) + " " + unit);
        textView.setTextSize(12);
        textView.setGravity(Gravity.RIGHT);
        table.addView(textView);

        // Leerzeile
        Space space_c1 = new Space(activity);
        space_c1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 50));
        this.addView(space_c1);

        // show details link
        String title = getResources().getString(R.string.ProductShowDetails);
        final Button button = new Button(activity);
        button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ShopConstants.BUTTON_HEIGHT));
        button.setBackgroundColor(ShopColor.GRAY);
        button.setTextColor(ShopColor.BUTTON_TEXT);
        button.setText(title);
        button.setGravity(Gravity.CENTER);
        // The panel is stored as the tag so the button's listener can get back to the panel and
        // its data.
        button.setTag(this);
        this.addView(button);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProductVariantPanel panel = (ProductVariantPanel)view.getTag();
                RBDataItem data = panel.getData();

                Log.d(this.toString(), "Panel called: " + data.stringProperty("VariantCode"));

                Intent intent = new Intent(panel.getActivity(), ArticleActivity.class);
                intent.putExtra("article_code", data.stringProperty("VariantCode"));
                // Unlike the panel click, the button also sends the variant price as a double
                // under "indicative_price".
                intent.putExtra("indicative_price", data.doubleProperty("Price"));

                panel.getActivity().startActivity(intent);
            }
        });

        // Leerzeile
        Space space_c = new Space(activity);
        space_c.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 50));
        this.addView(space_c);
    }
}
