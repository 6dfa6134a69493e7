/*
 * Stores strings in private SharedPreferences under the file named by prefName, which is read at
 * every call, and builds integer and emptiness helpers on top of them. saveString uses commit,
 * which writes synchronously before returning.
 */
package com.talvavex.base;

import android.content.Context;
import android.content.SharedPreferences;

public class RBSettings {

	public static String prefName = "";
	
    public static String loadString(String aName) {
        SharedPreferences settings = RBApplication.getContext().getSharedPreferences(RBSettings.prefName, Context.MODE_PRIVATE);
        return settings.getString(aName, "");
    }

    public static void saveString(String aName, String aValue) {
        SharedPreferences settings = RBApplication.getContext().getSharedPreferences(RBSettings.prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = settings.edit();
        e.putString(aName, aValue);
        e.commit();
    }
    
    public static int loadInteger(String aName) {
        // A missing key loads as "", so parseInt throws NumberFormatException; check isEmpty
        // first.
        return Integer.parseInt(loadString(aName));
    }
    
    public static void saveInteger(String aName, int aValue) {
        saveString(aName, String.valueOf(aValue));
    }
    
    public static boolean isEmpty(String aName) {
        // True both for a missing key and for a saved empty string.
        return loadString(aName).length() == 0;
    }
}
