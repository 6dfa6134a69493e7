/*
 * Extracts the value of a single-quoted alt attribute from an HTML fragment.
 */
package com.talvavex.shop.base;

import android.util.Log;

public class HtmlHelper {

	/**
	 * Takes the text between the first alt=' and the next quote, so <img alt='Cap' src='x'> gives
	 * Cap; returns an empty string if either is missing.
	 */
	public static String getHtmlAltName(String string) {

		String found = "alt='";

		// find
		int start = string.indexOf(found);
		if (start == -1) {
			Log.d("getHtmlAltName", "Expected " + found + ", but not found");
			return "";
		}

		String found2 = "'";
		int end = string.indexOf(found2, start + found.length());
		if (end == -1) {
			Log.d("getHtmlAltName", "Expected closing " + found2 + ", but not found");
			return "";
		}

		// substring
		return string.substring(start + found.length(), end);
	}
}
