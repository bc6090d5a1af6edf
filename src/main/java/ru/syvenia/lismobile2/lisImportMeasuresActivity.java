/*
 * Imports stored measurements from a chosen time range into the parts of the current project,
 * matching them by part label. Two text fields hold the start and the end. A DateTextWatcher on
 * each keeps them in day/month/year hour:minute:second form, and buttons fill them with now, the
 * last hour, or whole local days, or open a date picker followed by a time picker.
 * onImportMeasures parses both fields, shows the waiting overlay and runs ImportTask in the
 * background with the two checkbox flags. The task then closes the screen.
 */
package ru.syvenia.lismobile2;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.ui.AppBarConfiguration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.syvenia.lismobile2.Data.DBMeasuresDataProvider;
import ru.syvenia.lismobile2.Helpers.CommonHelper;
import ru.syvenia.lismobile2.Logic.CommonFunctions;
import ru.syvenia.lismobile2.databinding.ActivityLisImportMeasuresBinding;
import ru.syvenia.lismobile2.model.MeasureRecord;
import ru.syvenia.lismobile2.model.PartRecord;
import ru.syvenia.lismobile2.model.ProjectRecord;

public class lisImportMeasuresActivity extends AppCompatActivity {

    private AppBarConfiguration appBarConfiguration;
    private ActivityLisImportMeasuresBinding binding;
    lisImportMeasuresActivity _self = this;
    /**
     * Set by the cbReplaceExistMeasures checkbox; when true, a measure already in a part is
     * removed and added again instead of being skipped.
     */
    boolean _isReplaceExistMeasures = false;
    /**
     * Set by the cbUpdateOnlyExistPatrs checkbox; when true, labels with no part in the current
     * project are skipped instead of getting a new part.
     */
    boolean _isUpdateOnlyExistPatrs = false;

    /**
     * One watcher per date field; each keeps its own last formatted text, so the two fields cannot
     * share one watcher. SetEditText binds them in onCreate.
     */
    DateTextWatcher twStart = new DateTextWatcher();
    DateTextWatcher twEnd = new DateTextWatcher();

    /**
     * The field the next time picker writes into; it is set by SelectDate(EditText).
     */
    EditText _currentEditText = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityLisImportMeasuresBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        CheckBox cb = findViewById(R.id.cbReplaceExistMeasures);
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                _isReplaceExistMeasures = isChecked;
            }
        });
        cb = findViewById(R.id.cbUpdateOnlyExistPatrs);
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                _isUpdateOnlyExistPatrs = isChecked;
            }
        });

        // The watchers are attached before onClickSetLastHour fills the fields, so the initial
        // range text passes through them as well.
        twStart.SetEditText(findViewById(R.id.editDateTimeStart));
        twEnd.SetEditText(findViewById(R.id.editDateTimeEnd));
        onClickSetLastHour(null);
    }

    public void onImportMeasures(View view){
        // GetDate returns null for text that does not parse, e.g. a date not typed in full; then
        // nothing is imported and the screen stays open.
        Date dateStart = GetDateStart();
        Date dateEnd = GetDateEnd();
        if(dateStart == null || dateEnd == null)
            return;
        showProgressMessage(R.string.str_import_tagged);
        // The argument order must match the casts in doInBackground: two booleans, then the start
        // Date and the end Date.
        new ImportTask().execute(_isReplaceExistMeasures, _isUpdateOnlyExistPatrs, dateStart, dateEnd);
    }

    private class ImportTask extends AsyncTask<Object, Void, Void> {
        @Override
        protected Void doInBackground(Object... params) {

            boolean isReplaceExistMeasures = (boolean)params[0];
            boolean isUpdateOnlyExistPatrs = (boolean)params[1];
            Date date_start = (Date)params[2];
            Date date_end = (Date)params[3];

            // Both bounds become whole seconds since the epoch, the form passed to getMeasure.
            int dateStart = (int) (date_start.getTime() / 1000);
            int dateEnd = (int) (date_end.getTime() / 1000);

            DBMeasuresDataProvider dbMsnProvider = new DBMeasuresDataProvider();
            dbMsnProvider.setApplication(getApplication());
            List<MeasureRecord> msList = dbMsnProvider.getMeasure(dbMsnProvider.getResourcePath(), dateStart, dateEnd);


            // создание списка измерений по меткам
            Map<String, List<MeasureRecord>> measureList = new HashMap<String, List<MeasureRecord>>();

            // Measures without a label are dropped, because no part can be matched to them.
            for (MeasureRecord m: msList) {
                String partLabel = m.getPartLabel();
                if(partLabel == null || partLabel.isEmpty())
                    continue;
                if(!measureList.containsKey(partLabel)){
                    measureList.put(partLabel, new ArrayList<MeasureRecord>());
                }
                List<MeasureRecord> list = measureList.get(partLabel);
                list.add(m);
            }

            // создание списка существующих меток проекта
            Map<String, List<PartRecord>> partList = getPartList();

            List<PartRecord> allPartList = new ArrayList<PartRecord>();
            // A flat list of every part in the project; CreatePart receives it, and each new part
            // is appended to it.
            for(List<PartRecord> pl : partList.values()){
                allPartList.addAll(pl);
            }

            // добавление измерений
            // добавление или создание новых меток
            for (Map.Entry<String, List<MeasureRecord>> entry : measureList.entrySet()) {
                String label = entry.getKey();
                // Under the update-only flag, a label with no part is skipped. Otherwise a part
                // with a unique name is created, registered through CommonHelper.AddPart and added
                // to both lookups.
                if(isUpdateOnlyExistPatrs &&
                    !partList.containsKey(label)){
                    continue;
                }
                if(!partList.containsKey(label)){

                    List<PartRecord> newPartList = new ArrayList<PartRecord>();
                    // The label is registered before CreatePart runs, so when CreatePart returns
                    // null the label still maps to an empty list and gets no measures.
                    partList.put(label, newPartList);

                    PartRecord p = CreatePart(allPartList);
                    // Without a current project there is no part to import into.
                    if(p == null)
                        continue;
                    p.setPartLabel(label);
                    CommonHelper.AddPart(p);
                    newPartList.add(p);
                    allPartList.add(p);
                }
                List<PartRecord> currPartList = partList.get(label);

                // Several parts can share a label; each of them receives the whole group of
                // measures for that label.
                for (PartRecord p: currPartList) {
                    List<MeasureRecord> measureList2 = entry.getValue();
                    // проверка на повторение измерений
                    for (MeasureRecord mR: measureList2) {
                        long measureID = mR.getID();
                        // The part's stored measures are fetched again for every measure, and the
                        // record's own ID is searched for among their measure IDs.
                        PartRecord storedPart = CommonHelper.getPartFullInfo(getApplication(), p.getID());
                        MeasureRecord msn = FindMeasureInPart(measureID, storedPart);
                        if(msn != null){
                            // изменение измерения
                            if(!isReplaceExistMeasures)
                                continue;
                            // With the replace flag set, the stored copy is removed before the new
                            // one is added.
                            CommonHelper.RemoveMeasure(p.getID(), measureID);
                        }
                        p.addMeasureRecord(mR);
                        mR.setPartID(p.getID());
                        // The record's own ID becomes its measure ID, which is the value
                        // FindMeasureInPart compares. Importing the same range again therefore
                        // finds these measures.
                        mR.setMeasureID(measureID);
                        CommonHelper.AddMeasure(mR);
                    }
                }
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void v){
            // Runs on the UI thread after doInBackground and closes the screen without setting a
            // result.
            _self.finish();
        }

        MeasureRecord FindMeasureInPart(long measureID, PartRecord part){
            // Linear scan that returns the first record whose measure ID matches, or null when
            // none does.
            MeasureRecord msnResult = null;
            for (MeasureRecord m: part.getMeasureRecords()) {
                if(m.getMeasureID() == measureID){
                    msnResult = m;
                    break;
                }
            }
            return msnResult;
        }

        /**********************************************************************
         *
         * PartList (PartRecord label -> list of PartRecords of the current project)
         */
        private Map<String, List<PartRecord>> getPartList(){
            Map<String, List<PartRecord>> partList = new HashMap<String, List<PartRecord>>();
            // Without a current project the map stays empty, so every imported label counts as
            // missing.
            ProjectRecord p = CommonHelper.GetCurrentProject();
            if(p == null)
                return partList;

            long parentID = p.getID();

            List<PartRecord> pList = CommonHelper.GetPartsRecords(parentID);

            for (PartRecord r: pList) {
                String label = r.getPartLabel();
                // Parts are grouped by label, because a project can hold several parts with the
                // same label.
                if(!partList.containsKey(label))
                    partList.put(label, new ArrayList<PartRecord>());
                List<PartRecord> list = partList.get(label);
                list.add(r);
            }
            return partList;
        }
        PartRecord CreatePart(List<PartRecord> allParts){
            PartRecord p = null;
            ProjectRecord pr = CommonHelper.GetCurrentProject();
            if(pr != null){
                long parentID = pr.getID();
                // The name comes from CommonFunctions.getUniqName on the localised part string;
                // the caller sets the label.
                String sUniqName = CommonFunctions.getUniqName(getString(R.string.part));
                p = new PartRecord();
                p.setPartName(sUniqName);
                p.setProjectID(parentID);
            }
            return p;
        }
    }

    public void onClickTimeStart(View view){
        EditText edit = findViewById(R.id.editDateTimeStart);
        // Opens the date picker and then the time picker for the start field.
        SelectDate(edit);
    }

    public void onClickTimeEnd(View view){
        EditText edit = findViewById(R.id.editDateTimeEnd);
        // Same as the start field, but for the end field.
        SelectDate(edit);
    }

    public void onClickCurrentTimeStart(View view){
        // Fills the field with the current time in CommonHelper's format; the field's watcher then
        // reformats the digits.
        Calendar currentTime = Calendar.getInstance(); // get current time date
        SimpleDateFormat simpleDateFormat = CommonHelper.GetSimpleDateFormat();
        String currentDate=simpleDateFormat.format(currentTime.getTime());
        EditText edit = findViewById(R.id.editDateTimeStart);
        edit.setText(currentDate);
    }

    public void onClickSetLastHour(View view){
        // 3600 s is less than a day, so the range is simply one hour before now up to now.
        onClickSetLastTime(60 * 60);
    }

    public void onClickSetLastDay(View view){
        onClickSetLastTime(60 * 60 * 24);
    }

    /**
     * For a week the range runs from local midnight six days ago to 23:59:59 today. At 10:00 that
     * is now minus 554400 s.
     */
    public void onClickSetLastWeek(View view){
        onClickSetLastTime(60 * 60 * 24 * 7);
    }

    public void onClickSetLastTime(int seconds){

        Date currentDate = new Date(Calendar.getInstance().getTime().getTime());

        long shiftToDayStart = 0;
        long shiftToDayEnd = 0;
        // for a day or longer, align the range to whole local days
        if (seconds >= (60 * 60 * 24)) {
            // Adding the zone offset turns UTC milliseconds into local time, so the modulo below
            // gives seconds since local midnight.
            long millis = currentDate.getTime() + Calendar.getInstance().getTimeZone().getOffset(currentDate.getTime());
            long secondsT = millis / 1000;
            long secondsOfCurrentDay = secondsT % (60 * 60 * 24);
            // At 36000 this gives shiftToDayStart = -50400 and shiftToDayEnd = 50399. With 86400
            // seconds the start is now - 36000 s, i.e. midnight.
            shiftToDayStart = secondsOfCurrentDay - (60 * 60 * 24);
            shiftToDayEnd = ((60 * 60 * 24) - 1) - secondsOfCurrentDay;
        }
        // start = now - (seconds + secondsOfCurrentDay - 86400) s. For whole days this lands on
        // local midnight (seconds/86400 - 1) days back, and the end is the last second of today.
        Date startDate = new Date(currentDate.getTime() - ((seconds + shiftToDayStart) * 1000));
        Date endDate = new Date(currentDate.getTime() + (shiftToDayEnd  * 1000));

        SimpleDateFormat simpleDateFormat = CommonHelper.GetSimpleDateFormat();
        String sStartDate=simpleDateFormat.format(startDate);
        String sEndDate=simpleDateFormat.format(endDate);

        EditText editS = findViewById(R.id.editDateTimeStart);
        editS.setText(sStartDate);
        EditText editE = findViewById(R.id.editDateTimeEnd);
        editE.setText(sEndDate);
    }

    public void onClickCurrentTimeEnd(View view){
        Calendar currentTime = Calendar.getInstance(); // get current time date
        SimpleDateFormat simpleDateFormat = CommonHelper.GetSimpleDateFormat();
        String currentDate=simpleDateFormat.format(currentTime.getTime());
        EditText edit = findViewById(R.id.editDateTimeEnd);
        edit.setText(currentDate);
    }

    public void SelectDate(EditText edit){
        _currentEditText = edit;
        SelectDate(edit.getText().toString());
    }

    public void SelectDate(String strDate){
        // The picker starts from now. If the field's text does not parse, that fallback is kept
        // and the picker opens on today.
        Date currentDate = Calendar.getInstance().getTime(); // get current time date
        try {
            currentDate = CommonHelper.ParseDate(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // java.util.Date counts years from 1900 and months from 0, and DatePickerDialog also takes
        // a 0-based month, so only the year needs +1900.
        final int day = currentDate.getDate();
        int month = currentDate.getMonth();
        int year = currentDate.getYear() + 1900;
        final Date finalCurrentDate = currentDate;
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int Year, int Month, int Day) {
                try {
                    // Rebuilds the text from the chosen date and the time the field already held,
                    // then opens the time picker on it. Month is 0-based, hence the +1.
                    String dateText = String.format("%02d/%02d/%02d %02d:%02d:%02d", Day, Month + 1, Year, finalCurrentDate.getHours(), finalCurrentDate.getMinutes(), finalCurrentDate.getSeconds());
                    Date CurrentDate = CommonHelper.ParseDate(dateText);
                    SelectTimePicker(CurrentDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, year, month, day).show();
    }

    void SelectTimePicker(Date currentDate){
        int hours = currentDate.getHours();
        int minutes = currentDate.getMinutes();
        TimePickerDialog timePicker;
        timePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                int year = currentDate.getYear() + 1900;
                int month = currentDate.getMonth();
                int day = currentDate.getDate();
                // Writes the kept date with the chosen hour and minute, and seconds set to 0, into
                // the field saved by SelectDate; that field's watcher then formats the text again.
                String dateText = String.format("%02d/%02d/%02d %02d:%02d:%02d", day, month + 1, year, selectedHour, selectedMinute, 0);
                _currentEditText.setText(dateText);
            }
        }, hours, minutes, true);
        timePicker.show();
    }

    public Date GetDateStart()
    {
        EditText edit = (EditText) findViewById(R.id.editDateTimeStart);
        String strDate = edit.getText().toString();
        return GetDate(strDate);
    }

    public Date GetDateEnd()
    {
        EditText edit = (EditText) findViewById(R.id.editDateTimeEnd);
        String strDate = edit.getText().toString();
        return GetDate(strDate);
    }

    Date GetDate(String strDate)
    {
        Date date = null;
        try {
            date = CommonHelper.ParseDate(strDate);
        } catch (ParseException e){
            e.printStackTrace();
        }
        return date;
    }

    public void onBtnMainMenuClick(View view){
        Intent intent = new Intent(this, MainMenuActivity.class);
        // CLEAR_TOP brings an existing main menu forward and closes the activities above it in the
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void showProgressMessage(int resID){
        String msg  = getResources().getString(resID);
        showProgressMessage(0, msg);
    }
    private void showProgressMessage(double progress, final String msg){

        // The work is posted to the UI thread, so this can be called from any thread. It shows the
        // waiting overlay with the message and the progress, which the resID version sets to 0.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressBar pb = findViewById(R.id.pb_progress);
                pb.setProgress((int)progress);
                TextView txtSyncFilesProcess = findViewById(R.id.txtSyncFilesProcess);
                txtSyncFilesProcess.setText(msg);
                View flWaitingSheet = findViewById(R.id.flWaitingSheet);
                flWaitingSheet.setVisibility(View.VISIBLE);
            }
        });
    }

    /*******************************************************************************
     *
     * DateTextWatcher
     */
    public class DateTextWatcher implements TextWatcher{
        /**
         * The field being formatted. SetEditText must set it before any text change, since
         * onTextChanged writes through it.
         */
        public EditText date;
        public static final int MIN_FORMAT_LENGTH = 3;
        public static final int MAX_FORMAT_LENGTH = 8;
        /**
         * The last text this watcher wrote; onTextChanged ignores text equal to it.
         */
        private String current = "";
        /**
         * A template whose tail fills the positions not yet typed, so the full shape stays visible
         * while typing.
         */
        private String DDMMYYYYHHmmss = "DDMMYYYYHHmmss";
        private Calendar cal = Calendar.getInstance();

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(!s.toString().equals(current)){
                // The regex removes every character that is not a digit, and every dot as well, so
                // only digits remain; for example, "12/03/20" becomes "120320".
                String userInput= s.toString().replaceAll("[^\\d.]|\\.","");
                String originalUserInput= current.replaceAll("[^\\d.]|\\.","");

                // The cursor starts after the digit count and moves one further for each even
                // count from 2 to 10 that is reached, to step over separators.
                int cl = userInput.length();
                int sel = cl;
                for (int i = 2; i <= cl && i < DDMMYYYYHHmmss.length()-2; i += 2) {
                    sel++;
                }
                //Fix for pressing delete next to a forward slash
                if (userInput.equals(originalUserInput))
                    sel--;
                String clean;
                // With fewer than 14 digits the template fills the rest: "1203" becomes
                // "1203YYYYHHmmss" and then "12/03/YYYY HH:mm:ss".
                if(userInput.length() < DDMMYYYYHHmmss.length()) {
                    clean = userInput + DDMMYYYYHHmmss.substring(userInput.length());
                }else {

                    //This part makes sure that when we finish entering numbers
                    //the date is correct, fixing it otherwise
                    int day  = Integer.parseInt(userInput.substring(0,2));
                    int mon  = Integer.parseInt(userInput.substring(2,4));
                    int year = Integer.parseInt(userInput.substring(4,8));
                    int h    = Integer.parseInt(userInput.substring(8,10));
                    int m    = Integer.parseInt(userInput.substring(10,12));
                    int sec  = Integer.parseInt(userInput.substring(12,14));

                    // Clamping rules: month 1-12, year 1900-2100, day to the length of that month
                    // in that year, hour 0-24, minute and second 0-59.
                    if(mon < 1) mon = 1;
                    else if(mon > 12) mon = 12;
                    // Day 1 first, so that a day of 29-31 left from earlier does not roll February into March.
                    cal.set(Calendar.DATE, 1);
                    cal.set(Calendar.MONTH, mon-1);
                    if(year < 1900) year = 1900;
                    else if(year > 2100) year = 2100;
                    cal.set(Calendar.YEAR, year);

                    // The year is set before this check, so February allows 29 days only in leap
                    // years; for example, day 31 with 02/2023 becomes 28.
                    if(day > cal.getActualMaximum(Calendar.DATE)) day = cal.getActualMaximum(Calendar.DATE);

                    clean = String.format("%02d%02d%02d",day, mon, year);

                    if(h < 0) h = 0;
                    else if(h > 24) h = 24;
                    // Only the clamped values reach the text; the Calendar's time fields do not
                    // change the output.
                    cal.set(Calendar.HOUR, h);

                    if(m < 0) m = 0;
                    else if(m > 59) m = 59;
                    cal.set(Calendar.MINUTE, m);

                    if(sec < 0) sec = 0;
                    else if(sec > 59) sec = 59;
                    cal.set(Calendar.SECOND, sec);

                    clean = String.format("%s%02d%02d%02d", clean, h, m, sec);
                }
                // Builds the final text; for example, "28022023101500" gives "28/02/2023
                // 10:15:00".
                clean = String.format("%s/%s/%s %s:%s:%s", clean.substring(0, 2),
                        clean.substring(2, 4),
                        clean.substring(4, 8),
                        clean.substring(8, 10),
                        clean.substring(10, 12),
                        clean.substring(12, 14));

                //Stops the recursive updating
                sel = sel < 0 ? 0 : sel;
                // current must be assigned before setText, because setText calls onTextChanged
                // again; that nested call then sees equal text and returns at once.
                current = clean;
                date.setText(current);
                // The cursor is clamped to the text length, since it can run past the end when
                // more than 14 digits are typed.
                sel = sel >= current.length() ? current.length() : sel;
                date.setSelection(sel);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }

        public void SetEditText(EditText edit){
            this.date = edit;
            // Registers this watcher on the field, so every later edit, including setText from the
            // buttons and pickers, is reformatted.
            this.date.addTextChangedListener(this);
        }
    }
}
