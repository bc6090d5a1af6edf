/*
 * Checks MainMenuActivity with a project named Bridge made current before the screen is built. It
 * covers the caption and connection state, which screen each menu item starts, the dialogs shown
 * when no device or hotspot is available, and how the screen reacts to each result of the sync
 * screen. Results are fed in with receiveResult on the activity's shadow. next takes each started
 * intent off the queue, so the checks follow the order of the clicks.
 */
package ru.syvenia.lismobile2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.syvenia.lismobile2.Buses.ConfigBus;
import ru.syvenia.lismobile2.Helpers.CommonHelper;
import ru.syvenia.lismobile2.model.Model;
import ru.syvenia.lismobile2.model.ProjectRecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.syvenia.lismobile2.UiTestHelper.clickText;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest
{
    private static Model model()
    {
        return ((LisM) RuntimeEnvironment.getApplication()).getController().getModel();
    }

    private static MainMenuActivity openBridge()
    {
        ProjectRecord project = new ProjectRecord();
        project.setProjectName("Bridge");
        // The ID returned by addProject is stored on the record, so the current project matches
        // the stored row.
        project.setID(CommonHelper.MakeDBProjectDataProvider().addProject(project));
        // Set before the screen is built, since the caption asserted below is filled in during
        // setup.
        model().setCurrentProject(project);
        return Robolectric.buildActivity(MainMenuActivity.class).setup().get();
    }

    private static String text(Activity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String next(Activity activity)
    {
        // Takes the next started intent off the queue; if none was started, this fails with a
        // NullPointerException.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsTheProjectAndStateAndItsItemsOpenTheirScreens()
    {
        MainMenuActivity activity = openBridge();
        View root = activity.getWindow().getDecorView();
        assertEquals(activity.getString(R.string.str_project_caption) + ": Bridge", text(activity, R.id.txtProjectName));
        // No device has been connected in this test, so the state reads disconnected and only
        // Connect is visible.
        assertEquals(activity.getString(R.string.device_disconnected), text(activity, R.id.txtConnectState));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnConnectToDevice).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btnDisconnectFromDevice).getVisibility());

        clickText(root, activity.getString(R.string.main_menu_parts));
        assertEquals(PartListActivity.class.getName(), next(activity));
        clickText(root, activity.getString(R.string.main_menu_reports));
        assertEquals(SelectReportActivity.class.getName(), next(activity));
        clickText(root, activity.getString(R.string.str_import_tagged));
        assertEquals(lisImportMeasuresActivity.class.getName(), next(activity));
        // The projects item is found by its content description, not its text.
        UiTestHelper.clickDescription(root, activity.getString(R.string.main_menu_projects));
        assertEquals(ProjectListActivity.class.getName(), next(activity));
    }

    @Test
    public void measureResultsWithoutADeviceAskToConnectFirst()
    {
        MainMenuActivity activity = openBridge();
        clickText(activity.getWindow().getDecorView(), activity.getString(R.string.main_menu_measure_results));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.str_need_connect_header), shadowOf(dialog).getTitle().toString());
        // Declining the prompt starts no screen.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        UiTestHelper.idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void connectOffersTheHotspotSettingsWhileItIsOffAndOpensTheWaitScreenOnceOn() throws Exception
    {
        // With the hotspot off, Connect shows a message asking to turn it on and starts no screen.
        UiTestHelper.hotspot(false);
        MainMenuActivity activity = openBridge();
        activity.findViewById(R.id.btnConnectToDevice).performClick();
        UiTestHelper.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(activity.getString(R.string.str_need_activate_hot_point), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        UiTestHelper.hotspot(true);
        activity.findViewById(R.id.btnConnectToDevice).performClick();
        // The wait covers a start that comes after the click returns.
        UiTestHelper.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(UDPConnectionHelpActivity.class.getName(), next(activity));
    }

    @Test
    public void emulatorOpensTheSyncScreenAndItsResultsLeadOnOrDisconnect()
    {
        // The emulator button uses the EmulatorIP setting as the device IP and goes straight to
        // the sync screen.
        ConfigBus.getInstance().setValue("EmulatorIP", "127.0.0.1");
        MainMenuActivity activity = openBridge();
        activity.findViewById(R.id.btnEmulator).performClick();
        Intent sync = shadowOf(activity).getNextStartedActivity();
        assertEquals(SyncFilesActivity.class.getName(), sync.getComponent().getClassName());
        assertEquals("127.0.0.1", model().getCurrentDevice().getDeviceIP());

        // An unchanged device leads to the results screen with the task cleared; a changed one,
        // below, leads back to the start screen.
        shadowOf(activity).receiveResult(sync, Activity.RESULT_OK, new Intent().putExtra("is_device_changed", false));
        Intent results = shadowOf(activity).getNextStartedActivity();
        assertEquals(MeasureResultActivity.class.getName(), results.getComponent().getClassName());
        assertTrue((results.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        shadowOf(activity).receiveResult(sync, Activity.RESULT_OK, new Intent().putExtra("is_device_changed", true));
        assertEquals(StartMenuActivity.class.getName(), next(activity));
        MainController controller = ((LisM) RuntimeEnvironment.getApplication()).getController();
        // The timer is started so the cancel can be seen to stop it: _checkFilesModifyTimer is
        // null after RESULT_CANCELED.
        controller.startCheckFilesModifyTimer();
        shadowOf(activity).receiveResult(sync, Activity.RESULT_CANCELED, null);
        assertNull(org.robolectric.util.ReflectionHelpers.getField(controller, "_checkFilesModifyTimer"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.device_disconnected), text(activity, R.id.txtConnectState));
    }

    @Test
    public void closingTheMainMenuStopsItsTimer()
    {
        // Reuses the check written for the start screen, applied to a built main menu.
        StartMenuActivityTest.assertDestroyStopsTimer(Robolectric.buildActivity(MainMenuActivity.class).setup());
    }
}
