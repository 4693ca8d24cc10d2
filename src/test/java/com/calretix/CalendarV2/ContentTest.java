/*
 * Tests for Content. They cover launch routing through the consent check, the WebView setup with
 * its "android" interface, and the document.write after a.html loads. They also cover the bridge
 * methods that answer the page by loading javascript: URLs, the popup menu, and the key/value
 * settings the page stores. Screens.content gives consent and clears recorded URLs first, so each
 * test sees only the URLs its own calls produced.
 */
package com.calretix.CalendarV2;

import static com.calretix.CalendarV2.Screens.bridge;
import static com.calretix.CalendarV2.Screens.memo;
import static com.calretix.CalendarV2.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Screens.Urls.class)
public class ContentTest {

	@Test
	public void launchWithoutConsentOpensTheConsentScreen() {
		// The package's launch intent resolves to Content, so the consent check happens there.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.calretix.CalendarV2");
		assertEquals(Content.class.getName(), launch.getComponent().getClassName());
		Content content = Robolectric.buildActivity(Content.class, launch).setup().get();

		// Without stored consent, Content finishes and starts Alert0 with no ParamID.
		assertTrue(content.isFinishing());
		assertNull(next(Alert0.class).ParamID);
	}

	@Test
	public void launchWithConsentLoadsThePageWithTheBridge() {
		Content content = Screens.content();

		assertEquals(Content.webView, content.findViewById(R.id.webView1));
		assertEquals("file:///android_asset/a.html", shadowOf(Content.webView).getLastLoadedUrl());
		assertTrue(shadowOf(Content.webView).getJavascriptInterface("android") != null);

		shadowOf(Content.webView).getWebViewClient().onPageFinished(Content.webView, "file:///android_asset/a.html");
		// After load, the page body comes from ContentH.getH(), written with document.write.
		assertEquals("javascript:document.write(\"" + ContentH.getH() + "\")", shadowOf(Content.webView).getLastLoadedUrl());
	}

	@Test
	public void memoListMarksTheDaysOfThatMonth() throws Exception {
		Screens.content();
		memo(2026, 12, 24, 18, 0, "Eve");
		memo(2026, 12, 5, 9, 30, "Dentist");
		// The January 2027 memo falls outside the month and gets no marker.
		memo(2027, 1, 5, 9, 30, "Next year");

		bridge("getCalendarEnMemoList", 2026, 12);

		// One setDivDays per day, ordered by day (5 before 24) even though the 24th was inserted
		// first.
		assertEquals(Arrays.asList("javascript:setDivDays( '2026' , '12' ,  '5');", "javascript:setDivDays( '2026' , '12' ,  '24');"), Screens.Urls.loaded);
	}

	@Test
	public void dayWithMemosShowsEachAndEmptyDayOpensANewMemo() throws Exception {
		Screens.content();
		memo(2026, 12, 24, 18, 5, "Eve");
		memo(2026, 12, 24, 20, 0, "Gifts");
		memo(2026, 12, 25, 9, 0, "Church");

		bridge("getCalendarEnMemo", 2026, 12, 24);

		// The two memos of the 24th give two setDetail URLs; the 25th's memo gives none.
		assertEquals(2, Screens.Urls.loaded.size());
		Date eve = new GregorianCalendar(2026, Calendar.DECEMBER, 24, 18, 5).getTime();
		assertEquals("javascript:setDetail( '1' , '" + DateFormat.getDateInstance(DateFormat.MEDIUM).format(eve) + "' , '"
				+ DateFormat.getTimeInstance(DateFormat.SHORT).format(eve) + "' , 'Eve'    );", Screens.unescape(Screens.Urls.loaded.get(0)));
		assertTrue(Screens.Urls.loaded.get(1).startsWith("javascript:setDetail( '2' ,"));
		// A day that has memos starts no activity.
		assertNull(Screens.started());

		// An empty day starts AddItem as a new memo (pID -1) with the date preset, here 14
		// February 2027.
		bridge("getCalendarEnMemo", 2027, 2, 14);

		AddItem add = next(AddItem.class);
		assertEquals(-1, add.pID);
		assertEquals(DateFormat.getDateInstance(DateFormat.MEDIUM).format(new GregorianCalendar(2027, Calendar.FEBRUARY, 14).getTime()), add.tv11.getText().toString());
	}

	@Test
	public void menuOpensBackupAndAbout() {
		Content content = Screens.content();

		content.findViewById(R.id.button1).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		PopupMenu.OnMenuItemClickListener listener = shadowOf(popup).getOnMenuItemClickListener();

		// menu_settings1 starts Recovery; the about item starts Alert0 with ParamID "C".
		listener.onMenuItemClick(popup.getMenu().findItem(R.id.menu_settings1));
		next(Recovery.class);
		listener.onMenuItemClick(popup.getMenu().findItem(R.id.menu_settings_about));
		assertEquals("C", next(Alert0.class).ParamID);
	}

	@Test
	public void pageSettingsAreStoredAndAnUnsetKeyReadsEmpty() throws Exception {
		Screens.content();

		bridge("setValue", "myName", "test");
		// The second setValue overwrites the first, and the stored apostrophe comes back as a
		// backtick; an unset key reads as an empty string.
		bridge("setValue", "myName", "it's me");

		assertEquals("it`s me", bridge("getValue", "myName"));
		assertEquals("", bridge("getValue", "never"));
	}
}
