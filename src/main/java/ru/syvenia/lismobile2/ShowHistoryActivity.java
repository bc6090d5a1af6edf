/*
 * Browses stored measurements one at a time within a start/end window typed into two date fields,
 * lets the user attach a chosen material to the shown measurement, and exports the window to a CSV
 * document. Lists and full records are read on AsyncTask background threads through
 * DBMeasuresDataProvider. Each load writes the shared _measureRecords list and
 * _currentMeasureIndex, and showMeasure draws the result on the UI thread via runOnUiThread.
 * onCreate fills the date fields before the first load, because each list query builds its filter
 * from their current text. Results from the material picker and the document creator return
 * through onActivityResult, told apart by two request codes.
 */
package ru.syvenia.lismobile2;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ru.syvenia.lismobile2.Buses.ConfigBus;
import ru.syvenia.lismobile2.Data.DBMaterialDataProvider;
import ru.syvenia.lismobile2.Data.DBMeasuresDataProvider;
import ru.syvenia.lismobile2.Helpers.CommonHelper;
import ru.syvenia.lismobile2.Helpers.OnSwipeTouchListener;
import ru.syvenia.lismobile2.Logic.CommonFunctions;
import ru.syvenia.lismobile2.Logic.MaterialFunctions;
import ru.syvenia.lismobile2.Views.ArchiveElementTableView;
import ru.syvenia.lismobile2.Views.ElementTableView;
import ru.syvenia.lismobile2.model.ElementRecord;
import ru.syvenia.lismobile2.model.MaterialRecord;
import ru.syvenia.lismobile2.model.MeasureFilter;
import ru.syvenia.lismobile2.model.MeasureRecord;
import ru.syvenia.lismobile2.model.Model;

/**
 * Implements the table's click callback, so tapping the element table opens material selection for
 * the shown measurement.
 */
public class ShowHistoryActivity extends AppCompatActivity implements ElementTableView.ControlClickListener {
    /**
     * Field that the date and time pickers write into; SelectDate(EditText) sets it before the
     * pickers open.
     */
    EditText _currentEditText = null;
    /**
     * Measurements database path, taken from the launching intent's "path" extra; every provider
     * call here uses it.
     */
    String _measuresDBpath = "";
    /**
     * Materials database path: first the app's external files dir plus the configured name
     * (default "Materials.db"), later replaced by the path returned from material selection.
     */
    String _gradeLibraryPath = "";
    /**
     * Position of the shown measurement in _measureRecords; a load that found nothing sets it to
     * -1, which the range checks in the tasks reject.
     */
    int _currentMeasureIndex = 0;

    /**
     * Reformat the start and end fields as the user types; onCreate attaches them.
     */
    DateTextWatcher twStart = new DateTextWatcher();
    DateTextWatcher twEnd = new DateTextWatcher();
    /**
     * Activity reference used as the dialog context inside anonymous Runnables, where this is the
     * Runnable; set at the end of onCreate.
     */
    ShowHistoryActivity _self = null;

    /**
     * Request code that routes the created CSV document's Uri back into onActivityResult.
     */
    private static final int EXPORT_TO_CSV_REQUEST = 7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_history);

        _measuresDBpath = getIntent().getStringExtra("path");
        _gradeLibraryPath = getApplication().getExternalFilesDir(null).getPath()+"/";
        _gradeLibraryPath = _gradeLibraryPath+ ConfigBus.getInstance().getStringValue("MaterialsDatabaseName", "Materials.db");
        // The table view is created and bound to the model and layout before any task can call
        // showMeasure on it.
        _elementTableView = new ArchiveElementTableView();
        _elementTableView.setModel(getModel());
        _elementTableView.activate(this, findViewById(R.id.lytElements));
        _elementTableView.setClickListener(this);

        // A result of -1, also returned when the application object is missing, falls back to the
        // hour ending now; otherwise the window is the hour ending at the last stored measurement.
        int last_measure_time = getLastMeasureTime();
        if(last_measure_time==-1)
            onClickSetLastHour(null);
            else
            SelectLastHourFromLastMeasure(last_measure_time);

        // Runs after the window is set, because the load reads the date fields. The watchers are
        // attached only after this, so the initial texts written above are not passed through
        // them.
        updateMeasuresFull();
        twStart.SetEditText((EditText)findViewById(R.id.editDateTimeStart));
        twEnd.SetEditText((EditText)findViewById(R.id.editDateTimeEnd));
        TableLayout tlElements = findViewById(R.id.lytElements);

        // A right swipe steps to the earlier measurement and a left swipe to the later one;
        // vertical swipes do nothing.
        OnSwipeTouchListener swipe_listener = new OnSwipeTouchListener(this){
            @Override
            public void onSwipeBottom() { }
            @Override
            public void onSwipeTop() { }
            @Override
            public void onSwipeRight() { onBtnPrevMeasureClick(tlElements); }
            @Override
            public void onSwipeLeft() { onBtnNextMeasureClick(tlElements); }
        };
        // The same listener serves both the scrolled table and the index label.
        findViewById(R.id.scroll_lytElements).setOnTouchListener(swipe_listener);
        findViewById(R.id.txtMeasureIndex).setOnTouchListener(swipe_listener);
        _self = this;
    }

    /**
     * Request code for the material picker started from onItemClick.
     */
    final static int REQUEST_SELECT_MATERIAL = 3;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns the material id as an int extra (-1 if absent) and the materials
        // database it came from, which replaces _gradeLibraryPath before the task reads the
        // material.
        if(requestCode==REQUEST_SELECT_MATERIAL && resultCode==RESULT_OK) {
            long nomenclatoreId = data.getIntExtra("material_id", -1);
            _gradeLibraryPath = data.getStringExtra("path");
            new SetMaterialTask().execute(nomenclatoreId);
        } else if(requestCode==EXPORT_TO_CSV_REQUEST) {
            if (resultCode == RESULT_OK) {
                // The waiting sheet is shown with the save-progress text before the export starts;
                // ExportToCSVTask hides it when it finishes.
                runOnUiThread(new Runnable() {
                    public void run() {
                        String pr = getString(R.string.str_save_table_progress);
                        ((TextView)findViewById(R.id.txtSyncFilesProcess)).setText(pr);
                        findViewById(R.id.flWaitingSheet).setVisibility(View.VISIBLE);
                    }
                });

                // The window is read from the date fields now, on the UI thread, and handed to the
                // task; a bound is null if its field does not parse.
                new ExportToCSVTask().execute(data.getData(), GetDateStart(), GetDateEnd());
            }
        }
    }

    /**
     * Clears the table at once and reloads the list in the background; UpdateMeasuresTask then
     * shows the last entry.
     */
    private void updateMeasuresFull() {
        _elementTableView.clear();
        new UpdateMeasuresTask().execute("");
    }

    public void onBtnMainMenuClick(View view) {
        Intent intent = new Intent(this, StartMenuActivity.class);

        // CLEAR_TOP finishes activities stacked above an existing start menu instead of opening a
        // second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private ArchiveElementTableView _elementTableView;

    /**
     * Returns null when the application object is missing; otherwise the controller's model, which
     * the table view reads.
     */
    private Model getModel() {
        LisM app = (LisM)getApplication();
        if(app==null)
            return null;

        return app.getController().getModel();
    }

    /**
     * Steps toward index 0 and reloads; at the first measurement it does nothing.
     */
    public void onBtnPrevMeasureClick(View view) {
        if(_currentMeasureIndex>0) {
            _currentMeasureIndex--;
            new ShowMeasureTask().execute(_currentMeasureIndex);
        }
    }

    public void onBtnNextMeasureClick(View view) {
        // The list is null until the first load has finished.
        if(_measureRecords!=null && _currentMeasureIndex<_measureRecords.size()-1) {
            _currentMeasureIndex++;
            new ShowMeasureTask().execute(_currentMeasureIndex);
        }
    }

    /**
     * Takes the ID of the shown measurement; with no list or an out-of-range index the click is
     * ignored. The picker receives the ID as "measure_id".
     */
    @Override
    public void onItemClick(View view) {
        long measure_id = -1;
        if(_measureRecords!=null && _currentMeasureIndex>=0 && _currentMeasureIndex<_measureRecords.size())
            measure_id = _measureRecords.get(_currentMeasureIndex).getID();
        if(measure_id<0)
            return;
        Intent intent = new Intent(this, SelectMaterialActivity.class);
        intent.putExtra("measure_id", measure_id);
        startActivityForResult(intent, REQUEST_SELECT_MATERIAL);
    }

    /**
     * Both bounds come from the text fields at call time; a field that does not parse gives a null
     * bound.
     */
    MeasureFilter GetMeasureFilter() {
        MeasureFilter mfilter = new MeasureFilter();
        mfilter.MinTime = GetDateStart();
        mfilter.MaxTime = GetDateEnd();
        return mfilter;
    }

    /**
     * Loads the list for the current window and selects its last entry. It then starts
     * ShowMeasureTask from the UI thread, since an AsyncTask must be executed there.
     */
    class UpdateMeasuresTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(final String... params) {
            _measureRecords = getMeasureRecords(_measuresDBpath, GetMeasureFilter());
            // A null list, as when the application object is missing, leaves the table cleared.
            if( _measureRecords == null)
                return null;

            // An empty list gives -1 here, so ShowMeasureTask only raises its no-result dialog.
            _currentMeasureIndex = _measureRecords.size()-1;
            runOnUiThread(new Runnable() {
                public void run() {
                    new ShowMeasureTask().execute(_currentMeasureIndex);
                }
            });
            return null;
        }
    }

    /**
     * Attaches the picked material to the shown measurement. It reloads the full record, computes
     * its match against the material, and puts the material first in the material list before
     * redrawing.
     */
    class SetMaterialTask extends AsyncTask<Long, Void, Void>{
        @Override
        protected Void doInBackground(final Long... params) {
            if(_measureRecords==null)
                return null;
            // The index may be -1 after an empty load or out of date, so it is range-checked
            // before use.
            if(_currentMeasureIndex<0 || _currentMeasureIndex>=_measureRecords.size())
                return null;

            MeasureRecord prevMeasureRecord = _measureRecords.get(_currentMeasureIndex);
            if (prevMeasureRecord==null)
                return null;

            long nomenclatoreId = params[0];
            // The list entry is reloaded by ID to get the full record that computeEqualPercent
            // works on; the list entry serves only as the source of the materials already
            // attached.
            MeasureRecord mr = getMeasureRecord(_measuresDBpath, prevMeasureRecord.getID());
            if(mr==null)
                return null;

            DBMaterialDataProvider dataProvider = new DBMaterialDataProvider();
            dataProvider.setApplication(getApplication());
            // The provider takes an int id, so the long from the intent is narrowed.
            MaterialRecord material = dataProvider.getMaterial(_gradeLibraryPath, (int)nomenclatoreId);
            MaterialFunctions.computeEqualPercent(mr, material, null);

            // A null list is replaced by a new one. Both branches add at the front, so the new
            // material is listed ahead of those already attached.
            List<MaterialRecord> mlist = prevMeasureRecord.getMaterials();
            if(mlist == null)
                mlist = new ArrayList<>();
            if(mlist.isEmpty())
                mlist.add(material);
            else
                mlist.add(0, material);
            // The list, now with the new material, is set on the reloaded record, and that record
            // is what gets shown.
            mr.setMaterials(mlist);

            // Views may only be touched on the UI thread, so drawing is posted there.
            runOnUiThread(new Runnable() {
                public void run() {
                    showMeasure(mr);
                }
            });

            return null;
        }
    }

    /**
     * Pushes the record into the table, then fills the label, group and time fields; a null record
     * clears them. The index label is 1-based: index 2 of a 5-item list reads "3/5".
     */
    private void showMeasure(MeasureRecord mr) {
        _elementTableView.setMeasureRecord(mr);
        _elementTableView.update();

        TextView txtLabelName = (TextView)findViewById(R.id.txtLabelName);
        TextView txtGroupName = (TextView)findViewById(R.id.txtGroupName);
        TextView txtMeasureTime = (TextView)findViewById(R.id.txtMeasureTime);

        if(mr==null){
            txtLabelName.setText("");
            txtGroupName.setText("");
            txtMeasureTime.setText("");
        } else {
            // The time is shown in the device's default zone as day-month-year with seconds.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            Calendar cal = Calendar.getInstance();
            dateFormat.setTimeZone(cal.getTimeZone());
            txtLabelName.setText(mr.getPartLabel());
            String mdate = dateFormat.format(mr.getMeasureTime());
            txtGroupName.setText(mr.getMeasureGroup());
            txtMeasureTime.setText(mdate);
        }

        // Guarded because the list is null before the first load finishes.
        int szCount=0;if(_measureRecords!=null)szCount=_measureRecords.size();
        String sMeasureIndex = String.format("%d/%d", _currentMeasureIndex+1, szCount);
        ((TextView)findViewById(R.id.txtMeasureIndex)).setText(sMeasureIndex);
    }

    /**
     * Re-queries the list for the current window on every step, so the index is resolved against
     * fresh data, then loads the full record and its materials.
     */
    class ShowMeasureTask extends AsyncTask<Integer, Void, Void>{
        @Override
        protected Void doInBackground(final Integer... params) {
            _measureRecords = getMeasureRecords(_measuresDBpath, GetMeasureFilter());
            int measure_index = params[0];
            // An empty window raises a dialog; the range check below then ends the task.
            if(_measureRecords.isEmpty()){
                runOnUiThread(new Runnable() {
                    public void run() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(_self);
                        builder.setTitle(R.string.str_no_result_for_period);
                        builder.setPositiveButton("OK", null);
                        AlertDialog dlg = builder.create();
                        dlg.show();
                    }
                });
            }

            if(measure_index<0 || measure_index>=_measureRecords.size())
                return null;

            long id = _measureRecords.get(measure_index).getID();
            final MeasureRecord mr = getMeasureRecord(_measuresDBpath, id);

            // Materials are looked up in the materials database for this record before it is
            // shown.
            List<MaterialRecord> materials = MaterialFunctions.findMaterials(mr, _gradeLibraryPath, null, true);
            mr.setMaterials(materials);

            runOnUiThread(new Runnable() {
                public void run() {
                    showMeasure(mr);
                }
            });

            return null;
        }
    }

    /**
     * Each of these helpers returns its failure value (null or -1) when the application object is
     * missing, and otherwise creates a new provider for one call.
     */
    private MeasureRecord getMeasureRecord(String path, long measureId) {
        LisM app = (LisM)getApplication();
        if(app==null)
            return null;
        DBMeasuresDataProvider db = new DBMeasuresDataProvider();
        db.setApplication(getApplication());
        return db.getMeasure(path, measureId);
    }

    private int getLastMeasureTime() {
        LisM app = (LisM)getApplication();
        if(app==null)
            return -1;
        DBMeasuresDataProvider db = new DBMeasuresDataProvider();
        db.setApplication(getApplication());

        // Value is in seconds; SelectLastHourFromLastMeasure converts it to milliseconds.
        return db.getLastMeasureTime(_measuresDBpath);
    }

    /**
     * Measurements of the current window. Each load replaces it on a background thread, and the UI
     * handlers and the export read it.
     */
    List<MeasureRecord> _measureRecords;
    private List<MeasureRecord> getMeasureRecords(String path, MeasureFilter measureFilter) {
        LisM app = (LisM)getApplication();
        if(app==null)
            return null;
        DBMeasuresDataProvider db = new DBMeasuresDataProvider();
        db.setApplication(getApplication());
        return db.getMeasures(path, measureFilter);
    }

    /**
     * Asks the system to create a CSV document named with a timestamp; the chosen Uri comes back
     * under EXPORT_TO_CSV_REQUEST.
     */
    public void onBtnAllToCSVClick(View view) {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("text/csv");
        intent.putExtra(Intent.EXTRA_TITLE, String.format("measures_%s.csv", CommonFunctions.getTimeStampString()));
        startActivityForResult(intent, EXPORT_TO_CSV_REQUEST);
    }

    /**
     * Writes the loaded measurements that lie inside the window, one row each. Columns are
     * Time;Group;Label, then a value column and a "+/-" column per element.
     */
    class ExportToCSVTask extends AsyncTask<Object, Void, Void> {
        /**
         * Used for the Time column, with the same pattern as the on-screen time.
         */
        private final SimpleDateFormat _dtformat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());

        @Override
        protected Void doInBackground(Object... params) {
            Uri uri = (Uri)params[0];
            Date minDate = (Date)params[1];
            Date maxDate = (Date)params[2];
            // The waiting sheet is hidden afterwards even when the document could not be opened,
            // because that exception is caught inside.
            doExportToCSV(uri, minDate, maxDate);

            runOnUiThread(new Runnable() {
                public void run() {
                    findViewById(R.id.flWaitingSheet).setVisibility(View.GONE);
                }
            });

            return null;
        }

        /**
         * Progress during the gathering pass, built from a resource format string with the 0-based
         * index and the total.
         */
        private void UpdateText_CollectProgress(int i, int szCount) {
            runOnUiThread(new Runnable() {
                public void run() {
                    String pr = getString(R.string.str_collect_data_measure_progress);
                    pr = String.format(pr, i, szCount);
                    ((TextView)findViewById(R.id.txtSyncFilesProcess)).setText(pr);
                }
            });
        }
        /**
         * Progress during the writing pass: the save label followed by " i/n" with a 0-based i, so
         * the last of 10 rows shows "9/10".
         */
        private void UpdateText_SaveProgress(int i, int szCount) {
            runOnUiThread(new Runnable() {
                public void run() {
                    String pr = getString(R.string.str_collect_data_progress);
                    String measur = getString(R.string.str_save_table_progress);
                    pr = measur + String.format(" %d/%d", i, szCount);
                    ((TextView)findViewById(R.id.txtSyncFilesProcess)).setText(pr);
                }
            });
        }

        /**
         * Two passes. The first reloads each loaded record inside the window and collects element
         * columns; the second writes one line per collected record. The header therefore covers
         * every element that appears in any row.
         */
        private void doExportToCSV(Uri uri, Date firstPoint, Date lastPoint) {
            try {
                // The PrintWriter below wraps this stream and closes it at the end of the
                // try-with-resources block.
                FileOutputStream fileOutputStream = (FileOutputStream) getContentResolver().openOutputStream(uri);
                try (PrintWriter writer = new PrintWriter(fileOutputStream)) {
                    List<String> cols = new ArrayList<>();
                    List<MeasureRecord> exportRecords = new ArrayList<>();
                    // Собрать все параметры и записи значений
                    for(int i=0; i<_measureRecords.size(); i++){
                        MeasureRecord measureRecord = _measureRecords.get(i);
                        if(measureRecord!=null) {
                            // As in the query, a date that does not parse leaves the window open.
                            if(firstPoint!=null && lastPoint!=null && (measureRecord.getMeasureTime().getTime()<firstPoint.getTime() || measureRecord.getMeasureTime().getTime()>lastPoint.getTime()))
                                continue;
                            // Entries from the list are reloaded by ID to get their full element
                            // data.
                            MeasureRecord mrFull = getMeasureRecord(_measuresDBpath, measureRecord.getID());
                            if(mrFull!=null) {
                                exportRecords.add(mrFull);
                                for(ElementRecord er : mrFull.getElements()) {
                                    // Elements under 0.0001 percent count as absent and get no
                                    // column; MeasureToCols uses the same threshold, so every
                                    // element it writes has a column.
                                    if( er.getPercent() < 0.0001)
                                        continue;
                                    String elName = er.getElementSymbol();
                                    // Each new symbol adds a value column and a "+/-" column; a
                                    // symbol already present is not added again.
                                    if(!cols.contains(elName)) {
                                        cols.add(elName);
                                        cols.add(elName + " +/-");
                                    }
                                }
                            }
                        }
                        UpdateText_CollectProgress(i, _measureRecords.size());
                    }

                    // Sorting keeps each "+/-" column right after its symbol while symbols hold
                    // only characters above a space, because the space sorts first: "F", "F +/-",
                    // "Fe", "Fe +/-". MeasureToCols relies on this to write the deviation at
                    // index+1.
                    Collections.sort(cols);
                    // The three fixed columns come before the sorted element columns, matching the
                    // three fields MeasureToCols inserts at the front.
                    String sHeader = "Time;Group;Label;" + ToCSV(cols);
                    writer.println(sHeader);

                    // Rows follow the order of the loaded list.
                    for(int i=0; i<exportRecords.size(); i++){
                        MeasureRecord measureRecord = exportRecords.get(i);
                        if(measureRecord!=null) {
                            List<String> mcols = MeasureToCols(measureRecord, cols);
                            writer.println(ToCSV(mcols));
                        }
                        UpdateText_SaveProgress(i, exportRecords.size());
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        /**
         * Puts ';' after every field, and a null becomes an empty field: ["Fe", null, "2"] gives
         * "Fe;;2;".
         */
        String ToCSV(List<String> cols){
            String res = "";
            for(String s:cols) {
                if(s==null)
                    res += ";";
                else
                    res += s + ";";
            }
            return res;
        }
        /**
         * Builds one row aligned to cols, where unused columns stay null and come out empty. Time,
         * Group and Label are then inserted at the front, shifting the element columns by three as
         * in the header.
         */
        List<String> MeasureToCols(MeasureRecord m, List<String> cols) {
            boolean is_serial = m.getIsSerial();
            List<String> rcols = new ArrayList<>(cols.size());
            for(int i=0; i<cols.size(); i++)
                rcols.add(null);
            for(ElementRecord er : m.getElements()) {
                if( er.getPercent() < 0.0001)
                    continue;
                int index = cols.indexOf(er.getElementSymbol());
                String percent = "";
                // Serial measurements carry a deviation joined by "±"; others get only the value,
                // which leaves the "+/-" column empty.
                if (is_serial)
                    percent = String.format("%.2f\u00B1%.2f", er.getPercent(), er.getSko());
                else
                    percent = String.format("%.2f", er.getPercent());
                // Bit 0 of the flags marks the value with "(!)".
                if((er.getMeasureFlags()&1)==1)
                    percent = "(!)" + percent;
                // Decimal points become commas, then splitting on "±" separates value and
                // deviation. Example: serial 12.5 and 0.25 with bit 0 set give "(!)12.50±0.25", so
                // the value column holds "(!)12,50" and the "+/-" column "0,25".
                percent = percent.replace('.', ',');
                String sko="";
                String[] psko = percent.split("\u00B1");
                if(psko.length==2){
                    percent = psko[0];
                    sko = psko[1];
                }
                rcols.set(index, percent);
                rcols.set(index+1, sko);
            }
            // Inserting at 0, 1 and 2 in turn yields Time, Group, Label; a null group or label
            // becomes an empty field.
            rcols.add(0, _dtformat.format(m.getMeasureTime()));
            String prop = m.getMeasureGroup();
            if(prop==null)prop="";
            rcols.add(1, prop);
            prop = m.getPartLabel();
            if(prop==null)prop="";
            rcols.add(2, prop);

            return rcols;
        }
    }

    /**
     * Reloads the list for the window now in the date fields.
     */
    public void onClickUpdateMeasuresFull(View view) {
        updateMeasuresFull();
    }

    /**
     * Opens the date picker and then the time picker for the start field.
     */
    public void onClickTimeStart(View view) {
        SelectDate((EditText)findViewById(R.id.editDateTimeStart));
    }

    public void onClickTimeEnd(View view) {
        SelectDate((EditText)findViewById(R.id.editDateTimeEnd));
    }

    /**
     * Writes the current time into the start field in CommonHelper's format; the field's watcher
     * then processes the text.
     */
    public void onClickCurrentTimeStart(View view) {
        SimpleDateFormat sdf = CommonHelper.GetSimpleDateFormat();

        Calendar cal = Calendar.getInstance();
        String sDate = sdf.format(cal.getTime());

        EditText editText = (EditText)findViewById(R.id.editDateTimeStart);
        editText.setText(sDate);
    }

    /**
     * Presets: the hour up to now, or a day or a week aligned to whole local days, as computed in
     * onClickSetLastTime.
     */
    public void onClickSetLastHour(View view) {
        onClickSetLastTime(3600);
    }

    public void onClickSetLastDay(View view) {
        onClickSetLastTime(86400);
    }

    public void onClickSetLastWeek(View view) {
        onClickSetLastTime(86400 * 7 );
    }

    /**
     * Sets the window to the last last_sec seconds. From one day upward, the window is widened to
     * run from a local midnight to 23:59:59 today.
     */
    public void onClickSetLastTime(int last_sec) {
        Calendar cal = Calendar.getInstance();
        Date dtEnd = new Date(cal.getTime().getTime());

        // For ranges of a day or more, align to whole local days
        int shift_to_day_start = 0;
        int shift_to_day_end = 0;
        // At 10:00 local time sec_of_cur_day is 36000, so shift_to_day_start is -50400 and
        // shift_to_day_end is 50399. For a day, start moves back 36000 s to today's 00:00:00 and
        // end moves to 23:59:59. For a week, start is 6 days 10 hours back, at midnight six days
        // ago, which makes seven calendar days.
        if(last_sec>=86400) {
            // The zone offset at this instant, DST included, turns UTC milliseconds into local
            // wall-clock milliseconds.
            long bias = cal.getTimeZone().getOffset(dtEnd.getTime());
            long cur_time = dtEnd.getTime() + bias;
            long sec_of_cur_day = (cur_time / 1000) % 86400;
            shift_to_day_start = (int) sec_of_cur_day - 86400;
            shift_to_day_end = 86399 - (int) sec_of_cur_day;
        }
        // The 1000l literal makes the seconds-to-milliseconds product a long multiplication.
        Date dtStart = new Date(dtEnd.getTime() - (last_sec+shift_to_day_start)*1000l);
        dtEnd = new Date(dtEnd.getTime() + (shift_to_day_end)*1000l);

        // Both bounds are written in CommonHelper's format, and the field watchers then pass the
        // text through their own formatting.
        SimpleDateFormat sdf = CommonHelper.GetSimpleDateFormat();
        String sDateStart = sdf.format(dtStart);
        String sDateEnd = sdf.format(dtEnd);

        EditText editStartText = (EditText)findViewById(R.id.editDateTimeStart);
        editStartText.setText(sDateStart);

        EditText editEndText = (EditText)findViewById(R.id.editDateTimeEnd);
        editEndText.setText(sDateEnd);
    }

    public void onClickCurrentTimeEnd(View view) {
        SimpleDateFormat sdf = CommonHelper.GetSimpleDateFormat();

        Calendar cal = Calendar.getInstance();
        String sDate = sdf.format(cal.getTime());

        EditText editText = (EditText)findViewById(R.id.editDateTimeEnd);
        editText.setText(sDate);
    }

    /**
     * Remembers which field the time picker must write to, then opens the pickers seeded from that
     * field's text.
     */
    public void SelectDate(EditText textView) {
        _currentEditText = textView;
        String tm = textView.getText().toString();
        SelectDate(tm);
    }

    /**
     * Falls back to now when the text does not parse. These Date getters return the year minus
     * 1900 and a 0-based month, hence the +1900 here and month+1 in the callback.
     */
    public void SelectDate(String tm) {
        Date current_date = Calendar.getInstance().getTime();
        try {
            current_date = CommonHelper.ParseDate(tm);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int year = current_date.getYear()+1900;
        int month = current_date.getMonth();
        int day = current_date.getDate();
        final Date picked_date = current_date;
        // After a day is picked, the time of day from the original date is kept and the result
        // goes on to the time picker.
        DatePickerDialog dpdDate = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int year, int month, int day) {
                String tm = String.format("%02d/%02d/%02d %02d:%02d:%02d", day, month+1, year, picked_date.getHours(), picked_date.getMinutes(), picked_date.getSeconds());
                try {
                    Date current_date = CommonHelper.ParseDate(tm);
                    SelectTimePicker(current_date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, year, month, day);
        dpdDate.show();
    }

    /**
     * 24-hour picker seeded with the given hour and minute. The chosen time is joined to the date
     * part of current_date, with seconds set to 0, and written to _currentEditText.
     */
    void SelectTimePicker(Date current_date){
        int hour = current_date.getHours();
        int minute = current_date.getMinutes();
        TimePickerDialog tpdTime = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                int year = current_date.getYear()+1900;
                int month = current_date.getMonth();
                String tm = String.format("%02d/%02d/%02d %02d:%02d:%02d", current_date.getDate(), month+1, year, hourOfDay, minute, 0);
                _currentEditText.setText(tm);
            }
        }, hour, minute, true);

        tpdTime.show();
    }

    /**
     * Returns null when the start field does not parse.
     */
    public Date GetDateStart() {
        EditText editText = (EditText)findViewById(R.id.editDateTimeStart);
        String tt = editText.getText().toString();
        return GetDate(tt);
    }

    public Date GetDateEnd() {
        EditText editText = (EditText)findViewById(R.id.editDateTimeEnd);
        String tt = editText.getText().toString();
        return GetDate(tt);
    }

    /**
     * Parse failures are logged and give null.
     */
    Date GetDate(String tt) {
        Date date = null;
        try {
            date = CommonHelper.ParseDate(tt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Sets the window to the hour ending at the last stored measurement, given in seconds. The
     * long literal matters here: 1,700,000,000 s times 1000 would not fit in an int.
     */
    void SelectLastHourFromLastMeasure(int last_measure_time_sec) {
        long last_measure_time_ms = last_measure_time_sec*1000l;

        int ts = 3600;
        SimpleDateFormat sdf = CommonHelper.GetSimpleDateFormat();
        Date dtStart = new Date(last_measure_time_ms - ts*1000l);
        EditText editText = (EditText)findViewById(R.id.editDateTimeStart);
        editText.setText(sdf.format(dtStart));

        EditText editEndText = (EditText)findViewById(R.id.editDateTimeEnd);
        Date dtEnd = new Date(last_measure_time_ms);
        editEndText.setText(sdf.format(dtEnd));

    }

    /**
     * Keeps a date field in the masked form dd/MM/yyyy HH:mm:ss. Typed digits are placed into the
     * mask, with missing ones shown by the letters of DDMMYYYYHHmmss, and a full 14-digit entry is
     * clamped to a real date and time.
     */
    public class DateTextWatcher implements TextWatcher {
        /**
         * Last text this watcher wrote; comparing against it stops the watcher from reformatting
         * its own output.
         */
        private String current = "";
        private String DDMMYYYYHHmmss = "DDMMYYYYHHmmss";
        private Calendar cal = Calendar.getInstance();
        public EditText date;

        public static final int MIN_FORMAT_LENGTH = 3;
        public static final int MAX_FORMAT_LENGTH = 8;

        public void SetEditText(EditText et){
            date = et;
            et.addTextChangedListener(this);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //Запрет преобразований в рекурсии
            if (!s.toString().equals(current)) {
                // The pattern removes every non-digit, dots included, leaving only digits.
                String clean = s.toString().replaceAll("[^\\d.]|\\.", "");
                String cleanC = current.replaceAll("[^\\d.]|\\.", "");

                int cl = clean.length();

                // The cursor goes after the digits plus one separator per two digits before it: 5
                // digits give "12/03/2" with the cursor at 7.
                int nOffs = DDMMYYYYHHmmss.length() - 2;
                int sel = cl;
                for (int i = 2; i <= cl && i < nOffs; i = i + 2) {
                    sel++;
                }

                if (clean.equals(cleanC)) sel--;//Если убрали цифру то следует соблюдать синхронность

                // Short input is padded from the mask at the same positions: "12032" becomes
                // "12032YYYHHmmss", shown as "12/03/2YYY HH:mm:ss".
                if (clean.length() < DDMMYYYYHHmmss.length()) {
                    clean = clean + DDMMYYYYHHmmss.substring(clean.length());
                } else {
                    // Only the first 14 digits are read; any further digits are dropped by the
                    // rebuild below.
                    int day  = Integer.parseInt(clean.substring(0,2));
                    int mon  = Integer.parseInt(clean.substring(2,4));
                    int year = Integer.parseInt(clean.substring(4,8));
                    int hour = Integer.parseInt(clean.substring(8,10));
                    int min = Integer.parseInt(clean.substring(10,12));
                    int sec = Integer.parseInt(clean.substring(12,14));

                    mon = mon < 1 ? 1 : mon > 12 ? 12 : mon;
                    // Day 1 first, so that a day of 29-31 left from earlier does not roll February into March.
                    cal.set(Calendar.DATE, 1);
                    cal.set(Calendar.MONTH, mon-1);

                    // Clamping the year to 1900-2100 keeps it four digits, so the rebuilt string
                    // stays 14 digits and the fixed substrings below stay in range.
                    year = (year<1900)?1900:(year>2100)?2100:year;
                    cal.set(Calendar.YEAR, year);

                    //Залатать следует 31.02 -> 28.02
                    day = (day > cal.getActualMaximum(Calendar.DATE))? cal.getActualMaximum(Calendar.DATE):day;

                    // cal is read back only for the month length, and the string is built from the
                    // clamped fields. For "31022023" the maximum is 28, giving "28022023".
                    String dd = String.format("%02d%02d%02d", day, mon, year);

                    // Hours clamp to 0-24 and minutes and seconds to 0-59, so each stays two
                    // digits.
                    hour = hour < 0 ? 0 : hour > 24 ? 24 : hour;
                    cal.set(Calendar.HOUR, hour);
                    min = min < 0 ? 0 : min > 59 ? 59 : min;
                    cal.set(Calendar.MINUTE, min);
                    sec = sec < 0 ? 0 : sec > 59 ? 59 : sec;
                    cal.set(Calendar.SECOND, sec);
                    dd += String.format("%02d%02d%02d", hour, min, sec);
                    clean = dd;
                }

                clean = String.format("%s/%s/%s %s:%s:%s", clean.substring(0, 2), clean.substring(2, 4), clean.substring(4, 8),
                        clean.substring(8, 10), clean.substring(10, 12), clean.substring(12, 14));
                // The cursor is kept between 0 and the text length.
                sel = sel < 0 ? 0 : sel;
                // current is set before setText, so the re-entrant onTextChanged sees equal text
                // and returns.
                current = clean;
                date.setText(current);
                date.setSelection(sel < current.length() ? sel : current.length());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
