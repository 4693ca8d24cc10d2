/*
 * Hosts the calendar screen: a WebView shows a local HTML page that talks to Java through an
 * object registered as window.android. Page calls arrive off the main thread, so the bridge only
 * stores its arguments in fields (Common.sY/sM/sD, sYY/sMM, spid) and posts an empty message to
 * one of three Handlers. Those Handlers query the memo table through the shared MyDBHelper and
 * call page functions such as setDetail and setDivDays with loadUrl("javascript:..."). Key/value
 * settings pass straight through to MyDBHelper's config table. Static members (webView, mThis,
 * setDClick, setDDClick) let other activities drive the page after onCreate has assigned them.
 */
package com.calretix.CalendarV2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Content extends Activity implements View.OnClickListener{

	 int nPos=0;


	public static TextView  tv1;

	ImageView btn0;
	ImageView btn1;


	public static  String mKey;
	public static  String mValue;
	int mId;


	/**
	 * Set in onCreate; Recovery tests it for null before calling setDDClick, and the Handlers use
	 * it as the Context for starting AddItem.
	 */
	public static     Content mThis;

	/**
	 * Static and shared by the bridge methods and all three Handlers; each user opens its own
	 * database and closes it after one operation.
	 */
	static   MyDBHelper  mDBHelper;

	/**
	 * One Calendar is reused by handler for every memo row; each row overwrites year, month, day,
	 * hour and minute before formatting, so fields such as seconds keep the values from
	 * getInstance.
	 */
	Calendar cl;
	Cursor  cursor;
	Cursor  cursor2;


	DateFormat      dateFormat ;
	DateFormat      timeFormat ;




	/**
	 * Static so goUrl, setDClick and setDDClick can be called without an instance; it is assigned
	 * only in the agreed branch of onCreate.
	 */
	public static WebView   webView ;

	@Override
	public void onCreate( Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content );


		mThis=this;

		AdAdmob.initAdmob(this);
		AdAdmob.loadBanner(this);

		
		mDBHelper =new MyDBHelper( mThis, MyDBHelper.dbNm, null, MyDBHelper.dbVer);
		SQLiteDatabase db= mDBHelper.getWritableDatabase();
		
		// The page is built only when the config key agreePermissions holds exactly "Y"; a missing
		// key (null) or any other value sends the user to Alert0 and finishes this activity
		// instead.
		String sBool = mDBHelper.getKeyData(db, "agreePermissions"); 
		db.close();
		if(sBool != null && sBool.equals("Y"))	{
			btn0 = (ImageView ) findViewById(R.id.button0);
			btn0.setOnClickListener(this);

			btn1 =(ImageView) findViewById(R.id.button1);
			btn1.setOnClickListener(this);

	

			cl = Calendar.getInstance();


			dateFormat =DateFormat.getDateInstance(DateFormat.MEDIUM);
			timeFormat =DateFormat.getTimeInstance(DateFormat.SHORT);

			webView =(WebView) findViewById(R.id.webView1);	
			// Routing links back into this WebView keeps navigation inside the app, and
			// onPageFinished injects the ContentH markup after each finished load.
			webView.setWebViewClient(new HelloWebViewClient());

			webView .setWebChromeClient(new WebChromeClient());

			webView.setWillNotCacheDrawing(true);  

			// JavaScript must be on for the page itself and for every loadUrl("javascript:...")
			// call this class makes.
			webView.getSettings().setJavaScriptEnabled(true);		
			webView.getSettings().setUseWideViewPort(false);	
			webView.getSettings().setBuiltInZoomControls(false);
			webView.getSettings().setLoadsImagesAutomatically(true);
			webView.getSettings().setDomStorageEnabled(true);
			webView.getSettings().setAllowFileAccess(true);


			// The @JavascriptInterface methods of this bridge run on a WebView background thread,
			// which is why the calendar calls hand their work to Handlers created on the main
			// thread instead of touching webView directly.
			final class JavaScriptExtention
			{

				//     Save data 
				//     putKeyData( String key ,String  val)
				//     window.android.setValue('myName','test');
				@JavascriptInterface
				public void setValue(String key,String  val) { 
					// Each call opens, writes and closes the database, so the value is stored at
					// once; single quotes in val come back as backquotes because of putKeyData.
					SQLiteDatabase db= mDBHelper.getWritableDatabase();		  
					mDBHelper.putKeyData(  db ,  key     , val  );
					db.close(); 				
				}

				//     Open data 
				//     getKeyData( String key  )
				//     String visitor =  window.android.getValue('myName');
				@JavascriptInterface
				public String getValue( String key ) 
				{ 
					SQLiteDatabase db= mDBHelper.getWritableDatabase();
					String sRet= mDBHelper.getKeyData(db, key);
					db.close(); 
					return sRet==null?"":sRet;
				}


				/* ****************************************************************************
				 Interface exposed to the page as window.android:
				  o getValue( String key )                       - stored value, "" if none
				  o setValue( String key,String  val)            - stores val under key
				  o getCalendarEnMemo(int sY,int sM,int sD)      - shows the memos of a day
				  o getCalendarEnMemoList(int sY,int sM)         - marks the days of a month with memos
				  o modify(int pID)                              - opens a memo for editing
				  o goParams(String paramId)                     - does nothing
				**************************************************************************** */
				@JavascriptInterface
				public void goParams(String paramId) {

					
				}
			 

				@JavascriptInterface 		 
				public void getCalendarEnMemo(int sY,int sM,int sD) {	
					
					 // handler reads the day from these Common fields, not from the Message, when
					 // it later runs on the main thread.
					 Common.sY=sY;
					 Common.sM=sM;
					 Common.sD=sD;

					 Message   handlerNo = handler.obtainMessage();		 
					  handler.sendMessage(handlerNo); 	 
				}

				@JavascriptInterface 		 
				public void getCalendarEnMemoList(int sY,int sM) {	
					// handler1 compares every memo row with sYY/sMM, so both must be set before
					// the message is sent.
					sYY=sY;
					sMM=sM;
					 Message   handlerNo = handler1.obtainMessage();		 
					  handler1.sendMessage(handlerNo); 	 
				}		
			 
				
				@JavascriptInterface 		 
				public void modify(int spid) {	
					
					// handler2 reads spid when it runs and passes it to AddItem as pID.
					Content.this.spid = spid;
					 Message   handlerNo = handler2.obtainMessage();		 
					  handler2.sendMessage(handlerNo); 	 
				}		
			 
				
			}
			// Registered under the name "android", so page scripts reach these methods as
			// window.android.<method>.
			webView.addJavascriptInterface( new JavaScriptExtention()  , "android" );	 


			goUrl();	

		}else{
			
			// CLEAR_TOP with SINGLE_TOP reuses an Alert0 already in the task and removes
			// activities above it; end() then finishes this screen so it is not left behind the
			// notice.
			Intent intent = new Intent(this, Alert0.class);	    	
	        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        startActivity(intent);
			end();
		}
		

	}

	/**
	 * Reloading the asset page resets the page's state; as a static method it needs onCreate to
	 * have assigned webView first.
	 */
	public static void  goUrl()
	{	
		webView.loadUrl("file:///android_asset/a.html");
	}

	/**
	 * Returns true without inflating items; the menu entries come from R.menu.activity_main,
	 * inflated into the popup in onClick.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return true;

	}

	public boolean onOptionsItemSelected(MenuItem item) {

		// The options menu and the popup both route selections through clickMenu, so each menu id
		// is handled in one place.
		clickMenu(item); 

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Ids other than the two checked here fall through without action.
	 */
	public  void clickMenu(MenuItem item) {
		int menuid = item.getItemId();    	    

		if (menuid == R.id.menu_settings1) {		    	
			Intent intent = new Intent(mThis, Recovery.class );
			startActivity(  intent );			 

		}

		if (menuid == R.id.menu_settings_about) {

			Intent intent = new Intent(this,  Alert0.class);
			// ParamID "C" is read by Alert0; onCreate launches the same activity without this
			// extra.
			intent.putExtra("ParamID","C");
	        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity( intent);

		}

		
	}

	static final int DIALOG_ID_APPS = 99;

	/**
	 * For DIALOG_ID_APPS the button labelled Cancel cancels the dialog and the one labelled OK has
	 * an empty handler, so it only dismisses; any other id yields a dialog with no title, message
	 * or buttons.
	 */
	protected Dialog createDialog(int id) { 

		AlertDialog.Builder builder = new AlertDialog.Builder(this) ; 

		if (id == DIALOG_ID_APPS)  { 

			builder.setTitle("Notice");
			builder.setMessage( "Google Play : Developer's Apps");

			builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

					dialog.cancel();}
				});

			builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {    		   

				}
			});
		} 

		return    builder.create();  

	}


	public  void end(){

		finish();
	}

	@Override
	public void onClick(View view) { 
		
		switch(view.getId()) {
		case R.id.button0:{
			Intent intent = new Intent(this, AddItem.class);
			intent.putExtra("ParamID",mId);
			startActivity(intent); 	
				  
		}
			break;
		case R.id.button1:
		{
			 // PopupMenu exists from API 11 (Honeycomb); older devices fall back to the activity's
			 // options menu.
			 if(  Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ){
			 
                 PopupMenu popup = new PopupMenu(this, view);
                 MenuInflater inflater= getMenuInflater();                 
                 inflater.inflate(R.menu.activity_main, popup.getMenu());
                 popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                     public boolean onMenuItemClick(MenuItem item) {
                     	 clickMenu( item );		 
                          return true;
                     }
                 });
                 popup.show();
             
			 }else{		 
			 mThis.openOptionsMenu(); }
			}
			 break; 
		} 
	}
	

	/**
	 * Moves the page to month nM of year nY, then selects day nD; setSelectDay is sent second so
	 * it acts on the month just shown.
	 */
	public static  void   setDClick(int nY,int nM,int nD)
	{	
		webView.loadUrl("javascript:setCalendar( parseInt("+nY+") , parseInt("+nM+") );");
		webView.loadUrl("javascript:setSelectDay( parseInt("+nY+") , parseInt("+nM+") , parseInt("+nD+") );");  	 	
	}
	
	/**
	 * Called by Recovery when it closes so the page can refresh after a backup or restore.
	 */
	public static  void   setDDClick()
	{
		webView.loadUrl("javascript:setDDClick();"); 
	}

	private static String jsString(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (Character.isLetterOrDigit(c) || c == ' ') {
				sb.append(c);
			} else {
				// Each UTF-16 char is escaped on its own, so a surrogate pair becomes two escapes
				// that JavaScript joins back into one character.
				sb.append(String.format(Locale.US, "\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	@Override
	public void onDestroy() {
		// The null check covers a run where onCreate took the Alert0 branch and no WebView was
		// assigned.
		if ( webView != null) { webView .destroy(); }
		
		AdAdmob.adDestroy(this);
		
		super.onDestroy();
	}
	


	@Override
	public void onPause() {
		
		AdAdmob.adPause(this);
		
		super.onPause();
	}

	@Override
	public void onResume() {
		 
		super.onResume();
		
		AdAdmob.adResume(this);
	}
	
	
	
	 class HelloWebViewClient  extends WebViewClient{

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Loading the URL here and returning true keeps each navigation in this WebView
				// instead of handing it to an external browser.
				view.loadUrl(url);
				return true; // Returns true if the URL should be loaded in the  webview.
			}			

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {


				// Only a failure on the one URL equal to this fixed string shows a toast; all
				// other load errors are ignored.
				if( failingUrl.equals("\uc5d0\ub7ec url")){
					Toast.makeText(getApplicationContext(), "Oh no! " + failingUrl, Toast.LENGTH_SHORT).show();
				}
 } 
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
		 
				// Appends ContentH.getH() to the document with document.write once the page has
				// finished; the string is placed inside a double-quoted JavaScript literal as it
				// is.
				webView.loadUrl("javascript:document.write(\""+   ContentH.getH()+"\")");

			}

		} 	
	 
		/**
		 * Created as a field, so it binds to the main thread's Looper when the activity is
		 * constructed; handleMessage therefore runs where loadUrl and startActivity are allowed.
		 */
		final Handler handler = new Handler() {
	    	
	    	@Override
	    
	    	public void handleMessage(Message msg) {

	    		SQLiteDatabase db= mDBHelper.getWritableDatabase();
	      	  
	      		Cursor  cursor;  
	    		
	    		int     nArrID; 
	    		int     nY;
	    		int     nM;
	    		int     nD;
	    		int     nH;
	    		int     nMi;

  
	    
	    		String sT;

	    		String sMemo;
	    		int     nCnt =0;
	    		
				String sDC;  

				
    		// Selects the memos of the day stored in Common.sY/sM/sD by getCalendarEnMemo; one
    		// setDetail call is made per row.
    		cursor = db.rawQuery("SELECT _id ,yy ,mm,dd,hh,mi, memo   "+    		 	
		  		        " FROM CalendarEnMemo WHERE yy='"+Common.sY+"'  and mm = '"+Common.sM+"' and dd ='"+ Common.sD+"'  ", null);

    		while  ( cursor.moveToNext() ) 
    		{  
    		  nArrID  =    cursor.getInt(0);
    		  nY =  cursor.getInt(1);  
    		  nM =    cursor.getInt(2);
    		  nD =     cursor.getInt(3);
	      	  nH =      cursor.getInt(4);
	      	   nMi =      cursor.getInt(5);
	      	  
	    
	    	  sMemo =cursor.getString(6);
	    	 	
	    	 cl.set(Calendar.YEAR, nY);
	    	 // Stored months are 1-based and Calendar.MONTH is 0-based: mm 3 becomes index 2,
	    	 // March.
	    	 cl.set(Calendar.MONTH, nM -1); 
	    	 cl.set(Calendar.DATE, nD);
	    	 cl.set(Calendar.HOUR_OF_DAY, nH); 
	    	 cl.set(Calendar.MINUTE, nMi);  
	  
	  	    sDC  = dateFormat.format(cl.getTime()); 
	  	    sT = timeFormat.format(cl.getTime()) ;
	  	    
	  	    				// Every string argument goes through jsString so quotes or line breaks
	  	    				// in a memo cannot break the quoted call; nArrID is an int and needs
	  	    				// no escaping.
	  	    				webView.loadUrl("javascript:setDetail( '"+nArrID +"' , '"+jsString(sDC) +"' , '"+jsString(sT)+"' , '"+ jsString(sMemo)+"'    );");
	  		      				
	     
	    		 	nCnt++;
    		}

	    	cursor.close();
	    	db.close(); 
	    	
	    	// no memo on that day: open the editor for a new one
	    	if( nCnt   ==    0 ) {  
		
				Intent intent = new Intent(  mThis, AddItem.class );	 
				startActivity( intent ); 	 
	       	 
			}			
			
	    	}
			};
			
			
			

		/**
		 * -1 matches no stored month, so handler1 marks nothing until getCalendarEnMemoList has
		 * set both values.
		 */
		int sYY       = -1;
		int sMM       = -1;
		int sDD       = -1;
	     	
			final Handler handler1 = new Handler() {
		    	
		    	@Override
		    
		    	public void handleMessage(Message msg) {
		    		 
		    		SQLiteDatabase db= mDBHelper.getWritableDatabase();
		      	  
		    		Cursor  cursor;   
		    		int     nY;
		    		int     nM;
		    		int     nD;
		    		String sMemo; 
					 
		    		// Reads every memo and filters by year and month in Java; a day with several
		    		// memos gets one setDivDays call per memo.
		    		cursor = db.rawQuery("SELECT  _id , yy ,mm,dd,hh,mi   , memo    "+ 
			  		       " FROM CalendarEnMemo "+
			  		        "  order by yy, mm , dd, hh ,mi  ", null);

		    		while  ( cursor.moveToNext() ) { 
		    		
		    	 
		    		  nY =  cursor.getInt(1);  
		    		  nM =    cursor.getInt(2);
		    		  nD =     cursor.getInt(3);

			    	  sMemo =cursor.getString(6).replaceAll("\n", "<br>"); 
			    	  
			    	   if( nY ==sYY && nM ==sMM )
			    	   { 
		   	       	webView.loadUrl("javascript:setDivDays( '"+nY +"' , '"+ nM   +"' ,  '"+ nD +"');"); 
			    	   }
		    		}

		    	cursor.close();
		    	db.close();}
				};
				
				/**
				 * Stays -1 until the page calls modify.
				 */
				int spid=-1;
				final Handler handler2 = new Handler() {
			    	
			    	@Override
			    
			    	public void handleMessage(Message msg) {
			    		// AddItem gets the memo id under pID, whereas the empty-day case in
			    		// handler starts it with no extra.
			    		Intent intent = new Intent(  mThis, AddItem.class );	
			    		intent.putExtra("pID",spid);   
						startActivity( intent  );

			    	}};

}
