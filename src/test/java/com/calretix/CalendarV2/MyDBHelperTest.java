/*
 * Tests for MyDBHelper: reading a missing key gives null, putKeyData writes one row per key and
 * updates it on a repeat put, and opening a database marked version 1 upgrades it without losing
 * memos or settings.
 */
package com.calretix.CalendarV2;

import static com.calretix.CalendarV2.Screens.memo;
import static com.calretix.CalendarV2.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyDBHelperTest {

	@Test
	public void putKeyDataInsertsThenUpdatesOneRow() {
		// A helper on the app's database name and current version, as Screens builds it.
		MyDBHelper helper = Screens.helper();
		SQLiteDatabase db = helper.getWritableDatabase();
		assertNull(helper.getKeyData(db, "agreePermissions"));

		helper.putKeyData(db, "agreePermissions", "N");
		// The second put updates the existing row, so one row with Y remains.
		helper.putKeyData(db, "agreePermissions", "Y");
		db.close();

		assertEquals("[agreePermissions Y]", rows("SELECT key, data FROM CalendarEnConfig").toString());
	}

	@Test
	public void upgradeFromVersion1KeepsTheMemosAndSettings() {
		memo(2026, 12, 24, 18, 5, "Eve");
		Screens.put("agreePermissions", "Y");
		SQLiteDatabase db = Screens.helper().getWritableDatabase();
		// Marking the file as version 1 makes the next open, inside rows, run the upgrade to the
		// current version.
		db.setVersion(1);
		db.close();

		assertEquals("[2026 12 24 18 5 Eve]", rows("SELECT yy, mm, dd, hh, mi, memo FROM CalendarEnMemo").toString());
		assertEquals("[agreePermissions Y]", rows("SELECT key, data FROM CalendarEnConfig").toString());
	}
}
