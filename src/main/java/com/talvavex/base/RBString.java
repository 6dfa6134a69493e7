/*
 * Looks up app string resources by name and counts decimal places in a number string.
 */
package com.talvavex.base;

public class RBString {

	public static String getStringResourceByName(String aString) {
		String packageName = RBApplication.getContext().getPackageName();
		int resId = RBApplication.getContext().getResources().getIdentifier(aString, "string", packageName);
		return RBApplication.getContext().getString(resId);
	}
	
	public static int digitsOfNumberInString(String aNumber) {
		int index = aNumber.indexOf(".");
		if (index == -1) {
			return 0;
		}
		
		// Counts the characters after the first dot: "12.345" gives 3 and "12" gives 0.
		return aNumber.substring(index+1).length();
	}
}
