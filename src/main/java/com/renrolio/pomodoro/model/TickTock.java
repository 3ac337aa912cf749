/*
 * Plays the ticking sound chosen in preferences, holding one MediaPlayer that start releases and
 * rebuilds each time.
 */
package com.renrolio.pomodoro.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;

import com.renrolio.pomodoro.R;

public class TickTock  {
	
	MediaPlayer mPlayer;
	Context mContext;
	SharedPreferences mPrefs;
	
	public TickTock(Context context) {
		mContext = context;
		mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		setupPlayer();
	}
	
	public void destroy() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}
	
	private void setupPlayer() {
		// Backwards compat
		String oldPrefDefault = "0";
		if (mPrefs.getBoolean("prefTick", false)) oldPrefDefault = "1";
		
		// prefTickV2 value 1 loops the tick, 0 plays the fade-out clip once, and any other value
		// leaves no player, so every method checks for null. Without prefTickV2, the older
		// prefTick boolean picks the default.
		String pref  = mPrefs.getString("prefTickV2", oldPrefDefault);
		if (pref.equals("1")) {
			mPlayer = MediaPlayer.create(mContext, R.raw.ticktock);
			if (mPlayer != null) mPlayer.setLooping(true);
		} else if (pref.equals("0")) {
			mPlayer = MediaPlayer.create(mContext, R.raw.ticktock_fadeout);
			if (mPlayer != null) mPlayer.setLooping(false);
		} else {
			mPlayer = null;
		}
	}
	
	public boolean isPlaying() {
		return (mPlayer != null && mPlayer.isPlaying());
	}
	
	public void start() {
		// The player is released and rebuilt on each start, so a changed preference takes effect.
		destroy();
		setupPlayer();
		if (mPlayer != null) mPlayer.start();
	}
	
	/**
	 * reset returns the player to its idle state, so playing again goes through start, which
	 * builds a new player.
	 */
	public void stop() {
		if (mPlayer != null) { 
			mPlayer.stop();
			mPlayer.reset();
		}
	}
	
	public void pause() {
		if (mPlayer != null) mPlayer.pause();
	}
	
	public void resume() {
		if (mPlayer != null) mPlayer.start();
	}
}
