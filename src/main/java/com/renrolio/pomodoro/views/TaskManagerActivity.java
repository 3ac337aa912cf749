package com.renrolio.pomodoro.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import com.renrolio.pomodoro.R;
import com.renrolio.pomodoro.model.PomodoroActivity;
import com.renrolio.pomodoro.model.PomodoroDatabaseHelper;

import java.util.List;

/**
 * Lists the activities in TaskManagerListFragment. The fragment's adapter is backed by mTaskList,
 * so changes are made to that list and then announced with refreshList.
 */
public class TaskManagerActivity extends Activity implements TaskManagerListFragment.SelectActivityListener,
        TaskManagerEditActivityFragment.EditActivityListener {
    private PomodoroDatabaseHelper mDbHelper;
    private List<PomodoroActivity> mTaskList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDbHelper = PomodoroDatabaseHelper.getInstance(this);
        mTaskList = PomodoroActivity.getActivities(mDbHelper);
        setContentView(R.layout.activity_task_manager);
        getListFragment().getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                new TaskManagerEditActivityFragment(mTaskList.get(position), position).show(getFragmentManager(), "edit_activity");
                return true;
            }
        });
    }

    /**
     * The view screen returns here after renaming or deleting its activity, so the list is read
     * again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mTaskList.clear();
        mTaskList.addAll(PomodoroActivity.getActivities(mDbHelper));
        refreshList();
    }

    public List<PomodoroActivity> getTaskList() {
        return mTaskList;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_task_manager, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.action_add_activity) {
            return super.onOptionsItemSelected(item);
        }
        final View view = getLayoutInflater().inflate(R.layout.dialog_activity_add, null);
        new AlertDialog.Builder(this).setView(view)
                .setMessage("What is the name of this activity?")
                .setPositiveButton("Add Activity", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        String name = ((EditText)view.findViewById(R.id.editTextTaskName)).getText().toString();
                        if (name.length() != 0) {
                            mTaskList.add(PomodoroActivity.createActivity(mDbHelper, name));
                            refreshList();
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
        return true;
    }

    @Override
    public void onSelectActivity(View v, int position, long id) {
        Intent intent = new Intent(this, TaskManagerViewActivityActivity.class);
        intent.putExtra("task", mTaskList.get(position));
        intent.putExtra("pos", position);
        startActivity(intent);
    }

    @Override
    public void onEditActivity(int pos, String name) {
        PomodoroActivity activity = mTaskList.get(pos);
        activity.setName(name);
        activity.save(mDbHelper);
        refreshList();
    }

    @Override
    public void onDeleteActivity(int pos) {
        mTaskList.remove(pos).delete(mDbHelper);
        refreshList();
    }

    private ListFragment getListFragment() {
        return (ListFragment)getFragmentManager().findFragmentById(R.id.activityListFragment);
    }

    private void refreshList() {
        ((ArrayAdapter<?>)getListFragment().getListAdapter()).notifyDataSetChanged();
    }
}
