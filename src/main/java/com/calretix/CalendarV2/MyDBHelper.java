/*
 * Opens the app's SQLite database and creates its two tables: a key/data settings table and a memo
 * table with separate year, month, day, hour, minute and second columns. putKeyData and getKeyData
 * use the settings table as a key-value store for Content's page bridge.
 */
package com.calretix.CalendarV2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDBHelper  extends SQLiteOpenHelper {

	/**
	 * Passed by every constructor call in Content and Recovery; raising it makes SQLiteOpenHelper
	 * call onUpgrade on the next open.
	 */
	public static  int dbVer= 2 ;

	public static  String PageNm  ="CalendarV2"; 
	
	 public static  String dbNm = "eonCalendarEn.db";
	 public static  String tbNm1 = "CalendarEnMemo";
	 public static  String tbNm2 = "CalendarEnConfig";
	 public static  String tbNm3 = ""; 
	 

	public MyDBHelper(  Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version ) {
		
		  super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) { 

		// IF NOT EXISTS lets onUpgrade rerun this method on an existing database without failing
		// on tables already present.
		db.execSQL(
				
				 "CREATE TABLE IF NOT EXISTS "+tbNm2+
	                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " + 
	                " key TEXT," +
	                " data TEXT" +    
	                "  );"
					);
		
		
			db.execSQL(
				"CREATE TABLE IF NOT EXISTS "+tbNm1+
		        "  (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +  
		        " yy INTEGER(4)" +
		        " ,mm INTEGER(2)" +
		        " ,dd INTEGER(2)" +
		        " ,hh INTEGER(2)" +
		        " ,mi INTEGER(2)" +	
		        " ,ss INTEGER(2)" +	
		        " ,pic varchar(500)" +
		        " ,f1 varchar(300)" +
		        " ,f2 varchar(300)" +			     		        	          		        
		        " , memo text );"				
				);   
	 

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// keep the stored memos and settings: only a missing table is made
		onCreate(db);
		
	}

	/**
	 * Inserts without checking the key, so repeated calls leave several rows for one key;
	 * getKeyData then returns the first row its query yields.
	 */
	public   void  insertData (  SQLiteDatabase sd ,  String key  , String data )
	{
		     
		 
		String  sqlTxt="insert into "+tbNm2+
                " (key" +      
		        " ,data )" +
                " values" +
                "  ( ? , ? );";

		sd.execSQL(   sqlTxt , new Object[] { key, data } );
		
	} 

	

	 
	public  void  putKeyData( SQLiteDatabase db ,  String key  ,String  val )
	{
		  Cursor  cursor;
		  cursor = db.rawQuery( " SELECT data FROM "+tbNm2+" WHERE key=?", new String[] { key });
		  
	      if(cursor.getCount() == 0)
		  {
	    	  

	    	  // Single quotes are replaced by backquotes before splicing, so putKeyData(db, "k",
	    	  // "it's") stores it`s and getKeyData later returns it`s.
	    	  String  sqlTxt= "insert into "+tbNm2+
	                  " (key" +      
			          " ,data )" +
	                  " values" +
	                  "  ( '"       + key.replaceAll("'", "`")        +   "'" +
	                  " , '"       +val.replaceAll("'", "`")   + 
	                  "'  ); ";
	  
	    	  db.execSQL(   sqlTxt);
		  }else{
			  
	    	  // Updates every row with the key, so duplicates made by insertData all take the new
	    	  // value.
	    	  String  sqlTxt=" update "+tbNm2+" set data = '"+ val.replaceAll("'", "`") +"' "+    
	                  " where key ='"+key.replaceAll("'", "`")+"' "     ;
	    	  
	    	  db.execSQL(   sqlTxt);
			  
		  } 
	      
		  cursor.close();
		
		
	}
	public  String getKeyData( SQLiteDatabase db ,String key )
	{		
	 
	Cursor cursor;
	 String sRet ="";
	   	 
	 			cursor = db.rawQuery(
	 					" SELECT data FROM "+tbNm2+" WHERE key=?"     ,  new String[] { key });
	 		    
	 			// null means no row for the key; Content.onCreate and the getValue bridge both
	 			// test for it.
	 			if(cursor.getCount() == 0)
	 			{
	 				cursor.close();
	 				return  null; 
	 			}
	 			
	 			cursor.moveToNext();
	 			sRet   =cursor.getString(0);
	 			
	 			cursor.close();
	 			return   sRet  ;

	}

}
