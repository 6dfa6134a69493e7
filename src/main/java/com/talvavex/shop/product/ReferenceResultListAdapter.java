/*
 * Turns a tree of groups into one flat row list in the constructor and gives it to a list view as
 * two row types. A row that has children counts as a heading. Headings cannot be clicked and are
 * drawn as a bold TextView. Product rows inflate search_result_row with the product name and a
 * thumbnail.
 */
package com.talvavex.shop.product;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ch.opo.net.R;

import com.talvavex.base.RBDataItem;
import com.talvavex.base.RBString;
import com.talvavex.base.image.RBImageLoader;

import java.util.ArrayList;

/**
 * Lists the grouped references: each group's heading, the text of its Type, then a row for each
 * of its products.
 */
public class ReferenceResultListAdapter extends BaseAdapter {
    private ArrayList<RBDataItem> m_rows = new ArrayList<RBDataItem>();
    private ReferenceActivity m_activity = null;

    public ReferenceResultListAdapter(RBDataItem groups, ReferenceActivity activity) {
        this.m_activity = activity;

        // Groups G1 with P1 and P2, and G2 with P3, give the rows G1, P1, P2, G2, P3, so positions
        // 0 and 3 are headings.
        for (RBDataItem group : groups.childrens()) {
            m_rows.add(group);
            m_rows.addAll(group.childrens());
        }
    }

    // A group always holds its products; a product holds no items
    private boolean isHeading(int position) {
        // A group with no products would have no children and would be shown as a product row.
        return m_rows.get(position).numberOfChilds() > 0;
    }

    @Override
    public int getCount() {
        return m_rows.size();
    }

    @Override
    public Object getItem(int position) {
        return m_rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isHeading(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a heading and type 1 a product. Both values must stay below the 2 returned by
        // getViewTypeCount.
        return isHeading(position) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RBDataItem item = m_rows.get(position);

        if (isHeading(position)) {
            // convertView is not reused, so each call builds a new view.
            TextView heading = new TextView(m_activity);
            // The Type value is passed to RBString.getStringResourceByName as a resource name, and
            // the result becomes the heading text.
            heading.setText(RBString.getStringResourceByName(item.stringProperty("Type")));
            heading.setTextSize(16);
            heading.setTypeface(null, Typeface.BOLD);
            heading.setPadding(10, 30, 10, 10);
            return heading;
        }

        View row = m_activity.getLayoutInflater().inflate(R.layout.search_result_row, parent, false);
        TextView titleText = row.findViewById(R.id.title);
        ImageView thumbNail = row.findViewById(R.id.thumbnail);

        titleText.setText(item.stringProperty("ProductName"));

        // An empty Large value gets the placeholder image on a transparent background. Any other
        // value goes to RBImageLoader together with the ProductCode.
        if (item.stringProperty("Large").equalsIgnoreCase("")) {
            thumbNail.setImageResource(R.drawable.image_placeholder);
            thumbNail.setBackgroundColor(Color.TRANSPARENT);
        } else {
            RBImageLoader.applyImageWithCallback(item.stringProperty("ProductCode"), item.stringProperty("Large"), thumbNail, m_activity);
        }

        return row;
    }
}
