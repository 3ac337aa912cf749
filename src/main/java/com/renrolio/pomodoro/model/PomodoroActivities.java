/*
 * Reads and inserts rows of the pomodoro_task table through the shared PomodoroDatabaseHelper and
 * returns them as PomodoroActivity objects. Each method gets the database from the helper and
 * closes any cursor it opens.
 */
package com.renrolio.pomodoro.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PomodoroActivities {
	private PomodoroDatabaseHelper mDbHelper;
	
	public PomodoroActivities(PomodoroDatabaseHelper dbHelper)
	{
		mDbHelper = dbHelper;
	}

	public List<PomodoroActivity> getTasks()
	{
		List<PomodoroActivity> tasks = new ArrayList<PomodoroActivity>();
		
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		Cursor csr = db.rawQuery("SELECT * FROM pomodoro_task", new String[] {});
		
		// Columns are read by position as task_id, name, create_date, the order in the CREATE
		// statement. On an empty table the cursor is already past the last row, so the result is
		// an empty list.
		csr.moveToFirst();
		while(!csr.isAfterLast())
		{
			tasks.add(new PomodoroActivity(csr.getInt(0), csr.getString(1), csr.getString(2)));
			csr.moveToNext();
		}
		csr.close();
		
		return tasks;
	}
	
	public PomodoroActivity getTask(long taskId)
	{
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		Cursor csr = db.rawQuery("SELECT * FROM pomodoro_task where task_id=" + taskId, new String[] {});
		PomodoroActivity retval;
		// An id with no matching row gives null rather than an exception.
		if (csr.getCount() == 0) {
			retval = null;
			csr.close();
		} else {
			csr.moveToFirst();
			retval = new PomodoroActivity(taskId, csr.getString(1), csr.getString(2));
			csr.close();
		}
		return retval;
	}	
	

	public PomodoroActivity createTask(String activity)
	{	
		SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd");
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("name", activity);

		values.put("create_date", dt.format(new Date()));
		// insert returns the new autoincrement task_id, or -1 if the insert fails, and that value
		// goes directly into the returned object.
		long taskId = db.insert("pomodoro_task", null, values);

		return new PomodoroActivity(taskId, activity, values.getAsString("create_date"));
	}
}
