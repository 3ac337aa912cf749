/*
 * Hosts the view of one PomodoroActivity. It reads the activity and its position from the
 * launching intent's extras, adds a TaskManagerViewActivityFragment for them into the frame on
 * first creation, and titles the screen with the activity's name. The intent must carry extras
 * with a "task" entry, or the reads below fail.
 */
package com.renrolio.pomodoro.views;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.renrolio.pomodoro.R;
import com.renrolio.pomodoro.model.PomodoroActivity;

public class TaskManagerViewActivityActivity extends Activity implements TaskManagerViewActivityFragment.ViewActivityListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_manager_view_activity);
        Bundle extras = getIntent().getExtras();
        PomodoroActivity task = extras.getParcelable("task");
        int pos = extras.getInt("pos");
        // A recreated screen gets its fragment back from the framework.
        if (savedInstanceState == null) {
            TaskManagerViewActivityFragment fragment = TaskManagerViewActivityFragment.newInstance(task, pos);
            FragmentManager fm = getFragmentManager();
            FragmentTransaction xact = fm.beginTransaction();
            xact.add(R.id.viewActivityFrame, fragment, "view_activity");
            xact.commit();
        }
        setTitle(task.getName());
    }

    /**
     * Required by ViewActivityListener; here it does nothing.
     */
    @Override
    public void onClickAddTask() {

    }
}
