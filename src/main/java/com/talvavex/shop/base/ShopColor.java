/*
 * Fixed opaque RGB colours packed as ints by Color.rgb, shared across screens.
 */
package com.talvavex.shop.base;

import android.graphics.Color;

public class ShopColor {

	static final public int GREEN = Color.rgb(0x01, 0xA8, 0x2E); 
	static final public int GRAY = Color.rgb(0x66, 0x66, 0x66); 
	static final public int LTGRAY = Color.rgb(0xF2, 0xEE, 0xEE);
	static final public int WHITE = Color.rgb(0xFF, 0xFF, 0xFF);
	static final public int BUTTON_TEXT = Color.rgb(0xFF, 0xFF, 0xFF);
}
