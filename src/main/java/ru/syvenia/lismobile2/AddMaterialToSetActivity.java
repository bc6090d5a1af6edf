/*
 * Lets the user pick materials from the material database for one material set, narrowing the list
 * by mark text, by standard and by per-element concentration ranges. UpdateMaterialListTask loads
 * the full material list, the set's current members and the distinct standards once. After that,
 * each change to the search text, the chosen standard, the element conditions or the selection
 * starts UpdateMaterialListByFilterTask, which rebuilds the visible list from the loaded full
 * list. Adding or removing a material first updates the in-memory selection and refilters, then
 * writes the change to the database in a separate background task. The state lives in the
 * activity's fields, which both background tasks and UI callbacks read.
 */
package ru.syvenia.lismobile2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import ru.syvenia.lismobile2.Data.DBMaterialDataProvider;
import ru.syvenia.lismobile2.Views.AddMaterialsListItemAdapter;
import ru.syvenia.lismobile2.Views.FindMaterialGradeLibraryListItemAdapter;
import ru.syvenia.lismobile2.Views.MaterialElementFilterListItemAdapter;
import ru.syvenia.lismobile2.Views.MaterialListItemAdapter;
import ru.syvenia.lismobile2.model.MaterialElementRecord;
import ru.syvenia.lismobile2.model.MaterialLibrary;
import ru.syvenia.lismobile2.model.MaterialRecord;

/**
 * The activity is passed as click listener to every list adapter it creates, so the overridden
 * callbacks below receive positions in whichever adapter is currently shown.
 */
public class AddMaterialToSetActivity extends AppCompatActivity
        implements MaterialListItemAdapter.ItemClickListener,
        FindMaterialGradeLibraryListItemAdapter.ButtonsClickListener,
        MaterialElementFilterListItemAdapter.ItemClickListener {

    String _materialLibraryPath = "";
    /**
     * Current mark search text; an empty string matches every mark, since contains("") is true.
     */
    String _filterPattern = "";
    /**
     * Standard chosen in the spinner; empty means no restriction, as the filter compares standards
     * only when this is non-empty.
     */
    String _selectedStandart = "";
    /**
     * Set being edited; onCreate overwrites it from the "id" extra, which defaults to 1.
     */
    int _setID = -1;

    AddMaterialsListItemAdapter _materialListAdapter;
    /**
     * Every material with its element ranges, loaded once; it stays null if the library cannot be
     * opened, and the filter task then does nothing.
     */
    List<MaterialRecord> _materialsFull;
    /**
     * Materials already in the set; their lower-cased marks tell the list adapter which rows are
     * already added.
     */
    List<MaterialRecord> _materialsSelected;
    ArrayAdapter<String> _standartSpinnerAdapter;
    MaterialElementFilterListItemAdapter _materialElementFilterAdapter;
    /**
     * Element conditions; a material must meet all of them to be listed.
     */
    List<MaterialElementRecord> _elementFilter;
    /**
     * Held so that anonymous and inner classes can pass the activity where a Context or listener
     * is needed.
     */
    AddMaterialToSetActivity _context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_material_to_set);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.add_material);
        Intent intent = getIntent();
        // The database file sits in the app's external files directory; getWorkDirectory supplies
        // the trailing slash.
        _materialLibraryPath = getWorkDirectory() + "Materials_full.db";
        _setID = intent.getIntExtra("id", 1);
        _context = this;
        EditText txtFindMaterial =(EditText)findViewById(R.id.txtFindMaterialName);
        txtFindMaterial.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke stores the pattern and starts a new filter pass; passes are not
                // cancelled, so several may run, and each replaces the adapter when it finishes.
                _filterPattern = s.toString();
                new UpdateMaterialListByFilterTask().execute("");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Starts with no element conditions, so at first only the text and the standard narrow the
        // list.
        _elementFilter = new ArrayList<MaterialElementRecord>();
        updateMaterialElementFilterList();
        // Loads data in the background; a filter pass started before this finishes returns at once
        // because _materialsFull is still null.
        new UpdateMaterialListTask().execute("");
    }
    private String getWorkDirectory () {
        Context context= getApplication();
        // The result ends in "/" so that file names can be appended directly.
        return context.getExternalFilesDir(null).getPath() + "/";
    }
    private void addDefaultElementFilter ()
    {
        MaterialElementRecord elementRecord = new MaterialElementRecord();
        elementRecord.MinConcentration = 0.0;
        elementRecord.MaxConcentration = 100.0;
        elementRecord.ElementSymbol = "Fe";
        _elementFilter.add(elementRecord);
    }
    public class UpdateMaterialListTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... args) {
            MaterialLibrary library = getMaterialLibrary(_materialLibraryPath);
            // Without a library the fields stay null, and neither the list nor the spinner is set
            // up.
            if (library == null) {
                return null;
            }
            _materialsFull = getMaterialsWithElements(_materialLibraryPath);
            _materialsSelected = getMaterialList(_materialLibraryPath, _setID);
            // Marks are lower-cased so that membership is tested without regard to case, as in the
            // filter task.
            final HashSet<String> existingMarks = new HashSet<>();
            for (MaterialRecord materialRecord : _materialsSelected) {
                existingMarks.add(materialRecord.getMark().toLowerCase());
            }
            // Collecting standards in a set drops duplicates; HashSet iteration order is
            // unspecified, so the spinner entries are not sorted.
            HashSet<String> standartSet = new HashSet<>();

            for (MaterialRecord materialRecord : _materialsFull) {
                standartSet.add(materialRecord.getStandart());
            }
            int nStandarts = standartSet.size();
            // Slot 0 holds the empty string, which means no standard restriction; for example,
            // three distinct standards give a four-entry array.
            final String[] items = new String[nStandarts+1];
            items[0] = "";
            int i=1;
            Iterator<String> iterator = standartSet.iterator();
            while (iterator.hasNext()) {
                String standartStr = iterator.next();
                items[i] = standartStr;
                i+=1;
            }
            // Views and adapters may only be touched on the UI thread, so the adapter and spinner
            // setup is posted there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RecyclerView rcv = (RecyclerView)findViewById(R.id.rcv_find_material_list);
                    rcv.setLayoutManager(new LinearLayoutManager(_context));
                    // The first list shows every material, unfiltered.
                    _materialListAdapter = new AddMaterialsListItemAdapter(_context, _materialsFull, existingMarks);
                    _materialListAdapter.setClickListener(_context);
                    rcv.setAdapter(_materialListAdapter);
                    _standartSpinnerAdapter = new ArrayAdapter<String>(_context, android.R.layout.simple_spinner_item, items);
                    final Spinner spn = (Spinner) findViewById(R.id.spnStandarts);
                    spn.setAdapter(_standartSpinnerAdapter);
                    spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Choosing the empty first entry clears the standard restriction.
                            _selectedStandart = spn.getSelectedItem().toString();
                            new UpdateMaterialListByFilterTask().execute("");
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                }
            });
            return null;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        MaterialRecord materialRecord = _materialListAdapter.getItem(position);
        // A null item ends the call without opening anything.
        if (materialRecord == null) {
            return;
        }
        Intent intent = new Intent(this, MaterialElementListActivity.class);
        // CLEAR_TOP brings forward an existing MaterialElementListActivity in the task, closing
        // the activities above it, instead of stacking another; the database path, material ID and
        // mark go along as extras.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("path", _materialLibraryPath);
        intent.putExtra("id", materialRecord.getID());
        intent.putExtra("name", materialRecord.getMark());
        startActivity(intent);
    }


    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    public void onCopyItemClick(View view, int position) {

    }

    @Override
    public void onRemoveItemClick(View view, int position) {

    }

    @Override
    public void onFilterItemClick(View view, int position) {
        MaterialElementRecord elementRecord = _materialElementFilterAdapter.getItem(position);
        if (elementRecord == null) {
            return;
        }
        // Passing the row position makes the dialog edit this entry rather than add a new one.
        showEditDialog(elementRecord, position);
    }
    @Override
    public void onRemoveFilterClick(View view, int position) {
        // Positions outside the current list are ignored.
        if (position < 0 || position >= _elementFilter.size()) {
            return;
        }
        // The entry is removed, then the filter adapter is rebuilt, then the material list is
        // filtered again so it reflects the smaller filter set. A copy is changed, as a filter
        // task may be going through the list.
        _elementFilter = new ArrayList<MaterialElementRecord>(_elementFilter);
        _elementFilter.remove(position);
        updateMaterialElementFilterList();
        new UpdateMaterialListByFilterTask().execute("");
    }
    private void showEditDialog (MaterialElementRecord elementRecord,
                                 int position) {
        // A negative position means a new condition; any other value refers to an existing row at
        // that position.
        AlertDialog.Builder builder = new AlertDialog.Builder(AddMaterialToSetActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.add_material_element_dialog_layout, null);
        EditText txtEditMinConcentration = (EditText) layout.findViewById(R.id.txtEditElementMinConcentration);
        EditText txtEditMaxConcentration= (EditText) layout.findViewById(R.id.txtEditElementMaxConcentration);
        Spinner spnElements = (Spinner) layout.findViewById(R.id.spnElements);

        DBMaterialDataProvider elementDataProvider = new DBMaterialDataProvider();
        // The spinner lists every element symbol the provider returns; it is used only for new
        // conditions.
        List<String> elementSymbols = elementDataProvider.getAllElements();
        ArrayAdapter<String> elementAdapter = new ArrayAdapter<String>(_context, android.R.layout.simple_spinner_item, elementSymbols);
        spnElements.setAdapter(elementAdapter);
        if (position < 0) {
            builder.setTitle(R.string.enter_element_and_range);
        }
        else {
            builder.setTitle(elementRecord.ElementSymbol);
            // An existing condition keeps its element and only its range can change, so the
            // spinner is hidden.
            spnElements.setVisibility(View.GONE);
        }
        // String.format uses the default locale, so the decimal separator may be a comma; for
        // example, 12.5 shows as "12.50" or "12,50".
        String minCnt = String.format("%3.2f", elementRecord.MinConcentration);
        String maxCnt = String.format("%3.2f", elementRecord.MaxConcentration);
        txtEditMinConcentration.setText(minCnt);
        txtEditMaxConcentration.setText(maxCnt);
        builder.setView(layout);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String minS = txtEditMinConcentration.getText().toString();
                String maxS = txtEditMaxConcentration.getText().toString();
                // Commas become dots because Double.parseDouble accepts only a dot; "12,50"
                // becomes "12.50" and parses to 12.5.
                minS = minS.replaceAll(",", ".");
                maxS = maxS.replaceAll(",", ".");
                // Text that still fails to parse, such as an empty field, leaves the bound at 0.0;
                // a max of 0.0 then excludes every material whose own max for that element is
                // above 0.
                double xMin = 0.0, xMax = 0.0;
                try {
                    xMin = Double.parseDouble(minS);
                }
                catch (Exception E) {
                }
                try {
                    xMax = Double.parseDouble(maxS);
                }
                catch (Exception E) {

                }
                elementRecord.MinConcentration = xMin;
                elementRecord.MaxConcentration = xMax;
                // Flags is reset to 0 on every confirmation.
                elementRecord.Flags = 0x00;
                // An existing entry is changed in place, so only its row is refreshed. A new entry
                // takes the chosen symbol and is appended to a copy of the list, and the filter
                // adapter is then rebuilt over that copy.
                if (position >= 0) {
                    _materialElementFilterAdapter.notifyItemChanged(position);
                } else {
                    elementRecord.ElementSymbol = spnElements.getSelectedItem().toString();
                    _elementFilter = new ArrayList<MaterialElementRecord>(_elementFilter);
                    _elementFilter.add(elementRecord);
                    updateMaterialElementFilterList();
                }
                // Refilters in either case so that the list matches the edited conditions.
                new UpdateMaterialListByFilterTask().execute("");
            }
        });
        // Cancel discards the edits: the record is written only in the OK handler, and a new
        // record is never added to the list.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onAddButtonClick(View view, int position) {
        final MaterialRecord materialRecord = _materialListAdapter.getItem(position);
        if (materialRecord == null) {
            return;
        }
        // The in-memory selection is updated first so that the filter pass marks the item as
        // added. The database write runs as a separate task afterwards. As in removal, a new list
        // is swapped in, as a filter pass may be going through the old one.
        _materialsSelected = new ArrayList<MaterialRecord>(_materialsSelected);
        _materialsSelected.add(materialRecord);
        new UpdateMaterialListByFilterTask().execute("");
        // The IDs travel as strings, the task's parameter type, and are parsed back into ints
        // inside the task.
        new AddMaterialToSetTask().execute(_materialLibraryPath, String.valueOf(_setID), String.valueOf(materialRecord.getID()));
    }

    @Override
    public void onRemoveButtonClick(View view, int position) {
        final MaterialRecord materialRecord = _materialListAdapter.getItem(position);
        if (materialRecord == null) {
            return;
        }
        // Matching is by lower-cased mark, not by ID, so every selected entry whose mark equals
        // this one ignoring case is dropped; for example, both "St3" and "ST3" go.
        String materialMark = materialRecord.getMark().toLowerCase();
        // -- remove material from working list --
        ArrayList<MaterialRecord> materialListNew = new ArrayList<>();
        for (MaterialRecord selectedRecord : _materialsSelected) {
            if (!selectedRecord.getMark().toLowerCase().equals(materialMark)) {
                materialListNew.add(selectedRecord);
            }
        }
        _materialsSelected = materialListNew;

        new UpdateMaterialListByFilterTask().execute("");
        // The database removal uses the tapped material's ID, not its mark.
        new RemoveMaterialFromSetTask().execute(_materialLibraryPath, String.valueOf(_setID), String.valueOf(materialRecord.getID()));
    }

    @Override
    public void onSelectButtonClick(View view, int position) {
        MaterialRecord materialRecord = _materialListAdapter.getItem(position);
        if (materialRecord == null) {
            return;
        }
        // Same navigation as a row tap.
        Intent intent = new Intent(this, MaterialElementListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("path", _materialLibraryPath);
        intent.putExtra("id", materialRecord.getID());
        intent.putExtra("name", materialRecord.getMark());
        startActivity(intent);
    }

    class UpdateMaterialListByFilterTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... args) {
            // The pattern is read once so that the whole pass uses one value even if typing
            // continues.
            final String filter = _filterPattern;
            if (_materialsFull == null) {
                return null;
            }
            final List<MaterialRecord> materials = new ArrayList<>();
            for (int i=0; i<_materialsFull.size(); i++) {
                MaterialRecord materialRecord = _materialsFull.get(i);
                // Standards are compared ignoring case; a material is skipped only when a standard
                // is selected and the material's standard differs.
                if (!_selectedStandart.isEmpty() && !materialRecord.getStandart().equalsIgnoreCase(_selectedStandart)) {
                    continue;
                }

                if (materialRecord.getMark().toLowerCase().contains(filter.toLowerCase())) {

                    boolean bFilter = true;
                    // Every condition must hold. For each one, the first element in the material
                    // with the same symbol is checked, and its own range must lie inside the
                    // condition's range. For example, with a condition Cr 10–20, Cr 12–18 passes,
                    // Cr 8–18 fails because 8 < 10, and a material without Cr fails.
                    for (MaterialElementRecord filterElement: _elementFilter) {

                        boolean bElementFound = false;
                        for (MaterialElementRecord currentElement : materialRecord.getElements()) {
                            if (currentElement.ElementSymbol.equalsIgnoreCase(filterElement.ElementSymbol)) {
                                bElementFound = true;
                                if (currentElement.MinConcentration < filterElement.MinConcentration
                                        || currentElement.MaxConcentration > filterElement.MaxConcentration) {
                                    bFilter = false;
                                }
                                break;
                            }
                        }
                        if (!bElementFound) {
                            bFilter = false;
                        }
                        // Stops at the first failed condition.
                        if (!bFilter) {
                            break;
                        }
                    }
                    if (bFilter) {
                        materials.add(_materialsFull.get(i));
                    }
                }
            }
            // Rebuilt from _materialsSelected on each pass so that additions and removals show up.
            final HashSet<String> existingMarks = new HashSet<>();
            for (MaterialRecord materialRecord : _materialsSelected) {
                existingMarks.add(materialRecord.getMark().toLowerCase());
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Each pass creates a new adapter rather than updating the old one;
                    // _materialListAdapter then holds the filtered list, so the click callbacks'
                    // positions index into it.
                    RecyclerView rcv = (RecyclerView)findViewById(R.id.rcv_find_material_list);
                    rcv.setVisibility(View.VISIBLE);
                    rcv.setLayoutManager(new LinearLayoutManager(_context));
                    _materialListAdapter = new AddMaterialsListItemAdapter(_context, materials, existingMarks);
                    _materialListAdapter.setClickListener(_context);
                    rcv.setAdapter(_materialListAdapter);

                }
            });
            return null;
        }
    }

    /**
     * Rebinds the filter list with a fresh adapter over the current _elementFilter; it is called
     * after that field is replaced by a copy, so the adapter sees the new list.
     */
    private void updateMaterialElementFilterList() {
        RecyclerView rcv = (RecyclerView)findViewById(R.id.rcv_element_filter);
        rcv.setLayoutManager(new LinearLayoutManager(_context));
        _materialElementFilterAdapter = new MaterialElementFilterListItemAdapter(_context, _elementFilter);
        _materialElementFilterAdapter.setClickListener(_context);
        rcv.setAdapter(_materialElementFilterAdapter);

    }
    /**
     * Starts a new condition with Fe over 0–100 as defaults; position -1 tells showEditDialog to
     * add rather than edit.
     */
    public void onAddElementFilterClick(View view) {
        MaterialElementRecord elementRecord = new MaterialElementRecord();
        elementRecord.MinConcentration = 0.0;
        elementRecord.MaxConcentration = 100.0;
        elementRecord.ElementSymbol = "Fe";
        showEditDialog(elementRecord, -1);
    }
    /**
     * Returns null when the application object is missing; otherwise a new provider bound to the
     * application opens the library at the given path. The helpers below follow the same pattern,
     * with a fresh provider for each call.
     */
    private MaterialLibrary getMaterialLibrary(String resourcePath) {
        LisM lisMApplication = (LisM) getApplication();

        if (lisMApplication == null){
            return null;
        }

        DBMaterialDataProvider dataProvider = new DBMaterialDataProvider();
        dataProvider.setApplication(getApplication());
        return dataProvider.getMaterialLibrary(resourcePath);
    }
    private List<MaterialRecord> getMaterialList(String resourcePath) {
        LisM lisMApplication = (LisM) getApplication();
        if (lisMApplication == null){
            return null;
        }
        DBMaterialDataProvider dataProvider = new DBMaterialDataProvider();
        dataProvider.setApplication(getApplication());
        return dataProvider.getMaterials(resourcePath);
    }
    /**
     * The element data returned here is what the filter task checks concentration ranges against.
     */
    private List<MaterialRecord> getMaterialsWithElements(String resourcePath) {
        LisM lisMApplication = (LisM) getApplication();
        if (lisMApplication == null){
            return null;
        }
        DBMaterialDataProvider dataProvider = new DBMaterialDataProvider();
        dataProvider.setApplication(getApplication());
        return dataProvider.getMaterialsWithElements(resourcePath);
    }
    /**
     * Materials belonging to the given set.
     */
    private List<MaterialRecord> getMaterialList(String resourcePath, int setID) {
        LisM lisMApplication = (LisM) getApplication();
        if (lisMApplication == null){
            return null;
        }
        DBMaterialDataProvider dataProvider = new DBMaterialDataProvider();
        dataProvider.setApplication(getApplication());
        return dataProvider.getMaterialsBySetID(resourcePath, setID);
    }
    public class AddMaterialToSetTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... args) {
            // Arguments are, in order, the database path, the set ID and the material ID, all as
            // strings; a non-numeric ID throws NumberFormatException inside the task.
            String resourcePath = args[0];
            int setID = Integer.parseInt(args[1]);
            int materialID = Integer.parseInt(args[2]);
            DBMaterialDataProvider dataProvider = new DBMaterialDataProvider();
            dataProvider.setApplication(getApplication());
            dataProvider.addMaterialToSet(resourcePath, setID, materialID);
            return null;
        }
    }
    public class RemoveMaterialFromSetTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... args) {
            // Same argument order as AddMaterialToSetTask.
            String resourcePath = args[0];
            int setID = Integer.parseInt(args[1]);
            int materialID = Integer.parseInt(args[2]);
            DBMaterialDataProvider dataProvider = new DBMaterialDataProvider();
            dataProvider.setApplication(getApplication());
            dataProvider.removeMaterialFromSet(resourcePath, setID, materialID);
            return null;
        }
    }
}
