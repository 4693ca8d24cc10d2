package com.calretix.CalendarV2;

import android.app.Activity;

/**
 * Stand-in for the app's ad service, which cannot be had here: it shows no ads and does nothing.
 * Content and AddItem call it at the same points as they would the real one.
 */
public class AdAdmob {

	public static void initNative() {
	}

	public static void initAdmob(Activity activity) {
	}

	public static void loadBanner(Activity activity) {
	}

	public static void adPause(Activity activity) {
	}

	public static void adResume(Activity activity) {
	}

	public static void adDestroy(Activity activity) {
	}
}
