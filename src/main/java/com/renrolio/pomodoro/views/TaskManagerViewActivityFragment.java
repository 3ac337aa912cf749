/*
 * Shows one PomodoroActivity with its tasks and lets the user add, edit, complete and start tasks,
 * and rename or delete the activity. onAttach fetches the database helper. onCreate reads the
 * activity from saved state or arguments and loads its tasks into mTaskList. onCreateView binds
 * that list to TaskAdapter and looks up the current task id in shared preferences so its row can
 * be highlighted. This order matters because the adapter is built from mTaskList, and mTaskList is
 * loaded with the helper. The add and edit dialogs reach back into this fragment through their
 * target fragment to write to the database and refresh the adapter. Renaming or deleting the
 * activity writes the change and then starts TaskManagerActivity.
 */
package com.renrolio.pomodoro.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrolio.pomodoro.R;
import com.renrolio.pomodoro.model.PomodoroActivity;
import com.renrolio.pomodoro.model.PomodoroDatabaseHelper;
import com.renrolio.pomodoro.model.PomodoroTask;

import java.util.List;

public class TaskManagerViewActivityFragment extends Fragment {
    private ViewActivityListener mListener;
    /**
     * Created in onCreateView over mTaskList. The dialogs and the row buttons change its contents
     * directly.
     */
    private TaskAdapter mTaskAdapter;
    private PomodoroActivity mActivity;
    /**
     * The task whose row gets a gray use button. It stays null when the stored id is not positive.
     */
    private PomodoroTask mCurrentTask;
    /**
     * Loaded in onCreate. ArrayAdapter uses it as backing data, so the adapter's clear and add
     * calls change this list.
     */
    private List<PomodoroTask> mTaskList;
    /**
     * Carried through saved state along with the activity.
     */
    private int mPos;
    private PomodoroDatabaseHelper mDbHelper;
    private ListView mListView;

    /**
     * These arguments are the fallback state that onCreate reads when nothing was saved.
     */
    public static TaskManagerViewActivityFragment newInstance(PomodoroActivity task, int pos) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("task", task);
        bundle.putInt("pos", pos);
        TaskManagerViewActivityFragment fragment = new TaskManagerViewActivityFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        mDbHelper = PomodoroDatabaseHelper.getInstance(activity);

        try {
            mListener = (ViewActivityListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ViewActivityListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority. On first creation, the arguments from newInstance are read
        // instead.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        // Both sources are missing only when the fragment was built without newInstance. Failing
        // now gives a clear message instead of a null pointer later.
        if (savedInstanceState == null) {
            throw new IllegalArgumentException("No state for TaskManagerViewActivityFragment");
        }
        mActivity = savedInstanceState.getParcelable("task");
        mPos = savedInstanceState.getInt("pos");
        if (mActivity == null) {
            throw new IllegalArgumentException("No task in bundle for TaskManagerViewActivityFragment");
        }
        // The list is loaded here, not in onCreateView, because the adapter built there takes this
        // list. A restored fragment reloads it from the database.
        mTaskList = PomodoroTask.getTasks(mDbHelper, mActivity.getActivityId());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The same keys as newInstance are used, so onCreate reads either source the same way.
        outState.putParcelable("task", mActivity);
        outState.putInt("pos", mPos);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_task_manager_view_activity, container, false);
        Button buttonAddTask = (Button)view.findViewById(R.id.buttonAddTask);
        buttonAddTask.setOnClickListener(mOnClickAddTaskListener);
        Button buttonEditActivity = (Button)view.findViewById(R.id.buttonEdit);
        buttonEditActivity.setOnClickListener(mOnClickEditActivityListener);
        Button buttonDeleteActivity = (Button)view.findViewById(R.id.buttonDelete);
        buttonDeleteActivity.setOnClickListener(mOnClickDeleteActivityListener);
        mListView = (ListView)view.findViewById(R.id.listView);
        mTaskAdapter = new TaskAdapter(getActivity());
        mListView.setAdapter(mTaskAdapter);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // An id of zero or less means there is no current task, so mCurrentTask is not looked up.
        long taskId = PomodoroTask.getCurrentId(prefs);
        if (taskId > 0) {
            mCurrentTask = PomodoroTask.getTask(mDbHelper, taskId);
        }
        return view;
    }

    private View.OnClickListener mOnClickAddTaskListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog is built without arguments, so it opens in add mode. The target fragment
            // is how it reaches this fragment's helper, activity and adapter.
            DialogFragment newFragment = new AddTaskDialogFragment();
            newFragment.setTargetFragment(TaskManagerViewActivityFragment.this, 0);
            newFragment.show(getFragmentManager(), "dialog_add_task");
        }
    };

    /**
     * Add and edit share this dialog. A non-null mEditingTask switches the title, the prefilled
     * fields and the save path to editing. The task is kept in the arguments and the list's
     * fragment is the target, so the framework can recreate the dialog.
     */
    public static class AddTaskDialogFragment extends DialogFragment {
        protected PomodoroTask mEditingTask;

        public AddTaskDialogFragment() {

        }

        public AddTaskDialogFragment(PomodoroTask task) {
            Bundle args = new Bundle();
            args.putParcelable("task", task);
            setArguments(args);
        }

        /**
         * This hook is empty here; EditTaskDialogFragment overrides it to prefill the fields.
         */
        protected void prepareDialog(EditText txtName, EditText txtNum) {
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Both callers in this file call setTargetFragment before showing the dialog, and the
            // framework keeps that link when it recreates the dialog.
            final TaskManagerViewActivityFragment fragment = (TaskManagerViewActivityFragment)getTargetFragment();
            if (getArguments() != null) {
                // Without arguments, as on the add path, mEditingTask stays null and the dialog
                // works in add mode.
                mEditingTask = getArguments().getParcelable("task");
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View baseView = getActivity().getLayoutInflater().inflate(R.layout.dialog_task_add, null);
            final EditText txtName = (EditText)baseView.findViewById(R.id.editTextTaskName);
            final EditText txtNum = (EditText)baseView.findViewById(R.id.editTextNumPomodoros);
            if (mEditingTask != null) {
                txtName.setText(mEditingTask.getName());
                txtNum.setText(Long.toString(mEditingTask.getEstimatedPomodoros()));
            }
            builder.setView(baseView)
                    .setMessage(mEditingTask == null ? "Add Task" : "Edit Task")
                    .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            String name = txtName.getText().toString();
                            int num;
                            try {
                                // Non-numeric or empty input becomes 0. The result is then clamped
                                // to the range 0 to 999, so "-5" gives 0 and "1500" gives 999.
                                num = Integer.parseInt(txtNum.getText().toString());
                            } catch (NumberFormatException e) {
                                num = 0;
                            }
                            if (num < 0) {
                                num = 0;
                            } else if (num > 999) {
                                num = 999;
                            }
                            // With an empty name nothing is saved and focus moves to the name
                            // field, but the button click still closes the dialog.
                            if (name.length() == 0) {
                                txtName.requestFocus();
                            } else {
                                if (mEditingTask == null) {
                                    // The task is written to the database and also appended to
                                    // the adapter, so the list is not reloaded on this path.
                                    PomodoroTask newTask = PomodoroTask.createTask(
                                        fragment.mDbHelper,
                                        fragment.mActivity.getActivityId(),
                                        name,
                                        num);
                                    fragment.mTaskAdapter.add(newTask);
                                } else {
                                    mEditingTask.setName(name);
                                    mEditingTask.setEstimatedPomodoros(num);
                                    mEditingTask.save(fragment.mDbHelper);
                                    // When editing, the adapter's list is reloaded from the
                                    // database for the edited task's activity.
                                    fragment.mTaskAdapter.clear();
                                    fragment.mTaskAdapter.addAll(PomodoroTask.getTasks(fragment.mDbHelper, mEditingTask.getActivityId()));
                                }
                                // The visible rows are rebuilt after either path, so the new or
                                // edited task shows.
                                fragment.mListView.invalidateViews();
                            }
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
            return builder.create();
        }
    }

    /**
     * A private inner subclass that keeps its task in a field instead of in arguments. Because
     * super() sets no arguments, the inherited onCreateDialog sees no mEditingTask. Its overrides
     * write through the outer fragment's helper and list.
     */
    private class EditTaskDialogFragment extends AddTaskDialogFragment {
        protected PomodoroTask mTask;

        public EditTaskDialogFragment(PomodoroTask task) {
            super();
            mTask = task;
        }

        @Override
        protected void prepareDialog(EditText txtName, EditText txtNum) {
            txtName.setText(mTask.getName());
            txtNum.setText(Long.toString(mTask.getEstimatedPomodoros()));
        }

        protected String getMessage() { return "Edit Task"; }

        protected void handlePositiveButton(String name, int num) {
            mTask.setName(name);
            mTask.setEstimatedPomodoros(num);
            mTask.save(mDbHelper);
            mTaskList = PomodoroTask.getTasks(mDbHelper, mTask.getTaskId());
        }
    }

    /**
     * Asks for confirmation first, then deletes the activity and opens TaskManagerActivity.
     */
    private View.OnClickListener mOnClickDeleteActivityListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("Are you sure you want to delete this activity?")
                    .setPositiveButton("Yes, Delete", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            mActivity.delete(mDbHelper);
                            // TaskManagerActivity is started without extras here, whereas the
                            // rename path passes "activityId".
                            Intent intent = new Intent(getActivity(), TaskManagerActivity.class);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    };

    private View.OnClickListener mOnClickEditActivityListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // Inflated with a null parent because the dialog supplies the container. It is final
            // so the button handler can read the edited text.
            final View inflated = inflater.inflate(R.layout.dialog_activity_add, null);
            builder.setView(inflated)
                    .setMessage("What is the name of this activity?")
                    .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // An empty name leaves the activity unchanged and keeps this screen
                            // open.
                            String editedName = ((EditText)inflated.findViewById(R.id.editTextTaskName)).getText().toString();
                            if (editedName.length() != 0) {
                                mActivity.setName(editedName);
                                mActivity.save(mDbHelper);
                                Intent intent = new Intent(getActivity(), TaskManagerActivity.class);
                                // The saved activity's id is passed to TaskManagerActivity under
                                // "activityId".
                                intent.putExtra("activityId", mActivity.getActivityId());
                                startActivity(intent);
                            }
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            ((EditText)inflated.findViewById(R.id.editTextTaskName)).setText(mActivity.getName());
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    };


    /**
     * This host contract is checked in onAttach.
     */
    public interface ViewActivityListener {
        void onClickAddTask();
    }

    /**
     * An inner class, so each row can read mCurrentTask and reach the outer helper, activity and
     * fragment manager.
     */
    class TaskAdapter extends ArrayAdapter<PomodoroTask> {
        Context mContext;

        public TaskAdapter(Context context) {
            // mTaskList becomes the backing list, so onCreate must have loaded it before this
            // constructor runs.
            super(context, R.layout.fragment_task_manager_view_activity_list_item, mTaskList);
            mContext = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PomodoroTask task = getItem(position);
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ViewHolder viewHolder;
            // Rows are recycled. A new view gets its ViewHolder tag once, and a reused view reads
            // the tag back instead of calling findViewById again.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.fragment_task_manager_view_activity_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.taskName = (TextView)convertView.findViewById(R.id.textViewTaskName);
                viewHolder.editButton = (ImageView)convertView.findViewById(R.id.imageButtonEdit);
                viewHolder.deleteButton = (ImageView)convertView.findViewById(R.id.imageButtonDelete);
                viewHolder.useButton = (ImageView)convertView.findViewById(R.id.imageButtonUse);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)convertView.getTag();
            }
            // Only the current task's use button is gray. The else branch resets it to transparent
            // because a recycled view keeps its last color.
            if (mCurrentTask != null && mCurrentTask.getTaskId() == task.getTaskId()) {
                viewHolder.useButton.setBackgroundColor(Color.GRAY);
            } else {
                viewHolder.useButton.setBackgroundColor(Color.TRANSPARENT);
            }
            // The row text is the name followed by small italic counts. For example, a task named
            // "Write" with 2 total and 5 estimated pomodoros shows "Write (2/5)".
            viewHolder.taskName.setText(Html.fromHtml(task.getName() + " <small><i>(" + task.getTotalPomodoros() + "/" + task.getEstimatedPomodoros() + ")</i></small>"));
            // Listeners are set again on every bind, so a recycled row acts on its current
            // position.
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is looked up again by position at click time, and nothing happens
                    // if there is none.
                    final PomodoroTask task = getItem(position);
                    if (task != null) {
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                        dialogBuilder.setTitle("Task Completed");
                        dialogBuilder.setMessage("Are you done with this task?");
                        dialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // After marking the task completed, the adapter's contents are
                                // reloaded, so the rows match the database.
                                task.markCompleted(mDbHelper);
                                mTaskAdapter.clear();
                                mTaskAdapter.addAll(PomodoroTask.getTasks(mDbHelper, mActivity.getActivityId()));
                                mTaskAdapter.notifyDataSetChanged();
                            }
                        });
                        dialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        AlertDialog alertDialog = dialogBuilder.create();
                        alertDialog.show();
                    }
                }
            });
            viewHolder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PomodoroTask task = getItem(position);
                    if (task != null) {
                        // Passing the task puts the shared dialog into edit mode, which prefills
                        // its fields and saves through mEditingTask.
                        DialogFragment newFragment = new AddTaskDialogFragment(task);
                        newFragment.setTargetFragment(TaskManagerViewActivityFragment.this, 0);
                        newFragment.show(getFragmentManager(), "dialog_edit_task");
                    }
                }
            });
            viewHolder.useButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PomodoroTask task = getItem(position);
                    if (task != null) {
                        // Opens MainActivity with the chosen task's id under "taskId".
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        intent.putExtra("taskId", task.getTaskId());
                        startActivity(intent);
                    }
                }
            });
            return convertView;
        }

        /**
         * Holds the row's child views in its tag, so binding a row skips the lookups.
         */
        private class ViewHolder {
            TextView taskName;
            ImageView editButton;
            ImageView deleteButton;
            ImageView useButton;
        }
    }
}
