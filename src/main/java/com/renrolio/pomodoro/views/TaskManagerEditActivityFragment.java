/*
 * A dialog that renames or deletes one PomodoroActivity and reports the choice to its host
 * activity through EditActivityListener. The activity and its list position travel in the fragment
 * arguments. onCreateDialog reads them back, prefills the name field and wires two buttons, so the
 * host must implement the listener before the dialog is built, which onAttach checks. Save reports
 * only a non-empty name, and Delete reports the position alone. A nested abstract dialog follows
 * the same layout-and-buttons pattern with a different layout, and leaves deletion to its
 * subclass.
 */
package com.renrolio.pomodoro.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.renrolio.pomodoro.R;
import com.renrolio.pomodoro.model.PomodoroActivity;

public class TaskManagerEditActivityFragment extends DialogFragment {
    private EditActivityListener mListener;
    private PomodoroActivity mTask;
    /**
     * Both mTask and mPos are filled only in onCreateDialog, so they are unset until the dialog is
     * first built.
     */
    private int mPos;

    public interface EditActivityListener {
        void onEditActivity(int pos, String name);
        void onDeleteActivity(int pos);
    }

    /**
     * The framework recreates fragments through this no-argument constructor. The state then comes
     * from the arguments stored by the other constructor.
     */
    public TaskManagerEditActivityFragment() {
    }

    /**
     * pos is passed back unchanged to the listener so the host can find the entry it belongs to.
     * Both are kept in the arguments, so the dialog survives being recreated.
     */
    public TaskManagerEditActivityFragment(PomodoroActivity task, int pos) {
        Bundle args = new Bundle();
        args.putParcelable("task", task);
        args.putInt("pos", pos);
        setArguments(args);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement EditActivityListener fails here with a ClassCastException
        // naming it, instead of later when a button is pressed.
        try {
            mListener = (EditActivityListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement EditActivityListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // These are read from the arguments on every build, so a recreated dialog shows the same
        // activity and position.
        mTask = getArguments().getParcelable("task");
        mPos = getArguments().getInt("pos");
        // The layout is inflated with a null parent because AlertDialog supplies the container
        // through setView.
        View view = this.getActivity().getLayoutInflater().inflate(R.layout.dialog_activity_add, null);
        ((EditText)view.findViewById(R.id.editTextTaskName)).setText(mTask.getName());
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setView(view)
            .setMessage("What is the name of this activity?")
            .setPositiveButton("Save Activity", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    String editedName = ((EditText)view.findViewById(R.id.editTextTaskName)).getText().toString();
                    // An empty name is ignored: the dialog still closes, but the host is not
                    // called.
                    if (editedName.length() != 0) {
                        mListener.onEditActivity(mPos, editedName);
                    }
                }
            })
            .setNegativeButton("Delete Activity", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Deletion is reported at once with no confirmation step, and only the
                    // position is passed.
                    mListener.onDeleteActivity(mPos);
                }
            });
        return builder.create();
    }

    /**
     * This is an inner (non-static) class, so its save path reads the enclosing dialog's mPos. The
     * name to prefill comes through its constructor rather than from arguments.
     */
    public abstract class EditTaskDialogFragment extends DialogFragment {
        String mName;

        public EditTaskDialogFragment(String name) {
            mName = name;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            View view = this.getActivity().getLayoutInflater().inflate(R.layout.change_timer, null);
            ((EditText)view.findViewById(R.id.activityListFragment)).setText(mName);
            AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
            builder.setView(view)
                    .setMessage("What is the name of this activity?")
                    .setPositiveButton("Save Activity", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            String editedName = ((EditText)view.findViewById(R.id.activityListFragment)).getText().toString();
                            if (editedName.length() != 0) {
                                // The host is cast again on each click instead of using a stored
                                // listener, so a host without EditActivityListener fails with
                                // ClassCastException at this point.
                                EditActivityListener listener = (EditActivityListener)getActivity();
                                listener.onEditActivity(mPos, editedName);
                            }
                        }
                    })
                    .setNegativeButton("Delete Activity", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Deletion is left to the subclass, which decides what to remove.
                            delete();
                        }
                    });
            return builder.create();
        }

        abstract public void delete();
        abstract public void save(String name);
    }
}
