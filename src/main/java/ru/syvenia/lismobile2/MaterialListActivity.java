/*
 * Shows the grades of one material library, chosen in a spinner, and narrows them by a name
 * pattern, a standard and element concentration ranges. It also adds, removes, copies and opens
 * grades for editing. The full grade list of the current library is cached in _materialsFull, and
 * each change to a filter or to the library queues an UpdateMaterialListByFilterTask. That task
 * reloads the cache if it is null, filters it into a new list and binds a fresh adapter on the UI
 * thread. The tasks are started with execute(), so they run one at a time on AsyncTask's serial
 * executor, and cache drops are queued on that same executor. Grade editing and library picking
 * happen in other activities, whose results come back through onActivityResult by request code.
 */
package ru.syvenia.lismobile2;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import ru.syvenia.lismobile2.Buses.ConfigBus;
import ru.syvenia.lismobile2.Data.DBMaterialDataProvider;
import ru.syvenia.lismobile2.Views.MaterialElementFilterListItemAdapter;
import ru.syvenia.lismobile2.Views.MaterialListItemAdapter;
import ru.syvenia.lismobile2.model.MaterialElementRecord;
import ru.syvenia.lismobile2.model.MaterialLibrary;
import ru.syvenia.lismobile2.model.MaterialRecord;

public class MaterialListActivity extends AppCompatActivity implements
        MaterialListItemAdapter.ItemClickListener,
        MaterialElementFilterListItemAdapter.ItemClickListener {

    /**
     * Request code for the library picker started from onCopyItemClick; its result starts the copy
     * of a grade.
     */
    static final int REQUEST_SELECT_GRADE_LIBRARY = 1;
    /**
     * Request code for the grade editor started from onItemClick; its result may trigger a reload.
     */
    static final int REQUEST_EDIT_GRADE = 2;

    /**
     * Holds this activity so the inner tasks and anonymous listeners can pass it as the Context
     * and as the click listener of the adapters.
     */
    MaterialListActivity _context;
    MaterialListItemAdapter _adapter;
    /**
     * Replaced in onCreate by the configured or passed-in library; this path is used by every
     * load, add, remove and copy in the activity.
     */
    String _selectedGradeLibraryPath = "Materials.db";
    /**
     * Filled on a worker thread by UpdateLibraryListTask, and read by the spinner listener to turn
     * a display name back into a path.
     */
    List<MaterialLibrary> _libraries;
    /**
     * Active element filters. Changes always replace this with a new list rather than editing it,
     * so a filter task that is already iterating keeps a consistent list.
     */
    List<MaterialElementRecord> _elementFilter;
    /**
     * Cache of every grade of the current library with its elements; null means the next filter
     * run loads it from the database again.
     */
    List<MaterialRecord> _materialsFull;
    /**
     * The filtered list behind _adapter; onItemLongClick indexes into it by adapter position.
     */
    List<MaterialRecord> _selectedMaterials;
    /**
     * Matched as a case-insensitive substring of the grade name; the empty pattern matches every
     * name.
     */
    String _filterPattern = "";
    /**
     * Empty means no standard filter; otherwise a grade's standard must equal it, ignoring case.
     */
    String _selectedStandart = "";

    /** Задача фильтрации списка материалов: при первом запуске загружает полный список из БД,
     *  затем отбирает марки по стандарту, вхождению паттерна в название и диапазонам концентраций элементов */
    class UpdateMaterialListByFilterTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... strings) {
            // The pattern is read once, so the whole run uses one value even while the user keeps
            // typing; runs execute in queue order, so the last one queued sees the latest text.
            String filterPattern = _filterPattern;
            if (_materialsFull == null) {
                String libraryPath = getGradeLibraryPath();
                _materialsFull = getMaterialsWithElements(libraryPath);
            }
            // Each run builds a fresh result list, and the adapter is recreated on the UI thread
            // to show it. It becomes _selectedMaterials only there, so a later run never fills the
            // list that is shown.
            final List<MaterialRecord> selectedMaterials = new ArrayList<MaterialRecord>();
            int count = _materialsFull.size();
            for (int i = 0; i < count; i++) {
                try {
                    MaterialRecord current = _materialsFull.get(i);
                    // The standard test comes first, so grades of another standard are dropped
                    // before any other test.
                    if (!_selectedStandart.isEmpty()) {
                        if (!current.getStandart().equalsIgnoreCase(_selectedStandart)) {
                            continue;
                        }
                    }
                    if (current == null) {
                        continue;
                    }
                    String gradeName = current.getMark();
                    if (gradeName == null) {
                        continue;
                    }
                    try {
                        // Both sides are lowercased, so the pattern "x18" matches the grade
                        // "12X18N10".
                        if (!gradeName.toLowerCase().contains(filterPattern.toLowerCase())) {
                            continue;
                        }
                    } catch (Exception ignored) {
                        continue;
                    }

                    //Марка без элемента из фильтра или с концентрацией вне диапазона отсеивается
                    boolean continueFlag = false;
                    // Every filter must hold for the grade to stay, and an empty filter list keeps
                    // every grade. For example, with a filter Cr 16..20, a grade with Cr 17..19 is
                    // kept, a grade with Cr 15..18 is dropped because its minimum is below 16, and
                    // a grade with no Cr is dropped.
                    for (MaterialElementRecord filter : _elementFilter) {
                        MaterialElementRecord found = null;
                        // Element symbols are compared ignoring case, and the first matching
                        // element of the grade is used.
                        for (MaterialElementRecord item : current.getElements()) {
                            if (item.ElementSymbol.equalsIgnoreCase(filter.ElementSymbol)) {
                                found = item;
                                break;
                            }
                        }
                        if (found == null || !(found.MinConcentration >= filter.MinConcentration
                                && found.MaxConcentration <= filter.MaxConcentration)) {
                            continueFlag = true;
                            break;
                        }
                    }

                    if (continueFlag) {
                        continue;
                    }
                    selectedMaterials.add(_materialsFull.get(i));
                } catch (Exception e) {
                    // A failure on one grade is printed and that grade is left out, while the loop
                    // goes on with the rest.
                    System.out.println(e);
                }
            }

            // The view work is posted to the UI thread, because doInBackground runs on a worker
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //Привязываем список
                    RecyclerView rView = findViewById(R.id.rcv_material_list);

                    // A new layout manager and adapter are made on each run rather than updating
                    // the old adapter, so the shown list switches all at once to the new result.
                    rView.setLayoutManager(new LinearLayoutManager(_context));
                    _selectedMaterials = selectedMaterials;
                    _adapter = new MaterialListItemAdapter(_context, _selectedMaterials);

                    _adapter.setClickListener(_context);
                    rView.setAdapter(_adapter);
                }
            });

            return null;
        }
    }

    public class UpdateLibraryListTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... voids) {
            // Kept in the field so the spinner listener can later map names back to paths.
            _libraries = getMaterialLibraryList();

            if (_libraries == null) {
                return null;
            }

            // Names are added in the same order as _libraries, so spinner position i stands for
            // library i.
            final List<String> libNameList = new ArrayList<>();
            for (MaterialLibrary lib : _libraries) {
                libNameList.add(lib.getDisplayName());
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    _librarySpinnerAdapter = new ArrayAdapter<>(_context,
                            android.R.layout.simple_spinner_item, libNameList);
                    _librarySpinnerAdapter.setDropDownViewResource(R.layout.string_spinner_dropdown_item);

                    final Spinner spn = findViewById(R.id.spnStandarts);
                    //Назначить ему адаптер
                    spn.setAdapter(_librarySpinnerAdapter);

                    if (_libraries != null) {
                        // The spinner starts on a library whose path contains the current path as
                        // a substring. There is no break, so the last match wins, and a path such
                        // as "Materials.db" also matches a full path ending with it.
                        for (int i = 0; i < _libraries.size(); ++i) {

                            if (_libraries.get(i).getPath().contains(_selectedGradeLibraryPath)) {
                                spn.setSelection(i);
                            }
                        }
                    }

                    AdapterView.OnItemSelectedListener selectListener = new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                            // The library is found by its display name. If names repeat, the last
                            // library with that name wins; if none matches, the path stays as it
                            // was.
                            String selectedLibName = spn.getSelectedItem().toString();
                            if (_libraries == null) {
                                return;
                            }

                            for (MaterialLibrary lib : _libraries) {
                                if (lib.getDisplayName().equals(selectedLibName)) {
                                    _selectedGradeLibraryPath = lib.getPath();
                                }
                            }

                            // Dropping the cached list makes the task below reload from the newly
                            // selected library instead of filtering the old one. It is dropped in
                            // the tasks' queue, after a run that may still be using or loading it.
                            AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                                if (_materialsFull != null) {
                                    _materialsFull.clear();
                                    _materialsFull = null;
                                }
                            });

                            // This run is queued behind the cache drop above, so it loads the
                            // newly selected library.
                            new UpdateMaterialListByFilterTask().execute("");
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    };

                    spn.setOnItemSelectedListener(selectListener);
                }
            });

            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_list);
        _context = this;

        // The library comes from the "MaterialsDatabaseName" setting, with "Materials_full.db"
        // when the setting is absent.
        String selectedLib = ConfigBus.getInstance()
                .getStringValue("MaterialsDatabaseName", "Materials_full.db");
        // A caller that names a library by its "path" opens that one.
        if (getIntent().hasExtra("path")) selectedLib = getIntent().getStringExtra("path");

        // This overwrites the field's initial value before any task reads it.
        _selectedGradeLibraryPath = selectedLib;

        EditText txtFindMaterial = findViewById(R.id.txtFindMaterialName);
        // Each keystroke stores the text and queues one filter run, so fast typing queues several
        // runs.
        txtFindMaterial.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                _filterPattern = charSequence.toString();
                new UpdateMaterialListByFilterTask().execute("");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The element filter starts empty, so the first runs apply only the name and standard
        // tests.
        _elementFilter = new ArrayList<>();
        updateMaterialElementFilterList();

        // Loads the libraries in the background; the spinner listener it installs starts the grade
        // loads when a library is selected.
        new UpdateLibraryListTask().execute("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Copy flow: the picker returns the destination path in "path" and echoes "material_id",
        // which is -1 when absent; the values travel as strings because the task takes String
        // parameters.
        if ((requestCode == REQUEST_SELECT_GRADE_LIBRARY) && (resultCode == RESULT_OK)) {
            String path = data.getStringExtra("path");
            int materialId = data.getIntExtra("material_id", -1);
            String sourceLibraryPath = getGradeLibraryPath();
            new CopyMaterialCheckExistsTask().execute(sourceLibraryPath, path, Integer.toString(materialId));
        } else if ((requestCode == REQUEST_EDIT_GRADE) && (resultCode == RESULT_OK)) {
            // A missing flag reads as -1 and is treated like no change, so only 1 forces a reload.
            int needUpdateList = data.getIntExtra("need_update_list", -1);
            if (needUpdateList == 1) {
                // The same queued cache drop as on a library change, so the run below reloads the
                // edited data from the database.
                AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                    if (_materialsFull != null) {
                        _materialsFull.clear();
                        _materialsFull = null;
                    }
                });
                new UpdateMaterialListByFilterTask().execute("");
            }
        }
    }

    MaterialElementFilterListItemAdapter _materialElementFilterAdapter;

    /**
     * Builds a new adapter over the current _elementFilter on every call; this is needed because
     * changes replace the list, and an old adapter would keep showing the old one.
     */
    private void updateMaterialElementFilterList() {

        RecyclerView rView = findViewById(R.id.rcv_element_filter);
        rView.setLayoutManager(new LinearLayoutManager(_context));
        _materialElementFilterAdapter = new MaterialElementFilterListItemAdapter(_context, _elementFilter);

        _materialElementFilterAdapter.setClickListener(_context);
        rView.setAdapter(_materialElementFilterAdapter);
    }

    public void onAddElementFilterClick(View view) {
        // A new filter starts with the full 0..100 range, and "Fe" is only a placeholder symbol
        // that the dialog's spinner choice replaces on OK.
        MaterialElementRecord newItem = new MaterialElementRecord();
        newItem.MinConcentration = 0;
        newItem.MaxConcentration = 100.0;
        newItem.ElementSymbol = "Fe";

        showEditDialog(newItem, -1);
    }

    @Override
    public void onFilterItemClick(View view, int position) {
        MaterialElementRecord item = _materialElementFilterAdapter.getItem(position);
        if (item == null) {
            return;
        }

        // Opens the dialog on the tapped record itself, so OK edits that record in place.
        showEditDialog(item, position);
    }

    @Override
    public void onRemoveFilterClick(View view, int position) {
        // Positions outside the list are ignored.
        if ((position >= 0) && (position < _elementFilter.size())) {
            // A copy is changed, as a filter task may be going through the list.
            _elementFilter = new ArrayList<>(_elementFilter);
            _elementFilter.remove(position);
            updateMaterialElementFilterList();
            new UpdateMaterialListByFilterTask().execute("");
        }
    }

    /**
     * A position of -1 means elementRecord is new and is added on OK; a position of 0 or more
     * means it is an existing filter, edited in place.
     */
    private void showEditDialog(final MaterialElementRecord elementRecord, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View dialogView = getLayoutInflater().inflate(R.layout.add_material_element_dialog_layout, null);

        final EditText txtEditElementMinConcentration = dialogView.findViewById(R.id.txtEditElementMinConcentration);
        final EditText txtEditElementMaxConcentration = dialogView.findViewById(R.id.txtEditElementMaxConcentration);

        final Spinner spnElements = dialogView.findViewById(R.id.spnElements);
        DBMaterialDataProvider provider = new DBMaterialDataProvider();

        List<String> allElements =  provider.getAllElements();

        List<String> currentFreeElements = new ArrayList<>();
        // Only elements that are not yet filtered are offered. This test is case-sensitive, unlike
        // the symbol match in the filter task.
        for(String element: allElements) {

            boolean isInFilter  = false;
            for(MaterialElementRecord filterRecord: _elementFilter) {
                if (filterRecord.ElementSymbol.equals(element)) {
                     isInFilter = true;
                     break;
                }
            }

            if (!isInFilter) {
                currentFreeElements.add(element);
            }
        }
        spnElements.setAdapter(new ArrayAdapter<>(_context,
                android.R.layout.simple_spinner_item, currentFreeElements));

        // Editing keeps the record's symbol, so the element spinner is hidden and only the range
        // can change.
        if (position < 0) {
            builder.setTitle(R.string.enter_element_and_range);
        } else {
            builder.setTitle(elementRecord.ElementSymbol);
            spnElements.setVisibility(View.GONE);
        }

        // String.format uses the default locale, so it may write a comma decimal such as "12,50";
        // the OK handler turns commas into dots before parsing.
        String minConcText = String.format("%3.2f", elementRecord.MinConcentration );
        String maxConcText = String.format("%3.2f", elementRecord.MaxConcentration);

        txtEditElementMinConcentration.setText(minConcText);
        txtEditElementMaxConcentration.setText(maxConcText);


        builder.setView(dialogView);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // Every element is already in the filter: there is none to add.
                if (position < 0 && spnElements.getSelectedItem() == null) {
                    return;
                }
                String minValuesString = txtEditElementMinConcentration.getText().toString();
                String maxValuesString = txtEditElementMaxConcentration.getText().toString();

                // For example, "12,50" becomes "12.50" and parses as 12.5.
                minValuesString = minValuesString.replaceAll(",", ".");
                maxValuesString = maxValuesString.replaceAll(",", ".");

                double minValue = 0.0, maxValue = 0.0;

                // Text that cannot be parsed, including empty text, leaves the value at 0.0. For
                // example, an empty max field gives a range that ends at 0.0.
                try {
                    minValue = Double.parseDouble(minValuesString);
                } catch (Exception ignore) {}
                try {
                    maxValue = Double.parseDouble(maxValuesString);
                } catch (Exception ignored) {}

                elementRecord.MinConcentration = minValue;
                elementRecord.MaxConcentration = maxValue;
                elementRecord.Flags = 0;

                // An in-place edit only needs its row redrawn, while a new record goes into a copy
                // of the list, and the adapter is rebuilt over that copy.
                if (position >= 0) {
                    _materialElementFilterAdapter.notifyItemChanged(position);
                } else {
                    elementRecord.ElementSymbol = spnElements.getSelectedItem().toString();
                    _elementFilter = new ArrayList<>(_elementFilter);
                    _elementFilter.add(elementRecord);
                    updateMaterialElementFilterList();
                }

                // Filters again with the changed or added range.
                new UpdateMaterialListByFilterTask().execute("");
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void onBtnAddMaterialClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.enter_material_name);

        View customLayout = getLayoutInflater().inflate(R.layout.add_new_material_dialog_layout, null);
        builder.setView(customLayout);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // The name is taken exactly as typed, with no trimming or check, and saved in the
                // background.
                EditText txtNewMaterialName = customLayout.findViewById(R.id.txtNewMaterialName);

                MaterialRecord record = new MaterialRecord();
                record.setMark(txtNewMaterialName.getText().toString());
                new AddMaterialTask().execute(record);
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void onBtnStartMenuClick(View view) {
        Intent startMenuIntent = new Intent(this, StartMenuActivity.class);
        // These flags bring up the start menu and clear the activities above it.
        startMenuIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startMenuIntent);
    }

    ArrayAdapter<String> _librarySpinnerAdapter;

    @Override
    public void onItemClick(View view, int position) {
        MaterialRecord materialRecord = _adapter.getItem(position);

        if (materialRecord == null) {
            return;
        }

        // A row left in edit mode by a long click is switched back before the editor opens.
        if (materialRecord.getIsInEditMode()) {
            materialRecord.setIsInEditMode(false);
            if (_adapter != null) {
                //Перерисовываем список
                _adapter.notifyItemChanged(position);
            }
        }

        // The editor gets the library path, grade id and name. Its result arrives as
        // REQUEST_EDIT_GRADE, where "need_update_list" equal to 1 reloads the list.
        Intent intent = new Intent(this, MaterialElementListActivity.class);
        intent.putExtra("path", getGradeLibraryPath());
        intent.putExtra("id", materialRecord.getID());
        intent.putExtra("name", materialRecord.getMark());
        startActivityForResult(intent, REQUEST_EDIT_GRADE);
    }

    @Override
    public void onItemLongClick(View view, int position) {
        if (_selectedMaterials == null) {
            return;
        }

        // Afterwards only the row at position is in edit mode; a position outside the list leaves
        // none in edit mode.
        for (int i = 0; i < _selectedMaterials.size(); ++i) {
            MaterialRecord materialRecord = _selectedMaterials.get(i);
            if (i != position) {
                materialRecord.setIsInEditMode(false);
            } else {
                materialRecord.setIsInEditMode(true);
            }
        }

        if (_adapter != null) {
            synchronized (_adapter) {
                //Перерисовываем список
                _adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRemoveItemClick(View view, int position) {

        MaterialRecord record = _adapter.getItem(position);
        if (record == null) {
            return;
        }
        // Deletes by grade id, in the background.
        new RemoveMaterialTask().execute(record.getID());
    }

    /** Задача удаления сорта материала */
    public class RemoveMaterialTask extends AsyncTask<Integer, Void, Void>{

        @Override
        protected Void doInBackground(Integer... integers) {

            int id = integers[0];

            DBMaterialDataProvider provider = new DBMaterialDataProvider();
            provider.setApplication(getApplication());
            // Deletes from the current library before the cache is dropped, so the reload below no
            // longer finds the grade.
            provider.removeMaterial(getGradeLibraryPath(), id);

            if (_materialsFull != null) {
                _materialsFull.clear();
                _materialsFull = null;
            }

            // AsyncTask must be started from the UI thread; the new run queues behind this task on
            // the serial executor.
            runOnUiThread(()-> new UpdateMaterialListByFilterTask().execute(""));

            return null;
        }
    }

    @Override
    public void onCopyItemClick(View view, int position) {

        MaterialRecord record = _adapter.getItem(position);
        if (record == null) {
            return;
        }

        // Leaves edit mode and redraws the row before the picker opens.
        record.setIsInEditMode(false);
        if (_adapter != null) {
            //Перерисовываем список
            _adapter.notifyItemChanged(position);
        }

        // The picker receives the grade's name, id and source library; its answer arrives as
        // REQUEST_SELECT_GRADE_LIBRARY with the destination path.
        Intent intent = new Intent(this, SelectGradeLibraryActivity.class);
        intent.putExtra("material_name", record.getMark());
        intent.putExtra("material_id", record.getID());
        intent.putExtra("source_lib_path", getGradeLibraryPath());
        startActivityForResult(intent, REQUEST_SELECT_GRADE_LIBRARY);
    }

    private List<MaterialLibrary> getMaterialLibraryList() {
        // Returns null only when getApplication() returns null; otherwise a new provider bound to
        // the application does the query. The helpers below follow the same pattern.
        LisM app = (LisM) getApplication();
        if (app == null) {
            return null;
        }

        DBMaterialDataProvider provider = new DBMaterialDataProvider();
        provider.setApplication(getApplication());
        return provider.getMaterialLibraries();

    }

    private MaterialLibrary getMaterialLibrary(String path) {
        LisM app = (LisM) getApplication();
        if (app == null) {
            return null;
        }

        DBMaterialDataProvider provider = new DBMaterialDataProvider();
        provider.setApplication(getApplication());
        return provider.getMaterialLibrary(path);

    }

    private List<MaterialRecord> getMaterialList(String dbPath) {
        LisM app = (LisM) getApplication();
        if (app == null) {
            return null;
        }

        DBMaterialDataProvider provider = new DBMaterialDataProvider();
        provider.setApplication(getApplication());
        return provider.getMaterials(dbPath);

    }

    /**
     * The filter task calls this on its worker thread to fill the cache with grades and their
     * elements.
     */
    private List<MaterialRecord> getMaterialsWithElements(String libraryPath) {
        LisM app = (LisM) getApplication();
        if (app == null) {
            return null;
        }

        DBMaterialDataProvider provider = new DBMaterialDataProvider();
        provider.setApplication(getApplication());
        return provider.getMaterialsWithElements(libraryPath);

    }

    /**
     * The single point through which tasks read the current library path, which the spinner
     * listener can change between runs.
     */
    private String getGradeLibraryPath() {
        return _selectedGradeLibraryPath;
    }

    /** Задача обновления списка МАРОК: загружаем полный список сортов материала из БД,
     *  собираем список стандартов,
     *  привязываем полный список к адаптеру и перерисовываем */
    public class UpdateListTask extends AsyncTask<String, Void, Void>{
        @Override
        protected Void doInBackground(String... strings) {

            String dbLibraryPath = getGradeLibraryPath();
            _materialsFull = getMaterialsWithElements(dbLibraryPath);

            HashSet<String> allStandarts = new HashSet<>();
            try {
                for (MaterialRecord mat : _materialsFull) {
                    String standartName = mat.getStandart();
                    if (standartName == null) {
                        continue;
                    }
                    if (standartName.isEmpty()) {
                        continue;
                    }
                    allStandarts.add(standartName);
                }
            } catch (Exception e) {
                _materialsFull.clear();
            }

            int count = allStandarts.size();
            final String[] items = new String[count+1];
            items[0] = ""; //Без стандарта
            int i = 1;

            for (String standart: allStandarts) {
                items[i] = standart;
                ++i;
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //Привязываем список
                    RecyclerView rView = findViewById(R.id.rcv_material_list);

                    rView.setLayoutManager(new LinearLayoutManager(_context));
                    _adapter = new MaterialListItemAdapter(_context, _materialsFull);

                    _adapter.setClickListener(_context);
                    rView.setAdapter(_adapter);
                    _selectedMaterials = new ArrayList<>();
                }
            });

            return null;
        }
    }

    public class AddMaterialTask extends AsyncTask<MaterialRecord, Void, Void>{

        @Override
        protected Void doInBackground(MaterialRecord... materialRecords) {

            MaterialRecord material = materialRecords[0];

            //Добавляем марку сплава в базу марок сплавов
            DBMaterialDataProvider provider = new DBMaterialDataProvider();
            provider.setApplication(getApplication());
            // A negative id is taken as a failed insert: nothing reloads and the editor does not
            // open.
            long gradeID = provider.addMaterial(getGradeLibraryPath(), material);

            if (gradeID < 0) {
                return null;
            }

            // The list reloads with the new grade, so it shows when the user returns.
            if (_materialsFull != null) {
                _materialsFull.clear();
                _materialsFull = null;
            }
            // Started from the UI thread, where AsyncTask needs to be started, and queued behind
            // this task.
            runOnUiThread(()-> new UpdateMaterialListByFilterTask().execute(""));

            //Автоматически переходим к редактированию марки сплава
            Intent intent = new Intent(_context, MaterialElementListActivity.class);
            // The editor is started without a result code, so its return does not pass through
            // onActivityResult; the reload queued above covers the new grade.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            intent.putExtra("path", getGradeLibraryPath());
            // The id is narrowed to int, the same type that onItemClick sends under "id".
            intent.putExtra("id", (int)gradeID);
            intent.putExtra("name", material.getMark());
            startActivity(intent);

            return null;
        }
    }

    public class CopyMaterialCheckExistsTask extends AsyncTask<String, Void, Void>{

        @Override
        protected Void doInBackground(String... strings) {

            // The arguments are, in order, the source library path, the destination library path
            // and the grade id as a decimal string.
            String srcPath = strings[0];
            String dstPath = strings[1];
            String materialIDString = strings[2];
            int materialID = Integer.parseInt(materialIDString);

            DBMaterialDataProvider provider = new DBMaterialDataProvider();
            provider.setApplication(getApplication());
            // If the grade is not found in the source library, nothing is copied and no message is
            // shown.
            MaterialRecord material = provider.getMaterial(srcPath, materialID);
            if (material == null) {
                return null;
            }
            final String materialName = material.getMark();

            // A clash is found by grade name in the destination, not by id.
            MaterialRecord existingMaterial = provider.getMaterialByName(dstPath, materialName);
            if (existingMaterial != null) {
                // The confirmation dialog must be built on the UI thread. OK hands the same three
                // strings to CopyMaterialTask, while Cancel, or dismissing the dialog, copies
                // nothing.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
                        builder.setTitle(materialName);
                        builder.setMessage(R.string.str_materials_replace_confirm_message);

                        builder.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                new CopyMaterialTask().execute(srcPath, dstPath, materialIDString);
                            }
                        });
                        builder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

                        builder.setCancelable(true);

                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                });

            } else {
                // With no grade of that name in the destination, the copy happens in this same
                // background run.
                provider.copyMaterial(srcPath, dstPath, materialID);
            }

            return null;
        }
    }

    public class CopyMaterialTask extends AsyncTask<String, Void, Void>{

        @Override
        protected Void doInBackground(String... strings) {

            String srcPath = strings[0];
            String dstPath = strings[1];
            String materialIDString = strings[2];
            int materialID = Integer.parseInt(materialIDString);

            DBMaterialDataProvider provider = new DBMaterialDataProvider();
            provider.setApplication(getApplication());
            // The source grade is read again because this task runs later, after the user has
            // confirmed.
            MaterialRecord material = provider.getMaterial(srcPath, materialID);
            if (material == null) {
                return null;
            }
            final String materialName = material.getMark();

            MaterialRecord existingMaterial = provider.getMaterialByName(dstPath, materialName);
            if (existingMaterial != null) {
                // The destination grade with the same name is removed before the copy, so the
                // copied grade takes its place.
                provider.removeMaterial(dstPath, materialName);
            }

            provider.copyMaterial(srcPath, dstPath, materialID);

            return null;
        }
    }

}
