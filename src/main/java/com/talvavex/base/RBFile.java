/*
 * Reads a text asset and returns its lines joined with "\n", with no trailing newline. When
 * opening or reading fails, the stack trace is printed and whatever was read so far is returned,
 * which is "" if the asset never opened.
 */
package com.talvavex.base;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class RBFile {

	public static String readAsset(AssetManager am, String fileName)  {
		String result = "";
	  
		InputStream is = null;
	    BufferedReader reader = null;
	    
	    try {
	      is = am.open(fileName);
	      reader = new BufferedReader(new InputStreamReader(is));
	      // An empty asset makes this first read return null, so null is returned instead of "".
	      result = reader.readLine();
	      String line;
	      while ((line = reader.readLine()) != null) {
	    	  result += "\n" + line;
	      }
	    } catch (Exception e) {
	      e.printStackTrace();
	    } finally {
	      if (is != null) {
	        try { 
	          is.close();
	        } 
	        catch (IOException e) {}
	      }
	      if (reader != null) {
	        try {
	          reader.close();
	        } 
	        catch (IOException e) {}
	      }
	    }
	    
	    return result;
	 }	
}
