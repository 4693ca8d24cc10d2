/*
 * Walks the app from its launch intent through consent to the calendar, printing each screen. show
 * builds the activity an intent names and prints its visible views with print. Content, without
 * consent, finishes at once and starts Alert0; tapping OK starts Content again, which then stays.
 * Finally the page-finished callback is fired and the length of the URL it loads is printed.
 */
package com.calretix.CalendarV2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: starts the app in Robolectric the way Android's launcher does and
 * prints what each screen shows. It is not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Without stored consent, this Content finishes and its next started activity is Alert0.
		Activity content = show(intent);
		Activity alert = show(shadowOf(content).getNextStartedActivity());
		System.out.println("> tap OK");
		alert.findViewById(R.id.ButtonOK).performClick();
		// OK stored consent and started Content, which now stays and shows its views.
		content = show(shadowOf(alert).getNextStartedActivity());
		System.out.println("  webView1 loaded " + shadowOf(Content.webView).getLastLoadedUrl());
		shadowOf(Content.webView).getWebViewClient().onPageFinished(Content.webView, "file:///android_asset/a.html");
		// Only the length is printed, as the document.write URL holds the whole page.
		System.out.println("  then the calendar page: " + shadowOf(Content.webView).getLastLoadedUrl().length() + " characters of javascript:document.write(...)");
	}

	static Activity show(Intent intent) throws Exception {
		// Resolves the intent's class by name; asSubclass throws if it is not an Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		System.out.println(type.getSimpleName() + (activity.isFinishing() ? " finished at once" : " shows:"));
		if (!activity.isFinishing()) print(activity.getWindow().getDecorView());
		return activity;
	}

	static void print(View view) {
		// An invisible view is skipped along with all its children.
		if (view.getVisibility() != View.VISIBLE) return;
		// A TextView with text prints that text; any other view with an app resource id (package
		// byte 0x7f) prints its class and id name.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) System.out.println("  [" + ((TextView) view).getText() + "]");
		else if (view.getId() > 0 && view.getId() >>> 24 == 0x7f) System.out.println("  " + view.getClass().getSimpleName() + " " + view.getResources().getResourceEntryName(view.getId()));
		// Descends depth-first into each child of a group.
		if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
	}
}
