package com.renrolio.pomodoro.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;

import com.renrolio.pomodoro.R;
import com.renrolio.pomodoro.TestDb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class PomodoroRulesTest {
    private Application mApp;
    private PomodoroDatabaseHelper mDb;
    private SharedPreferences mPrefs;

    @Before
    public void setUp() throws Exception {
        TestDb.reset();
        mApp = RuntimeEnvironment.getApplication();
        mDb = PomodoroDatabaseHelper.getInstance(mApp);
        mPrefs = PreferenceManager.getDefaultSharedPreferences(mApp);
    }

    private static String day(Date date) {
        return PomodoroStats.getDate(date);
    }

    private static String daysAgo(int days) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, -days);
        return day(cal.getTime());
    }

    @Test
    public void statsCountCalendarOrRollingPeriods() {
        PomodoroStats stats = new PomodoroStats(Robolectric.buildActivity(Activity.class).get(), mDb);
        assertEquals(daysAgo(7), day(stats.getThisWeekDate()));
        assertEquals(daysAgo(30), day(stats.getThisMonthDate()));
        assertEquals(daysAgo(365), day(stats.getThisYearDate()));
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, -7);
        stats.addPomodoro(cal.getTime(), 0);
        cal.add(Calendar.DAY_OF_YEAR, -1);
        stats.addPomodoro(cal.getTime(), 0);
        assertEquals(1, stats.getThisWeek().intValue());

        mPrefs.edit().putBoolean("prefStatCalWeek", true).putBoolean("prefStatCalMonth", true)
                .putBoolean("prefStatCalYear", true).commit();
        cal = Calendar.getInstance();
        cal.setTime(stats.getThisWeekDate());
        assertEquals(Calendar.MONDAY, cal.get(Calendar.DAY_OF_WEEK));
        assertTrue(daysAgo(7).compareTo(day(cal.getTime())) < 0 && daysAgo(-1).compareTo(day(cal.getTime())) > 0);
        cal.setTime(stats.getThisMonthDate());
        assertEquals(daysAgo(0).substring(0, 8) + "01", day(cal.getTime()));
        cal.setTime(stats.getThisYearDate());
        assertEquals(daysAgo(0).substring(0, 5) + "01-01", day(cal.getTime()));
    }

    @Test
    public void onlyAPositiveTypeIdIsRecorded() {
        PomodoroStats stats = new PomodoroStats(Robolectric.buildActivity(Activity.class).get(), mDb);
        stats.addPomodoro(0);
        stats.addPomodoro(-1);
        stats.addPomodoro(4);
        Cursor c = mDb.getReadableDatabase().rawQuery("SELECT typeid FROM pomodoro_history", null);
        StringBuilder types = new StringBuilder();
        while (c.moveToNext()) {
            types.append(c.isNull(0) ? "null" : c.getString(0)).append(';');
        }
        c.close();
        assertEquals("null;null;4;", types.toString());
        assertEquals(3, stats.getToday().intValue());
    }

    @Test
    public void tickTockPlaysTheSoundThatTheSettingsChoose() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Older installs stored only prefTick: true ticks throughout, false fades out.
        mPrefs.edit().putBoolean("prefTick", true).commit();
        assertEquals(R.raw.ticktock, shadowOf(new TickTock(mApp).mPlayer).getSourceResId());
        assertTrue(new TickTock(mApp).mPlayer.isLooping());
        mPrefs.edit().putBoolean("prefTick", false).commit();
        assertEquals(R.raw.ticktock_fadeout, shadowOf(new TickTock(mApp).mPlayer).getSourceResId());

        mPrefs.edit().putString("prefTickV2", "1").commit();
        TickTock tickTock = new TickTock(mApp);
        MediaPlayer ticking = tickTock.mPlayer;
        assertEquals(R.raw.ticktock, shadowOf(ticking).getSourceResId());
        mPrefs.edit().putString("prefTickV2", "0").commit();
        tickTock.start();
        // The player that start replaces is released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(ticking).getState());
        assertEquals(R.raw.ticktock_fadeout, shadowOf(tickTock.mPlayer).getSourceResId());
        assertFalse(tickTock.mPlayer.isLooping());
        mPrefs.edit().putString("prefTickV2", "-1").commit();
        tickTock.start();
        assertNull(tickTock.mPlayer);
        assertFalse(tickTock.isPlaying());
    }

    @Test
    public void completedTasksLeaveTheList() {
        PomodoroActivity activity = PomodoroActivity.createActivity(mDb, "Writing");
        PomodoroTask done = PomodoroTask.createTask(mDb, activity.getActivityId(), "Outline", 2);
        PomodoroTask.createTask(mDb, activity.getActivityId(), "Draft", 3);
        done.markCompleted(mDb);
        assertEquals("[Draft]", PomodoroTask.getTasks(mDb, activity.getActivityId()).toString());
        assertEquals("[Outline, Draft]", PomodoroTask.getTasks(mDb, activity.getActivityId(), true).toString());
    }

    @Test
    public void anIdOfZeroOrLessClearsTheCurrentSelection() {
        PomodoroTask.setCurrentId(mPrefs, 5);
        PomodoroActivity.setCurrentId(mPrefs, 3);
        PomodoroTask.setCurrentId(mPrefs, 0);
        PomodoroActivity.setCurrentId(mPrefs, -1);
        assertFalse(mPrefs.contains("state_subtask_id"));
        assertFalse(mPrefs.contains("state_task_id"));
        assertEquals(0, PomodoroTask.getCurrentId(mPrefs));
    }

    @Test
    public void backupCoversTheFileThePreferencesAreWrittenTo() {
        assertEquals(PreferenceManager.getDefaultSharedPreferencesName(mApp), BackupAgent.PREFS);
    }
}
