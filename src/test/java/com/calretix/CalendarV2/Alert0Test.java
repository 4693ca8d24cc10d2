/*
 * Tests for the consent screen Alert0 and for CPermission.checkAgree. The ParamID extra picks the
 * mode: null gives the consent screen with OK and Reject, while "C" gives an about view with only
 * OK. OK stores agreePermissions=Y in CalendarEnConfig and starts Content. checkAgree finishes its
 * caller and starts Alert0 for as long as that key is not Y.
 */
package com.calretix.CalendarV2;

import static com.calretix.CalendarV2.Screens.next;
import static com.calretix.CalendarV2.Screens.rows;
import static com.calretix.CalendarV2.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Alert0Test {

	/**
	 * Builds Alert0 from an intent carrying ParamID; null selects the consent mode.
	 */
	static Alert0 alert(String paramId) {
		return Robolectric.buildActivity(Alert0.class, new Intent().putExtra("ParamID", paramId)).setup().get();
	}

	@Test
	public void okStoresConsentAndOpensContent() {
		Alert0 alert = alert(null);

		alert.findViewById(R.id.ButtonOK).performClick();

		// rows prints as "[Y]" only when exactly one row with data Y exists.
		assertEquals("[Y]", rows("SELECT data FROM CalendarEnConfig WHERE key='agreePermissions'").toString());
		assertTrue(alert.isFinishing());
		assertFalse(next(Content.class).isFinishing());
	}

	@Test
	public void rejectStoresNothingAndCloses() {
		Alert0 alert = alert(null);

		alert.findViewById(R.id.ButtonReject).performClick();

		assertTrue(alert.isFinishing());
		assertTrue(rows("SELECT data FROM CalendarEnConfig").isEmpty());
		// started() is null when the app launched nothing.
		assertNull(started());
	}

	@Test
	public void checkAgreeLetsTheCallerStayOnlyWithConsent() {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		// With no agreePermissions row yet, checkAgree finishes the caller and starts Alert0
		// without a ParamID.
		CPermission.checkAgree(caller, Screens.helper());
		assertTrue(caller.isFinishing());
		assertNull(next(Alert0.class).ParamID);

		// Once Y is stored, the same call keeps the caller open and starts nothing.
		Screens.put("agreePermissions", "Y");
		caller = Robolectric.buildActivity(Activity.class).setup().get();
		CPermission.checkAgree(caller, Screens.helper());
		assertFalse(caller.isFinishing());
		assertNull(started());
	}

	@Test
	public void aboutShowsOnlyOkAndOpensNothing() {
		Alert0 about = alert("C");

		// About mode hides Reject and the consent text and relabels OK with alert009.
		assertEquals(View.GONE, about.findViewById(R.id.ButtonReject).getVisibility());
		assertEquals(View.GONE, about.findViewById(R.id.alertText).getVisibility());
		assertEquals(about.getString(R.string.alert009), about.ButtonOK.getText().toString());

		about.ButtonOK.performClick();

		assertTrue(about.isFinishing());
		assertNull(started());
	}
}
