/*
 * Robolectric tests for reports: Word (.docx) and PDF reports of a project's parts, started from
 * the part list or directly on ShowReportActivity, plus the list of saved reports in
 * SelectReportActivity. Edge cases cover refused storage permission, a custom template, a project
 * without parts, and photo layout. Setup syncs the device archive, grants storage permissions,
 * opens a project and links archive measures to two parts. Each report is confirmed through
 * saved(), which presses OK on the saved dialog and finds the one file of that kind in
 * Reports/<projectId>. table() opens a .docx with Apache POI and flattens its first table into one
 * string for comparison.
 */
package ru.syvenia.lismobile2;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.view.View;
import android.widget.GridLayout;
import android.widget.PopupMenu;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import ru.syvenia.lismobile2.Helpers.CommonHelper;
import ru.syvenia.lismobile2.Report.CReportCreate;
import ru.syvenia.lismobile2.model.MaterialRecord;
import ru.syvenia.lismobile2.model.MeasureRecord;
import ru.syvenia.lismobile2.model.MediaRecord;
import ru.syvenia.lismobile2.model.PartRecord;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.syvenia.lismobile2.UiTestHelper.findText;
import static ru.syvenia.lismobile2.UiTestHelper.idle;
import static ru.syvenia.lismobile2.UiTestHelper.text;
import static ru.syvenia.lismobile2.UiTestHelper.texts;
import static ru.syvenia.lismobile2.UiTestHelper.waitFor;

/** Job 17: Word and PDF reports of the project's parts, and the list of saved reports. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest
{
    /**
     * Holds the project opened in setup. saved() looks in Reports/<_projectId>, so a test that
     * opens another project must reassign this field.
     */
    long _projectId;
    /**
     * The Pipe part, passed as the partID extra when a report of that one part is wanted.
     */
    long _pipe;

    /** "Pipe" (P-1) links archive measures 1 and 5, the last graded 304; "Valve" (P-2) links 4. */
    @Before
    public void projectWithParts() throws Exception
    {
        // The measure IDs linked below (1, 4 and 5) refer to measures of the archive this call
        // prepares.
        UiTestHelper.syncDeviceArchive();
        // With both permissions granted the report screen need not ask; the refusal test denies
        // them again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        _projectId = UiTestHelper.openProject("Site");
        MaterialRecord grade = new MaterialRecord();
        grade.setMark("304");
        // The grade points to the Materials.db library in the external files directory and is
        // attached only to the Pipe link of measure 5.
        grade.setGradeLibrary(RuntimeEnvironment.getApplication().getExternalFilesDir(null) + "/Materials.db");
        _pipe = addPart("Pipe", "P-1", 1, null);
        link(_pipe, 5, grade);
        addPart("Valve", "P-2", 4, null);
    }

    /**
     * Stores the part in the current project and links one archive measure to it. The link uses
     * the ID the part holds after AddPart has stored it.
     */
    long addPart(String name, String label, long measureId, MaterialRecord grade)
    {
        PartRecord part = new PartRecord();
        part.setPartName(name);
        part.setPartLabel(label);
        part.setProjectID(_projectId);
        CommonHelper.AddPart(part);
        return link(part.getID(), measureId, grade);
    }

    /**
     * A MeasureRecord here joins an archive measure to a part, carrying the grade as its material.
     * partId is returned so addPart can pass it on.
     */
    static long link(long partId, long measureId, MaterialRecord grade)
    {
        MeasureRecord measure = new MeasureRecord();
        measure.setMeasureID(measureId);
        measure.setPartID(partId);
        measure.addMaterial(grade);
        CommonHelper.AddMeasure(measure);
        return partId;
    }

    /** The part list's report button, then the menu item: the report screen that it starts. */
    static Activity reportFromPartList(int item, String extra, Object value) throws Exception
    {
        PartListActivity parts = Robolectric.buildActivity(PartListActivity.class).setup().get();
        // A name in the first row shows that the part list has finished loading.
        waitFor(() -> "Pipe".equals(text(parts, R.id.txtPartName)));
        parts.findViewById(R.id.btnReport).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the item at that index. Index 0 gives a
        // Word report of the current part, 1 gives Word for all parts, and 3 gives PDF.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(item));
        // The report screen is started for a result, so the RESULT_OK that saved() checks goes
        // back to the part list.
        Intent intent = shadowOf(parts).getNextStartedActivityForResult().intent;
        assertEquals(ShowReportActivity.class.getName(), intent.getComponent().getClassName());
        // Extras.get returns null for a missing key, so passing null asserts that no partID was
        // sent for the all-parts report.
        assertEquals(value, intent.getExtras().get(extra));
        return Robolectric.buildActivity(ShowReportActivity.class, intent).setup().get();
    }

    /** Waits for the "saved" dialog, presses OK and returns the project's report file of that kind. */
    File saved(Activity report, String extension) throws Exception
    {
        // Saving runs in the background, so the dialog is awaited until it is actually showing,
        // not just created.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(report.getString(R.string.str_report_file_saved), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle() lets the OK click's work finish before the result code is read.
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(report).getResultCode());
        // Filtering by extension lets a .docx and a .pdf share the folder and still count as one
        // of each.
        File[] files = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Reports/" + _projectId).listFiles((dir, name) -> name.endsWith(extension));
        assertEquals(1, files.length);
        // The name must be R_, then eight digits, an underscore, six digits and the extension. The
        // backslash makes the extension's dot literal in the regular expression.
        assertTrue(files[0].getName(), files[0].getName().matches("R_\\d{8}_\\d{6}\\" + extension));
        return files[0];
    }

    /** The results table's rows, after checking that the date took the template's placeholder. */
    static String table(File docx) throws Exception
    {
        List<String> rows = new ArrayList<>();
        try (XWPFDocument doc = new XWPFDocument(new FileInputStream(docx)))
        {
            String text = new XWPFWordExtractor(doc).getText();
            // Today's date in dd/MM/yyyy must follow "Date: ", and no <report_ placeholder may be
            // left in the text.
            assertTrue(text, text.contains("Date: " + new SimpleDateFormat("dd/MM/yyyy").format(new Date())) && !text.contains("<report_"));
            // Each row becomes a bracketed list of its cell texts, and rows.toString nests these.
            // The result is "[[header cells], [Pipe, 304, ...]]", with decimal commas inside the
            // cells.
            for (XWPFTableRow row : doc.getTables().get(0).getRows()) rows.add(row.getTableCells().stream().map(c -> c.getText()).toList().toString());
        }
        return rows.toString();
    }

    @Test
    public void wordReportOfTheCurrentPartHoldsTheDateAndItsResults() throws Exception
    {
        File docx = saved(reportFromPartList(0, "partID", _pipe), ".docx");
        // Only elements found in the part's linked measures become columns, so this one-part table
        // has no Mo column.
        assertEquals("[[Наименование, Марка, Cr, Fe, Mn, Ni], [Pipe, 304, 18,20, 70,90, 1,40, 8,10]]", table(docx));
    }

    @Test
    public void wordReportOfAllPartsHasARowForEachPart() throws Exception
    {
        File docx = saved(reportFromPartList(1, "partID", null), ".docx");
        // Columns are the union over all parts. Pipe gets an empty Mo cell, and Valve gets an
        // empty grade cell because its measure was linked without a material.
        assertEquals("[[Наименование, Марка, Cr, Fe, Mn, Mo, Ni], [Pipe, 304, 18,20, 70,90, 1,40, , 8,10], [Valve, , 16,70, 68,50, 1,20, 2,10, 10,90]]", table(docx));
    }

    @Test
    public void pdfReportPreviewsEachPartAndSavesAPagePerPart() throws Exception
    {
        Activity report = reportFromPartList(3, "IsPDF", true);
        waitFor(() -> "Pipe".equals(text(report, R.id.txtPartName)));
        // With two parts the previous/next bar is shown; the preview starts on the first part.
        assertEquals(View.VISIBLE, report.findViewById(R.id.llPrevNext).getVisibility());
        assertEquals("1/2 304", text(report, R.id.txtPartIndex) + " " + text(report, R.id.txtPartMaterialName));
        report.findViewById(R.id.btnNextPart).performClick();
        // Next moves to the second part, showing its name and label.
        assertEquals("2/2 Valve P-2", text(report, R.id.txtPartIndex) + " " + text(report, R.id.txtPartName) + " " + text(report, R.id.txtPartLabel));

        report.findViewById(R.id.btnSave).performClick();
        String pdf = new String(Files.readAllBytes(saved(report, ".pdf").toPath()), "US-ASCII");
        // The bytes are read as ASCII to search the PDF structure. "/Count 2" in the page tree
        // means two pages, one per part.
        assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("/Count 2"));
    }

    static List<String> reports(Activity list)
    {
        // The file names shown in the saved-reports list, in list order.
        return texts(list.findViewById(R.id.rcv_report_list), R.id.txtReportName);
    }

    static View row(Activity list, String name)
    {
        // The row, not its text view, handles clicks, so the loop climbs to the first clickable
        // ancestor.
        View view = findText(list.findViewById(R.id.rcv_report_list), name);
        while (!view.isClickable()) view = (View) view.getParent();
        return view;
    }

    /** Long press on the report's row, then the popup menu's item. */
    static void menu(Activity list, String name, int item)
    {
        row(list, name).performLongClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        // idle() lets the menu item's action, such as deletion, finish before the caller checks.
        idle();
    }

    @Test
    public void savedReportsAreListedOpenedSavedAsAndRemoved() throws Exception
    {
        // Started directly with partID, the screen saves a Word report without any Save press.
        File docx = saved(Robolectric.buildActivity(ShowReportActivity.class, new Intent().putExtra("partID", _pipe)).setup().get(), ".docx");
        // With IsPDF and no partID the screen previews every part, and nothing is saved until Save
        // is pressed.
        Activity pdfScreen = Robolectric.buildActivity(ShowReportActivity.class, new Intent().putExtra("IsPDF", true)).setup().get();
        waitFor(() -> "Pipe".equals(text(pdfScreen, R.id.txtPartName)));
        pdfScreen.findViewById(R.id.btnSave).performClick();
        File pdf = saved(pdfScreen, ".pdf");

        Activity list = Robolectric.buildActivity(SelectReportActivity.class).setup().get();
        // Both files have to appear before their names are compared; the list fills in the
        // background.
        waitFor(() -> reports(list).size() == 2);
        assertTrue(reports(list).containsAll(Arrays.asList(docx.getName(), pdf.getName())));

        // A tap offers the report to a viewer of its type through the FileProvider.
        String word = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
        // Registers the .docx type so the screen can resolve the MIME type it puts on the view
        // intent.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("docx", word);
        row(list, docx.getName()).performClick();
        Intent view = shadowOf(list).getNextStartedActivity();
        assertEquals(word, view.getType());
        // The intent's data URI is readable through the content resolver and gives the report's
        // exact bytes.
        assertArrayEquals(Files.readAllBytes(docx.toPath()), list.getContentResolver().openInputStream(view.getData()).readAllBytes());

        menu(list, docx.getName(), R.id.menu_save_as);
        // Save-as asks for a new document, offering the report's own file name as the title.
        Intent saveAs = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT + " " + docx.getName(), saveAs.getAction() + " " + saveAs.getStringExtra(Intent.EXTRA_TITLE));
        File copy = new File(list.getCacheDir(), "copy.docx");
        // A file URI stands for the place the user picked; the screen must copy the report there
        // byte for byte.
        shadowOf(list).receiveResult(saveAs, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(copy)));
        assertArrayEquals(Files.readAllBytes(docx.toPath()), Files.readAllBytes(copy.toPath()));

        menu(list, docx.getName(), R.id.menu_remove);
        // Remove deletes the file itself as well as its row.
        assertFalse(docx.exists());
        assertEquals(Arrays.asList(pdf.getName()), reports(list));
    }

    @Test
    public void saveAsPickedWhileTheListWasRecreatedCopiesTheReport() throws Exception
    {
        File docx = saved(Robolectric.buildActivity(ShowReportActivity.class, new Intent().putExtra("partID", _pipe)).setup().get(), ".docx");
        ActivityController<SelectReportActivity> list = Robolectric.buildActivity(SelectReportActivity.class).setup();
        waitFor(() -> reports(list.get()).size() == 1);
        menu(list.get(), docx.getName(), R.id.menu_save_as);
        Intent saveAs = shadowOf(list.get()).getNextStartedActivityForResult().intent;
        // The activity is recreated between the pick and its result, so the choice of report must
        // survive in the new instance.
        list.recreate();
        File copy = new File(list.get().getCacheDir(), "copy.docx");
        // The result goes to the recreated instance, which must still copy the report chosen
        // before.
        shadowOf(list.get()).receiveResult(saveAs, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(copy)));
        assertArrayEquals(Files.readAllBytes(docx.toPath()), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void wordReportIsSavedWhenStoragePermissionIsRefused() throws Exception
    {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity report = Robolectric.buildActivity(ShowReportActivity.class, new Intent().putExtra("partID", _pipe)).setup().get();
        // Even with permissions denied the screen asks for them. The answer is sent back with
        // every permission refused.
        ShadowActivity.PermissionsRequest request = shadowOf(report).getLastRequestedPermission();
        int[] refused = new int[request.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        report.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, refused);
        // A refusal does not stop the save; the report still lands in the project's folder with
        // the usual table.
        assertEquals("[[Наименование, Марка, Cr, Fe, Mn, Ni], [Pipe, 304, 18,20, 70,90, 1,40, 8,10]]", table(saved(report, ".docx")));
    }

    /** A template whose results placeholder shares its paragraph with a second run. */
    @Test
    public void placeholderParagraphOfTwoRunsGivesEachCellItsTextOnce() throws Exception
    {
        // The screen reads its template from this file, so writing it before the screen starts
        // replaces the default layout.
        File template = CReportCreate.LisMobileReportTemplate;
        template.getParentFile().mkdirs();
        try (XWPFDocument doc = new XWPFDocument(); FileOutputStream out = new FileOutputStream(template))
        {
            doc.createParagraph().createRun().setText("Date: <report_date>");
            XWPFParagraph results = doc.createParagraph();
            results.createRun().setText("<report_results_type1>");
            // A second run in the placeholder's paragraph; the table must not repeat its text for
            // each run.
            results.createRun().setText(" ");
            doc.write(out);
        }
        try
        {
            File docx = saved(Robolectric.buildActivity(ShowReportActivity.class, new Intent().putExtra("partID", _pipe)).setup().get(), ".docx");
            assertEquals("[[Наименование, Марка, Cr, Fe, Mn, Ni], [Pipe, 304, 18,20, 70,90, 1,40, 8,10]]", table(docx));
        }
        finally
        {
            // Deleting the template in finally brings back the default layout for other tests,
            // even when an assertion fails.
            template.delete();
        }
    }

    @Test
    public void pdfReportOfAProjectWithoutPartsIsSaved() throws Exception
    {
        // A new project with no parts becomes current, and the field is reassigned so saved()
        // searches its folder.
        _projectId = UiTestHelper.openProject("Empty");
        Activity report = Robolectric.buildActivity(ShowReportActivity.class, new Intent().putExtra("IsPDF", true)).setup().get();
        // No part name will ever show, so idle() stands in for waiting on one.
        idle();
        report.findViewById(R.id.btnSave).performClick();
        saved(report, ".pdf");
    }

    /** Rows of tall (T) and wide (W) photos: T W W, W T W, W. The third row reaches past the first page. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photosShowAThirdOfTheWidthAndRowsStartBelowTheirTallestPhoto() throws Exception
    {
        PartRecord gate = new PartRecord();
        gate.setPartName("Gate");
        gate.setProjectID(_projectId);
        CommonHelper.AddPart(gate);
        // split("") yields seven one-letter strings, one photo each.
        for (String shape : "TWWWTWW".split(""))
        {
            File jpg = File.createTempFile("photo", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
            try (FileOutputStream out = new FileOutputStream(jpg))
            {
                // A tall photo is 100×200 pixels and a wide one 300×100. Native graphics mode
                // makes compress write a real JPEG.
                Bitmap.createBitmap(shape.equals("T") ? 100 : 300, shape.equals("T") ? 200 : 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            MediaRecord media = new MediaRecord();
            media.setPath(jpg.getPath());
            media.setParentID(gate.getID());
            CommonHelper.MakeDBProjectDataProvider().addMedia(media);
        }
        Activity report = Robolectric.buildActivity(ShowReportActivity.class, new Intent().putExtra("partID", gate.getID()).putExtra("IsPDF", true)).setup().get();
        GridLayout photos = report.findViewById(R.id.imagesLayout);
        waitFor(() -> photos.getChildCount() == 7);
        // Each photo's width is a third of its container's width.
        assertEquals(((View) photos.getParent()).getWidth() / 3, photos.getChildAt(0).getLayoutParams().width);
        // This rules out the case where both widths are 0 before layout, which would pass the
        // previous check.
        assertTrue(photos.getChildAt(0).getLayoutParams().width > 0);

        report.findViewById(R.id.btnSave).performClick();
        String pdf = new String(Files.readAllBytes(saved(report, ".pdf").toPath()), "US-ASCII");
        assertTrue(pdf, pdf.contains("/Count 2"));
    }
}
