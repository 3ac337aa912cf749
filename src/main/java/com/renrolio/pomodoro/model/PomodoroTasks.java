/*
 * Reads and writes parent tasks in the pomodoro_task table through one database helper. Task is an
 * inner class, so every Task uses the enclosing PomodoroTasks' helper for save and delete and can
 * only be built through a PomodoroTasks instance. createTask inserts a row dated today and returns
 * a Task carrying the new row id.
 */
package com.renrolio.pomodoro.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PomodoroTasks {

    private PomodoroDatabaseHelper mDbHelper;

    public PomodoroTasks(PomodoroDatabaseHelper db) {
        mDbHelper = db;
    }

    public List<Task> getTasks() {
        List<Task> tasks = new ArrayList<Task>();
        // Columns are read by position: id, name, create date. An empty table gives an empty list.
        Cursor c = mDbHelper.getReadableDatabase().rawQuery("SELECT * FROM pomodoro_task", new String[0]);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            tasks.add(new Task(c.getInt(0), c.getString(1), c.getString(2)));
            c.moveToNext();
        }
        c.close();
        return tasks;
    }

    public Task getTask(long task_id) {
        // Returns null when no row has this task_id.
        Cursor c = mDbHelper.getReadableDatabase().rawQuery("SELECT * FROM pomodoro_task where task_id=" + task_id, new String[0]);
        if (c.getCount() == 0) {
            c.close();
            return null;
        }
        c.moveToFirst();
        Task retval = new Task(task_id, c.getString(1), c.getString(2));
        c.close();
        return retval;
    }

    public Task createTask(String name) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");


        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("create_date", format.format(new Date()));
        // insert returns -1 on failure, which then becomes the Task's id.
        long id = db.insert("pomodoro_task", null, values);
        return new Task(id, name, values.getAsString("create_date"));
    }

    public class Task implements Parcelable {
        private long mTaskId;
        private String mName;
        private String mCreateDate;

        public Task() {
        }

        public Task(long taskId, String name, String createDate) {
            this.mTaskId = taskId;
            this.mName = name;
            this.mCreateDate = createDate;
        }

        /**
         * Reads in the order writeToParcel writes: id, name, create date.
         */
        public Task(Parcel in) {
            mTaskId = in.readLong();
            mName = in.readString();
            mCreateDate = in.readString();
        }

        public long getTaskId() {
            return mTaskId;
        }

        public String getName() {
            return mName;
        }

        public void setName(String name) {
            mName = name;
        }

        /**
         * Rewrites name and create date in the row matching mTaskId; task_id is set to its own
         * value.
         */
        public void save() {
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("name", mName);
            values.put("task_id", mTaskId);
            values.put("create_date", mCreateDate);
            db.update("pomodoro_task", values, "task_id=" + mTaskId, null);
        }

        public void delete() {
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            db.delete("pomodoro_task", "task_id=" + mTaskId, null);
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
            parcel.writeLong(mTaskId);
            parcel.writeString(mName);
            parcel.writeString(mCreateDate);
        }
    }
}
