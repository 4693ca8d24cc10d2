/*
 * Runs the calendar page from src/main/assets/a.html in HtmlUnit. setUp builds Content, fires its
 * page-finished callback to capture the document.write URL, and loads a.html. It then installs a
 * window.android that records each call, pins the clock globals, and runs the captured write.
 * Tests click page elements and read the recorded calls with calls(). They play the app's side by
 * calling Screens.bridge and running the URL the app loaded in response.
 */
package com.calretix.CalendarV2;

import static com.calretix.CalendarV2.Screens.bridge;
import static com.calretix.CalendarV2.Screens.memo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.htmlunit.SilentCssErrorHandler;
import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.javascript.SilentJavaScriptErrorListener;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Calendar;

/** The calendar page that Content writes into a.html, run in a browser engine. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Screens.Urls.class)
public class CalendarPageTest {

	/**
	 * One HtmlUnit client per test instance, closed in tearDown.
	 */
	WebClient browser = new WebClient();
	/**
	 * Reassigned after every run, since document.write can leave a new page in the window.
	 */
	HtmlPage page;

	/**
	 * Loads a.html, gives it a window.android that records its calls and the page's own clock
	 * globals for 17 December 2026, then runs the URL that Content loads once a.html has loaded.
	 */
	@Before
	public void setUp() throws Exception {
		Screens.content();
		shadowOf(Content.webView).getWebViewClient().onPageFinished(Content.webView, "file:///android_asset/a.html");
		// Screens.content cleared the list, so entry 0 is the document.write URL; removing it
		// leaves the list empty, so later bridge answers sit at 0 and 1.
		String write = Screens.Urls.loaded.remove(0);
		// Script and CSS errors in the engine are silenced so that only the asserted outcomes
		// decide a test.
		browser.getOptions().setThrowExceptionOnScriptError(false);
		browser.setJavaScriptErrorListener(new SilentJavaScriptErrorListener());
		browser.setCssErrorHandler(new SilentCssErrorHandler());
		page = browser.getPage(new File("src/main/assets/a.html").toURI().toURL());
		// Each stub method pushes one string into calls; the globals fix the page's today at 17
		// December 2026, 12:00:00.
		run("javascript:window.android = {calls: [],"
				+ " getCalendarEnMemoList: function(y, m) { this.calls.push('list ' + y + ' ' + m); },"
				+ " getCalendarEnMemo: function(y, m, d) { this.calls.push('day ' + y + ' ' + m + ' ' + d); },"
				+ " modify: function(id) { this.calls.push('modify ' + id); }};"
				+ "headerfooter_time_year = 2026; headerfooter_time_month = 12; headerfooter_time_day = 17;"
				+ "headerfooter_time_hour = 12; headerfooter_time_minute = 0; headerfooter_time_second = 0;");
		// Runs after the stub exists so that the page's first calls are recorded.
		run(write);
	}

	@After
	public void tearDown() {
		browser.close();
	}

	/**
	 * HtmlUnit runs bare script, so the javascript: prefix is cut off.
	 */
	void run(String url) {
		page.executeJavaScript(url.substring("javascript:".length()));
		page = (HtmlPage) browser.getCurrentWindow().getEnclosedPage();
	}

	/** What the page asked of window.android since the last look, and what month it shows. */
	String calls() {
		// splice(0) empties the array, so each calls() reports only what came since the previous
		// one.
		Object calls = page.executeJavaScript("android.calls.splice(0).join('|')").getJavaScriptResult();
		// Result format: "/2026/12 list 2026 12|list 2026 12", the shown year and month, then the
		// calls joined by |.
		return page.executeJavaScript("'/' + document.getElementById('yearSelect').value + '/' + document.getElementById('monthSelect').value").getJavaScriptResult() + " " + calls;
	}

	/**
	 * Cell ids have the form p_year_month_day; only December 2026 cells are looked up here.
	 */
	HtmlElement day(int d) {
		return page.getHtmlElementById("p_2026_12_" + d);
	}

	/**
	 * Clicks the first input whose value is the given label, such as ◀, ▶ or ✔.
	 */
	void click(String value) throws Exception {
		page.<HtmlElement>getFirstByXPath("//input[@value='" + value + "']").click();
	}

	@Test
	public void drawsTheMonthItStartsOnWithLunarDatesAndHolidays() {
		assertEquals("/2026/12 list 2026 12|list 2026 12", calls());
		// The pinned today (17th) is bold on #DDFFFF; the 5th is a Saturday (blue), the 6th a
		// Sunday and the 25th a holiday (red), the 7th a plain Monday.
		assertTrue(day(17).asNormalizedText().startsWith("17\n11.9 "));
		assertEquals("#DDFFFF", ((HtmlElement) day(17).getParentNode()).getAttribute("bgcolor"));
		assertTrue(day(17).asXml().contains("<b>"));
		assertEquals("red", day(25).getElementsByTagName("font").get(0).getAttribute("color"));
		assertEquals("red", day(6).getElementsByTagName("font").get(0).getAttribute("color"));
		assertEquals("#0099FF", day(5).getElementsByTagName("font").get(0).getAttribute("color"));
		assertEquals("", day(7).getElementsByTagName("font").get(0).getAttribute("color"));
	}

	@Test
	public void arrowsAndTickMoveTheMonth() throws Exception {
		// Drains the two list calls from the initial draw.
		calls();
		click("◀");
		assertEquals("/2026/11 list 2026 11", calls());
		click("▶");
		click("▶");
		// Two ▶ clicks pass through December to January 2027, and each asks for that month's list.
		assertEquals("/2027/1 list 2026 12|list 2027 1", calls());
		click("✔");
		// ✔ jumps to the machine's real date, not the pinned globals, so the expectation is
		// computed at run time.
		Calendar today = Calendar.getInstance();
		int y = today.get(Calendar.YEAR), m = today.get(Calendar.MONTH) + 1;
		assertEquals("/" + y + "/" + m + " list " + y + " " + m, calls());
	}

	@Test
	public void markersDetailAndEditGoThroughTheBridge() throws Exception {
		// A newline and HTML tags in the memo check that the detail shows them as text.
		memo(2026, 12, 24, 18, 5, "Eve\n<b>dinner</b>");
		calls();

		bridge("getCalendarEnMemoList", 2026, 12);
		// The bridge posted setDivDays for the 24th; running it puts the ✎ marker in that day's
		// span.
		run(Screens.Urls.loaded.get(0));
		assertEquals("✎", page.getElementById("span_2026_12_24").asNormalizedText());

		day(24).click();
		assertEquals("/2026/12 day 2026 12 24", calls());

		bridge("getCalendarEnMemo", 2026, 12, 24);
		// Index 1, because the list keeps the earlier setDivDays URL at 0.
		run(Screens.Urls.loaded.get(1));
		assertTrue(page.getElementById("detail").asNormalizedText().endsWith("\nEve\n<b>dinner</b>"));

		// The detail's input asks the bridge to modify row 1.
		page.<HtmlElement>getFirstByXPath("//div[@id='detail']//input").click();
		assertEquals("/2026/12 modify 1", calls());
	}
}
