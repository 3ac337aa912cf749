package com.renrolio.pomodoro.model;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.androidplot.xy.SimpleXYSeries;
import com.renrolio.pomodoro.TestDb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class PomodoroDatabaseTest {
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        TestDb.reset();
        mApp = RuntimeEnvironment.getApplication();
    }

    private static String rows(SQLiteDatabase db, String sql) {
        Cursor c = db.rawQuery(sql, null);
        StringBuilder rows = new StringBuilder();
        while (c.moveToNext()) {
            for (int i = 0; i < c.getColumnCount(); i++) {
                rows.append(i == 0 ? "" : "|").append(c.getString(i));
            }
            rows.append(';');
        }
        c.close();
        return rows.toString();
    }

    private static Date daysAgo(int days) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, -days);
        return cal.getTime();
    }

    @Test
    public void aNewDatabaseHasItsThreeTables() {
        SQLiteDatabase db = PomodoroDatabaseHelper.getInstance(mApp).getReadableDatabase();
        assertEquals("pomodoro_history;pomodoro_subtask;pomodoro_task;", rows(db,
                "SELECT name FROM sqlite_master WHERE type='table' AND name LIKE 'pomodoro%' ORDER BY name"));
    }

    @Test
    public void theOlderHistoryIsCopiedOnFirstOpen() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/com.renrolio.pomodoro");
        dir.mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(new File(dir, "history.db"), null);
        old.execSQL("CREATE TABLE pomodoroHistory_v4 (logdate DATE, minutes INTEGER, typeid INTEGER)");
        old.execSQL("INSERT INTO pomodoroHistory_v4 VALUES ('2012-03-04', 25, 1), ('2012-03-05', 50, 1)");
        old.close();

        SQLiteDatabase db = PomodoroDatabaseHelper.getInstance(mApp).getReadableDatabase();
        assertEquals("2012-03-04|25|null;2012-03-05|50|null;",
                rows(db, "SELECT logdate, minutes, typeid FROM pomodoro_history ORDER BY logdate"));
    }

    @Test
    public void aSchema1DatabaseIsUpgraded() {
        File file = mApp.getDatabasePath(PomodoroDatabaseHelper.DATABASE_NAME);
        file.getParentFile().mkdirs();
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(file, null);
        v1.execSQL("CREATE TABLE pomodoro_history (logdate DATE, minutes INTEGER, typeid INTEGER)");
        v1.execSQL("CREATE TABLE pomodoro_task (task_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, create_date DATETIME)");
        v1.execSQL("CREATE TABLE pomodoro_subtask (subtask_id INTEGER PRIMARY KEY, task_id INTEGER, name TEXT)");
        v1.execSQL("INSERT INTO pomodoro_history VALUES ('2013-01-02', 600, 1)");
        v1.execSQL("INSERT INTO pomodoro_task (name, create_date) VALUES ('Writing', '2013-01-01')");
        v1.execSQL("INSERT INTO pomodoro_subtask VALUES (1, 1, 'Old subtask')");
        v1.setVersion(1);
        v1.close();

        PomodoroDatabaseHelper helper = PomodoroDatabaseHelper.getInstance(mApp);
        SQLiteDatabase db = helper.getWritableDatabase();
        assertEquals(2, db.getVersion());
        assertEquals("2013-01-02|600|1;", rows(db, "SELECT * FROM pomodoro_history"));
        assertEquals("1|Writing|2013-01-01;", rows(db, "SELECT * FROM pomodoro_task"));
        assertEquals("", rows(db, "SELECT * FROM pomodoro_subtask"));
        PomodoroTask task = PomodoroTask.createTask(helper, 1, "New subtask", 3);
        assertEquals(3, PomodoroTask.getTask(helper, task.getTaskId()).getEstimatedPomodoros());
    }

    @Test
    public void chartDataHasOnePointPerDayAndPerActivity() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        PomodoroStats stats = new PomodoroStats(activity, PomodoroDatabaseHelper.getInstance(mApp));
        stats.addPomodoro(daysAgo(20), 1);
        stats.addPomodoro(daysAgo(3), 1);
        stats.addPomodoro(daysAgo(1), 2);
        stats.addPomodoro(daysAgo(0), 1);
        stats.addPomodoro(daysAgo(0), 2);

        SimpleXYSeries all = new ChartData(stats).getSeries(PomodoroStats.getDate(daysAgo(10)), null);
        SimpleXYSeries first = new ChartData(stats).getSeries(PomodoroStats.getDate(daysAgo(10)), 1L);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        int[] ago = {3, 1, 0};
        int[] counts = {1, 1, 2};
        assertEquals(3, all.size());
        for (int i = 0; i < ago.length; i++) {
            assertEquals(day.parse(PomodoroStats.getDate(daysAgo(ago[i]))).getTime(), all.getX(i).longValue());
            assertEquals(counts[i], all.getY(i).intValue());
        }
        assertEquals(2, first.size());
        assertEquals(1, first.getY(1).intValue());
    }
}
