/*
 * Finds an older history.db on external storage, or under the data directory when no external
 * storage is mounted, and copies its records into the new schema. migrateToNew acts only if that
 * file exists. It opens the file through getDb, which also creates pomodoroHistory_v4 if it is
 * absent, and inserts each logdate and minutes pair into pomodoro_history.
 */
package com.renrolio.pomodoro.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Environment;

import java.io.File;

public class PomodoroDatabaseOld {
	public static boolean isSdPresent() {
	    return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	private String getDbPath() {
		String result;
	    if(isSdPresent()) {
	        result = Environment.getExternalStorageDirectory().getAbsolutePath()
	        + "/Android/data/com.renrolio.pomodoro/";    
	    } else {
	    	result = Environment.getDataDirectory() + "/data/com.renrolio.pomodoro/";
	    }
	    return result;
	}
	    
	private String getDbFilename() {
		return "history.db";
	}
	
	private static final String TABLE_NAME = "pomodoroHistory_v4";
	private static final String KEY_DATE = "logdate";
	private static final String KEY_MINUTES = "minutes";
	private static final String KEY_TYPE_ID = "typeid";
	private static final int TABLE_VERSION = 4;
	
	public synchronized SQLiteDatabase getDb() {
		String filePath = getDbPath();
		boolean exists = (new File(filePath)).exists();
		if (!exists) {
			new File(filePath).mkdirs();      
		}
		// openOrCreateDatabase creates the file when it is missing, so the directory has to exist
		// first.
		SQLiteDatabase myDatabase = SQLiteDatabase.openOrCreateDatabase(new File(filePath + getDbFilename()), null);

		String selectTableSQL = "SELECT count(*) FROM sqlite_master WHERE type='table' AND name=?";

		Cursor cursor = myDatabase.rawQuery(selectTableSQL, new String[] {TABLE_NAME});
		cursor.moveToFirst();
		// count(*) yields exactly one row, and 0 means the table is absent.
		if (cursor.getInt(0) == 0) {
			String createTableSQL = "CREATE TABLE " + TABLE_NAME + "(" + KEY_DATE + " DATE, " + KEY_MINUTES + " INTEGER, " + KEY_TYPE_ID + " INTEGER)";
			myDatabase.execSQL(createTableSQL);         
		}
		cursor.close();
		return myDatabase;
	}
	
	public void migrateToNew(SQLiteDatabase dbNew)
	{		
		File f = new File(getDbPath() + getDbFilename());
		if(f.exists()) {
			// All three columns have placeholders, but only two are bound, so typeid is inserted
			// as NULL.
			SQLiteStatement prepInsert = dbNew.compileStatement("insert into pomodoro_history values(?,?,?);");
			
			SQLiteDatabase dbOld = getDb();
			Cursor cc = dbOld.rawQuery("SELECT logdate, minutes FROM pomodoroHistory_v4", new String[] {});
			cc.moveToFirst();

			while(!cc.isAfterLast())
			{ 
				prepInsert.bindString(1, cc.getString(0));
				// minutes is bound as a double, so 25 becomes 25.0, and the INTEGER column
				// affinity stores it back as 25.
				prepInsert.bindDouble(2, cc.getDouble(1));
				prepInsert.execute();
				
				cc.moveToNext();
			}
			cc.close();
			dbOld.close();
			prepInsert.close();
		}
	}

}
