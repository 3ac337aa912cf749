/*
 * Handles the alarm broadcast that PomodoroAlarm schedules. It wakes the screen with a one-second
 * wake lock, then brings MainActivity to the front with TIMER_DONE_MESSAGE set to 1.
 */
package com.renrolio.pomodoro.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.renrolio.pomodoro.views.MainActivity;

public class PomodoroAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "My Tag");
		wakeLock.acquire(1000);


		Intent i = new Intent(context, MainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// NEW_TASK is required when an Activity is started from a receiver's Context rather than
		// from an Activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra(MainActivity.TIMER_DONE_MESSAGE, 1);
		context.startActivity(i);
	}

}
