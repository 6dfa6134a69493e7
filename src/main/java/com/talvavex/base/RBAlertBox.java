package com.talvavex.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import ch.opo.net.R;

/**
 * Message boxes: one with an OK button, and one that asks yes or no.
 */
public class RBAlertBox {

	public static void runAlert(int titleId, int messageId, Context context) {
		new AlertDialog.Builder(context)
			.setTitle(titleId)
			.setMessage(messageId)
			.setPositiveButton(R.string.ButtonOk, null)
			.show();
	}

	/**
	 * Yes calls feedback.pressYes(id); No only closes the box.
	 */
	public static void runYesNoAlert(int titleId, int messageId, Context context, final RBIAlertBoxFeedback feedback, final int id) {
		new AlertDialog.Builder(context)
			.setTitle(titleId)
			.setMessage(messageId)
			.setPositiveButton(R.string.ButtonYes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					feedback.pressYes(id);
				}
			})
			.setNegativeButton(R.string.ButtonNo, null)
			.show();
	}
}
