package com.calretix.CalendarV2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** What the tests share: the app's database, its screens, the bridge and the WebView's URLs. */
class Screens {

	/** Keeps every URL that the app hands to a WebView, where Robolectric keeps only the last. */
	@Implements(WebView.class)
	public static class Urls extends ShadowWebView {
		static final List<String> loaded = new ArrayList<>();

		@Implementation
		protected void loadUrl(String url) {
			loaded.add(url);
			super.loadUrl(url);
		}
	}

	static MyDBHelper helper() {
		return new MyDBHelper(RuntimeEnvironment.getApplication(), MyDBHelper.dbNm, null, MyDBHelper.dbVer);
	}

	static void put(String key, String val) {
		MyDBHelper helper = helper();
		SQLiteDatabase db = helper.getWritableDatabase();
		helper.putKeyData(db, key, val);
		db.close();
	}

	static void sql(String sql, Object... args) {
		SQLiteDatabase db = helper().getWritableDatabase();
		db.execSQL(sql, args);
		db.close();
	}

	/** Each row of the query as its columns joined by spaces. */
	static List<String> rows(String sql) {
		SQLiteDatabase db = helper().getWritableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		List<String> rows = new ArrayList<>();
		while (cursor.moveToNext()) {
			StringBuilder row = new StringBuilder();
			for (int i = 0; i < cursor.getColumnCount(); i++) row.append(i > 0 ? " " : "").append(cursor.getString(i));
			rows.add(row.toString());
		}
		cursor.close();
		db.close();
		return rows;
	}

	static void memo(int y, int m, int d, int h, int mi, String memo) {
		sql("insert into CalendarEnMemo (yy, mm, dd, hh, mi, memo) values (?, ?, ?, ?, ?, ?)", y, m, d, h, mi, memo);
	}

	/** Content with consent given, as the user sees it after the consent screen. */
	static Content content() {
		put("agreePermissions", "Y");
		Common.sY = Common.sM = Common.sD = -1;
		Content content = Robolectric.buildActivity(Content.class).setup().get();
		Urls.loaded.clear();
		return content;
	}

	/** Calls the object that Content registers as window.android, then runs what it posted. */
	static Object bridge(String name, Object... args) throws Exception {
		Object android = shadowOf(Content.webView).getJavascriptInterface("android");
		for (Method method : android.getClass().getMethods()) {
			if (method.getName().equals(name)) {
				method.setAccessible(true);
				Object result = method.invoke(android, args);
				idle();
				return result;
			}
		}
		throw new NoSuchMethodException(name);
	}

	/** Runs what the app posted to the main thread: handler messages, dialog button clicks. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A URL's \\uXXXX escapes, as the page's JavaScript reads them. */
	static String unescape(String url) {
		Matcher escape = Pattern.compile("\\\\u([0-9a-f]{4})").matcher(url);
		StringBuilder out = new StringBuilder();
		while (escape.find()) escape.appendReplacement(out, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(escape.group(1), 16))));
		return escape.appendTail(out).toString();
	}

	/** The next activity that the app started, or null. */
	static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The next activity that the app started, which must be of the given type, brought up. */
	static <T extends Activity> T next(Class<T> type) {
		Intent intent = started();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
