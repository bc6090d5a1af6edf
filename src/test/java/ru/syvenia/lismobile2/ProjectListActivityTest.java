/*
 * Robolectric tests for the project list screen: creating projects through the new-project dialog,
 * the name that dialog offers, opening a project with a tap, and removing one with a long press.
 * The helpers seed the database through CommonHelper's data provider, start the activity and wait
 * until its list shows a given text, because the list fills in the background. Each test then
 * checks two things. The first is what the screen shows or starts, a MainMenuActivity intent. The
 * second is what the database and the application's controller model hold afterwards.
 */
package ru.syvenia.lismobile2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.syvenia.lismobile2.Data.DBProjectDataProvider;
import ru.syvenia.lismobile2.Helpers.CommonHelper;
import ru.syvenia.lismobile2.model.PartRecord;
import ru.syvenia.lismobile2.model.ProjectRecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.syvenia.lismobile2.UiTestHelper.findText;
import static ru.syvenia.lismobile2.UiTestHelper.waitFor;

@RunWith(RobolectricTestRunner.class)
public class ProjectListActivityTest
{
    /**
     * Reads the project names straight from the database, in the order getProjects returns them.
     * Tests compare the result with Arrays.asList, so creation order matters.
     */
    private static List<String> storedNames()
    {
        List<String> names = new ArrayList<>();
        for (ProjectRecord p : CommonHelper.MakeDBProjectDataProvider().getProjects()) names.add(p.getProjectName());
        return names;
    }

    /** A stored project with one part; returns its ID. */
    private static long project(String name)
    {
        DBProjectDataProvider provider = CommonHelper.MakeDBProjectDataProvider();
        ProjectRecord project = new ProjectRecord();
        project.setProjectName(name);
        PartRecord part = new PartRecord();
        // addProject's return value is taken as the new project's ID and stored on the part, so
        // the part belongs to that project. The method then returns the ID through the part.
        part.setProjectID(provider.addProject(project));
        provider.addPart(part);
        return part.getProjectID();
    }

    /** Starts the screen and waits until its list shows the text. */
    private static ProjectListActivity start(String shown) throws InterruptedException
    {
        // setup() drives the activity through create, start and resume. The rows arrive later, so
        // waitFor polls until the text is visible; otherwise a following click could find no row.
        ProjectListActivity activity = Robolectric.buildActivity(ProjectListActivity.class).setup().get();
        waitFor(() -> findText(activity.getWindow().getDecorView(), shown) != null);
        return activity;
    }

    /** Types the name into the new project dialog; returns the screen it opens. */
    private static Intent create(ProjectListActivity activity, String name) throws InterruptedException
    {
        // The new-project button is located by its content description, not by an ID.
        UiTestHelper.clickDescription(activity.getWindow().getDecorView(), activity.getString(R.string.lbla_new_project));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText field = dialog.findViewById(R.id.txtNewMaterialName);
        // Only the prefix of the suggested name is checked here; the exact number is worked out in
        // the second test.
        assertTrue(field.getText().toString().startsWith(activity.getString(R.string.str_project_caption)));
        field.setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting for the typed name in the list means the project is stored and the list
        // refreshed before the started intent is read.
        waitFor(() -> findText(activity.getWindow().getDecorView(), name) != null);
        // getNextStartedActivity takes the queued intent off the queue, so each call of create
        // returns the intent started by its own confirm.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void newProjectsAreStoredListedAndOpenedInTheMainMenu() throws Exception
    {
        // With no stored project there is no name to wait for, so the wait is on the projects
        // string of the main menu.
        ProjectListActivity activity = start(RuntimeEnvironment.getApplication().getString(R.string.main_menu_projects));
        create(activity, "Bridge");
        Intent open = create(activity, "Tower");
        // Each confirmed dialog stored exactly one project, in the order they were created.
        assertEquals(Arrays.asList("Bridge", "Tower"), storedNames());
        assertEquals(MainMenuActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Tower", open.getStringExtra("name"));
        LisM app = (LisM) RuntimeEnvironment.getApplication();
        // Confirming also makes the new project the current one in the application's controller
        // model, not only the target of the intent.
        assertEquals("Tower", app.getController().getModel().getCurrentProject().getProjectName());
    }

    @Test
    public void offeredNameIsTheFirstNumberNoProjectOrPartHoldsAndAClearedNameIsStoredAsTyped() throws Exception
    {
        String caption = RuntimeEnvironment.getApplication().getString(R.string.str_project_caption);
        PartRecord part = new PartRecord();
        // project() already gives the first project one part. A second part of the same project
        // takes the next number, so both numbers are in use.
        part.setProjectID(project(caption + "_01"));
        part.setPartName(caption + "_02");
        CommonHelper.MakeDBProjectDataProvider().addPart(part);
        ProjectListActivity activity = start(caption + "_01");
        UiTestHelper.clickDescription(activity.getWindow().getDecorView(), activity.getString(R.string.lbla_new_project));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText field = dialog.findViewById(R.id.txtNewMaterialName);
        // The suffix _01 belongs to a project and _02 to a part, so the first free number is _03;
        // numbers held by parts count as well as those held by projects.
        assertEquals(caption + "_03", field.getText().toString());

        // The clear button empties the field, so the positive button confirms an empty name.
        dialog.findViewById(R.id.btnCleartxtNewMaterialName).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Until the list shows both rows, its refresh still runs in the background.
        waitFor(() -> UiTestHelper.texts(activity.findViewById(R.id.rcv_project_list), R.id.txtProjectName).size() == 2);
        // The empty name is stored as an empty string, not replaced by a generated one, and it
        // still opens the main menu.
        assertEquals(Arrays.asList(caption + "_01", ""), storedNames());
        assertEquals(MainMenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tapOpensTheProjectAndItsReportsFolder() throws Exception
    {
        long id = project("Bridge");
        project("Tower");
        ProjectListActivity activity = start("Tower");
        // A tap on the row's text opens that project, here the one created first.
        UiTestHelper.clickText(activity.getWindow().getDecorView(), "Bridge");
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainMenuActivity.class.getName(), open.getComponent().getClassName());
        // The ID travels as an int extra; getIntExtra returns the default -1 when the extra is
        // absent or of another type.
        assertEquals(id, open.getIntExtra("id", -1));
        LisM app = (LisM) RuntimeEnvironment.getApplication();
        assertEquals(id, app.getController().getModel().getCurrentProject().getID());
        // Opening a project also leaves a Reports/<id> directory under the app's external files
        // directory.
        assertTrue(new File(app.getExternalFilesDir(null), "Reports/" + id).isDirectory());
    }

    @Test
    public void longPressShowsOneRemoveButtonThatDeletesTheProjectWithItsParts() throws Exception
    {
        long bridge = project("Bridge");
        long tower = project("Tower");
        View root = start("Tower").getWindow().getDecorView();
        // findText returns the text view, and its parent is taken as the row that holds the remove
        // button.
        View bridgeRow = (View) findText(root, "Bridge").getParent();
        View towerRow = (View) findText(root, "Tower").getParent();
        // Remove buttons start hidden on every row.
        assertEquals(View.GONE, towerRow.findViewById(R.id.btnRemoveProject).getVisibility());

        towerRow.performLongClick();
        // A long press shows the button only on the pressed row; the other row keeps its button
        // hidden.
        assertEquals(View.VISIBLE, towerRow.findViewById(R.id.btnRemoveProject).getVisibility());
        assertEquals(View.GONE, bridgeRow.findViewById(R.id.btnRemoveProject).getVisibility());
        towerRow.findViewById(R.id.btnRemoveProject).performClick();
        // Deletion refreshes the list in the background, so the test waits for the row to
        // disappear.
        waitFor(() -> findText(root, "Tower") == null);
        assertNull(findText(root, "Tower"));
        assertEquals(Arrays.asList("Bridge"), storedNames());
        // Removing the project also removed its part, while the other project keeps its one part.
        assertEquals(0, CommonHelper.GetPartsRecords(tower).size());
        assertEquals(1, CommonHelper.GetPartsRecords(bridge).size());
    }
}
