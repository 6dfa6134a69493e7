/*
 * Runs a text product search and lists the results. startSearch requires at least three characters
 * in the field, hides the keyboard and sends a product search request. serverRequestOk then
 * installs a new SearchResultListAdapter for the result and puts the hit count in the bar title.
 * The adapter hands this activity to the image loader as its callback, and callback redraws the
 * list when it fires.
 */
package com.talvavex.shop.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import ch.opo.net.R;

import com.talvavex.base.RBDataItem;
import com.talvavex.base.RBICallback;
import com.talvavex.shop.base.AbstractShopActivity;
import com.talvavex.shop.base.ShopConstants;
import com.talvavex.shop.net.IServerFeedback;
import com.talvavex.shop.net.ShopRequest;
import com.talvavex.shop.product.ProductDetailActivity;

public class SearchActivity extends AbstractShopActivity implements IServerFeedback, RBICallback {
    /**
     * Set in onCreate; it gets a fresh adapter for each successful search.
     */
    private ListView m_listview;

    @Override
    public void callback(Object object) {
        // Redraws the visible rows so that thumbnails loaded after the rows were built appear.
        m_listview.invalidateViews();
    }

    public void startSearch(View view) {
        EditText ctrl = findViewById(R.id.field_search);
        String str = ctrl.getText().toString();

        Log.i(this.toString(), str);

        // Text of two characters or fewer, such as "ab", sends no request and shows an orange
        // error on the field instead.
        if (str.length() >= 3) {

            // Clears an error left by an earlier short input.
            ctrl.setError(null);

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(ctrl.getWindowToken(), 0);

            this.showProgressBar(true);

            ShopRequest request = new ShopRequest();
            request.serverFeedback = this;
            request.productSearch(str, ShopConstants.SEARCH_LIMIT, 0);
        }
        else {
            String msg = getResources().getString(R.string.SearchTextTooShort);
            ctrl.setError(Html.fromHtml("<font color='orange'>" + msg + "</font>"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.trackActivity("Search");

        setContentView(R.layout.activity_search);

        setBarTitle(R.string.SearchTitle);

        m_listview = findViewById(R.id.listview);

        m_listview.setClickable(true);
        m_listview.setFocusable(false);
        m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RBDataItem product = (RBDataItem) parent.getAdapter().getItem(position);

                Log.d(this.toString(), "Panel called: " + product.stringProperty("ProductCode"));

                Intent intent = new Intent(SearchActivity.this, ProductDetailActivity.class);
                intent.putExtra("product_code", product.stringProperty("ProductCode"));
                startActivity(intent);
            }
        });
    }

    // IServerFeedback

    @Override
    public void serverRequestOk(RBDataItem result, String requestName) {
        this.showProgressBar(false);

        // Each result replaces the whole adapter, so the earlier results are dropped.
        m_listview.setAdapter(new SearchResultListAdapter(result, this));

        // The title shows the number of children; for example, 12 hits give the search title
        // followed by (12).
        String str = getResources().getString(R.string.SearchTitle) + " (" + result.numberOfChilds() + ")";
        setBarTitle(str);
    }

    @Override
    public void serverRequestFailed(int error) {
        // Only the progress bar is hidden; the list and title keep the previous results.
        this.showProgressBar(false);
    }
}
