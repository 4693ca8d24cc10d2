package com.calretix.CalendarV2;

import static com.calretix.CalendarV2.Screens.memo;
import static com.calretix.CalendarV2.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyDBHelperTest {

	@Test
	public void putKeyDataInsertsThenUpdatesOneRow() {
		MyDBHelper helper = Screens.helper();
		SQLiteDatabase db = helper.getWritableDatabase();
		assertNull(helper.getKeyData(db, "agreePermissions"));

		helper.putKeyData(db, "agreePermissions", "N");
		helper.putKeyData(db, "agreePermissions", "Y");
		db.close();

		assertEquals("[agreePermissions Y]", rows("SELECT key, data FROM CalendarEnConfig").toString());
	}

	@Test
	public void onUpgradeStartsBothTablesAnew() {
		memo(2026, 12, 24, 18, 5, "Eve");
		Screens.put("agreePermissions", "Y");
		MyDBHelper helper = Screens.helper();
		SQLiteDatabase db = helper.getWritableDatabase();

		helper.onUpgrade(db, 1, MyDBHelper.dbVer);
		db.close();

		assertTrue(rows("SELECT * FROM CalendarEnMemo").isEmpty());
		assertTrue(rows("SELECT * FROM CalendarEnConfig").isEmpty());
		memo(2026, 12, 25, 9, 0, "Church");
		assertEquals("[1]", rows("SELECT _id FROM CalendarEnMemo").toString());
	}
}
