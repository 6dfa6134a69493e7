/*
 * Single-method callback whose pressYes receives an integer ID chosen by the caller.
 */
package com.talvavex.base;

public interface RBIAlertBoxFeedback {
	
	public void pressYes(int anID);
}
