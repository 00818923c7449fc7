/*
 * Application subclass whose onCreate only runs the framework's default startup.
 */
package com.norvezo.main;

import android.app.Application;

public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
	}

}
