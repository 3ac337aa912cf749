package com.renrolio.pomodoro.model;

import android.app.backup.BackupAgentHelper;
import android.app.backup.FileBackupHelper;
import android.app.backup.SharedPreferencesBackupHelper;
import android.util.Log;

/**
 * Backs up the preferences file and the SQLite database under separate keys. Restore matches data
 * by key, so renaming a key leaves earlier backups unread.
 */
public class BackupAgent extends BackupAgentHelper {
    // A key to uniquely identify the set of backup data
    static final String PREFS_BACKUP_KEY = "prefs";
    static final String DB_BACKUP_KEY = "db";

    // The name of the default SharedPreferences file, where the app writes its preferences
    static final String PREFS = "com.renrolio.pomodoro_preferences";

    // Allocate a helper and add it to the backup agent
    @Override
    public void onCreate() {
    	Log.w("Backup", "Backing up for "+PREFS);
    
        SharedPreferencesBackupHelper helper = new SharedPreferencesBackupHelper(this, PREFS);
        addHelper(PREFS_BACKUP_KEY, helper);
        
        // FileBackupHelper resolves names against the files directory, so "../databases/" reaches
        // the app's database directory.
        FileBackupHelper dbhelper = new FileBackupHelper(this, "../databases/" + PomodoroDatabaseHelper.DATABASE_NAME);
        addHelper(DB_BACKUP_KEY, dbhelper);       
    }

}
