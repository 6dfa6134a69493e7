/*
 * Feeds the children of one search result item to the list, one row per child. getView inflates a
 * row and fills in the name and article range. It then either sets a placeholder or asks
 * RBImageLoader for the product image, with the activity as callback. Taps are handled by a
 * listener on each row's layout that opens the product detail screen, while the adapter itself
 * reports every position as disabled.
 */
package com.talvavex.shop.search;

import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import ch.opo.net.R;

import com.talvavex.base.RBDataItem;
import com.talvavex.base.image.RBImageLoader;
import com.talvavex.shop.product.ProductDetailActivity;

public class SearchResultListAdapter implements ListAdapter {
    /**
     * Each child is one row; getCount and getView both read it.
     */
    private RBDataItem m_items = null;
    /**
     * Supplies the layout inflater, the image callback and the context for starting the detail
     * screen.
     */
    private SearchActivity m_activity = null;

    /**
     * Package-level constructor that starts with an empty item and no activity.
     */
    SearchResultListAdapter() {
        m_items = new RBDataItem();
    }

    public SearchResultListAdapter(RBDataItem items, SearchActivity activity) {
        this.m_items = items;
        this.m_activity = activity;
    }

    @Override
    public int getCount() {
        return m_items.numberOfChilds();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, which stays stable only while this adapter's data does
        // not change, as hasStableIds declares.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // With every row disabled, the list does not treat rows as its own clickable items; taps
        // reach the layout listener set in getView.
        return false;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = m_activity.getLayoutInflater();
        // A new row is inflated on every call; convertView is not reused.
        View row = inflater.inflate(R.layout.search_result_row, parent, false);

        TextView titleText = row.findViewById(R.id.title);
        TextView detailText = row.findViewById(R.id.detail);
        ImageView thumbNail = row.findViewById(R.id.thumbnail);
        LinearLayout layout = row.findViewById(R.id.row);

        RBDataItem item = m_items.childrenAtIndex(position);

        titleText.setText(item.stringProperty("ProductName"));
        detailText.setText(item.stringProperty("ArticleRange"));
        // The tag lets the click listener below find the item for the tapped row.
        row.setTag(item);

        // An empty Large value means there is no image, so the placeholder shows on a transparent
        // background.
        if (item.stringProperty("Large").equalsIgnoreCase("")) {
            thumbNail.setImageResource(R.drawable.image_placeholder);
            thumbNail.setBackgroundColor(Color.TRANSPARENT);
        } else {
            RBImageLoader.applyImageWithCallback(item.stringProperty("ProductCode"), item.stringProperty("Large"), thumbNail, this.m_activity);
        }

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RBDataItem data = (RBDataItem) v.getTag();

                Log.d(this.toString(), "Panel called: " + data.stringProperty("ProductCode"));

                // Starts the detail screen through the activity, passing the product code as
                // product_code.
                Intent intent = new Intent(m_activity, ProductDetailActivity.class);
                intent.putExtra("product_code", data.stringProperty("ProductCode"));
                m_activity.startActivity(intent);
            }
        });

        return row;
    }
}
