/*
 * Lets the user pick a material grade for a measurement from a chosen grade library, narrowing the
 * list by mark text and by element concentration ranges. On a click it returns the grade's id, the
 * library path and the mark. onCreate reads "measure_id", wires the search box, builds the empty
 * element filter and starts UpdateLibraryListTask to fill the library spinner. Selecting a library
 * sets _selectedGradeLibraryPath, drops the cached _materialsFull and reruns
 * UpdateMaterialListByFilterTask. That task lazily reloads the cache, then filters it by
 * _selectedStandart, _filterPattern and _elementFilter. The UI thread writes these fields and the
 * tasks read them, with tasks started by execute() run one after another on AsyncTask's serial
 * executor.
 */
package ru.syvenia.lismobile2;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.syvenia.lismobile2.Data.DBMaterialDataProvider;
import ru.syvenia.lismobile2.Data.DBMeasuresDataProvider;
import ru.syvenia.lismobile2.Logic.MaterialFunctions;
import ru.syvenia.lismobile2.Views.MaterialElementFilterListItemAdapter;
import ru.syvenia.lismobile2.Views.MaterialListItemAdapter;
import ru.syvenia.lismobile2.Views.SelectMaterialListItemAdapter;
import ru.syvenia.lismobile2.model.MaterialElementRecord;
import ru.syvenia.lismobile2.model.MaterialLibrary;
import ru.syvenia.lismobile2.model.MaterialRecord;
import ru.syvenia.lismobile2.model.MeasureRecord;

public class SelectMaterialActivity extends AppCompatActivity implements
        MaterialListItemAdapter.ItemClickListener,
        MaterialElementFilterListItemAdapter.ItemClickListener {
    SelectMaterialListItemAdapter _materialListAdapter;
    SelectMaterialActivity _context;
    MaterialElementFilterListItemAdapter _materialElementFilterAdapter;
    /**
     * Read from the "measure_id" extra; -1 when the caller gives none.
     */
    long _measureID = -1;
    /**
     * Starting library; the spinner preselects the library whose path contains this text.
     */
    String _selectedGradeLibraryPath = "Materials.db";
    /**
     * Current search text; an empty pattern matches every mark, since contains("") is true.
     */
    String _filterPattern = "";
    /**
     * Each entry requires a material to have that element with its range inside the entry's
     * min–max. The list is replaced by an edited copy instead of changed in place, so a running
     * filter task keeps going through the old list.
     */
    List<MaterialElementRecord> _elementFilter;
    /**
     * Every grade for the measure and the selected library; null means the next filter run must
     * load it again.
     */
    List<MaterialRecord> _materialsFull;
    List<MaterialLibrary> _libraries;
    /**
     * When non-empty, only grades whose standard equals it, ignoring case, pass the filter.
     */
    String _selectedStandart = "";
    ArrayAdapter<String> _librarySpinnerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_material);
        _context = this;
        Intent callingIntent = getIntent();
        _measureID = callingIntent.getLongExtra("measure_id", -1);

        EditText edit = findViewById(R.id.txtFindMaterialName);
        // Each keystroke stores the text and queues a new filter run; runs execute in order, so
        // the last one shows the latest text.
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                _filterPattern = s.toString();
                new UpdateMaterialListByFilterTask().execute("");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {// not in use}
            }
            @Override
            public void afterTextChanged(Editable s) {// not in use
            }
        });
        // Created before the adapter is built, since the filter adapter is given this list.
        _elementFilter = new ArrayList<>();
        updateMaterialElementFilterList();

        // Loads the libraries and fills the spinner; the spinner's selection then triggers the
        // first material list run.
        new UpdateLibraryListTask().execute("");
    }


    /**
     * A new filter entry starts with the full 0–100 range; position -1 tells the dialog to add it.
     * On OK, the symbol is taken from the dialog's spinner, replacing "Fe".
     */
    public void onAddElementFilterClick(View view) {
        MaterialElementRecord emptyElement = new MaterialElementRecord();
        emptyElement.MinConcentration = 0.0f;
        emptyElement.MaxConcentration = 100.0f;
        emptyElement.ElementSymbol = "Fe";
        showEditDialog(emptyElement, -1);
    }

    /**
     * Shows every grade for the measure and the current library without name or element filtering,
     * and without storing the result in _materialsFull.
     */
    public class UpdateMaterialListTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... strings) {
            MeasureRecord measureRecord = getMeasureRecord(_measureID);
            String gradeLibraryPath = getGradeLibraryPath();
            List<MaterialRecord> allMaterials = MaterialFunctions.findMaterials(measureRecord, gradeLibraryPath, null, false);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RecyclerView recyclerView = findViewById(R.id.rcv_material_list);
                    recyclerView.setLayoutManager(new LinearLayoutManager(_context));
                    _materialListAdapter = new SelectMaterialListItemAdapter(_context, allMaterials);
                    _materialListAdapter.setClickListener(_context);
                    recyclerView.setAdapter(_materialListAdapter);
                }
            });
            return null;
        }
    }

    /**
     * Filters the cached grades and replaces the material list adapter with the matches.
     */
    class UpdateMaterialListByFilterTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... strings) {
            // The pattern is read once, so text typed during this run is handled by the run that
            // text queued.
            String namePattern = _filterPattern;

            // Loads the grades only when the cache is empty, i.e. on the first run or after a
            // library change cleared it.
            if (_materialsFull == null) {
                // здесь получаем все марки для конкретного измерения
                MeasureRecord measureRecord = getMeasureRecord(_measureID);
                String gradeLibraryPath = getGradeLibraryPath();
                _materialsFull = MaterialFunctions.findMaterials(measureRecord, gradeLibraryPath, null, false);
            }
            final List<MaterialRecord> filteredMaterials =  new ArrayList<>();

            // в этом списке отфильтровываем в соответствии с условиями фильтра в виде заданных имен или
            // заданного элементного состава (можно комбинировать)
            int matsCount = _materialsFull.size();
            // A grade must pass the standard, mark and element checks in turn; an exception on one
            // grade is printed and only that grade is left out.
            for (int matIndex = 0; matIndex < matsCount; matIndex++){
                //проверить на поимённое совпадение
                try {
                    MaterialRecord material = _materialsFull.get(matIndex);
                    if(!_selectedStandart.isEmpty() &&
                        !material.getStandart().equalsIgnoreCase(_selectedStandart))
                        continue;
                    if(material == null)
                        continue;
                    String materialMark = material.getMark();
                    if(materialMark == null)
                        continue;

                    try {
                        // Case-insensitive substring match: pattern "12x" keeps a mark
                        // "12X18N10T".
                        if (!materialMark.toLowerCase().contains(namePattern.toLowerCase()))
                            continue;
                    }
                    catch(Exception ex) {
                        continue;
                    }

                    // Each filter element must occur in the grade, and the grade's own range must
                    // lie within the filter range. With filter Cr 17–19, a grade with Cr 17.5–18.5
                    // passes, Cr 16–18 fails (16 < 17), and a grade without Cr fails.
                    if(_elementFilter != null){
                        boolean isCompatible = true;
                        for(MaterialElementRecord filterElement : _elementFilter) {
                            boolean hasElement = false;
                            for(MaterialElementRecord materialElement : material.getElements()) {
                                if (materialElement.ElementSymbol.equalsIgnoreCase(filterElement.ElementSymbol)){
                                    hasElement = true;
                                    if(materialElement.MinConcentration < filterElement.MinConcentration ||
                                            materialElement.MaxConcentration > filterElement.MaxConcentration)
                                        isCompatible = false;
                                    // Only the first element of the grade with that symbol is
                                    // checked.
                                    break;
                                }
                            }
                            if(!hasElement)
                                isCompatible = false;
                            if (!isCompatible)
                                break;
                        }
                        if (!isCompatible)
                            continue;
                    }
                    filteredMaterials.add(_materialsFull.get(matIndex));
                }
                catch(Exception ex){
                    System.out.println(ex);
                }
            }

            // The adapter is rebuilt on the UI thread from the list made in this run.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RecyclerView recyclerView = findViewById(R.id.rcv_material_list);
                    recyclerView.setLayoutManager(new LinearLayoutManager(_context));
                    _materialListAdapter = new SelectMaterialListItemAdapter(_context, filteredMaterials);
                    _materialListAdapter.setClickListener(_context);
                    recyclerView.setAdapter(_materialListAdapter);
                }
            });
            return null;
        }
    }

    /**
     * Fills the library spinner with display names and reloads the material list whenever a
     * library is selected.
     */
    public class UpdateLibraryListTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... strings) {
            _libraries = getMaterialLibraryList();
            if(_libraries == null){
                // With no library list, the spinner gets no adapter or listener.
                return null;
            }
            final List<String> displayNames = new ArrayList<>();
            for(MaterialLibrary lib : _libraries){
                displayNames.add(lib.getDisplayName());
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    _librarySpinnerAdapter = new ArrayAdapter<String>(_context, android.R.layout.simple_spinner_item, displayNames);
                    Spinner spnLibs = findViewById(R.id.spnStandarts);
                    spnLibs.setAdapter(_librarySpinnerAdapter);
                    if(_libraries != null) {
                        for (int i = 0; i < _libraries.size(); i++) {
                            // A substring match on the path; if several libraries match, the last
                            // one stays selected.
                            if (_libraries.get(i).getPath().contains(_selectedGradeLibraryPath))
                                spnLibs.setSelection(i);
                        }
                    }

                    // Android also reports the spinner's initial selection to this listener, which
                    // starts the first filter run for the preselected library.
                    spnLibs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // The display name is mapped back to a path; if two libraries share a
                            // name, the later one's path is used.
                            String selectedLibraryName = spnLibs.getSelectedItem().toString();
                            if(_libraries == null)
                                return;
                            for(MaterialLibrary ml : _libraries){
                                if(ml.getDisplayName().equals(selectedLibraryName))
                                    _selectedGradeLibraryPath = ml.getPath();
                            }
                            // Dropping the cache makes the next filter run reload from the newly
                            // chosen library. It is dropped in the tasks' queue, after a run that
                            // may still be using or loading it.
                            AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                                if(_materialsFull != null) {
                                    _materialsFull.clear();
                                    _materialsFull = null;
                                }
                            });
                            // The cache-clearing runnable was queued on the same serial executor
                            // first, so this run finds _materialsFull null and loads the new
                            // library.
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

    /**
     * Returns the clicked grade's id and mark with the library path it was listed from.
     */
    @Override
    public void onItemClick(View view, int position) {
        if(_materialListAdapter != null) {
            MaterialRecord grade = _materialListAdapter.getItem(position);
            if (grade != null) {
                Intent intent = new Intent();
                intent.putExtra("material_id", grade.getID());
                intent.putExtra("path", _selectedGradeLibraryPath);
                intent.putExtra("material_name", grade.getMark());
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * The copy, remove and long-click callbacks from the list adapter interface do nothing here.
     */
    @Override
    public void onCopyItemClick(View view, int position) {

    }

    @Override
    public void onRemoveItemClick(View view, int position) {

    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

    /**
     * Opens the dialog on the existing filter entry, so OK edits that object in place and
     * refreshes its row.
     */
    @Override
    public void onFilterItemClick(View view, int position) {
        MaterialElementRecord element = _materialElementFilterAdapter.getItem(position);
        if(element == null)
            return;
        showEditDialog(element, position);
    }

    @Override
    public void onRemoveFilterClick(View view, int position) {
        // Positions outside the filter list are ignored.
        if(position < 0 || position >= _elementFilter.size())
            return;
        // A copy is changed, as a filter task may be going through the list.
        _elementFilter = new ArrayList<>(_elementFilter);
        _elementFilter.remove(position);
        updateMaterialElementFilterList();
        // The grade list is filtered again with the shorter element list.
        new UpdateMaterialListByFilterTask().execute("");
    }

    /**
     * Edits an element's concentration range; position -1 means a new element picked from the
     * spinner, otherwise the existing entry at that position with the spinner hidden.
     */
    private void showEditDialog(final MaterialElementRecord element, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.add_material_element_dialog_layout, null);
        final EditText txtMinConc = dialogView.findViewById(R.id.txtEditElementMinConcentration);
        final EditText txtMaxConc = dialogView.findViewById((R.id.txtEditElementMaxConcentration));
        final Spinner spnElements = dialogView.findViewById(R.id.spnElements);
        final DBMaterialDataProvider mdp = new DBMaterialDataProvider();
        List<String> elements = mdp.getAllElements();
        // в списке только те элементы из БД, которых ещё нет в фильтре
        List<String> elementsListForSpinner = new ArrayList<>();
        for(String item : elements) {
            boolean alreadyExist = false;
            for (MaterialElementRecord el : _elementFilter) {
                // A case-sensitive comparison, unlike the case-insensitive symbol match in the
                // filter task.
                if (el.ElementSymbol.equals(item)) {
                    alreadyExist = true;
                    break;
                }
            }
            if(!alreadyExist)
                elementsListForSpinner.add(item);
        }
        spnElements.setAdapter(new ArrayAdapter<>(_context, android.R.layout.simple_spinner_item, elementsListForSpinner));
        if(position < 0) {
            builder.setTitle(R.string.enter_element_and_range);
        }
        else{
            builder.setTitle(element.ElementSymbol);
            spnElements.setVisibility(View.GONE);
        }
        // Two decimals in the default locale, e.g. 100.0 gives "100.00"; some locales print a
        // comma, which is turned back into a dot before parsing.
        String strMinConc = String.format("%3.2f", element.MinConcentration);
        String strMaxConc = String.format("%3.2f", element.MaxConcentration);
        txtMinConc.setText(strMinConc);
        txtMaxConc.setText(strMaxConc);
        builder.setView(dialogView);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                // Every element is already in the filter: there is none to add.
                if(position < 0 && spnElements.getSelectedItem() == null)
                    return;
                String minConc = txtMinConc.getText().toString();
                String maxConc = txtMaxConc.getText().toString();
                // Double.parseDouble only takes a dot, so "12,5" becomes "12.5" and parses as
                // 12.5.
                minConc = minConc.replaceAll(",", ".");
                maxConc = maxConc.replaceAll(",", ".");
                double dMinConc = 0.0f;
                double dMaxConc = 0.0f;
                // Empty or unparsable text gives 0.0; an empty max of 0.0 then passes only grades
                // whose max is at most 0.
                try {
                    dMinConc = Double.parseDouble(minConc);
                }
                catch(Exception ex) {
                    dMinConc = 0.0f;
                }
                try{
                    dMaxConc = Double.parseDouble(maxConc);
                }
                catch(Exception ex) {
                    dMaxConc = 0.0f;
                }

                // In edit mode this changes the object already in _elementFilter; in add mode it
                // fills the new record.
                element.MinConcentration = dMinConc;
                element.MaxConcentration = dMaxConc;
                element.Flags = 0;
                if(position >= 0){
                    _materialElementFilterAdapter.notifyItemChanged(position);
                }
                else {
                    element.ElementSymbol = spnElements.getSelectedItem().toString();
                    // A copy is extended, as a filter task may be going through the current list.
                    _elementFilter = new ArrayList<>(_elementFilter);
                    _elementFilter.add(element);
                    updateMaterialElementFilterList();
                }
                // Both the add and edit paths end by filtering the grade list again.
                new UpdateMaterialListByFilterTask().execute("");
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ничего не делаем.
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The filter adapter is built from the list it is given, so this runs again whenever
     * _elementFilter is replaced.
     */
    private void updateMaterialElementFilterList() {
        RecyclerView recyclerView = findViewById(R.id.rcv_element_filter);
        recyclerView.setLayoutManager(new LinearLayoutManager(_context));
        _materialElementFilterAdapter = new MaterialElementFilterListItemAdapter(_context, _elementFilter);
        _materialElementFilterAdapter.setClickListener(_context);
        recyclerView.setAdapter(_materialElementFilterAdapter);
    }



    public void onBtnCancelClick(View view) {
        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Returns null without an application object; otherwise the measure is read from the
     * provider's own resource path.
     */
    private MeasureRecord getMeasureRecord(long measureID){
        LisM app = (LisM)getApplication();
        if(app == null) {
            return null;
        }
        DBMeasuresDataProvider mdp = new DBMeasuresDataProvider();
        mdp.setApplication(getApplication());
        String uri = mdp.getResourcePath();
        return mdp.getMeasure(uri, measureID);
    }

    /**
     * Returns null without an application object; otherwise returns the provider's grades, with
     * their elements, for the given library.
     */
    private List<MaterialRecord> getMaterialsWithElements(String libraryPath){
        LisM app = (LisM)getApplication();
        if(app == null) {
            return null;
        }
        DBMaterialDataProvider mdp = new DBMaterialDataProvider();
        mdp.setApplication(getApplication());
        return mdp.getMaterialsWithElements(libraryPath);
    }

    /**
     * Returns null without an application object; the library task then stops without filling the
     * spinner.
     */
    private List<MaterialLibrary> getMaterialLibraryList() {
        LisM app = (LisM)getApplication();
        if(app == null) {
            return null;
        }
        DBMaterialDataProvider mdp = new DBMaterialDataProvider();
        mdp.setApplication(getApplication());
        return mdp.getMaterialLibraries();
    }

    /**
     * The tasks read the path through this method when they load grades.
     */
    private String getGradeLibraryPath(){
        return _selectedGradeLibraryPath;
    }
}
