package ru.syvenia.lismobile2;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import ru.syvenia.lismobile2.Helpers.CommonHelper;
import ru.syvenia.lismobile2.model.MeasureRecord;
import ru.syvenia.lismobile2.model.PartRecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ru.syvenia.lismobile2.UiTestHelper.clickText;
import static ru.syvenia.lismobile2.UiTestHelper.waitFor;

/** Job 16: tagged measures of the device's archive in a window become measures of the project's parts, by label. */
@RunWith(RobolectricTestRunner.class)
public class LisImportMeasuresActivityTest
{
    long _projectId;

    @Before
    public void openProjectWithSyncedArchive() throws Exception
    {
        // The sample: 1 (14/12) and 2 (15/12) at 15:59, on 16/12 3 at 12:59, 4 at 15:19, 5 at 15:59 UTC; P-1 tags 1, 3, 5, P-2 2, 4.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        UiTestHelper.syncDeviceArchive();
        _projectId = UiTestHelper.openProject("Site");
    }

    /** Types the window into the screen's fields (digits only, as a user does), ticks "only existing parts" if asked, imports. */
    static void importWindow(String start, String end, boolean onlyExistingParts) throws Exception
    {
        Activity activity = Robolectric.buildActivity(lisImportMeasuresActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editDateTimeStart)).setText(start);
        ((EditText) activity.findViewById(R.id.editDateTimeEnd)).setText(end);
        ((CheckBox) activity.findViewById(R.id.cbUpdateOnlyExistPatrs)).setChecked(onlyExistingParts);
        clickText(activity.getWindow().getDecorView(), activity.getString(R.string.lblb_import));
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    /** label=name: archive measure IDs, for every part of the project. */
    String parts()
    {
        Map<String, String> parts = new TreeMap<>();
        for (PartRecord part : CommonHelper.GetPartsRecords(_projectId))
        {
            ArrayList<Long> ids = new ArrayList<>();
            for (MeasureRecord m : CommonHelper.getPart(part.getID()).getMeasureRecords()) ids.add(m.getMeasureID());
            parts.put(part.getPartLabel(), part.getPartName() + ": " + ids);
        }
        return parts.toString();
    }

    @Test
    public void importCreatesAPartWithItsMeasuresForEachLabel() throws Exception
    {
        importWindow("14122026000000", "16122026235959", false);
        // Each label gets a new part, with an ID that its measures link to, and a name of its own.
        String parts = parts();
        assertTrue(parts, parts.contains("Part_01") && parts.contains("Part_02"));
        assertEquals("{P-1=Part: [1, 3, 5], P-2=Part: [2, 4]}", parts.replaceAll("Part_0[12]", "Part"));
    }

    @Test
    public void onlyExistingPartsAndAnImportDoneTwiceAddNoDuplicates() throws Exception
    {
        PartRecord pipe = new PartRecord();
        pipe.setPartName("Pipe");
        pipe.setPartLabel("P-2");
        pipe.setProjectID(_projectId);
        CommonHelper.AddPart(pipe);
        MeasureRecord linked = new MeasureRecord();
        linked.setMeasureID(2);
        linked.setPartID(pipe.getID());
        CommonHelper.AddMeasure(linked);

        // 16/12 holds 3 and 5 (P-1, no part yet: skipped) and 4 (P-2).
        importWindow("16122026000000", "16122026235959", true);
        assertEquals("{P-2=Pipe: [2, 4]}", parts());

        // The whole archive again: 2 and 4 are in "Pipe" already, P-1 gets a new part.
        importWindow("14122026000000", "16122026235959", false);
        assertEquals("{P-1=Part_01: [1, 3, 5], P-2=Pipe: [2, 4]}", parts());
    }

    @Test
    public void aDateNotTypedInFullImportsNothingAndTheScreenStays() throws Exception
    {
        Activity activity = Robolectric.buildActivity(lisImportMeasuresActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editDateTimeStart)).setText("1412");
        clickText(activity.getWindow().getDecorView(), activity.getString(R.string.lblb_import));
        assertEquals(View.GONE, activity.findViewById(R.id.flWaitingSheet).getVisibility());
        assertFalse(activity.isFinishing());
        assertEquals("{}", parts());
    }

    @Test
    public void importWithoutAnOpenProjectEndsWithoutParts() throws Exception
    {
        ((LisM) RuntimeEnvironment.getApplication()).getController().getModel().setCurrentProject(null);
        importWindow("14122026000000", "16122026235959", false);
        assertEquals("{}", parts());
    }
}
