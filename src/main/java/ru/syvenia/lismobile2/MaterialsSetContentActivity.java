/*
 * Shows the materials in one material set and lets the user open a material, add materials or
 * delete the set. onCreate reads the library path and set id and starts UpdateListTask, and
 * onResume starts it again. The list therefore loads twice on first open and is refreshed each
 * time the screen comes back. Each load stores the set in _currentMaterialSet, which gives the
 * title and is what RemoveSetTask deletes; the material list goes into a new adapter on the UI
 * thread. Tapping a material opens MaterialSetMaterialElementListActivity with the set id, so that
 * screen can remove the material from this set.
 */
package ru.syvenia.lismobile2;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import ru.syvenia.lismobile2.Data.DBMaterialDataProvider;
import ru.syvenia.lismobile2.Views.MaterialListItemAdapter;
import ru.syvenia.lismobile2.model.MaterialRecord;
import ru.syvenia.lismobile2.model.MaterialSet;

public class MaterialsSetContentActivity extends AppCompatActivity implements MaterialListItemAdapter.ItemClickListener {
    MaterialListItemAdapter _adapter;
    MaterialsSetContentActivity _context;
    String _materialLibraryPath = "";
    /**
     * -1 when the intent has no id extra; it is passed on to the provider as is.
     */
    int _setID = -1;
    /**
     * Written on the background thread by UpdateListTask, then read by its UI runnable and by
     * RemoveSetTask.
     */
    MaterialSet _currentMaterialSet = null;
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.material_set_content_activity_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id)
        {
            case R.id.mnu_add_material_to_set:
                // Materials are added in AddMaterialToSetActivity; this list picks up the change
                // through onResume.
                onMnuAddMaterialToSet();
                return true;
            case R.id.mnu_remove_set:
                // The set is removed without a confirmation dialog.
                onMnuRemoveSet();
                return true;
            default:

                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_materials_set_content);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // Left blank until UpdateListTask sets the set's name.
        actionBar.setTitle("");

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        Intent intent = getIntent();
        _materialLibraryPath = intent.getStringExtra("path");
        _setID = intent.getIntExtra("id", -1);
        _context = this;

        UpdateListTask task = new UpdateListTask();
        task.execute("");
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Also runs right after onCreate on the first start. The two tasks then load one after the
        // other, and the later adapter replaces the earlier one.
        UpdateListTask task = new UpdateListTask();
        task.execute("");
    }

    private void onMnuAddMaterialToSet()
    {
        Intent intent = new Intent(_context, AddMaterialToSetActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The set id goes under id, the same key this activity reads in onCreate.
        intent.putExtra("path", _materialLibraryPath);
        intent.putExtra("id", _setID);
        startActivity(intent);
    }

    /**
     * _currentMaterialSet is filled only by UpdateListTask. Until the first load finishes, or if
     * the set was not found, it is null; RemoveSetTask then reads it when it runs.
     */
    private void onMnuRemoveSet(){
        RemoveSetTask task = new RemoveSetTask();
        task.execute(_currentMaterialSet);
    }


    @Override
    public void onItemClick(View view, int position) {
        MaterialRecord record = _adapter.getItem(position);

        if (record != null) {
            Intent intent = new Intent(this, MaterialSetMaterialElementListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("path", _materialLibraryPath);
            intent.putExtra("id", record.getID());
            intent.putExtra("name", record.getMark());
            // setID lets the element screen remove this material from the set and return here.
            intent.putExtra("setID", _setID);
            startActivity(intent);
        }
    }

    /**
     * Copy, remove and long-click on a row do nothing on this screen.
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
     * setID is a long here while _setID is an int; the value is widened on the call.
     */
    private MaterialSet getMaterialSet(String materialLibraryPath, long setID){
        LisM app = (LisM)getApplication();
        if (app == null) return null;

        DBMaterialDataProvider materialDataProvider = new DBMaterialDataProvider();
        materialDataProvider.setApplication(getApplication());
        return materialDataProvider.getMaterialSet(materialLibraryPath, setID);
    }

    private List<MaterialRecord> getMaterialList(String materialLibraryPath, int setID)
    {
        // Returns null when there is no application; otherwise the provider's list is returned
        // unchanged for the adapter.
        LisM app = (LisM)getApplication();
        if (app == null) return null;

        DBMaterialDataProvider materialDataProvider = new DBMaterialDataProvider();
        materialDataProvider.setApplication(getApplication());

        return materialDataProvider.getMaterialsBySetID(materialLibraryPath, setID);
    }

    /**
     * When the set is not found, the task stops without touching the UI, leaving the title blank.
     */
    public class UpdateListTask extends AsyncTask<String, Void, Void> {

        protected Void doInBackground(String... results) {

            // Assigned before the null check, so a reload that finds nothing also clears a set
            // found earlier.
            _currentMaterialSet = getMaterialSet(_materialLibraryPath, _setID);
            if (_currentMaterialSet == null) return null;
            List<MaterialRecord> materials = getMaterialList(_materialLibraryPath, _setID);

            _context.runOnUiThread(new Runnable() {
                public void run() {
                    ActionBar actionBar = _context.getSupportActionBar();
                    if (actionBar != null) {
                        // Reads the shared field rather than a local, so it shows whichever set
                        // was stored most recently.
                        actionBar.setTitle(_currentMaterialSet.getName());
                    }

                    RecyclerView rcv = (RecyclerView) findViewById(R.id.rcv_material_list);
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(_context);
                    rcv.setLayoutManager(mLayoutManager);

                    _adapter = new MaterialListItemAdapter(_context, materials);
                    _adapter.setClickListener(_context);

                    rcv.setAdapter(_adapter);
                }
            });

            return null;
        }
    }

    /**
     * Adds a material to the library and, for a non-negative id, opens MaterialElementListActivity
     * for it; a negative result stops before any navigation.
     */
    public class AddMaterialTask extends AsyncTask<MaterialRecord, Void, Void> {
        protected Void doInBackground(MaterialRecord... results) {
            MaterialRecord record = results[0];

            DBMaterialDataProvider materialDataProvider = new DBMaterialDataProvider();
            materialDataProvider.setApplication(getApplication());

            long result = materialDataProvider.addMaterial(_materialLibraryPath, record);
            if (result < 0) return null;
            Intent intent = new Intent(_context, MaterialElementListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("path", _materialLibraryPath);
            // The long id is narrowed to int for the extra.
            intent.putExtra("id", (int)result);
            intent.putExtra("name", record.getMark());

            startActivity(intent);

            return null;
        }
    }

    public class RemoveSetTask extends AsyncTask<MaterialSet, Void, Void> {

        protected Void doInBackground(MaterialSet... results) {
            MaterialSet set = results[0];
            // Picked before the first load finished: that load, queued before this task, has run.
            if (set == null) set = _currentMaterialSet;
            // A set that was not found is not removed.
            if (set == null) return null;

            DBMaterialDataProvider materialDataProvider = new DBMaterialDataProvider();
            materialDataProvider.setApplication(getApplication());
            // Deletes by the set's own id, not by _setID.
            materialDataProvider.removeMaterialSet(_materialLibraryPath, set.getID());

            Intent intent = new Intent(_context, MaterialSetsActivity.class);
            // With CLEAR_TOP, an existing MaterialSetsActivity in the task is brought forward, and
            // the screens above it, this one included, are finished.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("path", _materialLibraryPath);
            startActivity(intent);

            return null;
        }
    }
}
