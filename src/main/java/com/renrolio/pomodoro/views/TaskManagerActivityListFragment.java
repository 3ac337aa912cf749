/*
 * Shows every task returned by PomodoroTasks as a plain one-line list. Once the host activity
 * exists, it reads the tasks through the shared database helper and binds them to an ArrayAdapter.
 */
package com.renrolio.pomodoro.views;

import android.app.ListFragment;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.renrolio.pomodoro.model.PomodoroDatabaseHelper;
import com.renrolio.pomodoro.model.PomodoroTasks;

import java.util.List;

public class TaskManagerActivityListFragment extends ListFragment {

    public static TaskManagerActivityListFragment newInstance() {
        return new TaskManagerActivityListFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        PomodoroDatabaseHelper dbHelper = PomodoroDatabaseHelper.getInstance(getActivity());
        PomodoroTasks tasks = new PomodoroTasks(dbHelper);
        List<PomodoroTasks.Task> taskList = tasks.getTasks();
        // ArrayAdapter draws each row from the item's toString(), using the built-in
        // single-TextView layout.
        ArrayAdapter<PomodoroTasks.Task> listViewAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, taskList);
        setListAdapter(listViewAdapter);
    }
}
