/*
 * Application subclass whose onCreate only runs the superclass's setup.
 */
package com.solrodor.newjni;

import android.app.Application;

public class AppStarting extends Application {
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
