/*
 * Publishes the running Application in instance once onCreate runs, and keeps one list shared
 * across the process.
 */
package com.jalterix.util;

import android.app.Application;

import java.util.ArrayList;

public class TApplication extends Application {
	public static TApplication instance;
	public static ArrayList list = new ArrayList();

	@Override
	public void onCreate() {
		instance = this;
		super.onCreate();
	}
}
