/*
 * Builds a tree of items, each holding string-keyed properties, filled from XML or by hand and
 * read back as text, numbers or flags. parseXML runs a pull-parser loop that moves a cursor
 * through the tree, relying on subclasses to name the container tag and the item tags; every other
 * closing tag becomes a property. The static grouping helper sorts children through a temporary
 * "$sort$" property and buckets them under new group items. dump logs the tree indented by depth.
 */
package com.talvavex.base;

import android.annotation.SuppressLint;
import android.util.Log;

import java.io.StringReader;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class RBDataItem {
	
	RBDataItem 					parent = null;
	ArrayList<RBDataItem> 		childs = new ArrayList<RBDataItem>();
	HashMap<String, String>		properties = new HashMap<String, String>();
	
	RBDataItem					xmlCurrent = null;
	Boolean						isParsing = false;
	
	static String 				DUMP_MARKER = "--------------------------------------------------";
	static String 				LEVEL_MARKER = "||||||||||||||||||||||||||||||||||||||||||||||||||";
	
	public ArrayList<RBDataItem> childrens() {
		return childs;
	}
	
	public RBDataItem childrenAtIndex(int index) {
		// Any index past the end yields a fresh empty item, so property reads on it give "", 0 or
		// false instead of an exception.
		if (index > childs.size()-1) {
			return new RBDataItem(); // Avoid exception
		}
		else {
			return childs.get(index);
		}
	}

	public RBDataItem childrenWithProperty(String tag, String value) {
		
		for (RBDataItem child : childrens()) {
			String childValue = child.stringProperty(tag);
			
			// Missing properties read as "", so searching for "" also matches children without the
			// tag; case is ignored, so "Bern" finds "BERN".
			if (value.equalsIgnoreCase(childValue)) {
				return child;
			}
		}
		
		return null;
	}
	
	public RBDataItem childrenWithTag(String tag) {
		return childrenWithProperty("$tag$", tag);
	}
	
	public String stringProperty(String name) {
		if (!properties.containsKey(name)) {
			return "";
		}

		return properties.get(name);
	}
	
	public void addStringProperty(String name, String value) {
		properties.put(name,value);
	}
	
	public int integerProperty(String name) {
		if (!properties.containsKey(name)) {
			return 0;
		}

		
		String value = properties.get(name);
		// Values are stored as text, so a stored non-numeric string makes parseInt throw
		// NumberFormatException; only a missing key falls back to 0.
		return Integer.parseInt(value);
	}
	
	public void addIntegerProperty(String name, int value) {
		properties.put(name,""+value);
	}
	
	public double doubleProperty(String name) {
		if (!properties.containsKey(name)) {
			return 0;
		}

		
		String value = properties.get(name);
		
		return Double.parseDouble(value);
	}
	
	@SuppressLint("DefaultLocale")
	public String decimalProperty(String name, int decimals) {
		if (!properties.containsKey(name)) {
			return "";
		}

		double number = 0;
		String str = properties.get(name);
		boolean failure = false;

		try {
			number = Double.parseDouble(str);
		} 
		catch (Exception e) {
			failure = true;
		}
		
		// A decimal comma such as "3,5" fails parseDouble and is read with German rules as 3.5;
		// with decimals 2 it formats as "3.50". If both parses fail the result is "".
		if (failure) {
			try {
				NumberFormat germanFormat = NumberFormat.getNumberInstance(Locale.GERMAN);
		        number = germanFormat.parse(str).doubleValue();
			} catch (ParseException e) {
				return "";
			}
		}
		
        int decimalInt = decimals;
        
        // Precision is capped at 10 places, so decimals 14 builds the pattern "%.10f".
        if (decimalInt > 10) {
        	decimalInt = 10;
        }
        
        String decimalString = "%." + decimalInt + "f";
        return String.format(decimalString, number);
	}
	
	public void addDoubleProperty(String name, double value) {
		properties.put(name,""+value);
	}
	
	public boolean booleanProperty(String name) {
		if (!properties.containsKey(name)) {
			return false;
		}

		
		String value = properties.get(name);
		return Boolean.parseBoolean(value);
	}
	
	public void addBooleanProperty(String name, boolean value) {
		properties.put(name,""+value);
	}
	
	public boolean hasPropertyWithName(String name) {
		return properties.containsKey(name);
	}
	
	public int numberOfChilds() {
		return childs.size();
	}
	
	public boolean hasChildWithName(String name) {
		return properties.containsKey(name);
	}
	
	public void addChild(RBDataItem child) {
		child.parent = this;
		childs.add(child);
	}
	
	// Only to be overload in derived classes
	protected boolean isXmlContainer(String name) {
		return false;
	}

	// Only to be overload in derived classes
	protected boolean isXmlItem(String name) {
		return false;
	}
	
	/**
	 * A container tag makes this item current. An item tag adds a child and makes it current, and
	 * its end tag returns to the parent. Any other end tag stores the text seen since the last
	 * start tag under its name, so an element without text gets "".
	 */
	private void parseXMLAndStoreIt(XmlPullParser myParser) {
		
		try {
			int event = myParser.getEventType();
			String text = null;
			
			while (event != XmlPullParser.END_DOCUMENT) 
			{
				String name = myParser.getName();

				switch (event) {
				case XmlPullParser.START_TAG:
					text = "";
					
					if (isXmlContainer(name)) {
						xmlCurrent = this;
						isParsing = true;
					}
					else if (isXmlItem(name) && isParsing == true) {
						RBDataItem item = new RBDataItem();
						item.addStringProperty("$tag$", name);
						
						xmlCurrent.addChild(item);
						xmlCurrent = item;
					}
					break;
				case XmlPullParser.TEXT:
					text = myParser.getText();
					break;
				case XmlPullParser.END_TAG:
					if (isXmlContainer(name)) {
						xmlCurrent = null;
						isParsing = false;
					}
					else if (isXmlItem(name) && isParsing == true) {
						xmlCurrent = xmlCurrent.parent;
					}
					else if (isParsing == true) {
						// xmlCurrent is the innermost open item, so each property lands on the
						// item whose tags enclose it.
						xmlCurrent.addStringProperty(name, text);
						
						int count = myParser.getAttributeCount();
						
						for (int i=0; i< count; i++) {
							String n = myParser.getAttributeName(i);
							String v = myParser.getAttributeValue(i);
							
							xmlCurrent.addStringProperty(n, v);
						}
					}
					break;
				}
				
				event = myParser.next();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean parseXML(String xml) {
		
		try {
			// Only the cursor is reset; existing children and properties remain, so a second parse
			// adds to them.
			xmlCurrent = null;
		    XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
		    XmlPullParser myParser = xmlFactoryObject.newPullParser();

		    myParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
		    myParser.setInput(new StringReader ( xml));		

		    parseXMLAndStoreIt(myParser);
		    
		    dump();
		} 
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}

	private void dump(int level) {
		// The root is called with -1, which becomes 0 here, so it prints a bare "+"; a child at
		// depth 2 prints "||+--" before each key.
		level++;
		
	    Log.i("", LEVEL_MARKER.substring(0, level) + "+" + DUMP_MARKER.substring(0, level));
	    
	    for (String key : properties.keySet()) {
	    	String propertyValue = properties.get(key);
	    	
	    	if (propertyValue.length() > 80) {
	    		propertyValue = propertyValue.substring(0,80) + "...";
	    	}
	    	
	    	Log.i("", LEVEL_MARKER.substring(0, level) + "+" + DUMP_MARKER.substring(0, level) + key + ":" + propertyValue);
	    }
	    
	    if (level > 0) {
	    	Log.i("", LEVEL_MARKER.substring(0, level) + "|");
	    }
	    
	    for (RBDataItem child : childs) {
	    	child.dump(level);
	    }
	}
	
	public void dump() {
		dump(-1);
	}
	
	public static Comparator<RBDataItem> RBDataItemComparator = new Comparator<RBDataItem>() {
		
		@Override
		public int compare(RBDataItem item1, RBDataItem item2) {
			String itemValue1 = item1.stringProperty("$sort$");
			String itemValue2 = item2.stringProperty("$sort$");
			
			// Sort keys compare as case-sensitive strings, so "10" sorts before "9" and "B" before
			// "a".
			return itemValue1.compareTo(itemValue2);
		}
	};
	
	public static RBDataItem groupChildItemsByProperty(RBDataItem item, String sortTag, String userTag) {
		RBDataItem grouped = new RBDataItem();
		
		// The map is shared, not copied, so properties set on the result later also appear on
		// item.
		grouped.properties = item.properties;
		
		item.dump();
		// Sorting first makes equal values adjacent, and groups are created in the order their
		// first child appears, so groups come out ascending by value.
		item.sortChildrensBy(sortTag);
		item.dump();
		
		for (RBDataItem child : item.childrens()) {
			child.dump();
			
			String value = child.stringProperty(sortTag);
			String userValue = "";
			
			if (userTag != null) {
				userValue = child.stringProperty(userTag);
			}
			
			// Example: children with values A, A, B give two groups, the first holding both A
			// children. The userTag value is taken from the first child in each group only.
			RBDataItem group = grouped.childrenWithProperty(sortTag, value);
			
			if (group != null) {
				// addChild repoints each child's parent to its group, while item still lists the
				// same child objects.
				group.addChild(child);
			}
			else {
				group = new RBDataItem();
				group.addStringProperty(sortTag, value);
				
				if (userTag != null) {
					group.addStringProperty(userTag, userValue);					
				}
				
				group.addChild(child);
				grouped.addChild(group);
			}
		}		
		
		return grouped;
	}
	
	public void sortChildrensBy(String sortTag) {
		// Each child gains a lasting "$sort$" property copied from sortTag; children without that
		// property sort first under "".
		addPropertyToChildrens("$sort$", sortTag);
		
		Collections.sort(childrens(), RBDataItemComparator);
	}
	
	// Each child gets its own value of sourceTag under tag
	private void addPropertyToChildrens(String tag, String sourceTag) {
		for (RBDataItem child : childrens()) {
			child.addStringProperty(tag, child.stringProperty(sourceTag));
		}
	}

}
