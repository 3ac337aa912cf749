package com.renrolio.pomodoro.model;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.renrolio.pomodoro.views.MainActivity;

/**
 * Posts the app's single status bar notification. The ID is fixed, so each call replaces the
 * previous notification.
 */
public class PomodoroNotifications {
	private NotificationManager mNotifications;
	private Activity mContext;
	private int notifyUniqueId = 587493854; // Any fixed number works here since only one notification is shown
	
	public PomodoroNotifications(Activity context)
	{
		mNotifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	    mContext = context;
	}
	
	/**
	 * Display a notification in the notification bar, with the given text
	 * as ticker and body and infoText as title.
	 */
	public void setNotification(String text, String infoText, int icon)
	{
		setNotification(text, infoText, icon, false);
	}
	
    /**
     * Tapping the notification opens MainActivity.
     */
    public void setNotification(String text, String infoText, int icon, boolean vibrate) {
	        // The PendingIntent to launch our activity if the user selects this notification
    		Intent intent = new Intent(mContext, MainActivity.class);

    	    PendingIntent contentIntent =
    	        PendingIntent.getActivity(mContext, 0, intent, 0);

	        // Set the icon, scrolling text and timestamp
	        Notification notification = new Notification(icon, text,
	                System.currentTimeMillis());

	        // Set the info for the views that show in the notification panel.
	        notification.setLatestEventInfo(mContext, infoText, text, contentIntent);
	              
	        if(vibrate) {
		    	// Assigning replaces all default flags, so only vibration comes from defaults.
		    	// Sound is played separately below.
		    	notification.defaults = Notification.DEFAULT_VIBRATE;
		    	
		    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		    	
		    	Uri mp3Location = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);		    	
		        // A stored prefSound overrides the system notification sound. The fallback string
		        // is never used because the key is known to exist.
		        if(prefs.contains("prefSound")) {
		        	mp3Location = Uri.parse(prefs.getString("prefSound", "impossible"));
		        }
	
		    	// create returns null when the URI cannot be played. The notification and
		    	// vibration still go ahead. The player is released when the sound ends.
		    	MediaPlayer mp = MediaPlayer.create(mContext, mp3Location);
		    	if(mp != null) {
		    		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
		    			@Override
		    			public void onCompletion(MediaPlayer player) {
		    				player.release();
		    			}
		    		});
		    		mp.start();
		    	}         
	        }
	        // Send the notification.
	        mNotifications.notify(notifyUniqueId, notification);
	
    }
	
}
