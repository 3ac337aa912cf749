/*
 * Counts and records logged pomodoros in the pomodoro_history table of the database helper passed
 * in. Each period getter builds a start date, whose shape depends on a boolean preference, and
 * passes it to getNumSinceDate, which counts rows whose yyyy-MM-dd logdate is on or after that
 * day. addPomodoro inserts a row and tells BackupManager the data changed, and getDaysSince
 * returns per-bucket counts for charting.
 */
package com.renrolio.pomodoro.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.backup.BackupManager;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class PomodoroStats {
    protected final Activity mContext;
    protected PomodoroDatabaseHelper mDbHelper;
    protected SharedPreferences mPrefs;


    public PomodoroStats(Activity context, PomodoroDatabaseHelper db) {
        mDbHelper = db;
        mContext = context;
        mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    public Integer getToday() {
        return getNumSinceDate(new Date());
    }

    /**
     * With prefStatCalWeek set, steps back one day at a time to the latest Monday, which is today
     * itself on a Monday; otherwise goes back 7 days, so on the 10th the count runs from the 3rd
     * through the 10th, eight calendar days, because the start day is included.
     */
    public Date getThisWeekDate() {
        Calendar cal = Calendar.getInstance();
        boolean calendarWeek = mPrefs.getBoolean("prefStatCalWeek", false);
        if (calendarWeek) {
            while (cal.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
                cal.add(Calendar.DAY_OF_YEAR, -1);
            }
        } else {
            cal.add(Calendar.DAY_OF_YEAR, -7);
        }
        return cal.getTime();
    }

    public Integer getThisWeek() {
        return getNumSinceDate(getThisWeekDate());
    }

    /**
     * Calendar mode moves to day 1 of this month, otherwise 30 days back; the time of day is kept
     * but has no effect, since getNumSinceDate compares only the date string.
     */
    public Date getThisMonthDate() {
        Calendar cal = Calendar.getInstance();
        boolean calendarMonth = mPrefs.getBoolean("prefStatCalMonth", false);
        if (calendarMonth) {
            cal.set(Calendar.DAY_OF_MONTH, 1);
        } else {
            cal.add(Calendar.DAY_OF_YEAR, -30);
        }
        return cal.getTime();
    }

    public Integer getThisMonth() {
        return getNumSinceDate(getThisMonthDate());
    }

    public Date getThisYearDate() {
        Calendar cal = Calendar.getInstance();
        boolean calendarYear = mPrefs.getBoolean("prefStatCalYear", false);
        if (calendarYear) {
            cal.set(Calendar.DAY_OF_YEAR, 1);
        } else {
            cal.add(Calendar.DAY_OF_YEAR, -365);
        }
        return cal.getTime();
    }

    public Integer getThisYear() {
        return getNumSinceDate(getThisYearDate());
    }


    /**
     * 1980-01-01 is used as a lower bound before any logdate, so every row is counted.
     */
    public Integer getAllTime() {
        Calendar cal = Calendar.getInstance();
        cal.set(1980, 0, 1);
        return getNumSinceDate(cal.getTime());
    }

    public void addPomodoro(long typeid) {
        addPomodoro(new Date(), typeid);
    }

    /**
     * The minutes column comes from getMinutes, which reads the current clock, so a row for a past
     * date still gets today's time of day. typeid is left out for 0 or negative values;
     * insertOrThrow throws on failure, and the backup notice is then skipped.
     */
    public void addPomodoro(Date date, long typeid) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("logdate", getDate(date));
        values.put("minutes", getMinutes());
        if (typeid > 0) {
            values.put("typeid", typeid);
        }
        db.insertOrThrow("pomodoro_history", null, values);

        // Let the backup manager know that we have changed
        BackupManager bm = new BackupManager(mContext);
        bm.dataChanged();
    }


    public static String getDate() {
        return getDate(new Date());
    }

    @SuppressLint("SimpleDateFormat")
    public static String getDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    public Cursor getDaysSince(String date, int days) {
        return getDaysSince(date, days, null);
    }

    /**
     * Groups rows after the given date into buckets of days length counted back from today: with
     * days 7, a row 10 days old gives round(10/7)=1 and one 3 days old gives 0. Each result row
     * holds the bucket's latest logdate, its count and its index. The first placeholder binds days
     * and the second the date; a taskId adds a typeid filter.
     */
    public Cursor getDaysSince(String date, int days, final Long taskId) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        final String selectQuery = "SELECT max(logdate) as logdate, count(*), " +
                "round((julianday(Date('now')) - julianday (logdate))/?) as howLongAgo  FROM pomodoro_history where logdate > ? " +
                ((taskId == null) ? "" : "and typeid=" + taskId) + " group by howLongAgo order by logdate";
        return db.rawQuery(selectQuery, new String[]{Integer.toString(days), date});
    }

    /**
     * Minutes since local midnight, e.g. 14:30 gives 870.
     */
    private int getMinutes() {
        Calendar c = Calendar.getInstance();
        Calendar m = Calendar.getInstance();
        m.set(Calendar.HOUR_OF_DAY, 0);
        m.set(Calendar.MINUTE, 0);
        m.set(Calendar.SECOND, 0);
        m.set(Calendar.MILLISECOND, 0);

        long differenceInSeconds = (c.getTimeInMillis() - m.getTimeInMillis()) / 1000;
        return (int) (differenceInSeconds / 60);
    }

    /**
     * Returns -1 when the query throws or yields no row, so callers can tell failure from a zero
     * count. Comparing strings works because yyyy-MM-dd sorts in date order.
     */
    public int getNumSinceDate(Date sinceDate) {
        int retval = -1;
        String selectQuery = "SELECT count(*) FROM pomodoro_history where logdate >= ?";

        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        try {
            Cursor c = db.rawQuery(selectQuery, new String[]{getDate(sinceDate)});
            if (c.moveToFirst()) {
                retval = c.getInt(0);
            }
            c.close();
        } catch (Exception ex) {
            Log.e("E", "Pomodoro: Caught Exception in getNumSinceDate: " + ex.getMessage());
        }
        return retval;
    }

    /**
     * Inserts nPommies rows, each on a random day from 0 to 399 days ago with no typeid, to fill
     * the history with test data.
     */
    public void hackGenerateRandomTextData(int nPommies) {
        Date now = new Date();
        Random rand = new Random();
        Calendar cal = Calendar.getInstance();
        for (int i = 0; i < nPommies; i++) {
            cal.setTime(now);
            cal.add(Calendar.DAY_OF_YEAR, rand.nextInt(400) * -1);
            addPomodoro(cal.getTime(), 0);
        }
    }
}
