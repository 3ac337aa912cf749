/*
 * Lists the host's PomodoroActivity entries and forwards taps to the host. The host must be a
 * TaskManagerActivity, whose getTaskList supplies the rows once it exists. It must also implement
 * SelectActivityListener to receive the tapped row.
 */
package com.renrolio.pomodoro.views;

import android.app.ListFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renrolio.pomodoro.model.PomodoroActivity;

import java.util.List;

public class TaskManagerListFragment extends ListFragment {
    private ArrayAdapter<PomodoroActivity> mListViewAdapter;

    public static TaskManagerListFragment newInstance() {
        return new TaskManagerListFragment();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The host is cast on every click, so a host lacking SelectActivityListener raises
        // ClassCastException here.
        SelectActivityListener listener = (SelectActivityListener)getActivity();
        listener.onSelectActivity(v, position, id);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        List<PomodoroActivity> taskList = ((TaskManagerActivity)getActivity()).getTaskList();
        // ArrayAdapter uses the list passed in as its backing data, so the rows come straight from
        // the host's list.
        mListViewAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, taskList);
        setListAdapter(mListViewAdapter);
    }

    public interface SelectActivityListener {
        void onSelectActivity(View v, int position, long id);
    }
}
