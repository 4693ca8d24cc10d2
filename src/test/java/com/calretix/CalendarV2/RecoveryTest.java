/*
 * Tests for the backup and restore screen Recovery. setUp links the app's data folder to where
 * Recovery looks, and click answers the storage permission request each button makes. Backup
 * writes CalendarV2/eonCalendarEn.db on external storage, and restore, after a confirm dialog,
 * replaces memos and settings from it. A refused permission leads to a retry dialog while the
 * system may still ask, and to the app's settings page otherwise.
 */
package com.calretix.CalendarV2;

import static com.calretix.CalendarV2.Screens.idle;
import static com.calretix.CalendarV2.Screens.memo;
import static com.calretix.CalendarV2.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecoveryTest {

	/**
	 * Built fresh in setUp, after the data-folder link exists.
	 */
	Recovery recovery;

	/**
	 * Recovery reads the database under Environment.getDataDirectory(), where a device keeps the
	 * app's data; here that is $ANDROID_DATA, so the app's data folder is linked there.
	 */
	@Before
	public void setUp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Path link = Environment.getDataDirectory().toPath().resolve("data/com.calretix.CalendarV2");
		Files.createDirectories(link.getParent());
		// createSymbolicLink fails when the path exists, so a link left by an earlier test is
		// removed first.
		Files.deleteIfExists(link);
		Files.createSymbolicLink(link, new File(app.getApplicationInfo().dataDir).toPath());
		// Built only after the link, so Recovery finds the database from the start.
		recovery = Robolectric.buildActivity(Recovery.class).setup().get();
	}

	/** Clicks the button, then answers the permission request that it makes. */
	void click(int button, int answer) {
		recovery.findViewById(button).performClick();
		// Each button must request WRITE_EXTERNAL_STORAGE; the answer is handed straight to
		// onRequestPermissionsResult as a one-element result.
		ShadowActivity.PermissionsRequest request = shadowOf(recovery).getLastRequestedPermission();
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
		recovery.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {answer});
	}

	@Test
	public void backupThenRestoreBringsTheBackedUpRowsBack() {
		Screens.content();
		memo(2026, 12, 24, 18, 5, "Eve");
		Screens.put("theme", "dark");
		// Snapshot taken before backup, compared after restore.
		List<String> memos = rows("SELECT yy, mm, dd, hh, mi, memo FROM CalendarEnMemo");

		click(R.id.button1, PackageManager.PERMISSION_GRANTED);

		File backup = new File(Environment.getExternalStorageDirectory(), "CalendarV2/eonCalendarEn.db");
		assertTrue(backup.exists());
		// The shown path is sBasicPath followed by the backup's path under external storage.
		assertEquals(recovery.getString(R.string.sBasicPath) + "/CalendarV2/eonCalendarEn.db", recovery.textViewPath.getText().toString());
		// showedToast is used because the latest toast is already sEndBackup.
		assertTrue(ShadowToast.showedToast(recovery.getString(R.string.sStartedBackup)));
		assertEquals(recovery.getString(R.string.sEndBackup), ShadowToast.getTextOfLatestToast());

		// The memos and the theme change after backup, so restore must bring the backed-up values
		// back.
		Screens.sql("delete from CalendarEnMemo");
		memo(2027, 1, 1, 0, 0, "New");
		Screens.put("theme", "light");

		click(R.id.button2, PackageManager.PERMISSION_GRANTED);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(recovery.getString(R.string.sRecoveryQ), shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		assertEquals(memos, rows("SELECT yy, mm, dd, hh, mi, memo FROM CalendarEnMemo"));
		assertEquals("[dark]", rows("SELECT data FROM CalendarEnConfig WHERE key='theme'").toString());
		assertEquals(recovery.getString(R.string.sEndRecovery), ShadowToast.getTextOfLatestToast());

		// button3 closes Recovery and hands setDDClick to Content's WebView.
		recovery.findViewById(R.id.button3).performClick();
		assertTrue(recovery.isFinishing());
		assertEquals("javascript:setDDClick();", shadowOf(Content.webView).getLastLoadedUrl());
	}

	@Test
	public void restoreWithoutABackupOrFromAnUnfitOneKeepsTheMemos() {
		memo(2026, 12, 24, 18, 5, "Eve");

		click(R.id.button2, PackageManager.PERMISSION_GRANTED);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		// With no backup file, restore shows sNodata and keeps the live memo.
		assertEquals(recovery.getString(R.string.sNodata), ShadowToast.getTextOfLatestToast());
		assertEquals(1, rows("SELECT * FROM CalendarEnMemo").size());

		File backup = new File(Environment.getExternalStorageDirectory(), "CalendarV2/eonCalendarEn.db");
		backup.getParentFile().mkdirs();
		SQLiteDatabase other = SQLiteDatabase.openOrCreateDatabase(backup, null);
		// This backup's CalendarEnMemo lacks hh and mi, so restore fails with an "e :" toast and
		// the live row stays.
		other.execSQL("create table CalendarEnMemo (_id integer primary key, yy, mm, dd, memo)");
		other.execSQL("insert into CalendarEnMemo values (1, 2025, 1, 1, 'Old')");
		other.close();

		click(R.id.button2, PackageManager.PERMISSION_GRANTED);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("e :"));
		assertEquals("[2026 12 24 18 5 Eve]", rows("SELECT yy, mm, dd, hh, mi, memo FROM CalendarEnMemo").toString());
	}

	@Test
	public void refusedPermissionOffersRetryWhileTheSystemMayAskElseSettings() {
		// While the system may still ask, the refusal dialog shows sNoAgree with a retry button
		// that makes a new request.
		shadowOf(recovery.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		click(R.id.button1, PackageManager.PERMISSION_DENIED);
		ShadowActivity.PermissionsRequest first = shadowOf(recovery).getLastRequestedPermission();
		AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(recovery.getString(R.string.sNoAgree), shadowOf(refused).getMessage().toString());
		assertEquals(recovery.getString(R.string.retry), refused.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertNotSame(first, shadowOf(recovery).getLastRequestedPermission());

		// Once the system will not ask again, the button reads sSetting and opens this package's
		// app-details settings.
		shadowOf(recovery.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
		click(R.id.button1, PackageManager.PERMISSION_DENIED);
		refused = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(recovery.getString(R.string.sSetting), refused.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent settings = shadowOf(recovery).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals(Uri.parse("package:" + recovery.getPackageName()), settings.getData());
	}
}
