/*
 * Robolectric tests for ShowHistoryActivity. The screen lists the archive's measures inside a
 * start–end time window, steps through them, shows the grades found for each, takes a chosen grade
 * and exports the window to CSV. Setup fixes the default time zone to UTC and syncs the sample
 * archive, whose path each test passes as the "path" extra. start() waits for a non-empty label,
 * which marks the first load as finished. shown() joins the visible fields into one string, so one
 * assertion checks the index, label, group, time and grade heading together.
 */
package ru.syvenia.lismobile2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import ru.syvenia.lismobile2.Data.DBMeasuresDataProvider;
import ru.syvenia.lismobile2.model.ElementRecord;
import ru.syvenia.lismobile2.model.MeasureRecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.syvenia.lismobile2.UiTestHelper.clickText;
import static ru.syvenia.lismobile2.UiTestHelper.findText;
import static ru.syvenia.lismobile2.UiTestHelper.idle;
import static ru.syvenia.lismobile2.UiTestHelper.text;
import static ru.syvenia.lismobile2.UiTestHelper.texts;
import static ru.syvenia.lismobile2.UiTestHelper.waitFor;

/** Job 15: the device's archive in a time window, the grades found for each measure, a chosen grade, CSV. */
@RunWith(RobolectricTestRunner.class)
public class ShowHistoryActivityTest
{
    /**
     * The synced archive's path, also used to add a measure directly and deleted in the last test.
     */
    String _archive;

    @Before
    public void syncedArchive() throws Exception
    {
        // The sample: 14/12 15:59 P-1, 15/12 15:59 P-2, 16/12 12:59 P-1 (serial), 15:19 P-2, 15:59 P-1 (UTC).
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // The zone is fixed before the sync and the screen start, so the shown times match the UTC
        // times listed above.
        _archive = UiTestHelper.syncDeviceArchive();
    }

    ShowHistoryActivity start() throws Exception
    {
        ShowHistoryActivity activity = Robolectric.buildActivity(ShowHistoryActivity.class, new Intent().putExtra("path", _archive)).setup().get();
        // The label fills only after the background load, so a non-empty label means a measure is
        // shown.
        waitFor(() -> !text(activity, R.id.txtLabelName).isEmpty());
        return activity;
    }

    /** The measure's line, the grade heading its column and its elements' values. */
    static String shown(Activity activity)
    {
        // Gives "index/total label group time [grades]", where the grades are the headings of the
        // element columns.
        return text(activity, R.id.txtMeasureIndex) + " " + text(activity, R.id.txtLabelName) + " " + text(activity, R.id.txtGroupName) + " "
                + text(activity, R.id.txtMeasureTime) + " " + texts(activity.findViewById(R.id.lytElements), R.id.txtMaterialName);
    }

    static boolean shows(Activity activity, String value)
    {
        // Matches an exact value text, for example with or without the ± deviation.
        return findText(activity.findViewById(R.id.lytElements), value) != null;
    }

    @Test
    public void opensOnTheHourOfTheLastMeasureAndStepsThroughItsMeasures() throws Exception
    {
        ShowHistoryActivity activity = start();
        // The window opens as the hour ending at the last measure. It holds the 15:19 and 15:59
        // measures, so the screen shows 2/2, the later one.
        assertEquals("16/12/2026 14:59:00-16/12/2026 15:59:00", text(activity, R.id.editDateTimeStart) + "-" + text(activity, R.id.editDateTimeEnd));
        assertEquals("2/2 P-1 Shop B 16-12-2026 15:59:00 [304]", shown(activity));
        assertTrue(shows(activity, "70.90"));

        activity.findViewById(R.id.btnPrevMeasure).performClick();
        // The wait is on a value of the earlier measure, since the step loads in the background.
        waitFor(() -> shows(activity, "2.10"));
        assertEquals("1/2 P-2 Shop B 16-12-2026 15:19:00 [316L]", shown(activity));
        // Before the first measure there is nothing to step back to.
        activity.findViewById(R.id.btnPrevMeasure).performClick();
        // idle() lets any work queued by the click finish, so an unchanged line really means it
        // was ignored.
        idle();
        assertEquals("1/2 P-2 Shop B 16-12-2026 15:19:00 [316L]", shown(activity));
    }

    @Test
    public void typedWindowListsItsMeasuresAndAnEmptyOneSaysSo() throws Exception
    {
        ShowHistoryActivity activity = start();
        EditText start = activity.findViewById(R.id.editDateTimeStart);
        EditText end = activity.findViewById(R.id.editDateTimeEnd);
        // Digits typed without separators are reformatted to dd/MM/yyyy HH:mm:ss, as the next
        // assertion shows.
        start.setText("15122026000000");
        end.setText("16122026130000");
        assertEquals("15/12/2026 00:00:00", start.getText().toString());
        activity.findViewById(R.id.btnUpdate).performClick();
        // The window's last measure is the serial one, shown with its deviations.
        waitFor(() -> shows(activity, "70.30±0.28"));
        // The window ends at 13:00, so the 12:59 serial measure is last; the earlier measure in
        // that window makes the index 2/2.
        assertEquals("2/2 P-1 Shop B 16-12-2026 12:59:00 [304]", shown(activity));

        // 30 February becomes the month's last day; no measure lies in that window.
        start.setText("30022026000000");
        end.setText("01032026000000");
        assertEquals("28/02/2026 00:00:00", start.getText().toString());
        activity.findViewById(R.id.btnUpdate).performClick();
        // An empty window raises a dialog whose title says that no result was found.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(activity.getString(R.string.str_no_result_for_period), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void chosenGradeIsShownForTheMeasure() throws Exception
    {
        ShowHistoryActivity activity = start();
        activity.findViewById(R.id.lytElements).findViewById(R.id.btnSelectMaterial).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The request names the shown measure, 5, the last one in the sample.
        assertEquals(5L, request.getLongExtra("measure_id", -1));

        // The selection screen is built from the same intent, and the test waits until its list
        // shows the grade.
        SelectMaterialActivity select = Robolectric.buildActivity(SelectMaterialActivity.class, request).setup().get();
        waitFor(() -> findText(select.getWindow().getDecorView(), "N06600") != null);
        clickText(select.getWindow().getDecorView(), "N06600");
        // Its result code and intent are handed back as if it had finished.
        shadowOf(activity).receiveResult(request, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        waitFor(() -> shown(activity).endsWith("[N06600]"));
        assertEquals("2/2 P-1 Shop B 16-12-2026 15:59:00 [N06600]", shown(activity));
    }

    @Test
    public void csvHoldsTheWindowsMeasuresWithFlaggedValuesMarked() throws Exception
    {
        // A measure whose Fe line has flags bit 0 set, stored as the device stores them.
        MeasureRecord flagged = new MeasureRecord();
        // The time shows as 16:00:00 in UTC. That makes this the last measure, so the opening
        // window ends there and holds three measures.
        flagged.setMeasureTimeInt(1797436800);
        flagged.setMeasureGroup("Shop B");
        flagged.setPartLabel("P-3");
        flagged.addElementRecord(new ElementRecord("Fe", 70.6, 0.3));
        // Bit 0 of the flags marks the Fe value, which then shows with a leading "(!)" on screen
        // and in the CSV.
        flagged.getElements().get(0).setMeasureFlags(1);
        flagged.addElementRecord(new ElementRecord("Cr", 18.4, 0.1));
        // addMeasure returns 6 here, one past the sample's five measures.
        assertEquals(6, new DBMeasuresDataProvider().addMeasure(_archive, flagged));

        ShowHistoryActivity activity = start();
        assertEquals("3/3", text(activity, R.id.txtMeasureIndex));
        assertTrue(shows(activity, "(!)70.60"));

        activity.findViewById(R.id.btnAllToCSV).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The export asks for a new document of type text/csv.
        assertEquals(Intent.ACTION_CREATE_DOCUMENT + " text/csv", request.getAction() + " " + request.getType());
        File csv = new File(activity.getCacheDir(), "measures.csv");
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(csv)));
        // The file is written in the background; the waiting sheet hides and the file has content
        // once it is done.
        waitFor(() -> activity.findViewById(R.id.flWaitingSheet).getVisibility() == View.GONE && csv.length() > 0);
        List<String> lines = Files.readAllLines(csv.toPath());
        // A header line plus the three measures of the window.
        assertEquals(4, lines.size());
        // Each element in the window gets a value column and a "+/-" column, fields are separated
        // by semicolons, and every line ends with one.
        assertEquals("Time;Group;Label;Cr;Cr +/-;Fe;Fe +/-;Mn;Mn +/-;Mo;Mo +/-;Ni;Ni +/-;", lines.get(0));
        // Values use a decimal comma, and the deviation cells of this measure are empty.
        assertEquals("16-12-2026 15:19:00;Shop B;P-2;16,70;;68,50;;1,20;;2,10;;10,90;;", lines.get(1));
        // The flagged value keeps its "(!)" mark, and elements this measure lacks get empty cells.
        assertEquals("16-12-2026 16:00:00;Shop B;P-3;18,40;;(!)70,60;;;;;;;;", lines.get(3));
    }

    @Test
    public void nextPressedBeforeTheFirstLoadIsIgnored() throws Exception
    {
        List<Runnable> held = new ArrayList<>();
        // Holding the async tasks keeps the first load from running, so Next is pressed while no
        // measure is loaded.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ShowHistoryActivity activity = Robolectric.buildActivity(ShowHistoryActivity.class, new Intent().putExtra("path", _archive)).setup().get();
        activity.findViewById(R.id.btnNextMeasure).performClick();
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // The executor is restored, then the held tasks run on the thread pool.
        held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        waitFor(() -> !text(activity, R.id.txtLabelName).isEmpty());
        // The click before loading was ignored: the screen still opens on the last measure, 2/2.
        assertEquals("2/2 P-1 Shop B 16-12-2026 15:59:00 [304]", shown(activity));
    }

    @Test
    public void csvWithADateNotTypedInFullHoldsTheShownMeasures() throws Exception
    {
        ShowHistoryActivity activity = start();
        ((EditText) activity.findViewById(R.id.editDateTimeStart)).setText("1612");
        activity.findViewById(R.id.btnAllToCSV).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        File csv = new File(activity.getCacheDir(), "measures.csv");
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(csv)));
        waitFor(() -> activity.findViewById(R.id.flWaitingSheet).getVisibility() == View.GONE && csv.length() > 0);
        // The header plus the two measures already shown, so the export keeps the shown window.
        assertEquals(3, Files.readAllLines(csv.toPath()).size());
    }

    @Test
    public void aMissingArchiveStaysMissing() throws Exception
    {
        // History opened from the main menu before any sync: the start menu must still find no archive.
        assertTrue(new File(_archive).delete());
        ShowHistoryActivity activity = Robolectric.buildActivity(ShowHistoryActivity.class, new Intent().putExtra("path", _archive)).setup().get();
        // The dialog marks that the screen has reacted to the missing file.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        DBMeasuresDataProvider archive = new DBMeasuresDataProvider();
        archive.setApplication(activity.getApplication());
        // Opening the screen must not have created the archive file again.
        assertFalse(archive.isArchiveExists());
    }
}
