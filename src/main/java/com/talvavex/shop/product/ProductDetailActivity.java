/*
 * Shows the detail page for one product. onCreate reads the product code from the launching intent
 * and asks the server for that product, with this activity set to receive the answer. When
 * serverRequestOk delivers the item, it is stored in data, and createUI adds the sections one
 * below another to the inherited content container m_content. Every add method reads from data, so
 * none of them may run before the answer arrives. A button at the bottom opens ReferenceActivity
 * for the same product, and each variant panel opens its own article screen.
 */
package com.talvavex.shop.product;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import ch.opo.net.R;

import com.talvavex.base.RBDataItem;
import com.talvavex.base.image.RBImageLoader;
import com.talvavex.shop.base.AbstractShopActivity;
import com.talvavex.shop.base.ShopColor;
import com.talvavex.shop.base.ShopConstants;
import com.talvavex.shop.net.IServerFeedback;
import com.talvavex.shop.net.ShopRequest;

public class ProductDetailActivity extends AbstractShopActivity implements IServerFeedback {
    /**
     * Holds the server answer for the shown product. It stays null until serverRequestOk runs, and
     * showReferences and every add method read from it.
     */
    RBDataItem data = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.trackActivity("ProductDetail");

        setContentView(R.layout.activity_product_detail);

        showProgressBar(true);
        showBackButton(true);

        // Read under the same "product_code" key that showReferences later passes on to
        // ReferenceActivity.
        String productCode = this.getIntent().getStringExtra("product_code");

        ShopRequest request = new ShopRequest();
        // The feedback receiver is set before the request is sent, so that the answer reaches
        // serverRequestOk or serverRequestFailed on this activity.
        request.serverFeedback = this;
        request.productDetail(productCode);
    }

    @Override
    public void serverRequestOk(RBDataItem item, String request) {
        showProgressBar(false);

        this.data = item;

        // The UI is built only here, after data is set, because every section reads the product
        // item.
        this.createUI();
    }

    private void createUI() {
        // Sections are added in call order, so the order of the calls below is the order on
        // screen, from the title down to the reference button.
        m_content.setPadding(0, 0, 0, 0);
        m_content.setBackgroundColor(Color.WHITE);

        this.addTitle();
        this.addInfo();
        this.addImage();
        this.addDescription();
        this.addAttributes();
        this.addVariants();
        this.addReferenceLink();
    }

    /**
     * Adds a spacer, a heading, a full-width gray button that opens the references screen, and a
     * closing spacer. Space heights here and elsewhere are raw pixels, while setTextSize values
     * are scaled pixels.
     */
    private void addReferenceLink() {
        // 1. Leerzeile
        Space space = new Space(this);
        space.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 20));
        m_content.addView(space);

        // 2. Label
        String label = getResources().getString(R.string.ProductDetailReferences);

        TextView txtview = new TextView(this);
        txtview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        txtview.setText(label);
        txtview.setTextSize(14);
        txtview.setGravity(Gravity.LEFT);
        m_content.addView(txtview);

        // 3. Leerzeile
        Space space_a = new Space(this);
        space_a.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 10));
        m_content.addView(space_a);

        // 4. Link
        String link = getResources().getString(R.string.ProductDetailSimilarProducts);
        Button button = new Button(this);
        button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ShopConstants.BUTTON_HEIGHT));
        button.setBackgroundColor(ShopColor.LTGRAY);
        button.setTextColor(Color.BLACK);
        button.setText(link);
        button.setGravity(Gravity.CENTER);
        // The activity is stored as the button's tag so the anonymous listener can fetch it from
        // the clicked view and call showReferences on it.
        button.setTag(this);
        m_content.addView(button);

        // 5. Leerzeile
        Space space_b = new Space(this);
        space_b.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 40));
        m_content.addView(space_b);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProductDetailActivity activity = (ProductDetailActivity)view.getTag();
                activity.showReferences();
            }
        });
    }

    /**
     * Passes the product code from the server answer, not the one from the launching intent, under
     * the "product_code" key that ReferenceActivity reads.
     */
    protected void showReferences() {
        Intent intent = new Intent(this, ReferenceActivity.class);
        intent.putExtra("product_code", data.stringProperty("ProductCode"));
        startActivity(intent);
    }

    private void addTitle() {
        // 1. Leerzeile
        Space space_a = new Space(this);
        space_a.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 20));
        m_content.addView(space_a);

        // 2.Product name
        TextView titlebox = new TextView(this);
        titlebox.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        titlebox.setText(this.data.stringProperty("ProductName"));
        titlebox.setGravity(Gravity.LEFT);
        titlebox.setTextSize(14);
        titlebox.setTypeface(null, Typeface.BOLD);
        m_content.addView(titlebox);
    }

    private void addInfo() {
        String info = getResources().getString(R.string.ProductDetailVariantText);
        TextView infobox = new TextView(this);
        infobox.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        infobox.setText(info);
        infobox.setTextSize(12);
        infobox.setGravity(Gravity.LEFT);
        m_content.addView(infobox);
    }

    /**
     * The light gray 500 by 500 pixel image view is added before any picture is looked up, so the
     * gray box stays in place even when no picture is found.
     */
    private void addImage() {
        // Image
        ImageView imgview = new ImageView(this);
        imgview.setBackgroundColor(Color.LTGRAY);
        imgview.setLayoutParams(new LinearLayout.LayoutParams(500, 500));
        imgview.setAdjustViewBounds(true);
        imgview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imgview.setMaxHeight(250);
        imgview.setMaxWidth(250);
        m_content.addView(imgview);

        // Only the first entry of the picture list is shown. It uses that entry's "Large" URL,
        // with the product code as the loader's first argument. When the list or its first entry
        // is missing, no load is started.
        RBDataItem group = this.data.childrenWithTag("PictureUrlList");

        if (group != null) {
            RBDataItem child = group.childrenAtIndex(0);

            if (child != null) {
                RBImageLoader.applyImageToImageView(this.data.stringProperty("ProductCode"), child.stringProperty("Large"), imgview);
            }
        }
    }

    private void addDescription() {
        // 1. Header
        String info = getResources().getString(R.string.ProductDetailDescription);
        TextView textbox = new TextView(this);
        textbox.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textbox.setText(info);
        textbox.setTextSize(12);
        textbox.setGravity(Gravity.LEFT);
        m_content.addView(textbox);

        // 2. Leerzeile
        Space space_a = new Space(this);
        space_a.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 20));
        m_content.addView(space_a);

        // 3. Info
        TextView txtview = new TextView(this);
        txtview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The description is parsed as HTML, so markup in the server text shows as styled text
        // instead of raw tags.
        txtview.setText(Html.fromHtml(this.data.stringProperty("ProductDescription")));
        txtview.setGravity(Gravity.LEFT);
        txtview.setTextSize(14);
        m_content.addView(txtview);
    }

    /**
     * Builds a two-column table with one row of name and value for each attribute. When the
     * attribute list has no entries, nothing is added, not even the spacer.
     */
    private void addAttributes() {
        RBDataItem group = this.data.childrenWithTag("AttributeList");

        if (group.childrens().size() == 0) {
            return;
        }

        // 1. Leerzeile
        Space space_a = new Space(this);
        space_a.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 20));
        m_content.addView(space_a);

        GridLayout table = new GridLayout(this);
        table.setOrientation(GridLayout.HORIZONTAL);
        table.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        table.setColumnCount(2);
        table.setRowCount(group.numberOfChilds());
        m_content.addView(table);

        // Display dimension
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        float factor = width / 1080.0f;
        int maxwidth = (int)(580 * factor);

        for (RBDataItem child : group.childrens()) {
            TextView label = new TextView(this);
            label.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            label.setText(child.stringProperty("AttributeName"));
            label.setTextSize(10);
            label.setGravity(Gravity.LEFT);
            // The name column has a fixed 400 pixel width on every screen size, while the value
            // column uses the scaled width and may wrap to at most four lines.
            label.setWidth(400);
            table.addView(label);

            TextView value = new TextView(this);
            value.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            value.setText(child.stringProperty("AttributeValue"));
            value.setSingleLine(false);
            value.setGravity(Gravity.RIGHT);
            value.setWidth(maxwidth);
            value.setMaxLines(4);
            table.addView(value);
        }

        // 2. Leerzeile
        Space space_b = new Space(this);
        space_b.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 20));
        m_content.addView(space_b);
    }

    /**
     * Adds the variants heading, then one ProductVariantPanel for each entry of the variant list.
     * Each panel is followed by a 10 pixel high spacer, and each panel builds its own content in
     * applyData.
     */
    private void addVariants() {
        // 1. Leerzeile
        Space space_a = new Space(this);
        space_a.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 40));
        m_content.addView(space_a);

        // 2. Label
        String info = getResources().getString(R.string.ProductDetailVariants);
        TextView txtview = new TextView(this);
        txtview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        txtview.setText(info);
        txtview.setTextSize(12);
        txtview.setGravity(Gravity.LEFT);
        m_content.addView(txtview);

        RBDataItem group = this.data.childrenWithTag("VariantList");

        for (RBDataItem child : group.childrens()) {
            ProductVariantPanel panel = new ProductVariantPanel(this);
            panel.applyData(child);
            m_content.addView(panel);

            Space space = new Space(this);
            space.setLayoutParams(new LinearLayout.LayoutParams(30, 10));
            m_content.addView(space);
        }
    }

    /**
     * On failure, only the progress bar is hidden. createUI is not called, so the content area
     * gets no product sections.
     */
    @Override
    public void serverRequestFailed(int requestResult) {
        showProgressBar(false);
    }
}
