package com.renrolio.pomodoro.views;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.renrolio.pomodoro.R;

/**
 * Shows the settings of res/xml/preferences.xml. They are stored in the default SharedPreferences,
 * where TickTock, PomodoroNotifications and PomodoroStats read them.
 */
public class PomodoroPreferencesActivity extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
