/*
 * Robolectric tests that drive the live measuring screen by handing hand-built device frames to
 * the command channel's decoder, then reading the screen's views, the parts stored for the current
 * project and the device archive. Each test starts from a fresh project set as current and a
 * synced device archive. Helpers build frames byte by byte in little-endian order, with named
 * chunks nested inside a measure frame. Frames go to decode in the order a device would send them,
 * and tests wait or idle the main looper before asserting, since the screen updates after
 * decoding. The photo tests hand activity results between the measuring screen and the photo
 * screen themselves.
 */
package ru.syvenia.lismobile2;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.syvenia.lismobile2.Buses.ConfigBus;
import ru.syvenia.lismobile2.Data.DBMeasuresDataProvider;
import ru.syvenia.lismobile2.Helpers.CommonHelper;
import ru.syvenia.lismobile2.model.MaterialRecord;
import ru.syvenia.lismobile2.model.PartRecord;
import ru.syvenia.lismobile2.model.ProjectRecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.syvenia.lismobile2.UiTestHelper.idle;
import static ru.syvenia.lismobile2.UiTestHelper.waitFor;

/** Jobs 9-11: the live measuring screen fed with frames as the device sends them, through CommandChannelDecoder. */
@RunWith(RobolectricTestRunner.class)
public class MeasureResultActivityTest
{
    /**
     * The application's shared controller. Its command decoder receives every frame the tests
     * build, and its model holds the current project and the last measure.
     */
    MainController _controller;
    /**
     * Database ID of the project created before each test; parts are added to and read back from
     * it.
     */
    long _projectID;

    @Before
    public void openProjectAfterASync() throws Exception
    {
        _controller = ((LisM) RuntimeEnvironment.getApplication()).getController();
        ProjectRecord project = new ProjectRecord();
        project.setProjectName("Bridge");
        // The returned ID is copied back into the record, so the project set as current in the
        // model carries it.
        _projectID = CommonHelper.MakeDBProjectDataProvider().addProject(project);
        project.setID(_projectID);
        _controller.getModel().setCurrentProject(project);
        // Runs after the project is current and before any activity is built or any frame is
        // decoded.
        UiTestHelper.syncDeviceArchive();
    }

    static ByteBuffer le(int size)
    {
        // Every multi-byte field the decoder reads is little-endian. allocate zero-fills, so bytes
        // that no put reaches stay zero.
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    static byte[] text(String text, int width)
    {
        // Pads with zero bytes or cuts to exactly width bytes, giving fixed-size text fields; for
        // example, text("L1", 30) is "L1" followed by 28 zero bytes.
        return Arrays.copyOf(text.getBytes(), width);
    }

    /** Magic "\x1ALIS", uint16 length, code, payload, two CRC bytes. */
    static byte[] frame(int code, byte[] payload)
    {
        // The header is 4 + 2 + 1 = 7 bytes, and the two CRC bytes are never written, so they stay
        // zero from the allocation; for example, a 2-byte payload gives an 11-byte frame whose
        // length field is 2.
        return le(9 + payload.length).put(text("\u001ALIS", 4)).putShort((short) payload.length).put((byte) code).put(payload).array();
    }

    void decode(byte[]... pieces)
    {
        // Each array goes to the decoder as a separate read, so one frame split across arrays must
        // be joined by the decoder; several frames passed in one call are decoded in the order
        // given.
        for (byte[] piece : pieces) _controller.getCommandController().getDecoder().decode(piece, piece.length);
    }

    static void chunk(ByteArrayOutputStream out, String name, byte[] data)
    {
        // The chunk header is a 6-byte tag, a 10-byte name and a uint16 data length, 18 bytes in
        // all, followed by the data.
        out.writeBytes(le(18 + data.length).put(text("CHUNK", 6)).put(text(name, 10)).putShort((short) data.length).put(data).array());
    }

    /** Code 2: chunks ELEMENTS (Fe 70, Cr 18, Ni 8, sko 0.1), MATERIALS (each grade with Cr 17-19), ERRORS. */
    static byte[] measure(boolean serial, String[] grades, String... errors)
    {
        // The first byte flags a serial measure. Three 40-byte element entries follow (4-byte
        // symbol, value, SKO, 20 zero bytes), so the size is 1 + 3 × 40 = 121.
        ByteBuffer elements = le(121).put((byte) (serial ? 1 : 0));
        elements.put(text("Fe", 4)).putDouble(70).putDouble(0.1).put(new byte[20]);
        elements.put(text("Cr", 4)).putDouble(18).putDouble(0.1).put(new byte[20]);
        elements.put(text("Ni", 4)).putDouble(8).putDouble(0.1).put(new byte[20]);
        ByteBuffer materials = le(94 * grades.length);
        // Each grade entry is 94 bytes: tag, library name, grade name, element symbol, three
        // doubles and a short. Only Cr gets limits, so Fe and Ni show an empty grade cell in the
        // table.
        for (String grade : grades) materials.put(text("MAT", 4)).put(text("Materials.db", 30)).put(text(grade, 30)).put(text("Cr", 4)).putDouble(17).putDouble(19).putDouble(100).putShort((short) 0);
        ByteArrayOutputStream errorData = new ByteArrayOutputStream();
        // Each error is a 12-byte header (tag, the int 3, the text length) plus the text. length()
        // equals the byte count only for single-byte text such as the ASCII used here.
        for (String error : errors) errorData.writeBytes(le(12 + error.length()).put(text("ERR", 4)).putInt(3).putInt(error.length()).put(error.getBytes()).array());
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        chunk(data, "ELEMENTS", elements.array());
        chunk(data, "MATERIALS", materials.array());
        // All three chunks are always written in this order; with no errors, the ERRORS chunk has
        // zero data bytes.
        chunk(data, "ERRORS", errorData.toByteArray());
        return frame(2, data.toByteArray());
    }

    /** Code 3: ID, epoch seconds, group, part label, library, calibration. */
    static byte[] record(int id, String label)
    {
        // The payload is 4 + 8 + 4 × 30 = 132 bytes; the label field decides which part the
        // measure is linked to.
        return frame(3, le(132).putInt(id).putLong(1700000000L).put(text("G1", 30)).put(text(label, 30)).put(text("Materials.db", 30)).put(text("Cal", 30)).array());
    }

    static String text(Activity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The element table, "cell|cell|grade cell" a row. */
    static List<String> rows(Activity activity)
    {
        List<String> rows = new ArrayList<>();
        TableLayout table = activity.findViewById(R.id.lytElements);
        for (int i = 0; i < table.getChildCount(); i++)
        {
            TableRow row = (TableRow) table.getChildAt(i);
            String cells = "";
            for (int j = 0; j < row.getChildCount(); j++)
            {
                View cell = row.getChildAt(j);
                // The grade column holds a composite view rather than a TextView, so its text is
                // taken from its txtMaterialName child; cells are joined with "|".
                cells += (j > 0 ? "|" : "") + ((TextView) (cell instanceof TextView ? cell : cell.findViewById(R.id.txtMaterialName))).getText();
            }
            rows.add(cells);
        }
        return rows;
    }

    List<PartRecord> parts()
    {
        return CommonHelper.GetPartsRecords(_projectID);
    }

    PartRecord part(String label)
    {
        // Linear scan over the project's stored parts; returns null when no part has the label.
        for (PartRecord part : parts()) if (label.equals(part.getPartLabel())) return part;
        return null;
    }

    Activity startWithParts(String... labels) throws Exception
    {
        for (String label : labels)
        {
            PartRecord part = new PartRecord();
            part.setPartName("Part " + label);
            part.setPartLabel(label);
            part.setProjectID(_projectID);
            // Parts are stored before the activity is built, so the screen loads them when it
            // starts.
            CommonHelper.AddPart(part);
        }
        Activity activity = Robolectric.buildActivity(MeasureResultActivity.class).setup().get();
        // This wait only ends if the screen opens on a part labelled L2, so callers must include
        // that label; both callers pass L1 and L2, L2 added last.
        waitFor(() -> "L2".equals(text(activity, R.id.txtPartLabel)));
        return activity;
    }

    @Test
    public void aSerialMeasureShowsItsElementsGradeErrorsProgressAndTheNewPartItWentTo() throws Exception
    {
        Activity activity = Robolectric.buildActivity(MeasureResultActivity.class).setup().get();
        idle();
        // Before any frame arrives, no serial progress is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_progress_bar_set).getVisibility());
        // One call carries a serial measure with two errors, its record for label L1, and a
        // progress frame whose bytes 2 and 5 become "2/5" and progress 2.
        decode(measure(true, new String[]{"AISI 304"}, "Detector cold", "Low argon"), record(101, "L1"), frame(10, new byte[]{2, 5}));
        waitFor(() -> !text(activity, R.id.txtPartLabel).isEmpty());

        // Header row: the element and measure captions, then the best grade's name.
        String header = activity.getString(R.string.element) + "|" + activity.getString(R.string.measure) + "|AISI 304";
        // Values have two decimals and, for a serial measure, "±" and the SKO; only Cr has limits,
        // shown as min-max.
        assertEquals(Arrays.asList(header, "Fe|70.00±0.10|", "Cr|18.00±0.10|17.00-19.00", "Ni|8.00±0.10|"), rows(activity));
        assertEquals("Detector cold\nLow argon", text(activity, R.id.txtErrors));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_progress_bar_set).getVisibility());
        assertEquals("2/5", text(activity, R.id.txt_progress_horizontal));
        assertEquals(2, ((ProgressBar) activity.findViewById(R.id.pb_horizontal)).getProgress());
        // No part had label L1, so a new part was made with the default name ending "_01".
        assertEquals(activity.getString(R.string.part) + "_01", text(activity, R.id.txtPartName));
        assertEquals("L1", text(activity, R.id.txtPartLabel));
        // Job 10: the measure is in the device archive and linked to that part.
        DBMeasuresDataProvider archive = new DBMeasuresDataProvider();
        archive.setApplication(activity.getApplication());
        // The measure decoded under ID 101 is stored in the device archive with its three
        // elements.
        assertEquals(3, archive.getMeasure(archive.getResourcePath(), 101).getElements().size());
        assertEquals(1, parts().size());
        assertEquals(101, parts().get(0).getMeasureRecords().get(0).getMeasureID());

        // Frame 11 carries one double, 40, which replaces the count display with a percentage.
        decode(frame(11, le(8).putDouble(40).array()));
        idle();
        assertEquals("40%", text(activity, R.id.txt_progress_horizontal));
    }

    @Test
    public void serialValuesAreColouredByTheSkoBandsOfSkoRangesTxtWhenTheSettingsAskForIt() throws Exception
    {
        // Fe 70, Cr 18 and Ni 8, each with an SKO of 0.1, deviate by 0.14, 0.56 and 1.25 %.
        Files.write(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "SkoRanges.txt").toPath(), Arrays.asList(
                "# N;band;min %;max %;green below;yellow below", "", "1;low;0;10;1,5;3", "2;short;10;50", "3;bad;10;50;x;1",
                "4;middle;10;50;0,5;1", "5;base;50;100;0,1;0,12"));
        // The expected colours match picking each value's band by its min-max range. Fe 70 falls
        // in base (0.14 % is not below 0,12: red), Cr 18 in middle (0.56 % is below 1 but not 0,5:
        // yellow), and Ni 8 in low (1.25 % is below 1,5: green). The four-field line and the line
        // with "x" also cover 18, so they must be passed over for Cr to come out yellow. The file
        // uses decimal commas.
        ConfigBus.getInstance().setValue("IsMeasureAvgDiffBySKO", "1");
        Activity activity = Robolectric.buildActivity(MeasureResultActivity.class).setup().get();
        decode(measure(true, new String[]{"AISI 304"}), record(104, "L1"));
        waitFor(() -> !text(activity, R.id.txtPartLabel).isEmpty());

        TableLayout table = activity.findViewById(R.id.lytElements);
        List<Integer> colours = new ArrayList<>();
        // Row 0 is the header, so the loop starts at 1; cell 1 is the measured value, whose
        // background carries the colour.
        for (int i = 1; i < table.getChildCount(); i++) colours.add(((ColorDrawable) ((TableRow) table.getChildAt(i)).getChildAt(1).getBackground()).getColor());
        // Fe red, Cr yellow, Ni green (the shades alternate by row).
        assertEquals(Arrays.asList(0xFFFCC5A1, 0xFFFFF494, 0xFF9CDE8D), colours);
    }

    @Test
    public void aMeasureInPiecesWithTwoGradesShowsEachGradeOnceAndGoesToThePartWithItsLabel() throws Exception
    {
        Activity activity = startWithParts("L1", "L2");
        // A progress frame, 1 of 3, arrives before the measure; the later assertion shows that a
        // non-serial measure still hides the progress bar.
        decode(frame(10, new byte[]{1, 3}));
        idle();
        byte[] measure = measure(false, new String[]{"AISI 304", "AISI 316"});
        // The measure frame is cut after 100 bytes, inside its chunks, and fed as two reads; the
        // record follows as a third.
        decode(Arrays.copyOf(measure, 100), Arrays.copyOfRange(measure, 100, measure.length), record(102, "L1"));
        // The screen started on L2 and moves to the existing part labelled L1 instead of making a
        // new one, so the part count stays 2.
        waitFor(() -> "L1".equals(text(activity, R.id.txtPartLabel)));

        assertEquals("Part L1", text(activity, R.id.txtPartName));
        assertEquals(2, parts().size());
        assertEquals(102, part("L1").getMeasureRecords().get(0).getMeasureID());
        List<String> grades = new ArrayList<>();
        // The model keeps both grades of the last measure, in the order they were sent.
        for (MaterialRecord material : _controller.getModel().getLastMeasure().getMaterials()) grades.add(material.getMark());
        assertEquals(Arrays.asList("AISI 304", "AISI 316"), grades);
        // The table heads the best (first) grade; a single measure shows no ± and hides the serial progress.
        assertEquals(Arrays.asList("Fe|70.00|", "Cr|18.00|17.00-19.00", "Ni|8.00|"), rows(activity).subList(1, 4));
        assertTrue(rows(activity).get(0).endsWith("|AISI 304"));
        assertEquals(View.GONE, activity.findViewById(R.id.txtErrors).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_progress_bar_set).getVisibility());
    }

    @Test
    public void aDevicePhotoCommandPutsThePhotoOnThePartWithItsLabelOrANewOne() throws Exception
    {
        // Granted so that the photo screen can open the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<MeasureResultActivity> screen = Robolectric.buildActivity(MeasureResultActivity.class).setup();
        decode(measure(false, new String[]{"AISI 304"}), record(103, "L1"));
        waitFor(() -> "L1".equals(text(screen.get(), R.id.txtPartLabel)));

        for (String label : new String[]{"L1", "L9"})
        {
            // Frame 8 has no payload and makes the measuring screen start the photo screen for a
            // result.
            decode(frame(8, new byte[0]));
            idle();
            Intent camera = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
            assertEquals(MeasureObjectPhotoActivity.class.getName(), camera.getComponent().getClassName());
                // Pausing the measuring screen mimics it leaving the foreground while the photo
                // screen runs.
                screen.pause();
            ActivityController<MeasureObjectPhotoActivity> photo = Robolectric.buildActivity(MeasureObjectPhotoActivity.class, camera).setup();
            // Frame 9 carries a 30-byte label; the photo screen takes the picture, returns the
            // label and finishes.
            decode(frame(9, text(label, 30)));
            waitFor(photo.get()::isFinishing);
            photo.pause();
            // The photo screen's result code and intent are delivered to the waiting screen by
            // hand, then the screen is resumed as it would be on return.
            shadowOf(screen.get()).receiveResult(camera, shadowOf(photo.get()).getResultCode(), shadowOf(photo.get()).getResultIntent());
            screen.resume();
            // L1 already has a part from record 103; L9 has none, so the second round makes a new
            // part.
            waitFor(() -> part(label) != null && !part(label).getMediaRecords().isEmpty() && label.equals(text(screen.get(), R.id.txtPartLabel)));

            String path = camera.getStringExtra("file_path");
            assertEquals(path, part(label).getMediaRecords().get(0).getPath());
            // The photo file must lie under a Pictures folder and must not be empty.
            assertTrue(path, path.contains("/Pictures/") && new File(path).length() > 0);
        }
        assertEquals(2, parts().size());
        assertEquals(103, part("L1").getMeasureRecords().get(0).getMeasureID());
        // The part made for L9 got the next default name, ending "_02".
        assertEquals(screen.get().getString(R.string.part) + "_02", text(screen.get(), R.id.txtPartName));
    }

    @Test
    public void partButtonsWrapAroundNewPartMainMenuAndTheCameraPicture() throws Exception
    {
        Activity activity = startWithParts("L1", "L2");
        // The screen is on L2, the last part, so Next wraps to L1 and Prev then wraps back to L2.
        activity.findViewById(R.id.btnNextPart).performClick();
        assertEquals("L1", text(activity, R.id.txtPartLabel));
        activity.findViewById(R.id.btnPrevPart).performClick();
        assertEquals("Part L2", text(activity, R.id.txtPartName));
        activity.findViewById(R.id.btnNewPart).performClick();
        // A new part gets a default name ending "_01" and an empty label, and as the third stored
        // part it becomes the model's current part.
        waitFor(() -> text(activity, R.id.txtPartName).endsWith("_01"));
        assertEquals("", text(activity, R.id.txtPartLabel));
        assertEquals(parts().get(2).getID(), _controller.getModel().getCurrentPartID());
        activity.findViewById(R.id.btnMainMenu).performClick();
        assertEquals(MainMenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A camera frame as the device sends it: "--frame", its length, the JPEG.
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        // An 8×6 bitmap compressed to JPEG gives real image bytes for the decoder.
        Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, frame);
        byte[] jpeg = frame.toByteArray();
        frame.reset();
        // A "--frame" line, then a Content-length line with the JPEG size, then the image bytes
        // and a trailing zero byte.
        frame.writeBytes(("--frame\r\nContent-length: " + jpeg.length + "\r\n").getBytes());
        frame.writeBytes(jpeg);
        frame.write(0);
        // This frame goes through the camera controller's decoder, not the command decoder.
        _controller.getCameraController().getDecoder().decode(frame.toByteArray(), frame.size());
        ImageView camera = activity.findViewById(R.id.cameraView);
        waitFor(() -> camera.getDrawable() != null);

        activity.findViewById(R.id.btnSwitchCamera).performClick();
        // The first switch click opens a camera socket, which is waited for here; after the second
        // click the view has no drawable.
        UiTestHelper.waitForCameraSocket(_controller);
        activity.findViewById(R.id.btnSwitchCamera).performClick();
        assertNull(camera.getDrawable());
    }

    @Test
    public void aPhotoCommandThatComesBeforeTheCameraIsReadyIsServedOnceItIs() throws Exception
    {
        // The file the photo screen is told to write its picture to.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "early.jpg");
        ActivityController<MeasureObjectPhotoActivity> photo = Robolectric.buildActivity(MeasureObjectPhotoActivity.class, new Intent().putExtra("file_path", file.getPath())).setup();
        // The label frame arrives while the camera permission is still missing, so the command has
        // to wait until the camera is ready.
        decode(frame(9, text("L1", 30)));
        idle();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The 0 in grantResults is PackageManager.PERMISSION_GRANTED; granting the permission on
        // the shadow does not invoke this callback, so it is called directly.
        photo.get().onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        waitFor(photo.get()::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(photo.get()).getResultCode());
        assertEquals("L1", shadowOf(photo.get()).getResultIntent().getStringExtra("part_label"));
        // The waiting command took the picture into the given file and returned its label.
        assertTrue(file.length() > 0);
    }
}
