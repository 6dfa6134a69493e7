package com.talvavex.base;

import android.app.Application;
import android.content.Context;

/**
 * The application. It keeps its context for the helpers that have none of their own.
 */
public class RBApplication extends Application {

	private static Context context = null;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
