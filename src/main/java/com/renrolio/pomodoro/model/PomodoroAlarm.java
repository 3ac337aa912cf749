/*
 * Runs one countdown in two ways at once. An AlarmManager RTC_WAKEUP alarm broadcasts to
 * PomodoroAlarmReceiver at the wake-up time, while an in-process CountDownTimer calls tick about
 * every half second. start sets mWakeUpTime and launches both, and pause saves the seconds left
 * before cancel stops both. resume restarts from the saved seconds without the ticking sound, and
 * subclasses can override tick to receive the seconds left.
 */
package com.renrolio.pomodoro.model;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;

import java.util.Calendar;

public class PomodoroAlarm {

	protected final Context mContext;
	protected CountDownTimer mTimer;
	protected int mPauseSecsLeft;
	protected Calendar mWakeUpTime;
	protected TickTock mTickTock;
	private static String TAG = "PomodoroAlarm";

	public PomodoroAlarm(Context context) {
		mContext = context;
		mWakeUpTime = Calendar.getInstance(); // Declare as initialization in case start isn't called before using wakeup time
		mTickTock = new TickTock(context);
	}
	
	public void destroy() {
		mTickTock.destroy();
	}

	public void tick(int secsLeft)
	{

	}

	public int getPauseSecsLeft() {
		return mPauseSecsLeft;
	}

	public void setPauseSecsLeft(int secs) {
		mPauseSecsLeft = secs;
	}

	public void setWakeupTime(long timeMs) {
		mWakeUpTime = Calendar.getInstance();
		mWakeUpTime.setTimeInMillis(timeMs);

		Calendar now = Calendar.getInstance();
		// Stores the whole seconds from now to timeMs, truncated toward zero and negative once
		// that time has passed. For example, 90,500 ms ahead gives 90.
		mPauseSecsLeft = (int) ((timeMs - now.getTimeInMillis()) / 1000); 
	}

	public long getWakeUpTime() { 
		return mWakeUpTime.getTimeInMillis();
	}

	public void pause()
	{
		Calendar now = Calendar.getInstance();
		// Saves the remaining seconds for resume, then cancel stops the sound, the timer and the
		// system alarm.
		mPauseSecsLeft = (int) ((mWakeUpTime.getTimeInMillis() - now.getTimeInMillis()) / 1000);         
		cancel();
	}

	public void resume()
	{
		Calendar now = Calendar.getInstance();
		now.add(Calendar.SECOND, mPauseSecsLeft);
		mWakeUpTime.setTimeInMillis(now.getTimeInMillis());

		start(mPauseSecsLeft, false);
	}

	protected void startClockToWakeUpTime()
	{       
		Calendar now = Calendar.getInstance();
		// With 1,500.4 s left this gives 1500 + 1 = 1501, so the timer runs for 1,501,000 ms.
		int secsUntilAlarm = (int) ((mWakeUpTime.getTimeInMillis() - now.getTimeInMillis()) / 1000) + 1; // Add 1 to make it non-zero

		if(mTimer != null) mTimer.cancel();
		mTimer = new CountDownTimer(secsUntilAlarm * 1000, 500){

			@Override
			public void onTick(long millisUntilFinished){
				// Integer division happens before Math.ceil, so 1,200 ms left gives 1, and adding
				// 1 reports 2 seconds.
				int secsLeft = (int) Math.ceil(millisUntilFinished / 1000) + 1;
				PomodoroAlarm.this.tick(secsLeft);
			}

			@Override
			public void onFinish() {
				mTickTock.stop();
			}
		};
		mTimer.start();
	}

	public void start(int seconds)
	{
		start(seconds, true);
	}
	
	public void start(int seconds, boolean playSound)
	{
		mWakeUpTime = Calendar.getInstance();
		mWakeUpTime.add(Calendar.SECOND, seconds);
		if(playSound)
		{
			mTickTock.start();
		}
		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(mContext, PomodoroAlarmReceiver.class);
		// start and cancel use the same receiver Intent with request code 0, so they produce
		// matching PendingIntents. cancel therefore removes the alarm that start set, and a new
		// start replaces any earlier alarm.
		PendingIntent pi = PendingIntent.getBroadcast(mContext, 0, i, 0);
		am.set(AlarmManager.RTC_WAKEUP, mWakeUpTime.getTimeInMillis(), pi);               

		startClockToWakeUpTime();
	}        

	public void cancel()
	{
		if(mTickTock != null && mTickTock.isPlaying()) {
			mTickTock.pause();
		}
		if(mTimer != null) mTimer.cancel();        

		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

		Intent i = new Intent(mContext, PomodoroAlarmReceiver.class);
		PendingIntent pi = PendingIntent.getBroadcast(mContext, 0, i, 0);
		am.cancel(pi);
	}

	public static int secondsUntil(long wakeUpTimeMs)
	{
		Calendar wakeUpTime = Calendar.getInstance();
		wakeUpTime.setTimeInMillis(wakeUpTimeMs);
		
		Calendar now = Calendar.getInstance();
		return secondsApart(now, wakeUpTime);
	}

	public static int secondsUntil(Calendar wakeUpTime)
	{
		Calendar now = Calendar.getInstance();
		return secondsApart(now, wakeUpTime);
	}

	public static int secondsApart(Calendar then, Calendar future)
	{
		// The millisecond difference is cast to int before the division by 1000, which truncates
		// toward zero: 2,999 ms gives 2.
		return (int) (future.getTimeInMillis() - then.getTimeInMillis()) / 1000;         
	}

}
