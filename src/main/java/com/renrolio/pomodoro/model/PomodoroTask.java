/*
 * Holds one row of pomodoro_subtask: its own id (subtask_id), its parent task's id (the task_id
 * column), a name, create and completion dates as yyyy-MM-dd strings, and estimated and done
 * pomodoro counts. Static methods read rows into objects and insert new ones, while instance
 * methods write state back to the row matching subtask_id. It is Parcelable so it can pass between
 * Android components, and a SharedPreferences key remembers which subtask is current.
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

public class PomodoroTask implements Parcelable {
    private long mTaskId, mActivityId;
    private String mName;
    private String mCreateDate;
    private String mCompleteDate;
    private long mEstimatedPomodoros;
    private long mTotalPomodoros;

    /**
     * Android calls this when unparceling; it builds each task through the Parcel constructor.
     */
    public static final Parcelable.Creator CREATOR
            = new Parcelable.Creator() {
        public PomodoroTask createFromParcel(Parcel in) {
            return new PomodoroTask(in);
        }

        public PomodoroTask[] newArray(int size) {
            return new PomodoroTask[size];
        }
    };


    public PomodoroTask() {
    }

    public PomodoroTask(long taskId, long activityId, String name, String createDate,
                        String completeDate,
                        long estimatedPomodoros, long totalPomodoros) {
        mTaskId = taskId;
        mActivityId = activityId;
        mName = name;
        mCreateDate = createDate;
        mCompleteDate = completeDate;
        mEstimatedPomodoros = estimatedPomodoros;
        mTotalPomodoros = totalPomodoros;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later field.
     */
    public PomodoroTask(Parcel in) {
        mTaskId = in.readLong();
        mActivityId = in.readLong();
        mName = in.readString();
        mCreateDate = in.readString();
        mCompleteDate = in.readString();
        mEstimatedPomodoros = in.readLong();
        mTotalPomodoros = in.readLong();
    }

    public static long getCurrentId(SharedPreferences prefs) {
        return prefs.getLong("state_subtask_id", 0);
    }

    /**
     * An id of 0 or less removes the key, which getCurrentId then reads back as 0, so 0 means no
     * current subtask.
     */
    public static void setCurrentId(SharedPreferences prefs, long id) {
        SharedPreferences.Editor editor = prefs.edit();
        if (id > 0) {
            editor.putLong("state_subtask_id", id);
        } else {
            editor.remove("state_subtask_id");
        }
        editor.commit();
    }

    public long getTaskId() {
        return mTaskId;
    }

    public long getActivityId() {
        return mActivityId;
    }

    public void setEstimatedPomodoros(long estimatedPomodoros) {
        mEstimatedPomodoros = estimatedPomodoros;
    }

    public long getEstimatedPomodoros() {
        return mEstimatedPomodoros;
    }

    public long getTotalPomodoros() {
        return mTotalPomodoros;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    /**
     * Overwrites every column except subtask_id in the row whose subtask_id is mTaskId;
     * mActivityId goes into the task_id column.
     */
    public void save(PomodoroDatabaseHelper helper) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("task_id", mActivityId);
        values.put("name", mName);
        values.put("create_date", mCreateDate);
        values.put("complete_date", mCompleteDate);
        values.put("estimated_pomodoros", mEstimatedPomodoros);
        values.put("total_pomodoros", mTotalPomodoros);
        db.update("pomodoro_subtask", values, "subtask_id=" + mTaskId, null);
    }

    public void delete(PomodoroDatabaseHelper helper) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("pomodoro_subtask", "subtask_id=" + mTaskId, null);
    }

    /**
     * Raises the in-memory count first and then writes only that column, so object and row agree
     * after the call.
     */
    public void increment(PomodoroDatabaseHelper helper) {
        mTotalPomodoros++;
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("total_pomodoros", mTotalPomodoros);
        db.update("pomodoro_subtask", values, "subtask_id=" + mTaskId, null);
    }

    @Override
    public String toString() {
        return mName;
    }


    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(mTaskId);
        parcel.writeLong(mActivityId);
        parcel.writeString(mName);
        parcel.writeString(mCreateDate);
        parcel.writeString(mCompleteDate);
        parcel.writeLong(mEstimatedPomodoros);
        parcel.writeLong(mTotalPomodoros);
    }


    /**
     * Returns all the incomplete tasks for this activity
     */
    public static List<PomodoroTask> getTasks(PomodoroDatabaseHelper helper, long pomodoro_task_id) {
        return getTasks(helper, pomodoro_task_id, false);
    }

    /**
     * Columns are read by position, so the table's column order must match the constructor's: id,
     * parent id, name, create date, complete date, estimated, total. With completeTasks false only
     * rows with a null complete_date come back. An empty result gives an empty list, since
     * moveToFirst on no rows leaves the cursor after the last.
     */
    public static List<PomodoroTask> getTasks(PomodoroDatabaseHelper helper, long pomodoro_task_id, boolean completeTasks) {
        List<PomodoroTask> tasks = new ArrayList<PomodoroTask>();
        String sqlAnd = "";
        if (!completeTasks) {
            sqlAnd = " and complete_date is null";
        }
        Cursor c = helper.getReadableDatabase().rawQuery("SELECT * FROM pomodoro_subtask where task_id=" + pomodoro_task_id + sqlAnd, new String[0]);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            tasks.add(new PomodoroTask(c.getInt(0), c.getInt(1), c.getString(2), c.getString(3), c.getString(4), c.getInt(5), c.getInt(6)));
            c.moveToNext();
        }
        c.close();
        return tasks;
    }

    /**
     * Returns the specified task based on id, or null if there is none
     */
    public static PomodoroTask getTask(PomodoroDatabaseHelper helper, long task_id) {
        Cursor c = helper.getReadableDatabase().rawQuery("SELECT * FROM pomodoro_subtask where subtask_id=" + task_id, new String[0]);
        if (c.getCount() == 0) {
            c.close();
            return null;
        }
        c.moveToFirst();
        // The id argument is reused for the task instead of column 0, which holds the same value
        // for the matched row.
        PomodoroTask retval = new PomodoroTask(task_id, c.getInt(1), c.getString(2), c.getString(3), c.getString(4), c.getInt(5), c.getInt(6));
        c.close();
        return retval;
    }

    /**
     * Creates a subtask dated today
     */
    public static PomodoroTask createTask(PomodoroDatabaseHelper helper, long task_id, String name,
                                          long estimatedPomodoros) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("task_id", task_id);
        values.put("estimated_pomodoros", estimatedPomodoros);
        values.put("total_pomodoros", 0);
        values.put("create_date", getToday());
        // insert returns -1 on failure, and that value then becomes the returned task's id.
        long id = db.insert("pomodoro_subtask", null, values);
        return new PomodoroTask(id, task_id, name, values.getAsString("create_date"), null,
                estimatedPomodoros, 0);
    }

    /**
     * Sets complete_date to today in the row with this subtask_id, which drops the row from
     * getTasks' default list of incomplete subtasks.
     */
    public void markCompleted(PomodoroDatabaseHelper helper) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("complete_date", getToday());
        db.update("pomodoro_subtask", values, "subtask_id=" + getTaskId(), null);
    }

    /**
     * Same yyyy-MM-dd format as PomodoroStats.getDate, so dates stored by either compare correctly
     * as strings.
     */
    public static String getToday() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(new Date());
    }
}
