/*
 * Checks two screens reached from MainActivity's options menu, both working on the shared
 * PomodoroDatabaseHelper. One test clicks the calendar-week preference and expects PomodoroStats
 * to report a Monday week start. The other expects the history chart to plot one point per day
 * from pomodoros stored through PomodoroStats. openFromMenu clicks the menu item and then starts
 * the screen with the very intent MainActivity sent.
 */
package com.renrolio.pomodoro.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;
import android.view.ViewGroup;
import android.widget.ListView;

import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;
import com.renrolio.pomodoro.R;
import com.renrolio.pomodoro.TestDb;
import com.renrolio.pomodoro.model.PomodoroDatabaseHelper;
import com.renrolio.pomodoro.model.PomodoroStats;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndChartTest {
    private PomodoroDatabaseHelper mDb;

    @Before
    public void setUp() throws Exception {
        TestDb.reset();
        // The helper comes from the application context, and the screens opened later are expected
        // to read the rows this test writes through it.
        mDb = PomodoroDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Opens a screen from MainActivity's options menu, as a user does. */
    private static <T extends Activity> T openFromMenu(int itemId, Class<T> screen) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(main).clickMenuItem(itemId);
        // Robolectric gives null here if the menu item started nothing, and the next line then
        // fails.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building the screen from MainActivity's own intent keeps whatever extras that intent
        // carries.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void theCalendarWeekSettingReachesTheStats() {
        PomodoroPreferencesActivity settings = openFromMenu(R.id.menu_settings, PomodoroPreferencesActivity.class);
        Preference calendarWeek = settings.findPreference("prefStatCalWeek");
        ListView list = settings.getListView();
        // Looks for the preference's row by identity in the adapter and clicks it. If the
        // preference is not listed, nothing is clicked and only the Monday check below decides the
        // result.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == calendarWeek) {
                shadowOf(list).performItemClick(i);
            }
        }
        Calendar weekStart = Calendar.getInstance();
        // PomodoroStats gets the settings screen as its context, the screen where the preference
        // was just clicked.
        weekStart.setTime(new PomodoroStats(settings, mDb).getThisWeekDate());
        Calendar weekAgo = Calendar.getInstance();
        weekAgo.add(Calendar.DAY_OF_YEAR, -7);
        assertEquals(Calendar.MONDAY, weekStart.get(Calendar.DAY_OF_WEEK));
        // With the Monday check, the week start must be a Monday no more than seven days back, not
        // an older one.
        assertTrue(weekStart.after(weekAgo));
    }

    @Test
    public void theChartPlotsThePomodorosOfEachDay() {
        // A bare Activity serves as context. The chart reads the rows back through the same
        // database.
        PomodoroStats stats = new PomodoroStats(Robolectric.buildActivity(Activity.class).get(), mDb);
        Calendar day = Calendar.getInstance();
        stats.addPomodoro(day.getTime(), 0);
        stats.addPomodoro(day.getTime(), 0);
        day.add(Calendar.DAY_OF_YEAR, -2);
        stats.addPomodoro(day.getTime(), 0);
        // The -2 and -40 steps add up, so this entry lies 42 days back.
        day.add(Calendar.DAY_OF_YEAR, -40);
        stats.addPomodoro(day.getTime(), 0);

        HistoryChartActivity chart = openFromMenu(R.id.menu_chart, HistoryChartActivity.class);
        XYPlot plot = (XYPlot) ((ViewGroup) chart.findViewById(android.R.id.content)).getChildAt(0);
        // The expected points are two days ago with 1 and today with 2, sorted by time, so Y(0)=1
        // and Y(1)=2. Yesterday had none and gives no point, and the entry 42 days back is left
        // out of the series.
        assertEquals(1, plot.getSeriesSet().size());
        XYSeries series = plot.getSeriesSet().iterator().next();
        assertEquals(2, series.size());
        assertEquals(1, series.getY(0).intValue());
        assertEquals(2, series.getY(1).intValue());
        assertTrue(series.getX(0).longValue() < series.getX(1).longValue());
    }
}
