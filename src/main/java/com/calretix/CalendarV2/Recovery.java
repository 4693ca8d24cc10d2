/*
 * Backs up and restores the app's database. Backup copies the database file byte for byte into a
 * folder on external storage; restore opens that copy and, in one transaction, replaces all rows
 * of the memo and settings tables in the live database. On API 23 and later both actions first go
 * through CPermission.checkMPermission, with CPermission.actType recording which action
 * onRequestPermissionsResult should resume; older versions act at once. Closing the screen calls
 * Content.setDDClick so the calendar page can refresh.
 */
package com.calretix.CalendarV2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class Recovery extends Activity implements View.OnClickListener {

	
	Button   		btn3 ;
	Button   		btn2 ;	
	Button   		btn1 ;	
	
	TextView        textViewPath;

	 

	Recovery  mThis;
	
	MyDBHelper  mDBHelper;  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recovery );  
		
		mThis=this;  
		
		mDBHelper =new MyDBHelper( mThis, MyDBHelper.dbNm, null, MyDBHelper.dbVer);
 
		  
		btn1 =(Button) findViewById(R.id.button1);
		btn1.setOnClickListener(this);
		
		btn2 =(Button) findViewById(R.id.button2);
		btn2.setOnClickListener(this);
		
		btn3 =(Button) findViewById(R.id.button3);
		btn3.setOnClickListener(this);
		

		textViewPath =(TextView) findViewById(R.id.textViewPath);
		 // Opening once creates the database file and its tables if missing, or upgrades them, so
		 // a backup finds the file present.
		 mDBHelper.getWritableDatabase().close(); 	 
	}
	
	@Override
	public void onClick(View view)  {
		
		switch(view.getId()) {
		case R.id.button1 :
		{		
			// actType survives the permission round trip: onRequestPermissionsResult reads it to
			// choose between backing up (1) and asking about restoring (2).
			CPermission.actType =1;
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				
				// From API 23 (M) storage access needs a runtime grant, so the action resumes in
				// onRequestPermissionsResult.
				CPermission.checkMPermission(mThis ); 	
				
			}else{
				
				dbBackup();
			}
		}
			 break;
 
		case R.id.button2 : 
		{
			CPermission.actType =2;
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				
				CPermission.checkMPermission(mThis ); 	
				
			}else{
				
				// Restore always asks for confirmation first; the dialog's OK button calls
				// recoveryDB.
				createDialog(2).show();
			}
		}
			 break;
		case R.id.button3 : 
			end2();
			break;
		}

		
	}
	

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{ 
		 
	    switch (requestCode) {
	        case CPermission.PERMISSION:{	      	 
	   
	            // If request is cancelled, the result arrays are empty.
	           if (grantResults.length > 0  ) {
	        	   
	        	   // A single denied permission is enough to stop: the CPermission dialog is shown
	        	   // and neither action runs.
	        	   for (int i = 0; i < grantResults.length; i++) {
	        		   
	        		   if  (  grantResults[i] != PackageManager.PERMISSION_GRANTED  ) { 
	        			   CPermission.createDialog(CPermission.PERMISSION, mThis ).show();
	        			   return;
	        		 
	        		    }
	        		   }
	        	   
	        	   // Any actType other than 1 is treated as restore.
	        	   if(CPermission.actType ==1){	        		 
	        		 
	            		   dbBackup();  
	            		   
	            	   }else{
	            		   
	            	    	
	            		   createDialog(2).show();   
	            	   }
	            	  
	            } else {
	            	// An empty result array is handled like a denial.
	            	CPermission.createDialog(CPermission.PERMISSION, mThis ).show(); 
	            }
	        }
	        return;
	    }
	}
	 

	
	 //backup local db at sdcard
		public void dbBackup(){
			 
		try{

			// Backup goes to <external storage>/CalendarV2/eonCalendarEn.db; mkdir creates only
			// this last folder, and an unwritable folder ends the backup with no message.
			String sFolder = Environment.getExternalStorageDirectory() +  "/"+ MyDBHelper.PageNm +"/";
			  File exportDir =  new File(sFolder);
			  exportDir.mkdir();
			         if (!exportDir.canWrite())  return;
	  		   
			  // Relative to Environment.getDataDirectory(), normally /data, this gives
			  // /data/data/com.calretix.CalendarV2/databases/eonCalendarEn.db, the helper's own
			  // file.
			  String DBPATH = "data/com.calretix." + MyDBHelper.PageNm  + "/databases/";
	    	 
	    	      File data = Environment.getDataDirectory();
	    	      File currentDB = new File(data, DBPATH + MyDBHelper.dbNm);	
	    	      File backupDB = new File(exportDir, MyDBHelper.dbNm);
		        
		        // When the database file is absent nothing is copied and no toast appears.
		        if ( currentDB.exists()){
		        	
		        	Toast.makeText(mThis, getResources().getString(R.string.sStartedBackup),
		        			Toast.LENGTH_LONG).show(); 
		        	
		        	FileInputStream fis = new FileInputStream(currentDB);
		        	FileOutputStream fos = null;
		        	try {
		            FileChannel src = fis.getChannel();
		            // FileOutputStream truncates any earlier backup, and transferFrom copies
		            // src.size() bytes from position 0, so the copy is a byte image of the live
		            // file.
		            fos = new FileOutputStream(backupDB);
		            FileChannel dst = fos.getChannel();
		            dst.transferFrom(src, 0, src.size());
		            src.close();
		            dst.close();  
		        	} finally {
		        		// The finally block closes both streams even if the copy throws; the outer
		        		// catch then shows the exception text.
		        		fis.close();
		        		if (fos != null) fos.close();
		        	}
		            
					
		           textViewPath.setText(getResources().getString(R.string.sBasicPath)+"/" + MyDBHelper.PageNm +"/"+
		        		   MyDBHelper.dbNm);
		           
		           Toast.makeText(mThis, getResources().getString(R.string.sEndBackup),
		        			Toast.LENGTH_LONG).show();        	
		         
		             
		         }
		        
		      }catch(Exception e){

		    	  
		    	  Toast.makeText(mThis, "e :"+e.toString(),
		        			Toast.LENGTH_LONG).show(); 
		          
		      }
		      
		      
		}
		
	 

	// recovery DB 
	public void  recoveryDB(){
		 
		     Toast.makeText(mThis, getResources().getString(R.string.sStartedRecovery),
		        			Toast.LENGTH_LONG).show();   	 
	    	 
				String sFolder = Environment.getExternalStorageDirectory() + 
						"/"+ MyDBHelper.PageNm +"/";
				
		 
	    	 // Reads the file written by dbBackup from the same folder.
	    	 File folderFile = new File( sFolder, MyDBHelper.dbNm   );
	            
	         if (!folderFile.exists()) 
	         {
	        	 Toast.makeText(mThis, getResources().getString(R.string.sNodata),
	 		        			Toast.LENGTH_LONG).show();  	        	 
	        	 return; 
	         } 
	         
	      // The backup is opened read-only, so restoring never changes it.
	      SQLiteDatabase    db2 = SQLiteDatabase.openDatabase(folderFile.getPath(), null,  SQLiteDatabase.OPEN_READONLY); 
	    	 
           SQLiteDatabase    db1 = mDBHelper.getWritableDatabase();
           
           String sqlTxt ="select * from "+MyDBHelper.tbNm1;
           
           Cursor cursor = db2.rawQuery(sqlTxt, null);
           
	     	  // An empty memo table in the backup stops the restore before anything is deleted,
	     	  // leaving the live data as it is.
	     	  if (cursor.getCount()  <1) 
	     	  {    	 
	     		 Toast.makeText(mThis, getResources().getString(R.string.sNodata),
	     	        			Toast.LENGTH_LONG).show();   
	     		 
	     		cursor.close(); db2.close(); db1.close(); 
	     		return;   
	     	  }  
	     	 
	     	 // all or nothing: a failing insert rolls the delete back and keeps the memos
	     	 db1.beginTransaction();
	     	 try {
	     	 sqlTxt = "delete from "+MyDBHelper.tbNm1;
	     	       
	     	db1.execSQL(sqlTxt);
	     	
	     	 while ( cursor.moveToNext()  )
	         {  
	       
	        	
	        	   // The insert has no column list, so the backup's memo table must have the same
	        	   // columns in the same order as the live one; a row gives insert into
	        	   // CalendarEnMemo values ( null ,? ,? ... ) with one placeholder per non-null
	        	   // value.
	        	   sqlTxt = " insert into "
		        		   +MyDBHelper.tbNm1+" values ( ";
	        	   ArrayList<Object> args = new ArrayList<Object>();
	   
	        	// the _id column gets a new value, missing values become ''
	        	for(int i=0;i<cursor.getColumnCount(); i++) 
		          {    	    		
		            // null for _id lets AUTOINCREMENT assign a fresh id.
		            if(i==0)
		              {  sqlTxt = sqlTxt+ " null "; 
		              }else 
		              { 
		                 if( cursor.getString(i) == null || cursor.getString(i).equals("null") )
		                 { sqlTxt = sqlTxt+ ",'' "; 
		                 }else{
		      	        		  
		                	sqlTxt = sqlTxt+ ",? ";
		                	// Values are bound as strings; SQLite's INTEGER affinity turns numeric
		                	// text such as 12 back into integers.
		                	args.add(cursor.getString(i));
		      	              }           		
		            }
		            
		          }
		  
		        	    sqlTxt =	sqlTxt+ " ) " ;
	        	   
	         	      db1.execSQL(sqlTxt, args.toArray());
	       
	        	   	 }
	          
	       
	         cursor.close();
	         // The settings table is replaced even when the backup holds no settings rows, so a
	         // backup without agreePermissions makes Content send the user to Alert0 on its next
	         // start.
	         cursor = db2.rawQuery("select * from "+MyDBHelper.tbNm2, null);            
	        
	         //  delete Config Data 
	         sqlTxt = "delete from "+MyDBHelper.tbNm2;
	        db1.execSQL(sqlTxt);
	        
	        while ( cursor.moveToNext()  )
	        { 
	        	   sqlTxt = " insert into  "
	        		   +MyDBHelper.tbNm2+"  values ( ";
	        	   ArrayList<Object> args = new ArrayList<Object>();
	        	   
	        	for(int i=0;i<cursor.getColumnCount(); i++) 
		          {     			
		              if(i==0)
		               {   sqlTxt = sqlTxt+ " null ";   
		               }else{   	        		  
		    	            if( cursor.getString(i) == null || cursor.getString(i).equals("null") )
  		                   {  sqlTxt = sqlTxt+ ",'' ";  
	   		               }else{        		  
	        	              sqlTxt = sqlTxt+ ",? ";
	        	              args.add(cursor.getString(i));
	        	               }           		
		             }	            
		          }
		  
		        	    sqlTxt =	sqlTxt+ " ) " ;
		  
		        	    db1.execSQL(sqlTxt, args.toArray()); 
	        	 
	         }
	        // Only here is the transaction marked successful; the return in catch still runs
	        // finally, whose endTransaction then rolls back both deletes.
	        db1.setTransactionSuccessful();
	        }catch(Exception e){
	        	Toast.makeText(mThis, "e :"+e.toString(),
	        			Toast.LENGTH_LONG).show(); 
	        	return;
	        }finally{
	        	// cursor is whichever cursor is open when the block is left: the memo cursor on an
	        	// early failure, otherwise the settings cursor.
	        	cursor.close(); db1.endTransaction();
		db2.close();db1.close();
	        }
		
		Toast.makeText(mThis, getResources().getString(R.string.sEndRecovery),
				Toast.LENGTH_LONG).show();  
	} 
		

	/**
	 * end and end2 both refresh the calendar page through Content.setDDClick when Content has been
	 * created, then close this screen; button3 uses end2.
	 */
	public void  end(){
		
		if (Content.mThis != null )  {Content .setDDClick();  }
		
		finish();
	}
	
	public void  end2(){
		
		if (Content.mThis != null )  {Content .setDDClick();  }
		
		finish(); 
	}
	

	static final int DATE_DIALOG_ID_1             = 0;
	static final int DATE_DIALOG_ID_2             = 1; 
	
	/**
	 * Only id 2 builds a dialog with content; other ids return an empty dialog.
	 */
	protected Dialog createDialog(int id) { 

		  
		AlertDialog.Builder builder = new AlertDialog.Builder(this) ; 
		
		 if (id == 2)  { 

				builder.setTitle("Notice");
		 		builder.setMessage(
		 				getResources().getString(R.string.sRecoveryQ));
		 		builder.setPositiveButton(
		 				getResources().getString(R.string.sOK), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						
			
						 recoveryDB();
						 
					}
				});

				builder.setNegativeButton(
		 				getResources().getString(R.string.sCancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						dialog.cancel();}
					});
			} 
		
		return    builder.create();  

	}
		
		/**
		 * Returns true with no items inflated.
		 */
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			return true; 
		}

}
