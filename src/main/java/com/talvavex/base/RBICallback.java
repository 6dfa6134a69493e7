/*
 * Single-method callback taking any object; RBImageLoader passes it the downloaded Bitmap.
 */
package com.talvavex.base;

public interface RBICallback {

	public void callback(Object anObject);
}
