/*
 * Drives the task manager screens under Robolectric: TaskManagerActivity lists activities, and
 * TaskManagerViewActivityActivity shows one activity's tasks. Dialogs are answered through answer,
 * which idles the main looper so posted dialogs and their results take effect. Each result is
 * checked both on screen and in the database through PomodoroActivity and PomodoroTask. Some tests
 * recreate a screen while a dialog is open, to check the dialog still acts on the entry it was
 * opened for. The view screen returns to the list by starting TaskManagerActivity, which the tests
 * deliver with newIntent to a list screen already running.
 */
package com.renrolio.pomodoro.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ListFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renrolio.pomodoro.R;
import com.renrolio.pomodoro.TestDb;
import com.renrolio.pomodoro.model.PomodoroActivity;
import com.renrolio.pomodoro.model.PomodoroDatabaseHelper;
import com.renrolio.pomodoro.model.PomodoroTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {
    private PomodoroDatabaseHelper mDb;

    @Before
    public void setUp() throws Exception {
        TestDb.reset();
        mDb = PomodoroDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    private static void idle() {
        // Runs everything queued on the main looper. Shown dialogs, list refreshes and started
        // screens only appear after this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the latest dialog's fields and presses one of its buttons. */
    private static void answer(int button, String... fields) {
        // Idles first, because the dialog may only be posted and not yet be the latest one.
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Fields fill in this order: one string sets only the task name, two also set the
        // estimate, and more than two would overrun this array.
        int[] ids = {R.id.editTextTaskName, R.id.editTextNumPomodoros};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) dialog.findViewById(ids[i])).setText(fields[i]);
        }
        dialog.getButton(button).performClick();
        // Idles again so the button's effect on the list and the database is visible to the
        // asserts that follow.
        idle();
    }

    private static ListView list(TaskManagerActivity activity) {
        // Fetch this again after a recreate, because the old ListView belongs to the screen that
        // was torn down.
        return ((ListFragment) activity.getFragmentManager().findFragmentById(R.id.activityListFragment)).getListView();
    }

    private static String names(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Joins each adapter item's text with commas, giving for example "Reading,Writing", or
            // "" for an empty list.
            names.append(i == 0 ? "" : ",").append(list.getAdapter().getItem(i));
        }
        return names.toString();
    }

    private static ActivityController<TaskManagerViewActivityActivity> viewController(PomodoroActivity activity) {
        // These are the same extras the list screen sends when a row is clicked, as
        // addAnActivityAndOpenIt asserts, here pointing at position 0.
        Intent intent = new Intent().putExtra("task", activity).putExtra("pos", 0);
        return Robolectric.buildActivity(TaskManagerViewActivityActivity.class, intent).setup();
    }

    private TaskManagerViewActivityActivity viewScreen(PomodoroActivity activity) {
        return viewController(activity).get();
    }

    /** A row of the view screen's task list, as the list shows it. */
    private static View row(TaskManagerViewActivityActivity screen, int position) {
        ListView list = (ListView) screen.findViewById(R.id.listView);
        // The list creates its row views only after the looper runs. getChildAt counts laid-out
        // rows only, hence the bound check.
        idle();
        assertTrue(list.getChildCount() > position);
        return list.getChildAt(position);
    }

    private static String rowText(TaskManagerViewActivityActivity screen, int position) {
        // Rows read "name (done/estimate)", for example "Outline (0/3)".
        return ((TextView) row(screen, position).findViewById(R.id.textViewTaskName)).getText().toString();
    }

    @Test
    public void addAnActivityAndOpenIt() {
        TaskManagerActivity activity = Robolectric.setupActivity(TaskManagerActivity.class);
        shadowOf(activity).clickMenuItem(R.id.action_add_activity);
        answer(DialogInterface.BUTTON_POSITIVE, "Writing");
        shadowOf(activity).clickMenuItem(R.id.action_add_activity);
        // An empty name adds nothing, so the list and the table both hold one entry.
        answer(DialogInterface.BUTTON_POSITIVE, "");
        assertEquals("Writing", names(list(activity)));
        assertEquals(1, PomodoroActivity.getActivities(mDb).size());

        shadowOf(list(activity)).performItemClick(0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(TaskManagerViewActivityActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Writing", opened.<PomodoroActivity>getParcelableExtra("task").getName());
        assertEquals(0, opened.getIntExtra("pos", -1));
        // The view screen takes its title from the activity passed in "task".
        assertEquals("Writing", Robolectric.buildActivity(TaskManagerViewActivityActivity.class, opened).setup().get().getTitle());
    }

    @Test
    public void renameAndDeleteFromTheListDialog() {
        PomodoroActivity.createActivity(mDb, "Reading");
        PomodoroActivity.createActivity(mDb, "Writing");
        ActivityController<TaskManagerActivity> activity = Robolectric.buildActivity(TaskManagerActivity.class).setup();
        ListView list = list(activity.get());

        // The listener is called with a null view and id 0, so it must act on the position alone;
        // 1 is "Writing" here.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        // Confirming with an empty name leaves the entry unchanged.
        answer(DialogInterface.BUTTON_POSITIVE, "");
        assertEquals("Reading,Writing", names(list));
        // The dialog outlives a rotation and still renames the entry it was opened for.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        // The dialog must be showing before recreate, so that it is the one carried over the
        // rotation.
        idle();
        // The ListView is fetched again, because the old one belongs to the destroyed screen.
        list = list(activity.recreate().get());
        answer(DialogInterface.BUTTON_POSITIVE, "Drafting");
        assertEquals("Reading,Drafting", names(list));
        assertEquals("Drafting", PomodoroActivity.getActivities(mDb).get(1).getName());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // In this dialog the negative button deletes, here position 0, "Reading".
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Drafting", names(list));
        assertEquals(1, PomodoroActivity.getActivities(mDb).size());
    }

    @Test
    public void addEditCompleteAndUseTasks() {
        PomodoroActivity activity = PomodoroActivity.createActivity(mDb, "Writing");
        TaskManagerViewActivityActivity screen = viewScreen(activity);

        screen.findViewById(R.id.buttonAddTask).performClick();
        answer(DialogInterface.BUTTON_POSITIVE, "Outline", "3");
        assertEquals("Outline (0/3)", rowText(screen, 0));
        row(screen, 0).findViewById(R.id.imageButtonEdit).performClick();
        answer(DialogInterface.BUTTON_POSITIVE, "Outline v2", "5");
        assertEquals("Outline v2 (0/5)", rowText(screen, 0));
        // The edit reaches the stored task and not only its row.
        assertEquals("Outline v2", PomodoroTask.getTasks(mDb, activity.getActivityId()).get(0).getName());

        // A task added after an edit shows too.
        screen.findViewById(R.id.buttonAddTask).performClick();
        answer(DialogInterface.BUTTON_POSITIVE, "Draft", "2");
        assertEquals("Draft (0/2)", rowText(screen, 1));

        row(screen, 0).findViewById(R.id.imageButtonDelete).performClick();
        // The delete button asks for confirmation, and the positive button confirms it.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Draft (0/2)", rowText(screen, 0));
        assertEquals(1, PomodoroTask.getTasks(mDb, activity.getActivityId()).size());

        row(screen, 0).findViewById(R.id.imageButtonUse).performClick();
        Intent use = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), use.getComponent().getClassName());
        // "Use" hands the task to MainActivity by its id in the long extra "taskId".
        assertEquals(PomodoroTask.getTasks(mDb, activity.getActivityId()).get(0).getTaskId(), use.getLongExtra("taskId", 0));
    }

    @Test
    public void theViewScreenAndItsTaskDialogOutliveARotation() {
        PomodoroActivity activity = PomodoroActivity.createActivity(mDb, "Writing");
        PomodoroTask.createTask(mDb, activity.getActivityId(), "Outline", 3);
        ActivityController<TaskManagerViewActivityActivity> screen = viewController(activity);

        row(screen.get(), 0).findViewById(R.id.imageButtonEdit).performClick();
        idle();
        // Recreated while the edit dialog is open; the answer after the rotation must edit the
        // same task, not add one.
        screen.recreate();
        answer(DialogInterface.BUTTON_POSITIVE, "Outline v2", "5");
        assertEquals("Outline v2 (0/5)", rowText(screen.get(), 0));
        assertEquals(1, PomodoroTask.getTasks(mDb, activity.getActivityId()).size());

        screen.get().findViewById(R.id.buttonAddTask).performClick();
        idle();
        screen.recreate();
        answer(DialogInterface.BUTTON_POSITIVE, "Draft", "2");
        assertEquals("Draft (0/2)", rowText(screen.get(), 1));
        // After two recreations the frame still holds a single child, so rebuilding the screen
        // does not stack a second one.
        assertEquals(1, ((ViewGroup) screen.get().findViewById(R.id.viewActivityFrame)).getChildCount());
    }

    @Test
    public void theEstimateIsANumberFrom0To999AndANameIsNeeded() {
        PomodoroActivity activity = PomodoroActivity.createActivity(mDb, "Writing");
        TaskManagerViewActivityActivity screen = viewScreen(activity);
        // The expected outcomes are as follows. 1500 is stored as 999; -5 and "many" are stored as
        // 0; the empty name adds no task. That leaves 3 tasks, in the order they were added.
        String[][] entries = {{"Big", "1500"}, {"Negative", "-5"}, {"Words", "many"}, {"", "4"}};
        for (String[] entry : entries) {
            screen.findViewById(R.id.buttonAddTask).performClick();
            answer(DialogInterface.BUTTON_POSITIVE, entry);
        }
        List<PomodoroTask> tasks = PomodoroTask.getTasks(mDb, activity.getActivityId());
        assertEquals(3, tasks.size());
        assertEquals(999, tasks.get(0).getEstimatedPomodoros());
        assertEquals(0, tasks.get(1).getEstimatedPomodoros());
        assertEquals(0, tasks.get(2).getEstimatedPomodoros());

        // Editing with an empty name keeps the task as it was.
        row(screen, 0).findViewById(R.id.imageButtonEdit).performClick();
        // An empty name rejects the whole edit, so the estimate stays 999 rather than 7.
        answer(DialogInterface.BUTTON_POSITIVE, "", "7");
        assertEquals("Big", PomodoroTask.getTask(mDb, tasks.get(0).getTaskId()).getName());
        assertEquals(999, PomodoroTask.getTask(mDb, tasks.get(0).getTaskId()).getEstimatedPomodoros());
    }

    @Test
    public void renameAndDeleteFromTheViewScreenReturnToTheList() {
        PomodoroActivity activity = PomodoroActivity.createActivity(mDb, "Writing");
        // The list screen is built before the view screen and kept, so the intent sent back can be
        // delivered to it with newIntent.
        ActivityController<TaskManagerActivity> list = Robolectric.buildActivity(TaskManagerActivity.class).setup();
        TaskManagerViewActivityActivity screen = viewScreen(activity);

        screen.findViewById(R.id.buttonEdit).performClick();
        answer(DialogInterface.BUTTON_POSITIVE, "Editing");
        assertEquals("Editing", PomodoroActivity.getActivity(mDb, activity.getActivityId()).getName());
        // Renaming sends the user back to the list by starting TaskManagerActivity.
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(TaskManagerActivity.class.getName(), back.getComponent().getClassName());
        // Delivering the intent makes the running list show the new name.
        list.newIntent(back);
        assertEquals("Editing", names(list(list.get())));

        screen.findViewById(R.id.buttonDelete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertNull(PomodoroActivity.getActivity(mDb, activity.getActivityId()));
        list.newIntent(shadowOf(screen).getNextStartedActivity());
        // With its only activity deleted, the list is empty.
        assertEquals("", names(list(list.get())));
    }
}
