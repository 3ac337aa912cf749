/*
 * Holds one pomodoro_task row (id, name and create date) and passes it between components as a
 * Parcelable, writing and reading the three fields in the same order. The instance methods save
 * and delete update or remove the row that matches the held id. The static methods list, fetch and
 * insert rows, and they also keep the currently selected task id in SharedPreferences under
 * state_task_id.
 */
package com.renrolio.pomodoro.model;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings("rawtypes")
public class PomodoroActivity implements Parcelable {
	private long mActivityId;
	private String mName;
	private String mCreateDate;
	
	/**
	 * Leaves the id at 0 and the name and date null.
	 */
	public PomodoroActivity()
	{
		
	}
	
	public PomodoroActivity(long activityId, String name, String createDate) {
		mActivityId = activityId;
		mName = name;
		mCreateDate = createDate;
	}
	
	/**
	 * Reads the fields in the order writeToParcel writes them: long id, then name, then create
	 * date.
	 */
	public PomodoroActivity(Parcel in) {
		mActivityId = in.readLong();
		mName = in.readString();
		mCreateDate = in.readString();
	}
	
	public static long getCurrentId(SharedPreferences settings)
	{
		return settings.getLong("state_task_id", 0);
	}
	
	public static void setCurrentId(SharedPreferences settings, long taskId)
	{		
		SharedPreferences.Editor editor = settings.edit();
		// An id of 0 or less removes the key instead of storing it, so getCurrentId falls back to
		// 0. commit writes synchronously.
		if(taskId > 0)
		{
			editor.putLong("state_task_id", taskId);
		} else {
			editor.remove("state_task_id");
		}
		editor.commit();
	}
	
	public long getActivityId() {
		return mActivityId;
	}
	
	public String getName() {
		return mName;
	}
	
	public void setName(String name)
	{
		mName = name;
	}
	
	public void save(PomodoroDatabaseHelper dbHelper) {
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();		
		cv.put("name", mName);
		cv.put("task_id", mActivityId);
		cv.put("create_date", mCreateDate);
		
		// Only the row whose task_id equals the held id changes, and if no row matches, nothing
		// changes. The id column is rewritten with its own value.
		db.update("pomodoro_task", cv, "task_id=" + mActivityId, null);
	}
	
	public void delete(PomodoroDatabaseHelper dbHelper) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete("pomodoro_task", "task_id=" + mActivityId, null);
	}
	
	@Override
	public String toString() {
		return mName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeLong(mActivityId);
		parcel.writeString(mName);
		parcel.writeString(mCreateDate);
	}
	
	/**
	 * A raw Creator, which is why the class suppresses rawtypes warnings. The framework calls it
	 * to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public PomodoroActivity createFromParcel(Parcel in) {
			return new PomodoroActivity(in);
		}

		@Override
		public PomodoroActivity[] newArray(int size) {
			return new PomodoroActivity[size];
		}
	};
	
	public static List<PomodoroActivity> getActivities(PomodoroDatabaseHelper dbHelper)
	{
		List<PomodoroActivity> tasks = new ArrayList<PomodoroActivity>();
		
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor csr = db.rawQuery("SELECT * FROM pomodoro_task", new String[] {});
		
		csr.moveToFirst();
		while(!csr.isAfterLast())
		{
			tasks.add(new PomodoroActivity(csr.getInt(0), csr.getString(1), csr.getString(2)));
			csr.moveToNext();
		}
		csr.close();
		
		return tasks;
	}
	
	public static PomodoroActivity getActivity(PomodoroDatabaseHelper dbHelper, long taskId)
	{
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor csr = db.rawQuery("SELECT * FROM pomodoro_task where task_id=" + taskId, new String[] {});
		PomodoroActivity retval;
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
	

	public static PomodoroActivity createActivity(PomodoroDatabaseHelper dbHelper, String activity)
	{	
		SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd");
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("name", activity);

		values.put("create_date", dt.format(new Date()));
		// create_date is stored as today's yyyy-MM-dd in the default locale and time zone. The
		// returned object takes its id from the value insert returns.
		long taskId = db.insert("pomodoro_task", null, values);

		return new PomodoroActivity(taskId, activity, values.getAsString("create_date"));
	}
}
