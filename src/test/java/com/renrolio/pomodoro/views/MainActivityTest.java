package com.renrolio.pomodoro.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.renrolio.pomodoro.R;
import com.renrolio.pomodoro.TestDb;
import com.renrolio.pomodoro.iab.IabHelper;
import com.renrolio.pomodoro.model.PomodoroActivity;
import com.renrolio.pomodoro.model.PomodoroAlarmReceiver;
import com.renrolio.pomodoro.model.PomodoroDatabaseHelper;
import com.renrolio.pomodoro.model.PomodoroTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application mApp;
    private PomodoroDatabaseHelper mDb;
    private ActivityController<MainActivity> mController;
    private MainActivity mActivity;

    @Before
    public void setUp() throws Exception {
        TestDb.reset();
        mApp = RuntimeEnvironment.getApplication();
        mDb = PomodoroDatabaseHelper.getInstance(mApp);
    }

    private void launch(Intent intent) {
        mController = Robolectric.buildActivity(MainActivity.class, intent).setup();
        mActivity = mController.get();
    }

    private void click(int id) {
        mActivity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    private ShadowAlarmManager.ScheduledAlarm alarm() {
        return shadowOf(mApp.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
    }

    private String notificationText() {
        return shadowOf(mApp.getSystemService(NotificationManager.class)).getAllNotifications().get(0).tickerText.toString();
    }

    /** Makes a task current for an activity, as the task list's use button does. */
    private PomodoroTask currentTask() {
        PomodoroActivity activity = PomodoroActivity.createActivity(mDb, "Writing");
        PomodoroTask task = PomodoroTask.createTask(mDb, activity.getActivityId(), "Chapter one", 4);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApp);
        PomodoroActivity.setCurrentId(prefs, activity.getActivityId());
        PomodoroTask.setCurrentId(prefs, task.getTaskId());
        return task;
    }

    @Test
    public void startShowsTheCountdownAndSetsTheAlarm() {
        launch(new Intent());
        click(R.id.startButton);
        assertNotNull(alarm());
        assertEquals("Pomodoro started", notificationText());
        assertFalse(mActivity.findViewById(R.id.startButton).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(text(R.id.countdownTimer), text(R.id.countdownTimer).matches("24:5\\d"));
    }

    @Test
    public void pauseThenResumeKeepsTheTimeLeft() throws Exception {
        launch(new Intent());
        click(R.id.startButton);
        Thread.sleep(1100);
        click(R.id.pauseButton);
        assertEquals("Resume", text(R.id.pauseButton));
        assertNull(alarm());
        String shown = text(R.id.countdownTimer);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals(shown, text(R.id.countdownTimer));

        click(R.id.pauseButton);
        assertEquals("Pause", text(R.id.pauseButton));
        long left = alarm().triggerAtTime - Calendar.getInstance().getTimeInMillis();
        assertTrue("left " + left, left > 1490000 && left < 1499000);
    }

    @Test
    public void cancelStopsThePomodoroAndRecordsNothing() {
        launch(new Intent());
        click(R.id.startButton);
        click(R.id.cancelButton);
        assertNull(alarm());
        assertEquals("Pomodoro cancelled", notificationText());
        assertTrue(mActivity.findViewById(R.id.startButton).isEnabled());
        assertEquals("25:00", text(R.id.countdownTimer));
        assertEquals("All time: 0", text(R.id.statAllTime));
    }

    @Test
    public void theAlarmRecordsOnePomodoroForTheCurrentActivityAndTask() {
        PomodoroTask task = currentTask();
        launch(new Intent());
        click(R.id.startButton);

        new PomodoroAlarmReceiver().onReceive(mApp, new Intent());
        Intent done = shadowOf(mApp).getNextStartedActivity();
        mController.pause().newIntent(done).resume();

        Cursor c = mDb.getReadableDatabase().rawQuery("SELECT typeid FROM pomodoro_history", null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(task.getActivityId(), c.getLong(0));
        c.close();
        assertEquals(1, PomodoroTask.getTask(mDb, task.getTaskId()).getTotalPomodoros());
        assertEquals("Pomodoro finished", notificationText());
        assertEquals("Today: 1", text(R.id.statToday));
        assertEquals("Week: 1", text(R.id.statWeek));
        assertTrue(mActivity.findViewById(R.id.startButton).isEnabled());
    }

    @Test
    public void aTaskIdMakesThatTaskCurrentAndShowsIt() {
        PomodoroActivity activity = PomodoroActivity.createActivity(mDb, "Reading");
        PomodoroTask task = PomodoroTask.createTask(mDb, activity.getActivityId(), "Essay", 2);
        launch(new Intent().putExtra("taskId", task.getTaskId()));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApp);
        assertEquals(task.getTaskId(), PomodoroTask.getCurrentId(prefs));
        assertEquals(activity.getActivityId(), PomodoroActivity.getCurrentId(prefs));
        assertEquals("Reading", text(R.id.textViewActivity));
        assertEquals("Essay", text(R.id.textViewTask));
    }

    @Test
    public void upgradeLeavesTheUserUnpaidUnlessBillingOwnsTheItem() {
        launch(new Intent());
        click(R.id.upgradeButton);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApp);
        assertFalse(prefs.getBoolean("isPro8", false));
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.upgradeButton).getVisibility());

        // Billing answers "already owned" (7) for an item the user owns: the upgrade is kept.
        IabHelper.setOwned("android.test.purchased", true);
        try {
            click(R.id.upgradeButton);
        } finally {
            IabHelper.setOwned("android.test.purchased", false);
        }
        assertTrue(prefs.getBoolean("isPro8", false));
        mController.pause().newIntent(shadowOf(mApp).getNextStartedActivity()).resume();
        assertEquals(View.GONE, mActivity.findViewById(R.id.upgradeButton).getVisibility());
    }
}
