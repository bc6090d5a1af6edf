/*
 * Shows one part of a project, or each part of the current project in turn, as a report screen,
 * and writes the report to a file: a PDF drawn from the on-screen views, or a DOCX built by
 * CReportCreate. onCreate reads the partID, measureID and IsPDF extras; in PDF mode onStart shows
 * the first part and the user can step through parts, while in DOCX mode the screen stays hidden
 * and saving starts at once. Saving checks storage permissions, then createReportProc2 starts a
 * worker thread. For a PDF, one CreatePDFHelper lives in _createPDFHelper across repeated
 * runCreatePDF calls: each call posts InsertNextPart to the UI thread, which shows a part, waits
 * for layout, draws it and starts the next call, until the helper writes the file and shows the
 * completion dialog.
 */
package ru.syvenia.lismobile2;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.pdf.PrintedPdfDocument;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ru.syvenia.lismobile2.Data.DBMaterialDataProvider;
import ru.syvenia.lismobile2.Data.DBMeasuresDataProvider;
import ru.syvenia.lismobile2.Data.DBProjectDataProvider;
import ru.syvenia.lismobile2.Helpers.CommonHelper;
import ru.syvenia.lismobile2.Logic.MaterialFunctions;
import ru.syvenia.lismobile2.Report.CReportCreate;
import ru.syvenia.lismobile2.Views.ArchiveElementTableView;
import ru.syvenia.lismobile2.Views.ElementTableView;
import ru.syvenia.lismobile2.model.MaterialRecord;
import ru.syvenia.lismobile2.model.MeasureRecord;
import ru.syvenia.lismobile2.model.MediaRecord;
import ru.syvenia.lismobile2.model.Model;
import ru.syvenia.lismobile2.model.PartMeasureRecord;
import ru.syvenia.lismobile2.model.PartRecord;
import ru.syvenia.lismobile2.model.ProjectRecord;

/**
 * The fields below are shared between the UI thread and the worker threads started for saving;
 * every view update goes through runOnUiThread or a view post.
 */
public class ShowReportActivity extends AppCompatActivity {
    /**
     * Set to this in onCreate; the completion dialogs build their AlertDialog on it.
     */
    ShowReportActivity _context;
    /**
     * -1 means no part was given; SetCurrentPart overwrites it with the part currently shown or
     * drawn.
     */
    long _partId = -1;
    /**
     * True when the intent carried no partID, so every part of the current project goes into the
     * report.
     */
    boolean _is_all_to_report = false;
    /**
     * Position in _partIds of the part shown; the prev/next buttons and InsertNextPart move it and
     * UpdateCurrentSelectedPartIndex displays it.
     */
    int _currentPartIndex = 0;
    /**
     * Filled by GetPartIds in onStart and handed to the report builders.
     */
    List<Long> _partIds = new ArrayList<>();
    /**
     * Photos of the shown part, taken from the part record in SetCurrentPart; UpdateView and
     * InsertPart copy it before use.
     */
    List<MediaRecord> _medias = new ArrayList<>();
    /**
     * The last measure of the shown part, or -1 when the part has none.
     */
    long _measureId = -1;
    boolean _is_pdf = false;
    /**
     * Created once, on the first SetCurrentPart; its on-screen width is the base for scaling the
     * table onto a PDF page.
     */
    ArchiveElementTableView _elementTableView = null;
    /**
     * Non-null only while a PDF is being written; runCreatePDF reuses it between parts and
     * InsertNextPart drops it at the end.
     */
    CreatePDFHelper _createPDFHelper = null;
    /**
     * Text size of the PDF header block in page canvas units; the table text size is derived from
     * it in runCreatePDF.
     */
    static float _textsize = 14.0f;
    /**
     * Page width divided by the on-screen table width, set by CreatePDFHelper; stays 1 until a
     * table has been measured.
     */
    private static float _Canvas2ElementTable = 1.0f;

    static final int PATH_TO_TEMPLATE_REQUEST_CODE = 1;
    static final int REQUEST_EXTERNAL_PERMISSION_CODE = 5;

    /**
     * Requested together, but checkExternalStoragePermission only tests the first two;
     * onRequestPermissionsResult reads results by this order.
     */
    public static final String[] PERMISSIONS_EXTERNAL_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.MANAGE_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_show_report);

        Intent intent = getIntent();
        // partID and measureID default to -1 when the caller leaves them out.
        _partId = intent.getLongExtra("partID", -1);
        _measureId = intent.getLongExtra("measureID", -1);
        _is_pdf = intent.getBooleanExtra("IsPDF", false);
        _context = this;
        // No part given means the whole current project is reported.
        _is_all_to_report = (_partId == -1);
        // In DOCX mode nothing is shown: onStart goes straight to saving and only the waiting
        // sheet and the dialog appear.
        if (!_is_pdf)
            findViewById(R.id._root_view).setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onStart() {

        // Recomputed on every start, after onCreate has set _is_all_to_report.
        _partIds = GetPartIds();
        if (_is_pdf) {
            // Prev/next navigation only makes sense with more than one part; the counter starts at
            // 1/n.
            if (_partIds.size() > 1) {
                findViewById(R.id.llPrevNext).setVisibility(View.VISIBLE);
                UpdateCurrentSelectedPartIndex();
            } else {
                findViewById(R.id.llPrevNext).setVisibility(View.GONE);
            }
            // The thread only posts SetCurrentPart back to the UI thread, so the first part loads
            // after onStart returns, once the photo grid is laid out and has its width.
            new Thread() {
                @Override
                public void run() {
                    // A project without parts shows no part at all.
                    if (_partIds.size() > 0)
                        SetCurrentPartUIThread(_partIds.get(0));
                }
            }.start();
        } else
            onBtnSaveClick(null);
        super.onStart();
    }

    public void onBtnCancelClick(View v) {
        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    /**
     * When permissions are missing, a request is made and onRequestPermissionsResult continues the
     * save.
     */
    public void onBtnSaveClick(View v) {
        if (checkExternalStoragePermission(this))
            createReportProc();
    }

    /**
     * Returns true only when read and write storage are granted and the template check passes;
     * otherwise it asks for all three permissions before returning false.
     */
    public boolean checkExternalStoragePermission(Activity activity) {
        int readPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The single & evaluates LisMobileTemplatesGranted even when a permission is already
        // missing.
        boolean out = ((readPermission == PackageManager.PERMISSION_GRANTED) &&
                (writePermission == PackageManager.PERMISSION_GRANTED)) & LisMobileTemplatesGranted();

        if (!out)
            requestPermissions(PERMISSIONS_EXTERNAL_STORAGE, REQUEST_EXTERNAL_PERMISSION_CODE);
        return out;
    }

    /**
     * Returns false only when the template file exists but cannot be opened for reading; a missing
     * template counts as granted.
     */
    boolean LisMobileTemplatesGranted() {
        File templateFile = new File(CReportCreate.LisMobileReportTemplate.getPath());
        if (templateFile.exists())
            try {
                FileInputStream fs = new FileInputStream(new File(CReportCreate.LisMobileReportTemplate.getPath()));
                fs.close();
            } catch (Exception e) {
                return false;
            }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the storage request started in checkExternalStoragePermission is handled here.
        if (requestCode != REQUEST_EXTERNAL_PERMISSION_CODE)
            return;

        // Needs at least the read and write results, which sit first in
        // PERMISSIONS_EXTERNAL_STORAGE order.
        if (grantResults.length > 1) {
            if ((grantResults[0] == PackageManager.PERMISSION_GRANTED) &&
                    (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                // Both granted but the check still fails, which here means the template file is
                // unreadable; from Android 11 the user is sent to the all-files access screen,
                // below that nothing more happens.
                if (checkExternalStoragePermission(this))
                    createReportProc();
                else {
                    int sdkVersion = android.os.Build.VERSION.SDK_INT;
                    if (sdkVersion >= Build.VERSION_CODES.R) {
                        CommonHelper.Toast("Разрешите доступ ко всем файлам для LisMobile2");
                        Intent intent = new Intent();
                        intent.setAction(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                }
            } else {
                // Refused (newer Android refuses these at once): the report still goes to the
                // app's own folder. Checking again would request them again, and be refused again,
                // without end.
                createReportProc();
            }

        }

    }

    /**
     * Reads project, part and measure off the UI thread, then fills the same views as UpdateView
     * from a runnable posted to the UI thread.
     */
    class UpdateViewTask extends AsyncTask<Long, Void, Void> {

        @Override
        protected Void doInBackground(Long... longs) {
            ProjectRecord projectRecord = getProject();
            PartRecord partRecord = getPart(_partId);
            List<MediaRecord> mediaRecords = new ArrayList<>();
            MeasureRecord measureRecord = getMeasureRecord(_partId, _measureId);
            mediaRecords.addAll(_medias);
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (projectRecord != null) {
                        TextView textView = (TextView) findViewById(R.id.txtProjectName);
                        textView.setText(projectRecord.getProjectName());
                    }

                    if (partRecord != null) {
                        TextView textView = (TextView) findViewById(R.id.txtPartName);
                        textView.setText(partRecord.getPartName());
                        TextView textView_part_label = (TextView) findViewById(R.id.txtPartLabel);
                        textView_part_label.setText(partRecord.getPartLabel());
                        TextView textView_material = (TextView) findViewById(R.id.txtPartMaterialName);
                        PartMeasureRecord partMeasureRecord = getPartMeasureRecord(_partId, _measureId);
                        textView_material.setText(partMeasureRecord != null ? partMeasureRecord.getMaterialName() : "");
                        TextView description = (TextView) findViewById(R.id.txtPartDescription);
                        description.setText(partRecord.getPartDescription());
                    }

                    if (!mediaRecords.isEmpty()) {
                        GridLayout la = (GridLayout) findViewById(R.id.imagesLayout);
                        int colCount = la.getColumnCount();
                        la.setColumnCount(3);
                        // One row per three photos plus one: 3 photos give 2 rows, 2 photos give
                        // 1.
                        la.setRowCount(mediaRecords.size() / 3 + 1);
                        int row = 0;
                        int col = 0;
                        for (MediaRecord media : mediaRecords) {
                            String path = media.getPath();
                            ImageView imageView = new ImageView(getApplicationContext());
                            GridLayout.LayoutParams lp = new GridLayout.LayoutParams(
                                    GridLayout.spec(row, GridLayout.CENTER),
                                    GridLayout.spec(col, GridLayout.CENTER));
                            setPicAndParams(path, imageView, la, lp);
                            col++;
                            if (col >= colCount) {
                                row++;
                                col = 0;
                            }
                        }
                    }

                    if (measureRecord != null) {
                        String time = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(measureRecord.getMeasureTime());
                        TextView textView = (TextView) findViewById(R.id.txtMeasureTime);
                        textView.setText(time);
                        _elementTableView.setMeasureRecord(measureRecord);
                        _elementTableView.update();
                    }
                }
            };
            synchronized (runnable) {
                try {
                    runOnUiThread(runnable);
                    runnable.wait();
                } catch (Exception e) {
                }
            }

            return null;
        }
    }

    /**
     * Can be called from any thread, as the thread in onStart does.
     */
    public void SetCurrentPartUIThread(long partId) {
        // Posted to the photo grid, it runs after the grid's layout pass: photo cells take a third
        // of the grid's parent width.
        findViewById(R.id.imagesLayout).post(new Runnable() {
            @Override
            public void run() {
                SetCurrentPart(partId);
            }
        });
    }

    /**
     * Must run on the UI thread, since it touches views; it picks the part's last measure, loads
     * its photos, creates the table view on first use and redraws the screen.
     */
    void SetCurrentPart(long partId) {
        _partId = partId;
        _measureId = GetMeasureID(_partId);
        // If the part is not found the photo list stays empty, so the previous part's photos are
        // not shown again.
        _medias.clear();
        PartRecord partRecord = PartListActivity.getPart(getApplication(), _partId);
        if (partRecord != null) {
            _medias = partRecord.getMediaRecords();
        }
        // The table view is bound once to the controller's model and then reused for every part.
        if (_elementTableView == null) {
            _elementTableView = new ArchiveElementTableView();
            _elementTableView.activate(this, findViewById(R.id.lytElements));
            LisM app = (LisM) getApplication();
            if (app != null) {
                MainController controller = app.getController();
                _elementTableView.setModel(controller.getModel());
            }
        }
        UpdateView();
    }

    /**
     * Reloads project, part and measure from the data providers on each call rather than caching
     * them, then rebuilds the labels, photo grid and table.
     */
    void UpdateView() {
        ProjectRecord projectRecord = getProject();
        PartRecord partRecord = getPart(_partId);
        List<MediaRecord> mediaRecords = new ArrayList<>();
        MeasureRecord measureRecord = getMeasureRecord(_partId, _measureId);
        mediaRecords.addAll(_medias);

        if (projectRecord != null) {
            TextView textView = (TextView) findViewById(R.id.txtProjectName);
            textView.setText(projectRecord.getProjectName());
        }

        if (partRecord != null) {
            TextView textView = (TextView) findViewById(R.id.txtPartName);
            textView.setText(partRecord.getPartName());
            TextView textView_part_label = (TextView) findViewById(R.id.txtPartLabel);
            textView_part_label.setText(partRecord.getPartLabel());
            TextView textView_material = (TextView) findViewById(R.id.txtPartMaterialName);
            PartMeasureRecord partMeasureRecord = getPartMeasureRecord(_partId, _measureId);
            textView_material.setText(partMeasureRecord != null ? partMeasureRecord.getMaterialName() : "");
            TextView description = (TextView) findViewById(R.id.txtPartDescription);
            description.setText(partRecord.getPartDescription());
        }

        GridLayout la = (GridLayout) findViewById(R.id.imagesLayout);
        // Cleared first so that switching parts does not add photos on top of the previous part's.
        la.removeAllViews();
        if (!mediaRecords.isEmpty()) {
            int colCount = 3;
            la.setColumnCount(3);
            int mediaPathsSize = mediaRecords.size();
            // Rows are only ever added: 4 photos need 2 rows, and a grid that already has 3 keeps
            // 3.
            int rowsNeeded = mediaPathsSize / colCount + 1;
            int rowCount = la.getRowCount();
            if (rowCount < rowsNeeded)
                la.setRowCount(rowsNeeded);
            int row = 0;
            int col = 0;
            for (MediaRecord media : mediaRecords) {
                String path = media.getPath();
                ImageView imageView = new ImageView(getApplicationContext());

                GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
                lp.height = GridLayout.LayoutParams.WRAP_CONTENT;
                lp.width = GridLayout.LayoutParams.MATCH_PARENT;
                lp.leftMargin = 2;
                lp.rightMargin = 2;
                lp.setGravity(Gravity.CENTER);
                imageView.setLayoutParams(lp);

                GridLayout.LayoutParams lp1 = new GridLayout.LayoutParams(
                        GridLayout.spec(row, GridLayout.CENTER),
                        GridLayout.spec(col, GridLayout.CENTER));
                lp1.setMargins(2, 2, 2, 2);

                setPicAndParams(path, imageView, la, lp1);
                // Fills three columns left to right; the fifth photo (index 4) lands in row 1,
                // column 1.
                col++;
                if (col >= colCount) {
                    row++;
                    col = 0;
                }
            }

        }

        if (measureRecord != null) {
            String time = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(measureRecord.getMeasureTime());
            TextView textView = (TextView) findViewById(R.id.txtMeasureTime);
            textView.setText(time);
        }
        // Unlike the labels, the table receives the measure even when it is null.
        _elementTableView.setMeasureRecord(measureRecord);
        _elementTableView.update();
    }

    /**
     * Returns the ID of the last entry in the part's measure list, or -1 when the part is missing
     * or has no measures.
     */
    long GetMeasureID(long partId) {
        PartRecord partRecord = getPart(partId);
        if (partRecord != null) {
            if (partRecord.getMeasureRecords().size() > 0)
                return partRecord.getMeasureRecords().get(partRecord.getMeasureRecords().size() - 1).getMeasureID();
        }
        return -1;
    }

    /**
     * Returns every part ID of the current project in provider order, or just _partId; the list is
     * empty when the application, controller or current project is missing.
     */
    List<Long> GetPartIds() {
        List<Long> partIds = new ArrayList<>();
        LisM app = (LisM) getApplication();
        if (app != null) {
            MainController controller = app.getController();
            if (controller != null) {
                if (_is_all_to_report) {
                    ProjectRecord projectRecord = controller.getModel().getCurrentProject();
                    if (projectRecord != null) {
                        long projectID = projectRecord.getID();
                        DBProjectDataProvider projectDataProvider = new DBProjectDataProvider();
                        projectDataProvider.setApplication(getApplication());
                        List<PartRecord> partRecords = projectDataProvider.getParts(projectID);
                        for (PartRecord partRecord : partRecords)
                            partIds.add(partRecord.getID());
                    }
                } else
                    partIds.add(_partId);
            }
        }
        return partIds;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a template is picked, up to 1024 bytes are read from it before the report is
        // built; any other request code goes to super.
        if (requestCode == PATH_TO_TEMPLATE_REQUEST_CODE && resultCode == RESULT_OK) {
            InputStream inputStream = null;
            try {
                inputStream = getContentResolver()
                        .openInputStream(data.getData());
            } catch (FileNotFoundException e) {
                // A URI that cannot be opened is rethrown unchecked and ends the activity.
                throw new RuntimeException(e);
            }
            byte[] buffer = new byte[1024];
            try {
                inputStream.read(buffer, 0, 1024);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }

            createReportProc2();
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }



    private void createReportProc() {
        createReportProc2();
    }

    /**
     * Returns without saving or showing anything when the application or controller is missing, or
     * when checkReportsFolder gives an empty path.
     */
    private void createReportProc2() {
        final LisM app = (LisM) getApplication();
        if (app == null)
            return;
        final MainController controller = app.getController();
        if (controller == null)
            return;
        String reportsPath = controller.checkReportsFolder();
        if (reportsPath.isEmpty())
            return;
        if (_is_pdf)
            runCreatePDFInThread(_partIds, reportsPath);
        else
            runCreateDOCXInThread(_partIds, reportsPath);
        // Runnables the worker posts back run only after this UI-thread method returns, so the
        // waiting sheet is shown before any of them hides it.
        String status = getString(R.string.str_report_file_saving_progress);
        ((TextView) findViewById(R.id.txtSyncFilesProcess)).setText(status);
        findViewById(R.id.flWaitingSheet).setVisibility(View.VISIBLE);
    }

    private void runCreateDOCXInThread(final List<Long> partIds, final String reportsPath) {
        // Named by a yyyyMMdd_HHmmss timestamp in the default locale, so two saves in the same
        // second produce the same name.
        final String fileName = String.format("R_%s.docx", new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()));
        new Thread() {
            @Override
            public void run() {
                runCreateDOCX(partIds, reportsPath, fileName);
            }
        }.start();
    }

    /**
     * Runs on the worker thread; createWordDoc finishes before the dialog is posted to the UI
     * thread.
     */
    private void runCreateDOCX(final List<Long> partIds, final String reportsPath, final String fileName) {
        CReportCreate cReportCreate = new CReportCreate();
        cReportCreate.createWordDoc(partIds, reportsPath, fileName);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CompletedDOCXShowDialog();
            }
        });
    }

    /**
     * Hides the waiting sheet; pressing OK returns RESULT_OK to the caller and closes the screen.
     */
    public void CompletedDOCXShowDialog() {
        findViewById(R.id.flWaitingSheet).setVisibility(View.GONE);
        String message = _context.getString(R.string.str_report_file_saved);
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        builder.setTitle(R.string.str_report_header)
                .setMessage(message)
                .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Called first by createReportProc2 with the real IDs and folder, then again by InsertNextPart
     * with an empty list and path; the arguments and new file name only matter when no helper
     * exists yet.
     */
    private void runCreatePDFInThread(final List<Long> partIds, final String reportsPath) {
        final String fileName = String.format("R_%s.pdf", new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()));
        new Thread() {
            @Override
            public void run() {
                runCreatePDF(partIds, reportsPath, fileName);
            }
        }.start();
    }

    /**
     * Runs on the worker thread; it only builds the helper when none exists and then hands the
     * next part to the UI thread.
     */
    private void runCreatePDF(final List<Long> partIds, final String reportsPath, final String fileName) {
        if (_createPDFHelper == null)
            _createPDFHelper = new CreatePDFHelper(ShowReportActivity.this, partIds, reportsPath, fileName);
        // IsValid is false once Close has run, for example when the output file could not be
        // opened. The helper is then dropped, so the next save builds a new one, and the waiting
        // sheet is hidden.
        if (!_createPDFHelper.IsValid()) {
            _createPDFHelper.Close();
            _createPDFHelper = null;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.flWaitingSheet).setVisibility(View.GONE);
                }
            });
        } else
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Scaled so the table text matches the header once the table is shrunk onto
                    // the page: 14 × 1.2 × 0.5 = 8.4, rounded up to 9. It holds only while
                    // InsertNextPart runs, which includes the table's update in SetCurrentPart,
                    // then goes back to -1.
                    ElementTableView.TextSize = new BigDecimal(_textsize * 1.2f * _Canvas2ElementTable).setScale(0, RoundingMode.UP).floatValue();
                    _createPDFHelper.InsertNextPart();
                    ElementTableView.TextSize = -1f;
                }
            });
    }

    /**
     * Holds the PDF document, its output stream and file, and the index of the next part to draw;
     * one helper covers one saved file.
     */
    class CreatePDFHelper {
        ShowReportActivity _activity;
        List<Long> _partIds;
        int _index = 0;
        File _file;
        PrintedPdfDocument _document;
        FileOutputStream _outputStream;

        public CreatePDFHelper(ShowReportActivity act, final List<Long> partIds, final String reportsPath, final String fileName) {
            _activity = act;
            // Copied, so later changes to the caller's list do not change which parts are written.
            _partIds = new ArrayList<Long>(partIds);
            _file = new File(reportsPath, fileName);
            // The pages of the report go into this document, using the A4 attributes from
            // getPrintAttributes.
            _document = new PrintedPdfDocument(_activity, getPrintAttributes());

            PrintedPdfDocument doc = new PrintedPdfDocument(_activity, getPrintAttributes());
            // Measured on a separate document so that no page is started in _document before the
            // first part. For example, a page 595 wide and a table 1190 wide give a ratio of 0.5.
            // _elementTableView must have a non-zero width for the ratio to be finite.
            int page_width = doc.startPage(1).getCanvas().getWidth();
            // A project without parts never shows a part, so it has no table to measure.
            if (_elementTableView != null)
                _Canvas2ElementTable = page_width * 1.0f / _elementTableView.getWidth();

            try {
                // On failure Close clears _file, so IsValid turns false and runCreatePDF drops
                // this helper.
                _outputStream = new FileOutputStream(_file);
            } catch (Exception e) {
                Close();
                e.printStackTrace();
            }
        }

        /**
         * Writes the document to the stream only when the stream was opened, then closes both and
         * clears _file; a second call finds everything null and does nothing. Any exception is
         * printed, not thrown.
         */
        public void Close() {
            try {
                if (_document != null) {
                    if (_outputStream != null) {
                        _document.writeTo(_outputStream);
                    }
                    _document.close();
                    _document = null;
                }
                if (_outputStream != null) {
                    _outputStream.close();
                    _outputStream = null;
                }
                if (_file != null)
                    _file = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Same flow as CompletedDOCXShowDialog: hides the waiting sheet, and OK returns RESULT_OK
         * and closes the screen.
         */
        public void CompletedShowDialog() {
            findViewById(R.id.flWaitingSheet).setVisibility(View.GONE);
            String message = _context.getString(R.string.str_report_file_saved);
            AlertDialog.Builder builder = new AlertDialog.Builder(_context);
            builder.setTitle(R.string.str_report_header)
                    .setMessage(message)
                    .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }

        /**
         * Runs on the UI thread, one part per call; with no parts left it writes and closes the
         * file, drops the helper and shows the dialog. An empty part list reaches that branch on
         * the first call.
         */
        public void InsertNextPart() {
            if (_index >= _partIds.size()) {
                Close();
                // Dropped, so a save after the dialog is dismissed builds a new helper.
                _createPDFHelper = null;
                CompletedShowDialog();
                return;
            }
            Long partId = _partIds.get(_index);
            // Keeps the on-screen counter on the part being written.
            _currentPartIndex = _index;

            // Fills the views with the part; drawing waits for the posted runnable, after the
            // views have been laid out.
            SetCurrentPart(partId);
            // Draw the part once the table view is laid out, then schedule the next part
            _elementTableView.post(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                UpdateCurrentSelectedPartIndex();
                                InsertPart(_document);
                                // Starts the next round: the new thread reaches runCreatePDF,
                                // which finds this helper and posts InsertNextPart again.
                                runCreatePDFInThread(new ArrayList<>(), "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
            });

            // Incremented before the posted runnable runs, so the next InsertNextPart already sees
            // the following part.
            _index++;
        }

        /**
         * False once Close has run, whether after a failed open or at the end of the report.
         */
        public boolean IsValid() {
            return _file != null;
        }
    }

    /**
     * Draws the shown part onto one or more pages: a wrapped text block, the measurement table
     * scaled to page width, then the photos in rows, starting a new page when a photo would cross
     * the bottom margin.
     */
    private void InsertPart(final PrintedPdfDocument document) throws IOException {
        PrintedPdfDocument.Page page = document.startPage(1);
        Canvas canvas = page.getCanvas();
        int page_width = canvas.getWidth();
        int page_height = canvas.getHeight();
        // A sixteenth of the page width serves as left, top and bottom margin: about 37.2 on a
        // 595-wide page.
        float left_bottom_page_text = canvas.getWidth() / 16f;
        ProjectRecord projectRecord = getProject();
        PartRecord partRecord = getPart(_partId);
        MeasureRecord measureRecord = getMeasureRecord(_partId, _measureId);
        List<MediaRecord> mediaRecords = new ArrayList<>();
        mediaRecords.addAll(_medias);

        // Built line by line; when the project is missing the text starts with a line break.
        String text = "";

        if (projectRecord != null) {
            text = getResources().getString(R.string.str_report_project) + " " + projectRecord.getProjectName();
        }

        if (partRecord != null) {
            text += "\n" + getResources().getString(R.string.str_report_part_name) + " " + partRecord.getPartName();
            if (partRecord.getPartDescription() != null && !partRecord.getPartDescription().isEmpty())
                text += "\n" + getResources().getString(R.string.str_report_description) + " " + partRecord.getPartDescription();
            if (!TextUtils.isEmpty(partRecord.getPartLabel()))
                text += "\n" + getResources().getString(R.string.str_part_label) + ": " + partRecord.getPartLabel();
            PartMeasureRecord partMeasureRecord = getPartMeasureRecord(_partId, _measureId);
            if (partMeasureRecord != null) {
                String mat = partMeasureRecord.getMaterialName();
                if (!TextUtils.isEmpty(mat))
                    text += "\n" + getResources().getString(R.string.material_name) + ": " + mat;
            }
        }

        if (measureRecord != null) {
            String time = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(measureRecord.getMeasureTime());
            text += "\n" + getResources().getString(R.string.str_measure_time) + ": " + time;
        }

        TextPaint tp = new TextPaint(Color.BLACK);
        tp.setTextSize(_textsize);
        // Text wraps within the page minus both margins: 595 - 74 = 521 on a 595-wide page.
        float page_text_width = page_width - left_bottom_page_text * 2;
        int text_width = page_width - (int) (left_bottom_page_text * 2);
        StaticLayout sl = new StaticLayout(text, tp, text_width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0f, true);
        page.getCanvas().save();
        // The text block starts one margin in from the left and the top.
        page.getCanvas().translate(left_bottom_page_text, left_bottom_page_text);
        sl.draw(page.getCanvas());
        page.getCanvas().restore();

        // Everything after the text is placed below this running y position.
        float bottom_last_element = 0 + sl.getHeight() + left_bottom_page_text;
        if (measureRecord != null) {
            page.getCanvas().save();
            // The table is drawn across the full page width from x = 0: a 1190-wide table on a
            // 595-wide page gets scale 0.5, so 800 of view height takes 400 on the page.
            float tableScale = page_width * 1.0f / _elementTableView.getWidth();
            page.getCanvas().translate(0, bottom_last_element);
            page.getCanvas().scale(tableScale, tableScale);
            bottom_last_element += _elementTableView.getHeight() * tableScale;
            _elementTableView.draw(page.getCanvas());
            page.getCanvas().restore();
            // Fixed gap of 30 between the table and the photos.
            bottom_last_element += 30f;
        }

        if (!mediaRecords.isEmpty()) {
            // Page number given to startPage for an overflow page; after each photo it is raised
            // while not above the photo count.
            int pages = 2;
            float img_left = left_bottom_page_text;
            // Each photo is fitted into seven eighths of a third of the page width: 595 / 3 ×
            // 0.875 ≈ 173.5.
            float max_w = page_width / 3f;
            max_w *= 0.875f;
            // Centred when all photos fit in one text-width row: two photos take 347 of 521, so
            // the row starts at (595 - 347) / 2 = 124; with four photos (694) it starts at the
            // margin.
            if (page_text_width > max_w * mediaRecords.size())
                img_left = (page_width - max_w * mediaRecords.size()) / 2;
            float img_top = bottom_last_element;

            float start_img_left = img_left;
            // The tallest photo of the current row, so the next row starts below all of it.
            float row_height = 0;
            for (MediaRecord media : mediaRecords) {
                String path = media.getPath();
                // Scaled to fit max_w wide and at most a page high; an unreadable file gives null
                // and is skipped.
                Bitmap bm = getBitmap(path, max_w, page_height);
                if (bm != null) {
                    // Wraps to a new row when the photo would cross the right page edge. The row
                    // advances by the row's tallest photo plus 2.
                    if (img_left + bm.getWidth() > page_width) {
                        img_left = start_img_left;
                        img_top += row_height + 2;
                        row_height = 0;
                    }
                    // The new page starts its first row at the top margin and at the same left
                    // edge as the first page.
                    if (img_top + bm.getHeight() + left_bottom_page_text > page_height) {
                        document.finishPage(page);
                        page = document.startPage(pages);
                        img_left = start_img_left;
                        img_top = left_bottom_page_text;
                        row_height = 0;
                    }
                    Paint p = new Paint();
                    p.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
                    p.setTextSize(_textsize);
                    // Drawn at its scaled size with a null Paint.
                    page.getCanvas().drawBitmap(bm, img_left, img_top, null);
                    img_left += bm.getWidth() + 2;
                    row_height = Math.max(row_height, bm.getHeight());
                }
                if (pages <= mediaRecords.size())
                    pages++;
            }
        }
        // Finishes the last page opened, whether the first one or an overflow page.
        document.finishPage(page);
    }

    /**
     * A4 pages with a 50 × 50 dpi resolution and minimum margins of 5 mils on each side.
     */
    private PrintAttributes getPrintAttributes(){
        PrintAttributes.Builder builder = new PrintAttributes.Builder();
        builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4).setResolution(new PrintAttributes.Resolution("res1", "Resolution", 50, 50))
                .setMinMargins(new PrintAttributes.Margins(5, 5, 5, 5));

        return builder.build();
    }


    /**
     * Returns the controller model's current project, or null when the application or model is
     * missing.
     */
    private ProjectRecord getProject() {
        LisM app = (LisM) getApplication();
        if (app == null)
            return null;

        MainController controller = app.getController();
        Model model = controller.getModel();
        if (model == null)
            return null;

        return model.getCurrentProject();
    }

    /**
     * A fresh provider is built for each lookup; returns whatever the provider gives for the ID.
     */
    private PartRecord getPart(long partId) {
        LisM app = (LisM) getApplication();
        if (app == null)
            return null;

        DBProjectDataProvider projectDataProvider = new DBProjectDataProvider();
        projectDataProvider.setApplication(getApplication());
        return projectDataProvider.getPart(partId);
    }

    private MediaRecord getMedia(long mediaId) {
        LisM app = (LisM) getApplication();
        if (app == null)
            return null;

        DBProjectDataProvider projectDataProvider = new DBProjectDataProvider();
        projectDataProvider.setApplication(getApplication());
        return projectDataProvider.getMedia(mediaId);
    }

    /**
     * Loads the measure, then, when the part-measure link has both a material library path and a
     * material name, looks the material up and attaches it. Without a link, a path, a name or a
     * matching material the bare measure is returned; null only when the measure itself is not
     * found.
     */
    private MeasureRecord getMeasureRecord(long partId, long measureId) {
        LisM app = (LisM) getApplication();
        if (app == null)
            return null;

        DBMeasuresDataProvider measuresDataProvider = new DBMeasuresDataProvider();
        measuresDataProvider.setApplication(getApplication());
        String measuresPath = measuresDataProvider.getResourcePath();
        MeasureRecord measureRecord = measuresDataProvider.getMeasure(measuresPath, measureId);
        if (measureRecord == null)
            return null;

        DBProjectDataProvider projectDataProvider = new DBProjectDataProvider();
        projectDataProvider.setApplication(getApplication());
        PartMeasureRecord partMeasureRecord = projectDataProvider.getPartMeasure(partId, measureId);
        if (partMeasureRecord == null)
            return measureRecord;

        String libInfoPath = partMeasureRecord.getMaterialLibraryPath();
        String material = partMeasureRecord.getMaterialName();

        if (libInfoPath == null || libInfoPath.isEmpty())
            return measureRecord;

        if (material == null || material.isEmpty())
            return measureRecord;

        DBMaterialDataProvider materialDataProvider = new DBMaterialDataProvider();
        materialDataProvider.setApplication(getApplication());
        MaterialRecord materialRecord = materialDataProvider.getMaterialByName(libInfoPath, material);
        if (materialRecord != null) {
            // computeEqualPercent runs with this measure and material before the material is attached.
            MaterialFunctions.computeEqualPercent(measureRecord, materialRecord, null);
            measureRecord.addMaterial(materialRecord);
        }

        return measureRecord;
    }

    private PartMeasureRecord getPartMeasureRecord(long partId, long measureId) {
        DBProjectDataProvider projectDataProvider = new DBProjectDataProvider();
        projectDataProvider.setApplication(getApplication());
        return projectDataProvider.getPartMeasure(partId, measureId);
    }

    /**
     * Decodes the full image, then rotates it by its EXIF orientation and scales it to fit the
     * given box: a 4000 × 3000 photo in a 173.5 × 842 box gets min(0.0434, 0.281), about 173 ×
     * 130.
     */
    private Bitmap getBitmap(String mediaPath, float destImageWidth, float destImageHeight) {
        if (mediaPath.length() == 0)
            return null;
        // Stays 0 unless EXIF names a 90, 180 or 270 degree rotation.
        int orientation = 0;

        int imageWidth = 0;
        int imageHeight = 0;

        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            ExifInterface exifInterface = new ExifInterface(mediaPath);
            orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            imageWidth = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
            imageHeight = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
            // Maps the EXIF code to degrees; every other value, including the mirrored ones,
            // becomes 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    orientation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    orientation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    orientation = 270;
                    break;
                default:
                    orientation = 0;
                    break;
            }
        } catch (IOException e) {
            // Without readable EXIF the size comes from a bounds-only decode instead.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mediaPath, options);
            imageWidth = options.outWidth;
            imageHeight = options.outHeight;
        }

        float scale = 1.0f;
        // With a zero or negative box the image keeps its decoded size and is only rotated.
        if (destImageWidth > 0 && destImageHeight > 0) {
            float scaleWidth = destImageWidth / imageWidth;
            float scaleHeight = destImageHeight / imageHeight;
            scale = Math.min(scaleWidth, scaleHeight);
        }
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        Bitmap bitmap = BitmapFactory.decodeFile(mediaPath, options);
        if (bitmap == null)
            return null;
        Matrix matrix = new Matrix();
        matrix.postRotate(orientation);
        matrix.postScale(scale, scale);
        // Rotation and scaling are applied in one copy, without filtering.
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        return rotatedBitmap;
    }

    /**
     * Adds one photo cell to the grid: a third of the grid parent's width wide, with its height
     * taken from the thumbnail's aspect ratio, so 320 × 240 in a 900-wide parent gives a 300 × 225
     * cell. Needs the parent laid out, which SetCurrentPartUIThread ensures.
     */
    private void setPicAndParams(String mediaPath, ImageView imageView, GridLayout la, GridLayout.LayoutParams lp) {
        if (mediaPath.length() == 0) {
            imageView.setImageBitmap(null);
            return;
        }

        int orientation = 0;
        int imageWidth = 0;
        int imageHeight = 0;
        Bitmap thumbnail = null;


        BitmapFactory.Options options = new BitmapFactory.Options();


        View layout = (View) la.getParent();
        // A freshly created ImageView has not been laid out, so these are 0 and the sample factor
        // below stays 1.
        int destImageWidth = imageView.getWidth();
        int destImageHeight = imageView.getHeight();
        int parentWidth = layout.getWidth();

        try {
            ExifInterface exifInterface = new ExifInterface(mediaPath);
            orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // The thumbnail embedded in the EXIF data is preferred; otherwise a 320-wide thumbnail
            // is decoded from the file.
            byte[] imagebytes = exifInterface.getThumbnail();
            if (imagebytes != null) {
                thumbnail = BitmapFactory.decodeByteArray(imagebytes, 0, imagebytes.length);
            }
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    orientation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    orientation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    orientation = 270;
                    break;
                default:
                    orientation = 0;
                    break;
            }
        } catch (IOException e) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mediaPath, options);
            if (options.inBitmap != null)
                thumbnail = getThumbnail(options.inBitmap);
        }

        if (thumbnail == null)
            thumbnail = getThumbnail(mediaPath);

        // Without a thumbnail the ImageView is never added to the grid.
        if (thumbnail != null) {
            imageWidth = thumbnail.getWidth();
            imageHeight = thumbnail.getHeight();
            lp.width = parentWidth / 3;
            lp.height = (int) (1.0f * imageHeight / imageWidth * (parentWidth / 3f));
            la.addView(imageView, lp);

            int scaleFactor = 1;
            if ((destImageWidth > 0) && (destImageHeight > 0)) {
                scaleFactor = Math.max(1, Math.min(imageWidth / destImageWidth, imageHeight / destImageHeight));
            }

            options.inJustDecodeBounds = false;
            options.inSampleSize = scaleFactor;
            options.inPurgeable = true;
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            // Only the small thumbnail is rotated, with filtering, not the full image.
            Bitmap rotatedBitmap = Bitmap.createBitmap(thumbnail, 0, 0, thumbnail.getWidth(), thumbnail.getHeight(), matrix, true);
            imageView.setImageBitmap(rotatedBitmap);
            imageView.setMinimumWidth(thumbnail.getWidth());
            imageView.setMinimumHeight(thumbnail.getHeight());
        }
    }

    /**
     * Decodes the whole file and shrinks it to 320 wide; returns null when the file cannot be
     * decoded.
     */
    private Bitmap getThumbnail(String path) {
        BitmapFactory.Options opts = new
                BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        Bitmap bitmapOut = opts.inBitmap;
        if (bitmapOut == null) {
            bitmapOut = BitmapFactory.decodeFile(path);
        }
        if (bitmapOut == null)
            return null;

        return getThumbnail(bitmapOut);
    }

    /**
     * Always 320 wide with the source aspect ratio kept: 4000 × 3000 gives 320 × 240.
     */
    private Bitmap getThumbnail(Bitmap bitmap) {
        float width = bitmap.getWidth();
        int thumb_width = 320;
        int thumb_height = (int) (thumb_width * (bitmap.getHeight() / width));
        return Bitmap.createScaledBitmap(bitmap, thumb_width, thumb_height, false);
    }

    /**
     * Stops at the first part; the counter is refreshed either way.
     */
    public void onBtnPrevPartClick(View v) {
        if (_currentPartIndex > 0) {
            --_currentPartIndex;
            SetCurrentPart(_partIds.get(_currentPartIndex));
        }
        UpdateCurrentSelectedPartIndex();
    }

    /**
     * Stops at the last part; the counter is refreshed either way.
     */
    public void onBtnNextPartClick(View v) {
        if (_currentPartIndex < _partIds.size() - 1) {
            ++_currentPartIndex;
            SetCurrentPart(_partIds.get(_currentPartIndex));
        }
        UpdateCurrentSelectedPartIndex();
    }

    /**
     * Shows a 1-based position: index 0 of 5 parts reads 1/5.
     */
    void UpdateCurrentSelectedPartIndex() {
        TextView view = (TextView) findViewById(R.id.txtPartIndex);
        view.setText(String.format("%d/%d", (_currentPartIndex + 1), _partIds.size()));
    }
}
