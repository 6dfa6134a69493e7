/*
 * Saves bitmaps as JPEG files and checks whether one is there. The save and the check both build
 * the same "/name.jpg" path through getImage, so a name saved once is found again by
 * checkIfImageExists.
 */
package com.talvavex.base.image;

import android.graphics.Bitmap;

import com.talvavex.base.RBApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps downloaded images as name.jpg in the app's external files folder.
 */
public class RBImageStorage {

	public static boolean checkIfImageExists(String name) {
		return getImage("/" + name + ".jpg").exists();
	}

	public static File getImage(String path) {
		// The path resolves inside getExternalFilesDir(null) of the context that
		// RBApplication.onCreate stored, so that context must be set before any call here.
		return new File(RBApplication.getContext().getExternalFilesDir(null), path);
	}

	public static void saveToSdCard(Bitmap bitmap, String name) {
		try (FileOutputStream out = new FileOutputStream(getImage("/" + name + ".jpg"))) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			// A failed write is only logged, so the caller gets no signal and a later
			// checkIfImageExists reports whether a file was left.
			e.printStackTrace();
		}
	}
}
