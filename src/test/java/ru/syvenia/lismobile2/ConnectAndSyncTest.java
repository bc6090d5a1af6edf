/*
 * Drives the app through Robolectric against a DeviceStandIn on loopback. A Connect click starts
 * UDPConnectionHelpActivity and then SyncFilesActivity, and the helpers next and back do the
 * system's part: next builds each started screen with its caller set, and back feeds the finished
 * screen's result back to the start screen. Both helpers must run, in that order, for each screen,
 * because the start screen only learns the outcome through receiveResult. The tests then check the
 * status fields, the synced files by MD5, the upload of changed files and the disconnected state.
 */
package ru.syvenia.lismobile2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import ru.syvenia.lismobile2.Adapter.FileChannelController;
import ru.syvenia.lismobile2.Buses.ConfigBus;
import ru.syvenia.lismobile2.Data.DBMaterialDataProvider;
import ru.syvenia.lismobile2.Helpers.CommonHelper;
import ru.syvenia.lismobile2.device.DeviceStandIn;
import ru.syvenia.lismobile2.model.ProjectRecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.syvenia.lismobile2.UiTestHelper.waitFor;

/**
 * Connect from the start screen through the beacon wait and the sync screen, against the device
 * stand-in on loopback; the status, Disconnect, and changed files sent back (jobs 5-7).
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectAndSyncTest
{
    /**
     * JUnit makes a new instance for each test, so this stays null in the test that starts no
     * device, which is why stopDevice checks it.
     */
    private DeviceStandIn _device;

    /**
     * Runs after every test, pass or fail, so the controller held by the application does not
     * carry its file-check timer or command connection into the next test.
     */
    @After
    public void stopDevice()
    {
        controller().stopCheckFilesModifyTimer();
        controller().getCommandController().disconnectFromHost();
        if (_device != null) _device.stop();
    }

    /**
     * The controller lives in the application object, so it is the same one the activities under
     * test use.
     */
    private static MainController controller()
    {
        return ((LisM) RuntimeEnvironment.getApplication()).getController();
    }

    private static String text(Activity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Compares a synced copy with its source by the app's own MD5 helper, so a wait on equal
     * digests ends once both files hold the same bytes.
     */
    private static String md5(File file)
    {
        return FileChannelController.fileToMD5(file.getPath());
    }

    /** Builds the activity that the caller started for a result, as the system would. */
    private static <T extends Activity> ActivityController<T> next(Activity caller, Class<T> type) throws InterruptedException
    {
        // The start can come after the click returns, so the helper polls with peek, which leaves
        // the intent queued, and then takes it.
        waitFor(() -> shadowOf(caller).peekNextStartedActivity() != null);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // Sets the calling activity so the screen sees that it was started for a result, as
        // startActivityForResult would arrange.
        shadowOf(controller.get()).setCallingActivity(caller.getComponentName());
        // setup runs create, start, resume and makes the screen visible, so the screen is live
        // when returned.
        return controller.setup();
    }

    /** Waits for the activity to finish, hands its result to the caller and destroys it. */
    private static void back(Activity caller, ActivityController<? extends Activity> controller) throws InterruptedException
    {
        Activity activity = controller.get();
        waitFor(activity::isFinishing);
        // The original intent lets the shadow match the caller's pending request and call its
        // onActivityResult with the screen's code and data.
        shadowOf(caller).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        // Ends the lifecycle so the screen's own teardown runs, as when a finished activity is
        // removed.
        controller.pause().stop().destroy();
    }

    @Test
    public void connectSyncsTheDeviceFilesOpensTheLastProjectAndSendsChangedFilesBack() throws Exception
    {
        // Serves the files of stubs/device/sample; their digests are checked against the phone's
        // copies below.
        _device = new DeviceStandIn(new File("stubs/device/sample"));
        _device.start();
        UiTestHelper.hotspot(true);
        // Two projects are added so the test can tell which one is opened after the sync; the
        // assertion below expects Bridge, the one added last.
        for (String name : new String[]{"Old Hall", "Bridge"})
        {
            ProjectRecord project = new ProjectRecord();
            project.setProjectName(name);
            CommonHelper.MakeDBProjectDataProvider().addProject(project);
        }

        StartMenuActivity start = Robolectric.buildActivity(StartMenuActivity.class).setup().get();
        start.findViewById(R.id.btnConnectToDevice).performClick();
        // Once this result reaches the start screen, the device IP is loopback, where
        // DeviceStandIn listens.
        back(start, next(start, UDPConnectionHelpActivity.class));
        assertEquals("127.0.0.1", controller().getModel().getCurrentDevice().getDeviceIP());
        // The sync screen is built but not handed back yet. Its result code is checked first, and
        // the start screen only gets it at back(start, sync) below, after the status checks.
        ActivityController<SyncFilesActivity> sync = next(start, SyncFilesActivity.class);
        waitFor(() -> sync.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sync.get()).getResultCode());

        // The start screen refreshes its status every 2 s: the device's serial comes with its settings.
        waitFor(() -> text(start, R.id.txtDeviceSerialNumber).equals("21045"));
        assertEquals("21045", text(start, R.id.txtDeviceSerialNumber));
        assertEquals(start.getString(R.string.device_connected), text(start, R.id.txtConnectState));
        File work = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        // The file name is the assertion message, so a failure names the file that differs.
        for (String name : new String[]{"Measures.db", "Materials.db", "settingsMobile.txt", "SkoRanges.txt"})
        {
            assertEquals(name, md5(new File("stubs/device/sample", name)), md5(new File(work, name)));
        }
        // The device's host key is kept, and later connections are checked against it.
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "known_hosts").length() > 0);

        // Only now does the start screen receive RESULT_OK; it then goes on to
        // MeasureResultActivity with Bridge current.
        back(start, sync);
        waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        Intent results = shadowOf(start).getNextStartedActivity();
        assertEquals(MeasureResultActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("Bridge", controller().getModel().getCurrentProject().getProjectName());
        Robolectric.buildActivity(MeasureResultActivity.class, results).setup();

        // A grade deleted from the synced library goes back to the device's folder.
        File library = new File(work, "Materials.db");
        // The device's copy in the DeviceStandIn work folder, which is where uploads land.
        File onDevice = new File(_device.getWorkFolder(), "Materials.db");
        DBMaterialDataProvider materials = new DBMaterialDataProvider();
        materials.setApplication(RuntimeEnvironment.getApplication());
        // Changes only the phone's copy; the upload that follows comes from the app noticing the
        // changed file, not from any call in the test.
        materials.removeMaterial(library.getPath(), "AISI 304");
        waitFor(() -> md5(onDevice).equals(md5(library)));
        // Reading the device's copy shows that the upload carried the removal, not just matching
        // bytes.
        assertEquals(2, materials.getMaterials(onDevice.getPath()).size());
        // The upload's SSH session runs on threads whose names start with Connect thread; when
        // none are left, the session has closed.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("Connect thread")));
        assertTrue("the upload's SSH session is closed", Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("Connect thread")));

        // A change made while the device's folder is away goes once it is back.
        File away = new File(onDevice.getParent() + "-away");
        // With the folder renamed, an upload has nowhere to go while the phone's copy changes.
        assertTrue(onDevice.getParentFile().renameTo(away));
        materials.removeMaterial(library.getPath(), "AISI 316");
        // Longer than the 5 s check interval noted below, so at least one check runs while the
        // folder is missing.
        Thread.sleep(6000);
        assertTrue(away.renameTo(onDevice.getParentFile()));
        // The change still arrives on a later check once the folder is back, so a failed upload is
        // tried again rather than dropped.
        waitFor(() -> md5(onDevice).equals(md5(library)));
        // Two removals in all leave one grade, down from the two seen above.
        assertEquals(1, materials.getMaterials(onDevice.getPath()).size());

        View disconnect = start.findViewById(R.id.btnDisconnectFromDevice);
        // Disconnect shows only while connected; Connect takes its place afterwards.
        assertEquals(View.VISIBLE, disconnect.getVisibility());
        disconnect.performClick();
        // The label changes during the click, without a wait.
        assertEquals(start.getString(R.string.device_disconnected), text(start, R.id.txtConnectState));
        assertEquals(View.VISIBLE, start.findViewById(R.id.btnConnectToDevice).getVisibility());
        // The device side sees the app's connection close some time after the click.
        waitFor(() -> !_device.isAppConnected());
        assertFalse(_device.isAppConnected());

        // After Disconnect, changed files stay on the phone (the check runs every 5 s).
        materials.removeMaterial(library.getPath(), "AISI 430");
        // Longer than one check interval, so a check would have uploaded the change had the timer
        // still been running.
        Thread.sleep(6000);
        // Still one grade: the AISI 430 removal stayed on the phone.
        assertEquals(1, materials.getMaterials(onDevice.getPath()).size());
    }

    @Test
    public void aDeviceThatGoesAwayShowsAsDisconnected() throws Exception
    {
        // Same connect path as the first test, but the sync result is handed back at once.
        _device = new DeviceStandIn(new File("stubs/device/sample"));
        _device.start();
        UiTestHelper.hotspot(true);
        StartMenuActivity start = Robolectric.buildActivity(StartMenuActivity.class).setup().get();
        start.findViewById(R.id.btnConnectToDevice).performClick();
        back(start, next(start, UDPConnectionHelpActivity.class));
        back(start, next(start, SyncFilesActivity.class));
        waitFor(() -> start.getString(R.string.device_connected).equals(text(start, R.id.txtConnectState)));
        assertEquals(start.getString(R.string.device_connected), text(start, R.id.txtConnectState));

        // Stopping the device ends the link: the controller's state changes first, then the status
        // label on its next refresh.
        _device.stop();
        waitFor(() -> !controller().isDeviceConnected());
        waitFor(() -> start.getString(R.string.device_disconnected).equals(text(start, R.id.txtConnectState)));
        assertEquals(start.getString(R.string.device_disconnected), text(start, R.id.txtConnectState));
        assertEquals(View.VISIBLE, start.findViewById(R.id.btnConnectToDevice).getVisibility());
    }

    @Test
    public void aDeviceThatDoesNotAnswerEndsTheSyncCanceled() throws Exception
    {
        // The emulator menu item connects to the EmulatorIP setting, here loopback with nothing
        // listening.
        ConfigBus.getInstance().setValue("EmulatorIP", "127.0.0.1");
        UiTestHelper.hotspot(true);
        StartMenuActivity start = Robolectric.buildActivity(StartMenuActivity.class).setup().get();
        start.findViewById(R.id.btnConnectToDevice).performClick();
        ActivityController<UDPConnectionHelpActivity> help = next(start, UDPConnectionHelpActivity.class);
        // Picks the emulator connection instead of waiting for a beacon.
        shadowOf(help.get()).clickMenuItem(R.id.mnu_work_emulator_connection);
        back(start, help);
        assertEquals("127.0.0.1", controller().getModel().getCurrentDevice().getDeviceIP());

        // No device listens: the sync screen gives up after 10 s.
        ActivityController<SyncFilesActivity> sync = next(start, SyncFilesActivity.class);
        // back waits for the sync screen to finish, which here happens at its 10 s limit.
        back(start, sync);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(sync.get()).getResultCode());
        // A cancel shows the disconnected text as a toast and starts no further screen.
        assertEquals(start.getString(R.string.device_disconnected), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(start).getNextStartedActivity());
        assertEquals(start.getString(R.string.device_disconnected), text(start, R.id.txtConnectState));
        // The serial field keeps its placeholder when no device answered.
        assertEquals("--//--", text(start, R.id.txtDeviceSerialNumber));
    }
}
