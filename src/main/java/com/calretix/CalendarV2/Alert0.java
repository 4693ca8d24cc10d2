/*
 * Asks the user to agree to permissions and saves the answer under the key agreePermissions. OK
 * stores "Y" and then finishes. It opens Content first only when there is no ParamID. Reject only
 * finishes. With ParamID "C", the reject button and the text are hidden and OK gets another label.
 * CPermission.checkAgree opens this screen with no extra.
 */
package com.calretix.CalendarV2;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class Alert0 extends Activity implements View.OnClickListener {

	static Alert0 mThis = null;

	Button ButtonOK;
	Button ButtonReject;

	String ParamID;

	TextView alertText;


	MyDBHelper mDBHelper;
	final int  PERMISSION =	1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.alert0);

		mThis = this;
		
		Intent intent = getIntent();
		// Null when there is no ParamID extra, as from CPermission.checkAgree.
		ParamID = intent.getStringExtra("ParamID");

		mDBHelper = new MyDBHelper(this, MyDBHelper.dbNm, null, MyDBHelper.dbVer);

		ButtonOK = (Button) findViewById(R.id.ButtonOK);
		ButtonOK.setOnClickListener(this);

		ButtonReject = (Button) findViewById(R.id.ButtonReject);
		ButtonReject.setOnClickListener(this);

		alertText = (TextView) findViewById(R.id.alertText);


		if(ParamID != null && ParamID.equals("C")) {
			ButtonReject.setVisibility(View.GONE);
			alertText.setVisibility(View.GONE);
			ButtonOK.setText(getResources().getString(R.string.alert009));

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ButtonOK:

			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			mDBHelper.putKeyData(db,"agreePermissions","Y");
			db.close();

			// Any ParamID that isn't null, such as "C", finishes without opening Content.
			if(ParamID == null) {
				goContent();
			}
			finish();
			break;
		case R.id.ButtonReject:
			finish();

			break;
		default:
			break;
		}
	}


	/**
	 * 컨텐츠
	 *
	 */
	public void goContent(){
		Intent intent = new Intent(this, Content.class);
		// CLEAR_TOP with SINGLE_TOP brings a running Content to the top and doesn't stack a second
		// copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}



}
