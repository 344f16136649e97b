/*
 * Application subclass whose onCreate adds nothing beyond the platform's default start-up.
 */
package com.jalviza.enuo;

import android.app.Application;

public class EnuoApp extends Application {

	@Override
	public  void onCreate() {
		super.onCreate();

	}
}
