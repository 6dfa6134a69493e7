/*
 * Lists references for one product. onCreate reads the product code from the "product_code" extra,
 * sets up the list and requests the references from the server. The answer is passed to
 * RBDataItem.groupChildItemsByProperty with the "Type" key. The result is shown through a
 * ReferenceResultListAdapter, which receives this activity as its second argument.
 */
package com.talvavex.shop.product;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import ch.opo.net.R;

import com.talvavex.base.RBDataItem;
import com.talvavex.base.RBICallback;
import com.talvavex.shop.base.AbstractShopActivity;
import com.talvavex.shop.net.IServerFeedback;
import com.talvavex.shop.net.ShopRequest;

public class ReferenceActivity extends AbstractShopActivity implements IServerFeedback, RBICallback {
    private RBDataItem data = null;
    private ListView m_listview = null;

    /**
     * Redraws the rows currently shown without replacing the adapter; m_listview is set in
     * onCreate before any request is sent.
     */
    @Override
    public void callback(Object o) {
        m_listview.invalidateViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.trackActivity("Reference");

        setContentView(R.layout.activity_reference);

        showProgressBar(true);
        showBackButton(true);

        m_listview = findViewById(R.id.listview);
        m_listview.setClickable(true);
        m_listview.setFocusable(false);
        // A click on a row only logs the product code of the item behind it; no screen is opened.
        m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RBDataItem product_item = (RBDataItem)parent.getAdapter().getItem(position);
                Log.d(this.toString(), "Item called: " + product_item.stringProperty("ProductCode"));
            }
        });

        String productCode = this.getIntent().getStringExtra("product_code");

        ShopRequest request = new ShopRequest();
        request.serverFeedback = this;
        request.productReferences(productCode);
    }

    @Override
    public void serverRequestOk(RBDataItem item, String request) {
        showProgressBar(false);

        this.data = RBDataItem.groupChildItemsByProperty(item, "Type", null);
        m_listview.setAdapter(new ReferenceResultListAdapter(this.data, this));
    }

    /**
     * Failure only hides the progress bar and leaves the list without an adapter.
     */
    @Override
    public void serverRequestFailed(int requestResult) {
        showProgressBar(false);
    }

}
