/*
 * Text field that keeps the soft keyboard's action key available and outlines itself with a black
 * border. Each constructor runs initPaint, so the stroke paint is set up before the first draw.
 * Each draw renders the normal field first and then four edge lines over it.
 */
package com.talvavex.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

public class RBActionEditText extends EditText {
	
	private Paint paint = new Paint();

	public RBActionEditText(Context context) {
		super(context);
		initPaint();
	}

	public RBActionEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public RBActionEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	// Keep the keyboard's action key even when the field would suppress it
	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
	    InputConnection conn = super.onCreateInputConnection(outAttrs);
	    // This runs after super because the superclass fills outAttrs first; the flag is cleared
	    // from whatever it set.
	    outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
	    return conn;
	}

	protected void initPaint() {
		paint.setStyle(Style.STROKE);
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(4);
	}
	
	// Draws a border around the field
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// The lines sit exactly on the view edges, so only the inner half of each 4-pixel stroke
		// lands inside the view.
		canvas.drawLine(0, 0, getWidth(), 0, paint);
		canvas.drawLine(getWidth(), 0, getWidth(), getHeight(), paint);
		canvas.drawLine(0, getHeight(), getWidth(), getHeight(), paint);
		canvas.drawLine(0, 0, 0, getHeight(), paint);
	}
}
