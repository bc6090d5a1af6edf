/*
 * Robolectric tests of the parts screen for the current project. They cover browsing parts, their
 * photos and their linked archive measures; editing and deleting parts; adding photos from a
 * camera app or the gallery; linking measures through the archive screen; picking a grade; and
 * exporting all parts to CSV. Each test makes a fresh project, adds parts through the project data
 * provider, opens the screen and waits for its three "index/count" counters, where "-/-" means
 * none. Activity results and permission answers are passed back by hand through Robolectric
 * shadows, and stored parts, photos and links are read back from the provider to check what was
 * saved.
 */
package ru.syvenia.lismobile2;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import ru.syvenia.lismobile2.Data.DBProjectDataProvider;
import ru.syvenia.lismobile2.Helpers.CommonHelper;
import ru.syvenia.lismobile2.model.MeasureRecord;
import ru.syvenia.lismobile2.model.MediaRecord;
import ru.syvenia.lismobile2.model.PartMeasureRecord;
import ru.syvenia.lismobile2.model.PartRecord;
import ru.syvenia.lismobile2.model.ProjectRecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.syvenia.lismobile2.UiTestHelper.clickDescription;
import static ru.syvenia.lismobile2.UiTestHelper.findText;
import static ru.syvenia.lismobile2.UiTestHelper.idle;
import static ru.syvenia.lismobile2.UiTestHelper.waitFor;

@RunWith(RobolectricTestRunner.class)
public class PartListActivityTest
{
    /**
     * Project data provider, used both to set up parts, photos and measure links and to check what
     * the screens stored.
     */
    private DBProjectDataProvider _provider;
    private long _projectID;

    @Before
    public void openProject() throws Exception
    {
        // The archive is synced before the project is made, so archive measure IDs such as 1, 4
        // and 5 can be linked to parts.
        UiTestHelper.syncDeviceArchive();
        _provider = CommonHelper.MakeDBProjectDataProvider();
        ProjectRecord project = new ProjectRecord();
        project.setProjectName("Bridge");
        _projectID = _provider.addProject(project);
        project.setID(_projectID);
        ((LisM) RuntimeEnvironment.getApplication()).getController().getModel().setCurrentProject(project);
    }

    /** A part of the current project with the archive measures linked to it; returns its ID. */
    private long part(String name, String label, long... measureIDs)
    {
        PartRecord part = new PartRecord();
        part.setPartName(name);
        part.setPartLabel(label);
        part.setProjectID(_projectID);
        // The stored ID is needed both as each link's part ID and as the return value.
        long id = _provider.addPart(part);
        for (long measureID : measureIDs)
        {
            MeasureRecord link = new MeasureRecord();
            link.setMeasureID(measureID);
            link.setPartID(id);
            // One link record per given measure ID, in the order given.
            _provider.addMeasure(link);
        }
        return id;
    }

    private static String text(Activity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits until the part, photo and measure counters read as given, e.g. "1/2 -/- 2/2". */
    private static void shows(Activity activity, String counters) throws InterruptedException
    {
        // Part, photo and measure counters joined by spaces; for example, "1/2 -/- 2/2" is the
        // first of two parts, no photos, showing its second of two measures.
        Supplier<String> shown = () -> text(activity, R.id.txtPartIndex) + " " + text(activity, R.id.txtMediaIndex) + " " + text(activity, R.id.txtMeasureIndex);
        waitFor(() -> shown.get().equals(counters));
        // The assert after the wait reports the text actually shown if it still differs.
        assertEquals(counters, shown.get());
    }

    /** Opens the parts screen and waits for its counters. */
    private static PartListActivity start(String counters) throws InterruptedException
    {
        PartListActivity activity = Robolectric.buildActivity(PartListActivity.class).setup().get();
        shows(activity, counters);
        return activity;
    }

    private static void confirm()
    {
        // Clicks the positive button of the most recent dialog, then runs the main looper so the
        // button's action takes effect.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** A finger moved fast across the view, from fromX to toX. */
    private static void fling(View view, float fromX, float toX)
    {
        // All events share the same down time; the moves come 10 ms apart and the up at 50 ms, all
        // at y = 20.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 20, 0));
        for (int i = 1; i <= 4; i++)
        {
            // Four equal steps; for example, 300 to 50 puts x at 237.5, 175, 112.5 and 50.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 4, 20, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, 20, 0));
        idle();
    }

    @Test
    public void disconnectedListsTwoPartsAndSwipesAndButtonsBrowsePartsAndMeasures() throws Exception
    {
        // Valve is linked to archive measures 1 and 5, and Pipe to none.
        part("Valve", "P-1", 1, 5);
        part("Pipe", "P-2");
        // The screen opens on the first part and shows that part's last measure.
        PartListActivity activity = start("1/2 -/- 2/2");
        assertEquals("Valve", text(activity, R.id.txtPartName));
        assertEquals(View.GONE, activity.findViewById(R.id.btnRevert).getVisibility());
        assertNotNull(findText(activity.findViewById(R.id.lytElements), "70.90"));

        // A leftward fling on the part name moves to the next part.
        fling(activity.findViewById(R.id.txtPartName), 300, 50);
        shows(activity, "2/2 -/- -/-");
        assertEquals("Pipe", text(activity, R.id.txtPartName));
        assertEquals("P-2", text(activity, R.id.txtPartLabel));
        // Next on the last part wraps back to the first.
        activity.findViewById(R.id.btnNextPart).performClick();
        shows(activity, "1/2 -/- 2/2");
        // A rightward fling on the element table goes to the previous measure; Prev on the first
        // measure then wraps to the last.
        fling(activity.findViewById(R.id.scroll_lytElements), 50, 300);
        shows(activity, "1/2 -/- 1/2");
        assertNotNull(findText(activity.findViewById(R.id.lytElements), "70.60"));
        activity.findViewById(R.id.btnPrevMeasure).performClick();
        shows(activity, "1/2 -/- 2/2");

        clickDescription(activity.getWindow().getDecorView(), activity.getString(R.string.main_menu_title));
        assertEquals(MainMenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newPartEditAndDeleteAreStoredAndAnEmptyNameIsNotSaved() throws Exception
    {
        long valve = part("Valve", "P-1");
        PartListActivity activity = start("1/1 -/- -/-");
        // The new-part action is found by its content description.
        clickDescription(activity.getWindow().getDecorView(), activity.getString(R.string.new_sample));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.txtEditPartName)).setText("Flange");
        ((EditText) dialog.findViewById(R.id.txtEditPartLabel)).setText("P-9");
        confirm();
        // The new part is added after Valve and shown at once.
        shows(activity, "2/2 -/- -/-");
        assertEquals("Flange", text(activity, R.id.txtPartName));

        activity.findViewById(R.id.btnEditDescription).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("P-9", ((EditText) dialog.findViewById(R.id.txtEditPartLabel)).getText().toString());
        ((EditText) dialog.findViewById(R.id.txtEditPartName)).setText("");
        // An empty name is confirmed here; the stored name stays "Flange", as checked below.
        confirm();
        activity.findViewById(R.id.btnEditDescription).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.txtEditPartDescription)).setText("welded");
        confirm();
        waitFor(() -> text(activity, R.id.txtPartDescription).equals("welded"));
        List<PartRecord> parts = _provider.getParts(_projectID);
        // Parts come back in insertion order, so index 1 is the new part.
        assertEquals("Flange", parts.get(1).getPartName());
        assertEquals("welded", parts.get(1).getPartDescription());

        // Deleting the shown part moves the screen to the remaining one.
        activity.findViewById(R.id.btnRemovePart).performClick();
        confirm();
        shows(activity, "1/1 -/- -/-");
        assertEquals("Valve", text(activity, R.id.txtPartName));
        assertEquals(1, _provider.getParts(_projectID).size());
        assertEquals(valve, _provider.getParts(_projectID).get(0).getID());
    }

    /** A camera app on the phone, and the permission to use it. */
    private static void cameraApp()
    {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // This resolver entry makes an ACTION_IMAGE_CAPTURE intent resolve to an activity.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    @Test
    public void photosFromCameraAndGalleryAreAddedAndOneIsDeleted() throws Exception
    {
        long valve = part("Valve", "P-1");
        part("Pipe", "P-2");
        cameraApp();
        PartListActivity activity = start("1/2 -/- -/-");

        // The screen starts the capture intent with an output URI, and the test writes the picture
        // bytes there itself.
        activity.findViewById(R.id.btnMakePartPhoto).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        try (OutputStream out = activity.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)))
        {
            out.write("camera".getBytes());
        }
        // The result carries no data; the picture is already at the output URI.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        shows(activity, "1/2 1/1 -/-");

        ContentValues picture = new ContentValues();
        picture.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.jpg");
        // A gallery entry inserted into the media store with known bytes.
        Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture);
        try (OutputStream out = activity.getContentResolver().openOutputStream(uri))
        {
            out.write("gallery".getBytes());
        }
        activity.findViewById(R.id.btnMakePartPhotoFromGallery).performClick();
        // The gallery button asks for a permission first; answering with 0 (granted) starts the
        // pick intent.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A picture the gallery no longer has adds no photo.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/404")));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        shows(activity, "1/2 2/2 -/-");

        List<MediaRecord> media = _provider.getPart(valve).getMediaRecords();
        // The stored paths hold the written bytes, in the order the photos were added.
        assertEquals("camera", new String(Files.readAllBytes(new File(media.get(0).getPath()).toPath())));
        assertEquals("gallery", new String(Files.readAllBytes(new File(media.get(1).getPath()).toPath())));
        // The second photo is the one shown, so it is removed, its file along with its record.
        activity.findViewById(R.id.btnRemovePartPhoto).performClick();
        confirm();
        shows(activity, "1/2 1/1 -/-");
        assertEquals(media.get(0).getPath(), _provider.getPart(valve).getMediaRecords().get(0).getPath());
        assertEquals(1, _provider.getPart(valve).getMediaRecords().size());
        assertFalse(new File(media.get(1).getPath()).exists());

        // Browsing away and back shows only the photo that is left.
        activity.findViewById(R.id.btnNextPart).performClick();
        shows(activity, "2/2 -/- -/-");
        activity.findViewById(R.id.btnNextPart).performClick();
        shows(activity, "1/2 1/1 -/-");
    }

    @Test
    public void aCameraPhotoTakenWhileTheScreenIsRecreatedGoesToThePart() throws Exception
    {
        long valve = part("Valve", "P-1");
        cameraApp();
        // Kept as a controller so the screen can be recreated.
        ActivityController<PartListActivity> screen = Robolectric.buildActivity(PartListActivity.class).setup();
        shows(screen.get(), "1/1 -/- -/-");
        screen.get().findViewById(R.id.btnMakePartPhoto).performClick();
        Intent capture = shadowOf(screen.get()).getNextStartedActivity();
        // The screen is recreated between starting the capture and getting its result, yet the
        // photo must still reach Valve.
        screen.recreate();
        shows(screen.get(), "1/1 -/- -/-");
        shadowOf(screen.get()).receiveResult(capture, Activity.RESULT_OK, null);
        shows(screen.get(), "1/1 1/1 -/-");
        assertTrue(new File(_provider.getPart(valve).getMediaRecords().get(0).getPath()).exists());
    }

    @Test
    public void aDeviceMeasureForAnotherPartShowsThatPartWhicheverPhotoWasShown() throws Exception
    {
        long valve = part("Valve", "P-1");
        long pipe = part("Pipe", "P-2");
        // Two photo records for Valve and one for Pipe, with empty paths; only the counters are
        // checked.
        for (long id : new long[]{valve, valve, pipe})
        {
            MediaRecord photo = new MediaRecord();
            photo.setPath("");
            photo.setParentID(id);
            _provider.addMedia(photo);
        }
        MainController controller = ((LisM) RuntimeEnvironment.getApplication()).getController();
        // A loopback server socket on a free port lets the command controller connect, so the
        // screen sees a connected device.
        try (ServerSocket device = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
        {
            controller.getCommandController().connectToHost("127.0.0.1", device.getLocalPort());
            waitFor(controller::isDeviceConnected);
            // While a device is connected, the screen opens on the last part.
            PartListActivity activity = start("2/2 1/1 -/-");
            activity.findViewById(R.id.btnPrevPart).performClick();
            shows(activity, "1/2 1/2 -/-");
            activity.findViewById(R.id.btnNextImage).performClick();
            shows(activity, "1/2 2/2 -/-");
            // The broadcast sent when a device measure is linked to a part; here it names Pipe
            // while Valve's second photo is shown.
            activity.sendBroadcast(new Intent("COMMAND_CHANNEL_NEW_MEASURE_ADD_TO_PART").putExtra("measure_id", 4L).putExtra("part_id", pipe));
            // Pipe has one photo, so the photo counter must read 1/1 instead of keeping Valve's
            // 2/2.
            waitFor(() -> text(activity, R.id.txtMediaIndex).equals("1/1"));
            assertEquals("2/2 Pipe 1/1", text(activity, R.id.txtPartIndex) + " " + text(activity, R.id.txtPartName) + " " + text(activity, R.id.txtMediaIndex));
        }
        finally
        {
            // Disconnects even when an assertion fails, so the connection does not outlive the
            // test.
            controller.getCommandController().disconnectFromHost();
        }
    }

    @Test
    public void nextAndOkOnTheArchiveScreenBeforeItsMeasuresHaveLoadedAddNoMeasure() throws Exception
    {
        long valve = part("Valve", "P-1");
        part("Pipe", "P-2");
        PartListActivity activity = start("1/2 -/- -/-");
        activity.findViewById(R.id.btnAddMeasure).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        // An executor that drops its tasks stops the archive screen's async loading from ever
        // running, so Next and OK act on an empty list.
        ShadowPausedAsyncTask.overrideExecutor(load -> {});
        AddMeasureToPartActivity archive = Robolectric.buildActivity(AddMeasureToPartActivity.class, add).setup().get();
        archive.findViewById(R.id.btnNextMeasure).performClick();
        archive.findViewById(R.id.btnOK).performClick();
        // Restores the default executor before anything else uses async tasks.
        ShadowPausedAsyncTask.overrideExecutor(null);
        shadowOf(activity).receiveResult(add, shadowOf(archive).getResultCode(), shadowOf(archive).getResultIntent());
        // Browsing to the next part and waiting lets the screen settle before the stored links are
        // read.
        activity.findViewById(R.id.btnNextPart).performClick();
        shows(activity, "2/2 -/- -/-");
        assertEquals(0, _provider.getPart(valve).getMeasureRecords().size());
    }

    @Test
    public void anArchiveMeasureIsAddedThroughItsScreenAndRemoved() throws Exception
    {
        long valve = part("Valve", "P-1");
        PartListActivity activity = start("1/1 -/- -/-");
        activity.findViewById(R.id.btnAddMeasure).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        // The archive screen is told which part to add the measure to.
        assertEquals(valve, add.getLongExtra("part_id", -1));
        AddMeasureToPartActivity archive = Robolectric.buildActivity(AddMeasureToPartActivity.class, add).setup().get();
        // It opens on the last of the archive's five measures.
        waitFor(() -> text(archive, R.id.txtMeasureIndex).equals("5/5"));
        archive.findViewById(R.id.btnPrevMeasure).performClick();
        waitFor(() -> text(archive, R.id.txtMeasureIndex).equals("4/5"));
        archive.findViewById(R.id.btnOK).performClick();
        shadowOf(activity).receiveResult(add, shadowOf(archive).getResultCode(), shadowOf(archive).getResultIntent());
        // Measure 4 is now linked, and its elements include Mo.
        shows(activity, "1/1 -/- 1/1");
        assertNotNull(findText(activity.findViewById(R.id.lytElements), "Mo"));
        assertEquals(4, _provider.getPart(valve).getMeasureRecords().get(0).getMeasureID());

        activity.findViewById(R.id.btnRemoveMeasure).performClick();
        confirm();
        shows(activity, "1/1 -/- -/-");
        assertEquals(0, _provider.getPart(valve).getMeasureRecords().size());
        assertNull(findText(activity.findViewById(R.id.lytElements), "Mo"));
    }

    @Test
    public void theGradePickedForAMeasureIsStoredWithItsIdAndShown() throws Exception
    {
        long valve = part("Valve", "P-1", 1);
        PartListActivity activity = start("1/1 -/- 1/1");
        activity.findViewById(R.id.btnSelectMaterial).performClick();
        Intent select = shadowOf(activity).getNextStartedActivity();
        // The grade screen gets the ID of the measure that is shown.
        assertEquals(1, select.getLongExtra("measure_id", -1));
        SelectMaterialActivity grades = Robolectric.buildActivity(SelectMaterialActivity.class, select).setup().get();
        waitFor(() -> findText(grades.getWindow().getDecorView(), "316L") != null);
        UiTestHelper.clickText(grades.getWindow().getDecorView(), "316L");
        shadowOf(activity).receiveResult(select, shadowOf(grades).getResultCode(), shadowOf(grades).getResultIntent());
        waitFor(() -> text(activity, R.id.txtMaterialName).equals("316L"));

        PartMeasureRecord stored = _provider.getPartMeasure(valve, 1);
        // Both the picked grade's ID and its name are stored on the part-measure link.
        assertEquals(2, stored.getMaterialID());
        assertEquals("316L", stored.getMaterialName());
        assertEquals("316L", text(activity, R.id.txtMaterialName));
    }

    @Test
    public void allPartsGoToTheChosenCsvFile() throws Exception
    {
        part("Valve", "P-1", 1, 4);
        // Pipe has no label and no measures.
        part("Pipe", "");
        PartListActivity activity = start("1/2 -/- 2/2");
        clickDescription(activity.getWindow().getDecorView(), activity.getString(R.string.lbla_to_csv));
        Intent create = shadowOf(activity).getNextStartedActivity();
        // The screen asks where to save through ACTION_CREATE_DOCUMENT; a file URI is returned as
        // the chosen place.
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.getAction());
        File csv = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "parts.csv");
        shadowOf(activity).receiveResult(create, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(csv)));
        // Export runs while a waiting sheet is shown, and the sheet disappearing marks its end.
        waitFor(() -> activity.findViewById(R.id.flWaitingSheet).getVisibility() == View.GONE);

        List<String> lines = Files.readAllLines(csv.toPath());
        // There is one value and "+/-" column pair for each element found in the linked measures,
        // in alphabetical order, and every field ends with ";".
        assertEquals("#;PartName;PartDescription;Time;Mark;Label;Cr;Cr +/-;Fe;Fe +/-;Mn;Mn +/-;Mo;Mo +/-;Ni;Ni +/-;", lines.get(0));
        // The header, one line for each of Valve's two measures and one for Pipe; the first column
        // numbers these lines, so Pipe gets 3.
        assertEquals(4, lines.size());
        assertEquals("1;Valve;;", lines.get(1).substring(0, 9));
        // The time column is skipped because it varies; values use a decimal comma, and missing
        // elements and "+/-" cells are left empty.
        assertEquals(";P-1;18,40;;70,60;;1,40;;;;8,30;;", lines.get(1).substring(lines.get(1).indexOf(";P-1;")));
        assertEquals("3;Pipe;;;;;;;;;;;;;;;", lines.get(3));
    }
}
