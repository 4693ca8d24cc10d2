/*
 * Tests for the memo editor, reached the way the user reaches it: through Content's add button for
 * a new memo, or through the page's modify bridge call with a row id for an existing one. Each
 * test clicks widgets, answers the date, time or confirm dialogs, and calls idle so that posted
 * clicks run. It then reads CalendarEnMemo back through Screens.rows and checks the rows, whether
 * AddItem is finishing, and which URLs Content's WebView was given.
 */
package com.calretix.CalendarV2;

import static com.calretix.CalendarV2.Screens.bridge;
import static com.calretix.CalendarV2.Screens.idle;
import static com.calretix.CalendarV2.Screens.memo;
import static com.calretix.CalendarV2.Screens.next;
import static com.calretix.CalendarV2.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Screens.Urls.class)
public class AddItemTest {

	/**
	 * Clicks button0 on a freshly built Content; next checks that the started intent targets
	 * AddItem and builds the editor from it.
	 */
	static AddItem addFromContent() {
		Screens.content().findViewById(R.id.button0).performClick();
		return next(AddItem.class);
	}

	/**
	 * Content must already be up, because bridge looks up the interface registered on
	 * Content.webView; modify with an id must start AddItem.
	 */
	static AddItem edit(int id) throws Exception {
		bridge("modify", id);
		return next(AddItem.class);
	}

	@Test
	public void saveInsertsTheMemoAtThePickedDateAndTime() {
		AddItem add = addFromContent();
		// A new memo hides btn2 (delete); an edited one shows it (see
		// editLoadsTheMemoAndSaveUpdatesIt).
		assertEquals(View.GONE, add.btn2.getVisibility());

		add.tv11.performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so 1 here is February and is stored as mm 2 in the row
		// checked below.
		date.updateDate(2027, 1, 14);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the posted positive click so the chosen date is applied before the time dialog
		// opens.
		idle();
		add.tv22.performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(19, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The apostrophe and newline exercise how the save escapes text: the row keeps the newline
		// but holds a backtick where the apostrophe was.
		add.memo.setText("Tom's\ndinner");
		add.btn1.performClick();

		assertEquals(Collections.singletonList("2027 2 14 19 30 Tom`s\ndinner"), rows("SELECT yy, mm, dd, hh, mi, memo FROM CalendarEnMemo"));
		assertTrue(add.isFinishing());
		// Screens.content cleared the URL list, so setDDClick is the only URL that saving handed
		// to the WebView.
		assertEquals(Collections.singletonList("javascript:setDDClick();"), Screens.Urls.loaded);
	}

	@Test
	public void anEmptyMemoIsNotSaved() {
		AddItem add = addFromContent();

		add.btn1.performClick();

		// With an empty memo, the s11 toast shows, no row is written and the editor stays open.
		assertEquals(add.getString(R.string.s11), ShadowToast.getTextOfLatestToast());
		assertTrue(rows("SELECT * FROM CalendarEnMemo").isEmpty());
		assertFalse(add.isFinishing());
	}

	@Test
	public void editLoadsTheMemoAndSaveUpdatesIt() throws Exception {
		Screens.content();
		// Inserted in this order, the rows get _id 1 and 2, so editing id 1 must change only the
		// first.
		memo(2026, 12, 24, 18, 5, "Eve");
		memo(2026, 12, 25, 9, 0, "Church");

		AddItem edit = edit(1);
		assertEquals(View.VISIBLE, edit.btn2.getVisibility());
		assertEquals("Eve", edit.memo.getText().toString());
		edit.memo.setText("Christmas Eve");
		edit.btn1.performClick();

		assertEquals(Arrays.asList("1 2026 12 24 18 5 Christmas Eve", "2 2026 12 25 9 0 Church"), rows("SELECT _id, yy, mm, dd, hh, mi, memo FROM CalendarEnMemo"));
		assertTrue(edit.isFinishing());
	}

	@Test
	public void deleteAsksAndOnlyOkDeletes() throws Exception {
		Screens.content();
		memo(2026, 12, 24, 18, 5, "Eve");
		AddItem edit = edit(1);

		edit.btn2.performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Negative leaves the row and keeps the editor open; a second btn2 click then opens a
		// fresh dialog for the positive answer.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(1, rows("SELECT * FROM CalendarEnMemo").size());
		assertFalse(edit.isFinishing());

		edit.btn2.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(rows("SELECT * FROM CalendarEnMemo").isEmpty());
		assertTrue(edit.isFinishing());
		assertEquals(Collections.singletonList("javascript:setDDClick();"), Screens.Urls.loaded);
	}
}
