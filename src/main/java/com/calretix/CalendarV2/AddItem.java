/*
 * Lets the user create, edit or delete one memo row in the CalendarEnMemo table, holding a year,
 * month, day, hour, minute and text. onCreate starts from the current clock, lets any Common value
 * above -1 replace its part, and then loads the stored row when a pID extra is given. The date and
 * time pickers write into the mYear1..mMinute fields. The save button inserts a row when pID is -1
 * and updates it otherwise. The delete button asks for confirmation first. Save and delete both
 * leave through end2.
 */
package com.calretix.CalendarV2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.DateFormat;
import java.util.Calendar;

public class AddItem extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
	MyDBHelper mDBHelper;
	static final int DATE_DIALOG_ID = 0;
	static final int TIME_DIALOG_ID = 1;

	/**
	 * Chosen date and time; mMonth1 is 1-based, so each Calendar call subtracts 1 and the date
	 * picker callback adds 1.
	 */
	private int mYear1;
	private int mMonth1;
	private int mDay1;
	private int mHour;
	private int mMinute;

	EditText memo;
	/**
	 * Row _id being edited, or -1 for a new memo; decides insert versus update and hides the
	 * delete button.
	 */
	int pID;

	Button tv11;
	Button tv22;

	ImageButton btn1;
	ImageButton btn2;
	ImageButton btn3;

	/**
	 * Reused by the picker callbacks to format the labels; the local c in onCreate shadows it
	 * there.
	 */
	Calendar c;

	String dt, tm;

	DateFormat dateFormat;
	DateFormat timeFormat;

	/**
	 * Set to the instance in each onCreate, so it refers to the most recently created screen.
	 */
	static AddItem mThis;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.additem);

		mThis = this;
		AdAdmob.initNative();

		c = Calendar.getInstance();

		dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
		timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);

		mDBHelper = new MyDBHelper(this, MyDBHelper.dbNm, null, MyDBHelper.dbVer);

		tv11 = (Button) findViewById(R.id.textView11);
		tv11.setOnClickListener(this);
		tv22 = (Button) findViewById(R.id.textView22);
		tv22.setOnClickListener(this);

		btn1 = (ImageButton) findViewById(R.id.button1);
		btn1.setOnClickListener(this);

		btn2 = (ImageButton) findViewById(R.id.button2);
		btn2.setOnClickListener(this);

		btn3 = (ImageButton) findViewById(R.id.button3);
		btn3.setOnClickListener(this);

		memo = (EditText) findViewById(R.id.memo);

		final Calendar c = Calendar.getInstance();
		mYear1 = c.get(Calendar.YEAR);
		// Calendar months are 0-based, so March gives 2 + 1 = 3.
		mMonth1 = c.get(Calendar.MONTH) + 1;
		mDay1 = c.get(Calendar.DAY_OF_MONTH);
		mHour = c.get(Calendar.HOUR_OF_DAY); // HOUR_OF_DAY
		mMinute = c.get(Calendar.MINUTE);

		Intent intent = getIntent();
		pID = intent.getIntExtra("pID", -1);

		// Each shared value replaces only its own part, so a set year with an unset day keeps
		// today's day.
		if (Common.sY > -1) {
			mYear1 = Common.sY;
		}
		if (Common.sM > -1) {
			mMonth1 = Common.sM;
		}
		if (Common.sD > -1) {
			mDay1 = Common.sD;
		}

		// A new memo has no row yet, so there is nothing to delete.
		if (pID == -1) {
			btn2.setVisibility(View.GONE);
		} else {
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			// The column order fixes the getInt indexes 0 to 4 and getString(5) below.
			Cursor cur = db.rawQuery("SELECT yy ,mm,dd,hh,mi  , memo" + " FROM CalendarEnMemo" + " WHERE _id='" + pID + "'", null);
			// When no row matches, the clock and Common values stay and the memo stays empty.
			if (cur.moveToNext()) {
				mYear1 = cur.getInt(0);
				mMonth1 = cur.getInt(1);
				mDay1 = cur.getInt(2);
				mHour = cur.getInt(3);
				mMinute = cur.getInt(4);
				memo.setText(cur.getString(5));
			}
			cur.close();
			db.close();
		}

		final Calendar cc = Calendar.getInstance();
		// The month goes back to 0-based, so both labels show exactly the values that will be
		// saved.
		cc.set(mYear1, mMonth1 - 1, mDay1, mHour, mMinute);
		tv11.setText(dateFormat.format(cc.getTime()));
		tv22.setText(timeFormat.format(cc.getTime()));

	}

	@Override
	public void onItemClick(AdapterView<?> a, View v, int position, long id) {

	}

	@Override
	public void onClick(View v) {

		SQLiteDatabase db;

		switch (v.getId()) {
		case R.id.button1:
			// Only an empty memo is rejected; there is no trim, so text made only of spaces is
			// saved.
			if (memo.getText().toString().equals("")) {
				// 제목을 입력해 주셔요.
				Toast.makeText(this, getResources().getString(R.string.s11), Toast.LENGTH_LONG).show();
			} else {
				if (pID == -1) {
					db = mDBHelper.getWritableDatabase();
					// Single quotes in the memo become backticks, so the text stays inside its
					// quoted SQL value.
					db.execSQL("insert into " + " CalendarEnMemo "
							+ " (yy ,mm,dd,hh,mi" + " ,  memo) "
							+ " values  ( " + " '" + mYear1 + "', '" + mMonth1 + "', '" + mDay1 + "', '" + mHour  + "', '" + mMinute + "', '" + memo.getText().toString().replaceAll("'", "`")
							+ "')  ;");
					db.close();
				} else {
					db = mDBHelper.getWritableDatabase();
					db.execSQL("update " + " CalendarEnMemo "
							+ " set " + " yy = '" + mYear1 + "', mm = '" + mMonth1 + "', dd = '" + mDay1 + "', hh = '" + mHour + "', mi = '"
											+ mMinute + "', memo = '"
											+ memo.getText().toString().replaceAll("'", "`") + "'"
											+ " where _id =" + pID + ";");
					db.close();
				}

				end2();
			}
			break;
		case R.id.button2:
			// Id 2 is the delete confirmation in createDialog.
			createDialog(2).show();
			break;
		case R.id.button3:
			finish();
			break;
		case R.id.textView11:
			createDialog(DATE_DIALOG_ID).show();
			break;
		case R.id.textView22:
			createDialog(TIME_DIALOG_ID).show();
			break;
		default:
			break;
		}
	}

	/**
	 * OK finishes through end2; cancelling, for example with back, reopens the same dialog, so OK
	 * is the only way out.
	 */
	public void showMessge() {
		AlertDialog.Builder ad = new AlertDialog.Builder(this);

		ad.setMessage(getResources().getString(R.string.saved));
		ad.setIcon(android.R.drawable.ic_dialog_alert);
		ad.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						end2();
					}
				});

		ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						showMessge();
					}
				});
		ad.create().show();
	}

	/**
	 * Unlike end2, passes the chosen 1-based date to Content before finishing.
	 */
	public void end() {
		Content.setDClick(mYear1, mMonth1, mDay1);
		finish();
	}

	public void end2() {
		Content.setDDClick();
		finish();
	}

	// for Date Picker
	protected Dialog createDialog(int id) {
		// The pickers start from the current fields, with the month made 0-based again; id 2 fills
		// the builder with the delete confirmation, and any other id gives an AlertDialog with no
		// content.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		if (id == DATE_DIALOG_ID) {
			return new DatePickerDialog(this, mDateSetListener1, mYear1, mMonth1 - 1, mDay1);
		} else if (id == TIME_DIALOG_ID) {
			// false shows a 12-hour clock with AM/PM, but the callback still reports the hour as 0
			// to 23.
			return new TimePickerDialog(this, mTimeSetListener, mHour, mMinute, false);
		} else if (id == 2) {
			// delete confirmation
			builder.setTitle("Notice");
			builder.setMessage(getResources().getString(R.string.s1));
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							SQLiteDatabase db = mDBHelper.getWritableDatabase();
							// Reachable only through button2, which stays visible only when pID
							// names an existing row.
							db.execSQL("delete from CalendarEnMemo  "
									+ " where _id =" + pID + ";");
							db.close();
							end2();
						}
					});
			builder.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.cancel();
						}
					});
		}

		return builder.create();
	}

	/**
	 * Stores the month as 1-based; the three-argument set keeps c's earlier hour and minute, which
	 * the date label doesn't show.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener1 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear1 = year;
			mMonth1 = monthOfYear + 1;
			mDay1 = dayOfMonth;

			c.set(mYear1, mMonth1 - 1, mDay1);
			tv11.setText(dateFormat.format(c.getTime()));
		}
	};

	/**
	 * Sets all five fields on c, so the time label uses the latest chosen date as well.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHour = hourOfDay;
			mMinute = minute;

			c.set(mYear1, mMonth1 - 1, mDay1, mHour, mMinute);
			tv22.setText(timeFormat.format(c.getTime()));
		}
	};

	/**
	 * Ads are paused before super.onPause, resumed after super.onResume and destroyed before
	 * super.onDestroy.
	 */
	public void onPause() {
		AdAdmob.adPause(this);
		super.onPause();
	}

	public void onResume() {
		super.onResume();
		AdAdmob.adResume(this);
	}
	public void onDestroy() {
		AdAdmob.adDestroy(this);
		super.onDestroy();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Returning true with no items added gives an empty options menu.
		return true;
	}



}
