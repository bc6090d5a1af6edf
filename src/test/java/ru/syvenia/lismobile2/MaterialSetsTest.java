/*
 * Follows grade sets from the library menu through the set list, adding a set, checking grades
 * into it, editing one of its grades and removing grade and set, with each step's result read from
 * Materials_full.db. Each next screen is built by start from the intent the previous screen
 * recorded, after checking that the intent names the expected activity. Further tests remove a set
 * before it has loaded, press OK in a set grade's range dialog without typing, and open a grade id
 * the library does not hold while collecting uncaught exceptions.
 */
package ru.syvenia.lismobile2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.syvenia.lismobile2.model.MaterialRecord;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static ru.syvenia.lismobile2.MaterialListActivityTest.*;
import static ru.syvenia.lismobile2.UiTestHelper.*;

/** Job 20: grade sets, from the grade library menu to the grades of a set. */
@RunWith(RobolectricTestRunner.class)
public class MaterialSetsTest
{
    static List<String> inSet(int set)
    {
        // Marks of the grades in the given set, in the order the provider returns them.
        List<String> marks = new ArrayList<>();
        for (MaterialRecord record : provider().getMaterialsBySetID(work() + "Materials_full.db", set)) marks.add(record.getMark());
        return marks;
    }

    static <T extends Activity> T start(Class<T> type, Intent intent)
    {
        // A screen that navigates to the wrong activity fails here instead of being built from an
        // intent meant for another class.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static List<String> sets(Activity activity)
    {
        return texts(activity.findViewById(R.id.rcv_grade_sets_list), R.id.txtMaterialSetName);
    }

    static List<String> toAdd(Activity activity)
    {
        // Rows of the add-to-set list show each grade's mark in the view that library lists use
        // for names.
        return texts(activity.findViewById(R.id.rcv_find_material_list), R.id.txtGradeLibraryName);
    }

    static CheckBox checkBox(Activity activity, String grade)
    {
        // The check box in a grade's row shows whether the grade is in the set.
        return (CheckBox) inRow(activity.findViewById(R.id.rcv_find_material_list), grade, R.id.chkIsMaterialExists);
    }

    @Test
    public void newSetGetsItsGradesWhichAreEditedAndTakenOutThenTheSetIsRemoved() throws Exception
    {
        Activity menu = Robolectric.buildActivity(GradeLibraryMenuActivity.class).setup().get();
        clickText(menu.getWindow().getDecorView(), menu.getString(R.string.grade_library_menu_sets));
        MaterialSetsActivity activity = start(MaterialSetsActivity.class, shadowOf(menu).getNextStartedActivity());
        waitFor(() -> !sets(activity).isEmpty());
        // The library starts with one set, which has id 1.
        assertEquals(Arrays.asList("Austenitic 18-8"), sets(activity));

        shadowOf(activity).clickMenuItem(R.id.mnu_add_new_set);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.txtNewMaterialSetName)).setText("Ferritic");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> sets(activity).size() == 2);
        assertEquals(Arrays.asList("Austenitic 18-8", "Ferritic"), sets(activity));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Adding a set opens the add-grades screen for it with the new set's id, 2.
        assertEquals(2, intent.getIntExtra("id", -1));

        // The grades checked go into the new set, not into set 1.
        AddMaterialToSetActivity add = start(AddMaterialToSetActivity.class, intent);
        waitFor(() -> toAdd(add).size() == 43);
        ((EditText) add.findViewById(R.id.txtFindMaterialName)).setText("430");
        // The name filter matches anywhere in the mark, so "430" also finds 1.4301 and 1.4307.
        waitFor(() -> toAdd(add).size() == 6);
        assertEquals(Arrays.asList("430", "430S17", "1.4301", "1.4307", "SUS430", "S43000"), toAdd(add));
        checkBox(add, "430").performClick();
        checkBox(add, "SUS430").performClick();
        // Each check is written at once, with no save step.
        waitFor(() -> inSet(2).size() == 2);
        assertEquals(Arrays.asList("430", "SUS430"), inSet(2));
        assertTrue(checkBox(add, "430").isChecked());
        checkBox(add, "430").performClick();
        waitFor(() -> inSet(2).size() == 1);
        assertEquals(Arrays.asList("SUS430"), inSet(2));
        assertFalse(checkBox(add, "430").isChecked());
        // Set 1 keeps its 6 grades, so checks went only to set 2.
        assertEquals(6, inSet(1).size());

        clickText(activity.findViewById(R.id.rcv_grade_sets_list), "Ferritic");
        MaterialsSetContentActivity content = start(MaterialsSetContentActivity.class, shadowOf(activity).getNextStartedActivity());
        waitFor(() -> !grades(content).isEmpty());
        // The set's name is the screen's title.
        assertEquals("Ferritic", content.getActionBar().getTitle().toString());
        assertEquals(Arrays.asList("SUS430"), grades(content));
        shadowOf(content).clickMenuItem(R.id.mnu_add_material_to_set);
        AddMaterialToSetActivity again = start(AddMaterialToSetActivity.class, shadowOf(content).getNextStartedActivity());
        waitFor(() -> toAdd(again).size() == 43);
        // The add screen reopened from the set shows the current members checked.
        assertTrue(checkBox(again, "SUS430").isChecked());
        assertFalse(checkBox(again, "430").isChecked());

        // A grade of the set shows every element; each edit is written at once.
        clickText(content.findViewById(R.id.rcv_material_list), "SUS430");
        MaterialSetMaterialElementListActivity grade = start(MaterialSetMaterialElementListActivity.class, shadowOf(content).getNextStartedActivity());
        // In a set, a grade's editor lists all 34 elements from the start.
        waitFor(() -> elements(grade).size() == 34);
        assertEquals("SUS430", grade.getActionBar().getTitle().toString());
        // The editor buttons of the shared layout belong to MaterialElementListActivity: none shows here.
        assertFalse(grade.findViewById(R.id.lytGradeButtons).isShown() || grade.findViewById(R.id.btnShowAllElements).isShown());
        // Unlike the grade editor, each range edit and check box change is written to the file at
        // once.
        editRange(grade, "Cr", "16,5", "17");
        inRow(grade.findViewById(R.id.rcv_material_element_list), "Si", R.id.chkIsMaterialElementActive).performClick();
        // The Si change is written in the background, so the test waits for it before reading.
        waitFor(() -> "0.0-0.75/1".equals(stored("Materials_full.db", "SUS430").get("Si")));
        assertEquals("0.0-0.75/1", stored("Materials_full.db", "SUS430").get("Si"));
        assertEquals("16.5-17.0/0", stored("Materials_full.db", "SUS430").get("Cr"));

        // Taking the grade out of the set moves back to the set's contents.
        shadowOf(grade).clickMenuItem(R.id.mnu_remove_material_from_set);
        waitFor(() -> shadowOf(grade).peekNextStartedActivity() != null);
        assertTrue(inSet(2).isEmpty());
        MaterialsSetContentActivity back = start(MaterialsSetContentActivity.class, shadowOf(grade).getNextStartedActivity());
        waitFor(() -> "Ferritic".equals(String.valueOf(back.getActionBar().getTitle())));
        assertTrue(grades(back).isEmpty());

        // Removing the set deletes it from the library and opens the set list.
        shadowOf(back).clickMenuItem(R.id.mnu_remove_set);
        waitFor(() -> shadowOf(back).peekNextStartedActivity() != null);
        assertNull(provider().getMaterialSet(work() + "Materials_full.db", 2));
        // Other sets keep their grades.
        assertEquals(6, inSet(1).size());
        assertEquals(MaterialSetsActivity.class.getName(), shadowOf(back).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void setRemovedBeforeItHasLoadedIsRemoved() throws Exception
    {
        java.util.concurrent.CountDownLatch held = holdTasks();
        MaterialsSetContentActivity content = Robolectric.buildActivity(MaterialsSetContentActivity.class,
                new Intent().putExtra("path", work() + "Materials_full.db").putExtra("id", 1)).setup().get();
        // Remove is chosen while the load task is still held.
        shadowOf(content).clickMenuItem(R.id.mnu_remove_set);
        // Once the tasks run, the removal still takes place and the set list opens.
        held.countDown();
        waitFor(() -> shadowOf(content).peekNextStartedActivity() != null);
        assertNull(provider().getMaterialSet(work() + "Materials_full.db", 1));
        assertEquals(MaterialSetsActivity.class.getName(), shadowOf(content).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void okWithoutTypingKeepsABoundWithMoreDecimals() throws Exception
    {
        MaterialRecord grade = provider().getMaterialByName(work() + "Materials_full.db", "430");
        ru.syvenia.lismobile2.model.MaterialElementRecord carbon = grade.getElements().stream().filter(e -> e.ElementSymbol.equals("C")).findFirst().get();
        carbon.MaxConcentration = 0.123;
        carbon.Flags = 1;
        // The bound 0.123 and flag 1 are written straight into the file.
        provider().updateElement(work() + "Materials_full.db", grade.getID(), carbon);
        MaterialSetMaterialElementListActivity activity = Robolectric.buildActivity(MaterialSetMaterialElementListActivity.class,
                new Intent().putExtra("path", work() + "Materials_full.db").putExtra("id", grade.getID()).putExtra("setID", 1)).setup().get();
        waitFor(() -> elements(activity).size() == 34);
        clickText(activity.findViewById(R.id.rcv_material_element_list), "C");
        // The dialog's OK is pressed without typing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> stored("Materials_full.db", "430").get("C").endsWith("/0"));
        // Here the bound stays at 0.123 but the element is stored with flag 0.
        assertEquals("0.0-0.123/0", stored("Materials_full.db", "430").get("C"));
    }

    @Test
    public void gradeNotFoundShowsNoElementsAndStopsNothing() throws Exception
    {
        List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught exceptions from background threads are collected instead of ending the run, so
        // a failed load shows up in the list.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try
        {
            MaterialSetMaterialElementListActivity grade = Robolectric.buildActivity(MaterialSetMaterialElementListActivity.class,
                    new Intent().putExtra("path", work() + "Materials_full.db").putExtra("id", 999).putExtra("setID", 1)).setup().get();
            java.util.concurrent.CountDownLatch loaded = new java.util.concurrent.CountDownLatch(1);
            // The serial executor runs tasks in order, so this task runs only after the grade's
            // load task has ended.
            android.os.AsyncTask.SERIAL_EXECUTOR.execute(loaded::countDown);
            loaded.await();
            Thread.sleep(500);   // a task that failed is reported by its thread after the next one starts
            idle();
            assertTrue(elements(grade).isEmpty());
            assertEquals(Arrays.asList(), crashes);
        }
        finally
        {
            // The previous handler is restored even when an assertion fails, so later tests are
            // unaffected.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
