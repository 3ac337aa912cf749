/*
 * A process-wide SQLiteOpenHelper for PomodoroTracker.db, created once by getInstance on the
 * application context and then reused. In a single transaction, onCreate builds the history, task
 * and subtask tables and copies rows from the older history database. onUpgrade handles only the
 * step from schema 1 to 2, which it does by recreating pomodoro_subtask.
 */
package com.renrolio.pomodoro.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class PomodoroDatabaseHelper extends SQLiteOpenHelper {
	private static final int SCHEMA = 2;
	static final String TABLE = "constants";   
	static final String TITLE = "title";   
	static final String VALUE = "value";  
	public static final String DATABASE_NAME = "PomodoroTracker.db";
	
	private PomodoroDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, SCHEMA);
	}
	
	private static PomodoroDatabaseHelper mInstance = null;
	public static PomodoroDatabaseHelper getInstance(Context context)
	{
		if (mInstance == null) {
			// The helper is built on the application context, so the shared instance keeps no
			// Activity alive.
			mInstance = new PomodoroDatabaseHelper(context.getApplicationContext());
		}
		return mInstance;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {   
        Log.w("f", "db onCreate for " + db.getPath());

        try {
		db.beginTransaction();
        db.execSQL("CREATE TABLE pomodoro_history (logdate DATE, minutes INTEGER, typeid INTEGER)");
        db.execSQL("CREATE TABLE pomodoro_task (task_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, create_date DATETIME)");
        db.execSQL("CREATE TABLE pomodoro_subtask (subtask_id INTEGER PRIMARY KEY AUTOINCREMENT, task_id INTEGER NOT NULL, name TEXT, create_date DATETIME, complete_date DATETIME, estimated_pomodoros INTEGER NOT NULL DEFAULT 0, total_pomodoros INTEGER NOT NULL DEFAULT 0)");
        
        // Migrate old database
        PomodoroDatabaseOld oldDb = new PomodoroDatabaseOld();
        oldDb.migrateToNew(db);
        
        // This line is reached only if every CREATE statement and the migration succeed. Otherwise
        // the exception is logged and endTransaction rolls everything back, and onCreate returns
        // without the tables.
        db.setTransactionSuccessful();
        } catch (Exception e) {
        	Log.e("ERR", "ERROR CREATING IT: " + e.getMessage());
        } finally {
        	db.endTransaction();
        }
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { 
        Log.w("f", "db onUpgrade for " + db.getPath());
        
        if (oldVersion == 1 && newVersion == 2)
        {
        	// Dropping the table discards any existing subtask rows. Any other pair of versions
        	// changes nothing.
        	db.execSQL("DROP TABLE pomodoro_subtask");
        	db.execSQL("CREATE TABLE pomodoro_subtask (subtask_id INTEGER PRIMARY KEY AUTOINCREMENT, task_id INTEGER NOT NULL, name TEXT, create_date DATETIME, complete_date DATETIME, estimated_pomodoros INTEGER NOT NULL DEFAULT 0, total_pomodoros INTEGER NOT NULL DEFAULT 0)");
        }
	}
}
