/*
 * Lets the user step through stored measures and return one of them as the activity result. On
 * start, a background task loads the measure list and points at its last entry. Each move to
 * another index starts ShowMeasureTask, which fetches that measure in full by ID and hands it to
 * showMeasure on the UI thread for the element table and header texts. OK returns the current
 * measure's ID under "measure_id", or -1 when none is in range; Cancel returns RESULT_CANCELED.
 */
package ru.syvenia.lismobile2;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import ru.syvenia.lismobile2.Data.DBMeasuresDataProvider;
import ru.syvenia.lismobile2.Views.ArchiveElementTableView;
import ru.syvenia.lismobile2.model.MeasureFilter;
import ru.syvenia.lismobile2.model.MeasureRecord;
import ru.syvenia.lismobile2.model.Model;

public class AddMeasureToPartActivity extends AppCompatActivity {
    /**
     * Stored from the "path" extra; the lookups below ask the provider for its own resource path.
     */
    String _measuresDBpath = "";
    // Empty until UpdateMeasuresTask has loaded the measures, so the buttons can be tapped before.
    List<MeasureRecord> _measureRecords = new ArrayList<>();
    /**
     * Index into _measureRecords of the measure on screen; it is -1 when the loaded list is empty.
     */
    int _currentMeasureIndex = 0;
    /**
     * From the "part_id" extra, or -1 if that extra is absent.
     */
    long _partID = -1;
    private ArchiveElementTableView _elementTableView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_measure_to_part);
        Intent intent = getIntent();
        _measuresDBpath = intent.getStringExtra("path");
        _partID = intent.getLongExtra("part_id", -1);
        _elementTableView = new ArchiveElementTableView();
        // The table view gets the application model and is attached to the elements layout before
        // any measure is shown.
        _elementTableView.setModel(getModel());

        View elementsLayout = findViewById(R.id.lytElements);
        _elementTableView.activate(this, elementsLayout);
        updateMeasuresFull();
    }
    private void updateMeasuresFull() {
        new UpdateMeasuresTask().execute("");
    }
    private Model getModel() {
        LisM lisMApplication = (LisM) getApplication();
        if (lisMApplication == null){
            return null;
        }
        return lisMApplication.getController().getModel();
    }
    class UpdateMeasuresTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... args) {
            // Loads every measure, since a null filter is passed; the last one is shown first, so
            // 5 records give index 4.
            _measureRecords = getMeasureRecords(null);
            _currentMeasureIndex = _measureRecords.size()-1;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // ShowMeasureTask is an AsyncTask, so it is started from the UI thread here.
                    new ShowMeasureTask().execute(_currentMeasureIndex);
                }
            });
            return null;
        }
    }
    public void onBtnPrevMeasureClick(View view) {
        // Prev and Next move by one within 0..size-1 and do nothing at the ends.
        if  (_currentMeasureIndex > 0) {
            _currentMeasureIndex--;
            new ShowMeasureTask().execute(_currentMeasureIndex);
        }
    }
    public void onBtnNextMeasureClick(View view) {
        if  (_currentMeasureIndex < _measureRecords.size()-1) {
            _currentMeasureIndex++;
            new ShowMeasureTask().execute(_currentMeasureIndex);
        }
    }
    public void onBtnCancelClick(View view) {
        Intent resultIntent = new Intent();
        setResult(RESULT_CANCELED, resultIntent);
        finish();
    }
    public void onBtnOKClick(View view) {
        long measureID = -1;
        // measure_id is -1 when no valid measure is current, for example before loading finishes
        // or with an empty list; RESULT_OK is still returned.
        if (_currentMeasureIndex >= 0 && _currentMeasureIndex < _measureRecords.size()) {
            MeasureRecord measureRecord = _measureRecords.get(_currentMeasureIndex);
            measureID = measureRecord.getID();
        }
        Intent resultIntent = new Intent();
        resultIntent.putExtra("measure_id", measureID);
        setResult(RESULT_OK, resultIntent);
        finish();

    }
    public void onBtnMainMenuClick(View view) {
    }
    class ShowMeasureTask extends AsyncTask<Integer, Void, Void> {
        @Override
        protected Void doInBackground(Integer... args) {
            Integer index = args[0];
            // Out-of-range indices, such as -1 for an empty list, show nothing.
            if (index < 0 || index >= _measureRecords.size()) {
                return null;
            }
            long id = _measureRecords.get(index).getID();

            // The list entry supplies only the ID; the full record is fetched again by that ID.
            final MeasureRecord currentRecord = getMeasureRecord(id);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showMeasure(currentRecord);
                }
            });
            return null;
        }
    }
    private void showMeasure(MeasureRecord measureRecord) {
        _elementTableView.setMeasureRecord(measureRecord);
        _elementTableView.update();

        TextView txtGroupName = (TextView) findViewById(R.id.txtGroupName);
        TextView txtMeasureTime = (TextView)findViewById(R.id.txtMeasureTime);
        TextView txtMeasureIndex = (TextView)findViewById(R.id.txtMeasureIndex);


        int measureCount = _measureRecords.size();
        // Shows the one-based position over the count; index 4 of 5 gives "5/5".
        txtMeasureIndex.setText(String.format("%d/%d", _currentMeasureIndex+1, measureCount));
        if (measureRecord != null) {
            SimpleDateFormat  dateFormat = new SimpleDateFormat ("dd-MM-yyyy HH:mm:ss");
            // Times are shown in the fixed GMT+5 zone, whatever the device's time zone.
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+5"));
            String measureTimeString = dateFormat.format(measureRecord.getMeasureTime());

            txtGroupName.setText(measureRecord.getMeasureGroup());
            txtMeasureTime.setText(measureTimeString);
        }
        else {
            // A null record clears the group and time texts.
            txtGroupName.setText("");
            txtMeasureTime.setText("");
        }
    }

    /**
     * Returns null without an application object; otherwise it reads one measure by ID from the
     * provider's own resource path.
     */
    private MeasureRecord getMeasureRecord(long measureID) {
        LisM lisMApplication = (LisM) getApplication();
        if (lisMApplication == null){
            return null;
        }
        DBMeasuresDataProvider dataProvider = new DBMeasuresDataProvider();
        dataProvider.setApplication(getApplication());
        String resourcePath = dataProvider.getResourcePath();
        return dataProvider.getMeasure(resourcePath, measureID);
    }

    /**
     * Same pattern, returning the measures for the given filter; here it is called only with null.
     */
    private List<MeasureRecord> getMeasureRecords(MeasureFilter measureFilter) {
        LisM lisMApplication = (LisM) getApplication();
        if (lisMApplication == null){
            return null;
        }
        DBMeasuresDataProvider dataProvider = new DBMeasuresDataProvider();
        dataProvider.setApplication(getApplication());
        String resourcePath = dataProvider.getResourcePath();
        return dataProvider.getMeasures(resourcePath, measureFilter);
    }
}
