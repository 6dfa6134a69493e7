/*
 * Holds app-wide constants read by other classes.
 */
package com.talvavex.shop.base;

public class ShopConstants {
	static final public String HOCKEY_AP_ID = "YOUR_HOCKEYAPP_APP_ID";
	
	static final public int BUTTON_HEIGHT = 140;
	
	// max responses
	static final public int SEARCH_LIMIT = 100;
}
