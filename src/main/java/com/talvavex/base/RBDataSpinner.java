/*
 * Drop-down that shows one property of each child of an RBDataItem and reports another property of
 * the chosen child as its selected value. setData builds the list, optionally led by a localized
 * "select" entry, and restores a stored position. The inner listener forwards each selection to
 * selectionChanged, which maps the adapter position back to a child and stores it. settingsName
 * has to be set before setData for the restore to happen.
 */
package com.talvavex.base;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import ch.opo.net.R;

import java.util.ArrayList;
import java.util.List;

public class RBDataSpinner extends Spinner {
	
	private RBDataItem data = null;
	private String codeTag = "";
	/**
	 * This stays "" until a data row is picked, and returns to "" when the select entry is chosen.
	 */
	private String selectedValue = "";
	private boolean showSelectEntry = false;
	public String settingsName = "";

	public RBDataSpinner(Context context) {
		super(context);
		
        setOnItemSelectedListener(new RBDataSpinnerOnItemSelectedListener());
	}
	
	public void setData(RBDataItem data, String valueTag, String codeTag, boolean showSelectEntry) {
		this.data = data;
		this.codeTag = codeTag;
		this.showSelectEntry = showSelectEntry;
		
		List<String> list = new ArrayList<String>();
		
		// With the select entry present, each list index is the child index plus 1;
		// selectionChanged undoes this offset.
		if (showSelectEntry) {
	        String selectText = this.getResources().getString(R.string.ComboxSelect);
			list.add(selectText);
		}
		
		for (RBDataItem child : data.childrens()) {
			String value = child.stringProperty(valueTag);
			list.add(value);
		}
		
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(RBApplication.getContext(), R.layout.spinner_line, list);
		dataAdapter.setDropDownViewResource(R.layout.spinner_line);		

        this.setAdapter(dataAdapter);
        
        // The restored value is an adapter position as stored by selectionChanged, so it already
        // counts the select entry.
        if (RBSettings.isEmpty(settingsName) == false) {
        	int pos = RBSettings.loadInteger(settingsName);
        	this.selectItem(pos);
        }
	}

	public class RBDataSpinnerOnItemSelectedListener implements OnItemSelectedListener {

	    @Override
	    public void onItemSelected(AdapterView<?> parent, View view, 
	            int pos, long id) {
	    	
	    	RBDataSpinner spinner = (RBDataSpinner)parent;
	    	spinner.selectionChanged(pos);
	    }

	    @Override
	    public void onNothingSelected(AdapterView<?> arg0) {
	    }
	}
	
	private void selectionChanged(int pos) {
		int itemPos = pos;
		
		// The optional "select" entry occupies position 0 and has no data item
		if (showSelectEntry) {
			if (pos == 0) {
				selectedValue = "";
				return;
			}
			
			itemPos = itemPos - 1;
		}
		
		// A position past the last child gives an empty item, so the selected value becomes ""
		// instead of failing.
		RBDataItem item = data.childrenAtIndex(itemPos);
		this.selectedValue = item.stringProperty(codeTag);
		
		// The adapter position is saved, including the select entry offset, which selectItem
		// expects on restore. Choosing the select entry returns early and saves nothing, and so
		// does a spinner without a settings name.
		if (settingsName.length() > 0) {
			RBSettings.saveInteger(settingsName, pos);
		}
	}
	
	public String getSelectedValue() {
		return selectedValue;
	}
	
	public void selectItem(int position) {
		this.setSelection(position);
	}
}
