/*
 * Lets the user search a full material catalogue by mark and add the chosen material to other
 * material libraries, or remove it from them. onCreate points _materialLibraryPath at
 * Materials_full.db in the app's external files directory. It then starts background tasks that
 * load all catalogue records into _materialsFull, and every other library with its materials into
 * _libraries. Typing filters _materialsFull by mark. Tapping a result hides the results and shows
 * the libraries for that mark through FindMaterialGradeLibraryListItemAdapter. The add and remove
 * buttons change the in-memory library first, redraw the library list, and then write the change
 * to the database in a separate task.
 */
package ru.syvenia.lismobile2;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ru.syvenia.lismobile2.Data.DBMaterialDataProvider;
import ru.syvenia.lismobile2.Views.FindMaterialGradeLibraryListItemAdapter;
import ru.syvenia.lismobile2.Views.GradeLibraryListItemAdapter;
import ru.syvenia.lismobile2.Views.MaterialListItemAdapter;
import ru.syvenia.lismobile2.model.MaterialLibrary;
import ru.syvenia.lismobile2.model.MaterialRecord;

public class FindMaterialActivity extends AppCompatActivity
        implements MaterialListItemAdapter.ItemClickListener,
        FindMaterialGradeLibraryListItemAdapter.ButtonsClickListener
{
    /**
     * Held so the background tasks' UI runnables can pass the activity as adapter context and as
     * click listener.
     */
    FindMaterialActivity _context;
    /**
     * Set when a search result is tapped; add and remove do nothing while it is null.
     */
    MaterialRecord _selectedMaterial;
    String _materialLibraryPath = "";
    /**
     * Unfiltered catalogue records, loaded once; every filter pass reads from this list rather
     * than from the database.
     */
    List<MaterialRecord> _materialsFull;
    MaterialListItemAdapter _materialListAdapter;
    /**
     * Target libraries, each with its materials attached. The list adapters share it, and add and
     * remove change its entries in place.
     */
    List<MaterialLibrary> _libraries;
    FindMaterialGradeLibraryListItemAdapter _findMaterialLibraryListAdapter;
    GradeLibraryListItemAdapter _libraryListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_find_material);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.find_material_title);

        Intent intent = getIntent();
        // getWorkDirectory ends with a slash, so the file name joins directly as the last path
        // component.
        _materialLibraryPath = getWorkDirectory() + "Materials_full.db";

        _context = this;


        EditText editTextFindMaterialName = findViewById(R.id.txtFindMaterialName);
        editTextFindMaterialName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence sequence, int start,
                                      int before, int count) {
                // Each text change hides the library list and the selected-mark label, then
                // refilters the full list in the background using the whole current text.
                RecyclerView listViewFindLibraries = (RecyclerView)findViewById(R.id.rcv_find_material_library_list);
                listViewFindLibraries.setVisibility(View.GONE);

                TextView txtLabel = (TextView)findViewById(R.id.txtFindMaterialNameLabel);
                txtLabel.setVisibility(View.GONE);

                (new UpdateMaterialListByFilterTask()).execute(sequence.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        (new UpdateMaterialListTask()).execute("");
        (new UpdateLibraryListTask()).execute("");

        // The library list starts hidden and appears only once a material is picked. Tasks started
        // with execute run one after another in submission order, so the catalogue load begins
        // before the library load.
        RecyclerView listViewFindLibraries = (RecyclerView)findViewById(R.id.rcv_find_material_library_list);
        listViewFindLibraries.setVisibility(View.GONE);
    }

    private String getWorkDirectory(){
        File file = getApplication().getExternalFilesDir(null);
        return file.getPath() + "/";
    }

    /**
     * Skips any library whose path contains "Materials_full" or "Materials_system". For example,
     * the catalogue file itself is never offered as an add or remove target.
     */
    private List<MaterialLibrary> getMaterialLibraryList(){
        LisM lismApp = ((LisM)getApplication());
        // Returns null without a query when the application is null; otherwise a fresh provider is
        // built and given the Application before it is used. The two helpers below follow the same
        // pattern.
        if(lismApp == null) return null;

        DBMaterialDataProvider provider = new DBMaterialDataProvider();
        provider.setApplication(getApplication());
        List<MaterialLibrary> allLibraries = provider.getMaterialLibraries();

        List<MaterialLibrary> libraries = new ArrayList<MaterialLibrary>();
        for(int index = 0; index < allLibraries.size(); index++){
            MaterialLibrary lib = allLibraries.get(index);
            if(lib.getPath().contains("Materials_full")) continue;
            if(lib.getPath().contains("Materials_system")) continue;
            libraries.add(lib);
        }

        return libraries;
    }

    private MaterialLibrary getMaterialLibrary(String materialLibraryPath){
        LisM lismApp = ((LisM)getApplication());
        if(lismApp == null) return null;

        DBMaterialDataProvider provider = new DBMaterialDataProvider();
        provider.setApplication(getApplication());
        return provider.getMaterialLibrary(materialLibraryPath);
    }

    private List<MaterialRecord> getMaterialList(String libraryPath){
        LisM lismApp = ((LisM)getApplication());
        if(lismApp == null) return null;

        DBMaterialDataProvider provider = new DBMaterialDataProvider();
        provider.setApplication(getApplication());
        return provider.getMaterials(libraryPath);
    }

    /**
     * Hides the results list and shows the libraries for the tapped material's mark. The position
     * indexes the adapter's current list, which may be a filtered one.
     */
    @Override
    public void onItemClick(View view, int position) {
        RecyclerView listViewFindMaterials = (RecyclerView)findViewById(R.id.rcv_find_material_list);
        listViewFindMaterials.setVisibility(View.GONE);

        _selectedMaterial = _materialListAdapter.getItem(position);
        if(_selectedMaterial == null) return;

        (new UpdateLibraryListOnFilterTask()).execute(_selectedMaterial.getMark());
    }

    @Override
    public void onCopyItemClick(View view, int position) {
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    public void onAddButtonClick(View view, int position){
        // The position indexes the list given to _findMaterialLibraryListAdapter, which is
        // _libraries itself.
        MaterialLibrary library = _findMaterialLibraryListAdapter.getItem(position);
        if(library == null) return;
        if(_selectedMaterial == null) return;
        // The in-memory update and redraw come before the database write, so the list shows the
        // change at once. The copy task receives the ID as text and parses it back with
        // Integer.parseInt.
        library.addMaterial(_selectedMaterial);

        (new UpdateLibraryListOnFilterTask()).execute(_selectedMaterial.getMark());

        (new CopyMaterialTask()).execute(_materialLibraryPath, library.getPath(), String.valueOf(_selectedMaterial.getID()));
    }

    @Override
    public void onRemoveButtonClick(View view, int position){
        MaterialLibrary library = _findMaterialLibraryListAdapter.getItem(position);
        if(library == null) return;
        if(_selectedMaterial == null) return;
        // The database removal is keyed by the material's mark, not its ID.
        library.removeMaterial(_selectedMaterial);

        (new UpdateLibraryListOnFilterTask()).execute(_selectedMaterial.getMark());

        (new RemoveMaterialTask()).execute(library.getPath(), _selectedMaterial.getMark());
    }

    @Override
    public void onRemoveItemClick(View view, int position) {

    }

    /**
     * Opens the chosen library's material list, passing its path as the "path" extra.
     */
    @Override
    public void onSelectButtonClick(View view, int position){
        MaterialLibrary library = _findMaterialLibraryListAdapter.getItem(position);
        if(library == null) return;

        Intent activity = new Intent(this, MaterialListActivity.class);
        activity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.putExtra("path", library.getPath());
        startActivity(activity);
    }

    /**
     * Expects three arguments: source library path, destination library path, and the material ID
     * as decimal text.
     */
    public class CopyMaterialTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... args) {
            String sourcePath = args[0];
            String destPath = args[1];
            String materialID = args[2];

            DBMaterialDataProvider materialProvider = new DBMaterialDataProvider();
            materialProvider.setApplication(getApplication());
            materialProvider.copyMaterial(sourcePath, destPath, Integer.parseInt(materialID));
            return null;
        }

    }

    /**
     * Expects two arguments: the library path, then the material mark.
     */
    public class RemoveMaterialTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... args) {
            String libPath = args[0];
            String materialMark = args[1];

            DBMaterialDataProvider materialProvider = new DBMaterialDataProvider();
            materialProvider.setApplication(getApplication());
            materialProvider.removeMaterial(libPath, materialMark);
            return null;
        }
    }


    /**
     * Loads the catalogue only if a library record exists at its path. Otherwise _materialsFull
     * stays null, and later filtering does nothing.
     */
    public class UpdateMaterialListTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... args) {
            MaterialLibrary lib = getMaterialLibrary(_materialLibraryPath);
            if(lib == null) return null;

            _materialsFull = getMaterialList(_materialLibraryPath);

            // Views may only be touched on the UI thread, so building and attaching the adapter is
            // posted there.
            runOnUiThread(new Runnable(){
                public void run() {
                    RecyclerView listViewFindMaterials = findViewById(R.id.rcv_find_material_list);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(_context);
                    listViewFindMaterials.setLayoutManager(layoutManager);

                    _materialListAdapter = new MaterialListItemAdapter(_context, _materialsFull);
                    _materialListAdapter.setClickListener(_context);
                    listViewFindMaterials.setAdapter(_materialListAdapter);
                }
            });

            return null;
        }
    }

    public class UpdateMaterialListByFilterTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... args) {
            // Case-insensitive substring match on the mark. For example, filter "St" becomes "st"
            // and matches marks "ST3" and "45st". An empty filter matches every record.
            String filter = args[0].toLowerCase();
            // Text typed before the catalogue has loaded causes no change to the list.
            if(_materialsFull == null) return null;


            // A new list is built on each pass, so _materialsFull itself stays unfiltered.
            List<MaterialRecord> materials = new ArrayList<MaterialRecord>();
            for(int i = 0; i < _materialsFull.size(); i++){
                if(_materialsFull.get(i).getMark().toLowerCase().contains(filter)){
                    materials.add(_materialsFull.get(i));
                }
            }

            runOnUiThread(new Runnable(){
                public void run() {
                    RecyclerView listViewFindMaterials = findViewById(R.id.rcv_find_material_list);
                    listViewFindMaterials.setVisibility(View.VISIBLE);

                    LinearLayoutManager layoutManager = new LinearLayoutManager(_context);
                    listViewFindMaterials.setLayoutManager(layoutManager);

                    _materialListAdapter = new MaterialListItemAdapter(_context, materials);
                    _materialListAdapter.setClickListener(_context);
                    listViewFindMaterials.setAdapter(_materialListAdapter);
                }
            });

            return null;
        }
    }

    /**
     * Attaches each library's materials to it, with one provider query per library, before handing
     * the list to the UI thread.
     */
    public class UpdateLibraryListTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... args) {
            _libraries = getMaterialLibraryList();
            for(int index = 0; index < _libraries.size(); index++) {
                MaterialLibrary lib = _libraries.get(index);
                lib.setMaterials(getMaterialList(lib.getPath()));
            }


            runOnUiThread(new Runnable(){
                public void run() {
                    RecyclerView listViewFindLibraries = findViewById(R.id.rcv_find_material_library_list);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(_context);
                    listViewFindLibraries.setLayoutManager(layoutManager);

                    // This adapter has no click listener. UpdateLibraryListOnFilterTask replaces
                    // it on the same view when a material is picked.
                    _libraryListAdapter = new GradeLibraryListItemAdapter(_context, _libraries);
                    listViewFindLibraries.setAdapter(_libraryListAdapter);
                }
            });

            return null;
        }
    }

    /**
     * Does no background work. It only posts a redraw that shows the mark as a label and rebuilds
     * the library list with that mark as the adapter filter, using the current contents of
     * _libraries.
     */
    public class UpdateLibraryListOnFilterTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... args) {
            String filterString = args[0];

            runOnUiThread(new Runnable(){
                public void run() {
                    TextView txtLabel = (TextView)findViewById(R.id.txtFindMaterialNameLabel);
                    txtLabel.setVisibility(View.VISIBLE);
                    txtLabel.setText(filterString);

                    RecyclerView listViewFindLibraries = findViewById(R.id.rcv_find_material_library_list);
                    listViewFindLibraries.setVisibility(View.VISIBLE);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(_context);
                    listViewFindLibraries.setLayoutManager(layoutManager);

                    _findMaterialLibraryListAdapter = new FindMaterialGradeLibraryListItemAdapter(_context, _libraries);
                    _findMaterialLibraryListAdapter.setFilter(filterString);
                    _findMaterialLibraryListAdapter.setClickListener(_context);
                    listViewFindLibraries.setAdapter(_findMaterialLibraryListAdapter);
                }
            });

            return null;
        }
    }
}
