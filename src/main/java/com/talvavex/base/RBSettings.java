package com.talvavex.base;

import android.content.Context;
import android.content.SharedPreferences;

public class RBSettings {

	/**
	 * Every accessor opens the preferences file with this name.
	 */
	public static String prefName = "";
	
    public static String loadString(String aName) {
        SharedPreferences settings = RBApplication.getContext().getSharedPreferences(RBSettings.prefName, Context.MODE_PRIVATE);
        String strName = settings.getString(aName, "");

        return strName;
    }

    public static void saveString(String aName, String aValue) {
        SharedPreferences settings = RBApplication.getContext().getSharedPreferences(RBSettings.prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = settings.edit();
        e.putString(aName, aValue);
        // commit writes to disk synchronously, on the calling thread.
        e.commit();
    }
    
    public static int loadInteger(String aName) {
        String strName = loadString(aName);
        // A missing key loads as "", so parseInt throws NumberFormatException.
        int intValue = Integer.parseInt(strName);

        return intValue;
    }
    
    public static void saveInteger(String aName, int aValue) {
        String strValue = String.valueOf(aValue);
        saveString(aName, strValue);
    }
    
    /**
     * True both for a missing key and for a key saved as "".
     */
    public static boolean isEmpty(String aName) {
        String string = loadString(aName);
        return (string.length() == 0);
    }
}
