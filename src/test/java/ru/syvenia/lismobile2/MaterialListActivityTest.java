/*
 * Drives the grade library screens under Robolectric and checks each step against what the library
 * file holds: the grade list with its name, library and element-range filters, one grade's element
 * editor with cancel, OK, add, delete and copy, the library picker used for copying, and the grade
 * search screen that adds a grade to a library or takes it out. Activities are built from the
 * intents that earlier screens recorded, and results are fed back by hand with receiveResult. The
 * static helpers here are also imported by the grade set tests. Background loading is awaited with
 * waitFor and idle, and holdTasks can block the serial AsyncTask executor so a button is pressed
 * before a screen has loaded.
 */
package ru.syvenia.lismobile2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ru.syvenia.lismobile2.Data.DBMaterialDataProvider;
import ru.syvenia.lismobile2.model.MaterialElementRecord;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static ru.syvenia.lismobile2.UiTestHelper.*;

/** Jobs 18, 19, 21: the grade list and its filters; a grade's elements, adding, deleting, copying; finding a grade. */
@RunWith(RobolectricTestRunner.class)
public class MaterialListActivityTest
{
    static String work()
    {
        // Path prefix with a trailing slash; library file names such as Materials_full.db are
        // appended to it directly.
        return RuntimeEnvironment.getApplication().getExternalFilesDir(null).getPath() + "/";
    }

    static DBMaterialDataProvider provider()
    {
        // A fresh provider bound to the test application, so reads go to the same files the
        // activities write.
        DBMaterialDataProvider provider = new DBMaterialDataProvider();
        provider.setApplication(RuntimeEnvironment.getApplication());
        return provider;
    }

    /** Element -> "min-max/flags" of a grade as its library holds it. */
    static Map<String, String> stored(String library, String grade)
    {
        // Keyed by symbol, so an element stored twice would keep only its last range; an element
        // the grade lacks reads back as null, which the tests use to check removal.
        Map<String, String> elements = new HashMap<>();
        for (MaterialElementRecord e : provider().getMaterialByName(work() + library, grade).getElements())
        {
            // Doubles print with a decimal point, so Cr 16..18 with flags 0 reads "16.0-18.0/0".
            elements.put(e.ElementSymbol, e.MinConcentration + "-" + e.MaxConcentration + "/" + e.Flags);
        }
        return elements;
    }

    static List<String> grades(Activity activity)
    {
        // Grade names in the order the list shows them.
        return texts(activity.findViewById(R.id.rcv_material_list), R.id.txtMaterialName);
    }

    static List<String> elements(Activity activity)
    {
        return texts(activity.findViewById(R.id.rcv_material_element_list), R.id.txtMaterialElementName);
    }

    /** Fills the range dialog that shows (and its element spinner, when element is given), then OK. */
    static void fillRange(String element, String min, String max)
    {
        // The dialog the last click opened; callers must open it first.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (element != null)
        {
            Spinner elements = dialog.findViewById(R.id.spnElements);
            // Picks the element by its position in the spinner's adapter, so the name must match
            // an entry exactly.
            elements.setSelection(((ArrayAdapter<String>) elements.getAdapter()).getPosition(element));
        }
        ((EditText) dialog.findViewById(R.id.txtEditElementMinConcentration)).setText(min);
        ((EditText) dialog.findViewById(R.id.txtEditElementMaxConcentration)).setText(max);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the dialog's handler and any refresh it posts run before the caller reads views or
        // the file.
        idle();
    }

    static void editRange(Activity activity, String element, String min, String max)
    {
        // Clicking an element row opens the range dialog already set to that element, so no
        // spinner choice is passed on.
        clickText(activity.findViewById(R.id.rcv_material_element_list), element);
        fillRange(null, min, max);
    }

    static MaterialListActivity gradeList(Intent intent) throws Exception
    {
        MaterialListActivity list = Robolectric.buildActivity(MaterialListActivity.class, intent).setup().get();
        // The grades load in the background, so the list is empty right after setup.
        waitFor(() -> !grades(list).isEmpty());
        return list;
    }

    static MaterialElementListActivity open(Intent intent) throws Exception
    {
        MaterialElementListActivity activity = Robolectric.buildActivity(MaterialElementListActivity.class, intent).setup().get();
        // The grade name appears only once the grade has loaded.
        waitFor(() -> !text(activity, R.id.txtMaterialName).isEmpty());
        return activity;
    }

    static void button(Activity activity, int description)
    {
        // These buttons are found by their content description, matched against the string
        // resource's text.
        clickDescription(activity.getWindow().getDecorView(), activity.getString(description));
    }

    /** Holds the app's background tasks, which run one after another, until the latch counts down. */
    static CountDownLatch holdTasks()
    {
        CountDownLatch latch = new CountDownLatch(1);
        // The serial executor runs one task at a time, so every app task queued after this one
        // waits until the latch is released.
        AsyncTask.SERIAL_EXECUTOR.execute(() ->
        {
            try
            {
                // The timeout keeps a test that never counts down from hanging the executor for
                // good.
                latch.await(20, TimeUnit.SECONDS);
            }
            catch (InterruptedException ignored)
            {
            }
        });
        // The caller must call countDown to let the held tasks run.
        return latch;
    }

    @Test
    public void libraryNameAndElementRangesFilterTheGrades() throws Exception
    {
        MaterialListActivity activity = gradeList(null);
        Spinner libraries = activity.findViewById(R.id.spnStandarts);
        assertEquals("All grades", libraries.getSelectedItem());
        // With no filter and all libraries chosen, every grade shows: 43 of them.
        assertEquals(43, grades(activity).size());

        ((EditText) activity.findViewById(R.id.txtFindMaterialName)).setText("s316");
        // The name filter matches case-insensitively anywhere in the mark: "s316" finds SUS316,
        // SUS316L and S31603.
        waitFor(() -> grades(activity).size() == 3);
        assertEquals(Arrays.asList("SUS316", "SUS316L", "S31603"), grades(activity));

        // Ni 10..14 (with a decimal comma) keeps the grades whose own Ni range lies inside it.
        activity.findViewById(R.id.btnAddElementFilter).performClick();
        // A decimal comma is accepted: "14,0" is read as 14.
        fillRange("Ni", "10", "14,0");
        waitFor(() -> grades(activity).size() == 2);
        assertEquals(Arrays.asList("SUS316", "S31603"), grades(activity));
        View filters = activity.findViewById(R.id.rcv_element_filter);
        // Clicking a filter row reopens its range dialog; 12..15 then keeps SUS316L and drops the
        // other two.
        clickText(filters, "Ni");
        fillRange(null, "12", "15");
        waitFor(() -> grades(activity).size() == 1);
        assertEquals(Arrays.asList("SUS316L"), grades(activity));
        activity.findViewById(R.id.btnAddElementFilter).performClick();
        fillRange("Ti", "0", "100");   // none of them holds Ti
        waitFor(() -> grades(activity).isEmpty());
        // Filters are listed in the order they were added.
        assertEquals(Arrays.asList("Ni", "Ti"), texts(filters, R.id.txtMaterialElementName));

        // findViewById returns the first match, so each click removes the filter now at the top.
        filters.findViewById(R.id.btnRemoveElementFilter).performClick();
        filters.findViewById(R.id.btnRemoveElementFilter).performClick();
        ((EditText) activity.findViewById(R.id.txtFindMaterialName)).setText("");
        // With every filter gone, the full list returns.
        waitFor(() -> grades(activity).size() == 43);

        libraries.setSelection(((ArrayAdapter<String>) libraries.getAdapter()).getPosition("Identification grades"));
        waitFor(() -> grades(activity).size() == 8);
        // Choosing one library narrows the list to its 8 grades, in that library's order.
        assertEquals(Arrays.asList("304", "316L", "430", "1.4571", "42CrMo4", "EN AW-6061", "CW614N", "N06600"), grades(activity));
    }

    @Test
    public void gradeEditsAreWrittenOnOkOnly() throws Exception
    {
        MaterialListActivity list = gradeList(null);
        clickText(list.findViewById(R.id.rcv_material_list), "430");
        // The editor is started for a result; the same intent is reused below to open it twice.
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        MaterialElementListActivity cancelled = open(intent);
        editRange(cancelled, "Cr", "1", "2");
        button(cancelled, R.string.cancel);
        // Cancel leaves the file unchanged even though a range was edited.
        assertEquals("16.0-18.0/0", stored("Materials_full.db", "430").get("Cr"));

        MaterialElementListActivity activity = open(intent);
        assertEquals("430", text(activity, R.id.txtMaterialName));
        // At first only the grade's own elements show.
        assertEquals(6, elements(activity).size());
        editRange(activity, "Cr", "16,5", "18");
        // Unchecking an element keeps its range but stores it with flag 1, as the saved
        // "0.0-0.75/1" below shows.
        inRow(activity.findViewById(R.id.rcv_material_element_list), "Ni", R.id.chkIsMaterialElementActive).performClick();
        activity.findViewById(R.id.btnShowAllElements).performClick();
        // Show all lists all 34 elements and hides its own button.
        waitFor(() -> elements(activity).size() == 34);
        assertEquals(View.GONE, activity.findViewById(R.id.btnShowAllElements).getVisibility());
        editRange(activity, "Ti", "0.1", "0.3");
        // An empty maximum gives 0..0, which removes the element on save.
        editRange(activity, "C", "0", "");   // 0..0 takes the element out
        // Nothing is written before OK.
        assertEquals("16.0-18.0/0", stored("Materials_full.db", "430").get("Cr"));
        button(activity, R.string.str_ok);
        waitFor(activity::isFinishing);
        Map<String, String> saved = stored("Materials_full.db", "430");
        assertEquals("16.5-18.0/0", saved.get("Cr"));
        assertEquals("0.0-0.75/1", saved.get("Ni"));
        assertEquals("0.1-0.3/0", saved.get("Ti"));
        assertNull(saved.get("C"));

        // Back in the list, the filters compare the grade's new ranges.
        shadowOf(list).receiveResult(intent, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        ((EditText) list.findViewById(R.id.txtFindMaterialName)).setText("430");
        list.findViewById(R.id.btnAddElementFilter).performClick();
        fillRange("Cr", "16,4", "18");
        waitFor(() -> grades(list).contains("430"));
        assertEquals(Arrays.asList("430"), grades(list));
    }

    @Test
    public void addedGradeOpensInItsEditor() throws Exception
    {
        MaterialListActivity list = gradeList(null);
        list.findViewById(R.id.btnAddMaterial).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.txtNewMaterialName)).setText("Test alloy");
        // Confirming the name creates the grade in Materials_full.db and opens its editor by id.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        // Started without a result request, unlike opening an existing grade.
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(provider().getMaterialByName(work() + "Materials_full.db", "Test alloy").getID(), intent.getIntExtra("id", -1));
        MaterialElementListActivity activity = open(intent);
        assertEquals("Test alloy", text(activity, R.id.txtMaterialName));
        assertTrue(elements(activity).isEmpty());
        waitFor(() -> grades(list).contains("Test alloy"));
        // The new grade joins the 43 already listed.
        assertEquals(44, grades(list).size());
    }

    @Test
    public void okWithoutTypingChangesNothing() throws Exception
    {
        // The editor takes the library file as "path" and the grade's database id as "id".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaterialElementListActivity.class)
                .putExtra("path", work() + "Materials_full.db").putExtra("id", provider().getMaterialByName(work() + "Materials_full.db", "430").getID());
        CountDownLatch held = holdTasks();
        MaterialElementListActivity early = Robolectric.buildActivity(MaterialElementListActivity.class, intent).setup().get();
        // OK is pressed while the grade's load task is held, so no grade has been shown yet.
        button(early, R.string.str_ok);   // before the grade has loaded
        held.countDown();
        // The editor is already finishing once the tasks are let go.
        assertTrue(early.isFinishing());

        // A bound with more decimals than the dialog shows stays as stored, and so does the flag.
        MaterialElementRecord carbon = provider().getMaterialByName(work() + "Materials_full.db", "430").getElements().stream()
                .filter(e -> e.ElementSymbol.equals("C")).findFirst().get();
        // A bound with three decimals and a flag of 1 are written straight into the file.
        carbon.MaxConcentration = 0.123;
        carbon.Flags = 1;
        provider().updateElement(work() + "Materials_full.db", intent.getIntExtra("id", -1), carbon);
        MaterialElementListActivity activity = open(intent);
        clickText(activity.findViewById(R.id.rcv_material_element_list), "C");
        // OK with the dialog left as it opened must not round the bound or reset the flag.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        button(activity, R.string.str_ok);
        waitFor(activity::isFinishing);
        assertEquals("0.0-0.123/1", stored("Materials_full.db", "430").get("C"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void deletedGradeLeavesTheLibraryAndTheList() throws Exception
    {
        MaterialListActivity list = gradeList(null);
        assertWhole(((Spinner) list.findViewById(R.id.spnStandarts)).getSelectedView());
        clickText(list.findViewById(R.id.rcv_material_list), "410");
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        MaterialElementListActivity activity = open(intent);
        // The editor has no visible toolbar; its buttons are reached by content description.
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar).getVisibility());
        assertWhole(findDescription(activity.getWindow().getDecorView(), activity.getString(R.string.lblb_remove_grade)));
        button(activity, R.string.lblb_remove_grade);
        // Deleting asks first; the positive button confirms.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
        assertNull(provider().getMaterialByName(work() + "Materials_full.db", "410"));
        // Returning the result makes the list reload: 43 grades become 42.
        shadowOf(list).receiveResult(intent, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        waitFor(() -> grades(list).size() == 42);
        assertFalse(grades(list).contains("410"));

        // In the list: a long press shows the row's remove button.
        View remove = inRow(list.findViewById(R.id.rcv_material_list), "4140", R.id.btnRemoveMaterial);
        ((View) remove.getParent().getParent()).performLongClick();
        idle();
        assertWhole(findText(list.findViewById(R.id.rcv_material_list), "4140"));
        assertWhole(remove);
        remove.performClick();
        // Removing from the list deletes the grade from the file too.
        waitFor(() -> grades(list).size() == 41);
        assertNull(provider().getMaterialByName(work() + "Materials_full.db", "4140"));
    }

    @Test
    public void gradeCopiesToAnotherLibraryAndReplacesOnlyWhenConfirmed() throws Exception
    {
        // The grade with id 5 is the one the checks below find as 410.
        MaterialElementListActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), MaterialElementListActivity.class)
                .putExtra("path", work() + "Materials_full.db").putExtra("id", 5));
        button(activity, R.string.lblb_copy_grade);
        Intent select = shadowOf(activity).getNextStartedActivityForResult().intent;
        Activity libraries = Robolectric.buildActivity(SelectGradeLibraryActivity.class, select).setup().get();
        View rows = libraries.findViewById(R.id.rcv_grade_library_list);
        waitFor(() -> !texts(rows, R.id.txtGradeLibraryName).isEmpty());
        // The grade's own library is left out of the picker.
        assertEquals(7, texts(rows, R.id.txtGradeLibraryName).size());   // not the grade's own library
        clickText(rows, "JIS grades");
        // Choosing a library sets the picker's result, which is handed to the editor next.
        Intent chosen = shadowOf(libraries).getResultIntent();
        String jis = work() + "Materials_jis.db";

        shadowOf(activity).receiveResult(select, Activity.RESULT_OK, chosen);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // A first copy needs no confirmation and reports that it finished.
        assertEquals(activity.getString(R.string.str_copy_finished), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("11.5-13.5/0", stored("Materials_jis.db", "410").get("Cr"));
        // The copy's id tells below whether a later copy replaced it.
        int first = provider().getMaterialByName(jis, "410").getID();

        // Copied again, the grade is replaced only when the user confirms.
        for (int answer : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE})
        {
            // Cleared so the wait below sees only the dialog this copy opens.
            ShadowAlertDialog.reset();
            shadowOf(activity).receiveResult(select, Activity.RESULT_OK, chosen);
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(activity.getString(R.string.str_materials_replace_confirm_message), shadowOf(ask).getMessage().toString());
            // Cleared again, so after confirming the wait sees only the message that follows.
            ShadowAlertDialog.reset();
            ask.getButton(answer).performClick();
            if (answer == DialogInterface.BUTTON_POSITIVE) waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            // Declining keeps the first copy's id; confirming replaces it with a new record, so
            // the id changes.
            assertEquals(answer == DialogInterface.BUTTON_NEGATIVE, provider().getMaterialByName(jis, "410").getID() == first);
        }
        // Replacing leaves a single 410 in the library.
        assertEquals(1, provider().getMaterials(jis).stream().filter(m -> m.getMark().equals("410")).count());
        assertEquals("11.5-13.5/0", stored("Materials_jis.db", "410").get("Cr"));
    }

    @Test
    public void foundGradeIsCheckedInOrOutOfEachLibrary() throws Exception
    {
        Activity activity = Robolectric.buildActivity(FindMaterialActivity.class).setup().get();
        View grades = activity.findViewById(R.id.rcv_find_material_list);
        View libraries = activity.findViewById(R.id.rcv_find_material_library_list);
        waitFor(() -> texts(grades, R.id.txtMaterialName).size() == 43);
        ((EditText) activity.findViewById(R.id.txtFindMaterialName)).setText("41");
        // "41" matches anywhere in the mark: 410, 4140 and SUS410.
        waitFor(() -> texts(grades, R.id.txtMaterialName).size() == 3);
        assertEquals(Arrays.asList("410", "4140", "SUS410"), texts(grades, R.id.txtMaterialName));
        // The libraries stay hidden until a grade is chosen.
        assertEquals(View.GONE, libraries.getVisibility());
        clickText(grades, "4140");
        waitFor(() -> libraries.getVisibility() == View.VISIBLE);
        assertEquals("4140", text(activity, R.id.txtFindMaterialNameLabel));
        assertEquals(7, texts(libraries, R.id.txtGradeLibraryName).size());
        // Each library row's check box shows whether the chosen grade is in that library.
        CheckBox aisi = (CheckBox) inRow(libraries, "AISI/ASTM grades", R.id.chkIsMaterialExists);
        CheckBox identification = (CheckBox) inRow(libraries, "Identification grades", R.id.chkIsMaterialExists);
        assertTrue(aisi.isChecked());
        assertFalse(identification.isChecked());

        // Checking a library copies the grade into it; unchecking removes it from that library.
        identification.performClick();
        // The row is looked up again after the first change before it is clicked.
        aisi = (CheckBox) inRow(libraries, "AISI/ASTM grades", R.id.chkIsMaterialExists);
        aisi.performClick();
        waitFor(() -> provider().getMaterialByName(work() + "Materials_aisi_astm.db", "4140") == null);
        // The copy brings all 6 of the grade's elements.
        assertEquals(6, stored("Materials.db", "4140").size());
        assertTrue(((CheckBox) inRow(libraries, "Identification grades", R.id.chkIsMaterialExists)).isChecked());
        assertFalse(((CheckBox) inRow(libraries, "AISI/ASTM grades", R.id.chkIsMaterialExists)).isChecked());

        // A library's name opens its grades.
        clickText(libraries, "Identification grades");
        // A library's name opens the grade list for that library, where the copied 4140 comes last
        // of its 9 grades.
        MaterialListActivity list = gradeList(shadowOf(activity).getNextStartedActivity());
        waitFor(() -> grades(list).size() == 9);
        assertEquals("4140", grades(list).get(8));
    }
}
