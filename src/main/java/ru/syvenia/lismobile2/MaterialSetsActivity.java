/*
 * Lists the material sets of one material library and lets the user add a new one. onCreate takes
 * the library path from the intent and starts UpdateListTask. That task first confirms the library
 * exists, then reads its sets on a background thread and installs a new adapter on the UI thread.
 * The add-set menu item asks for a name in a dialog and passes a new MaterialSet to
 * AddMaterialSetTask, which stores it, reloads the list and opens AddMaterialToSetActivity for the
 * new set. Tapping a set opens MaterialsSetContentActivity for it.
 */
package ru.syvenia.lismobile2;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import ru.syvenia.lismobile2.Data.DBMaterialDataProvider;
import ru.syvenia.lismobile2.Views.MaterialSetListItemAdapter;
import ru.syvenia.lismobile2.model.MaterialLibrary;
import ru.syvenia.lismobile2.model.MaterialSet;

public class MaterialSetsActivity extends AppCompatActivity implements MaterialSetListItemAdapter.ItemClickListener {
    /**
     * Null until the first UpdateListTask run reaches the UI thread; onItemClick reads it and is
     * reached only through its rows.
     */
    MaterialSetListItemAdapter _adapter;
    MaterialSetsActivity _context;
    /**
     * Taken from the path extra; every query and every screen started from here receives it.
     */
    String _materialLibraryPath = "";

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.material_sets_list_activity_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id)
        {
            case R.id.mnu_add_new_set:
                onMnuAddNewMaterialSet();
                return true;
            default:

                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_sets);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // The title comes from a fixed string resource, not from loaded data.
        actionBar.setTitle(getResources().getString(R.string.grade_library_menu_sets));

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
        _context = this;


        // The list loads here and again after a set is added; this activity starts no reload when
        // it resumes.
        UpdateListTask task = new UpdateListTask();
        task.execute("");

    }

    private void onMnuAddNewMaterialSet()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Get the layout inflater
        builder.setTitle(getString(R.string.enter_name));
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.add_new_material_set_dialog_layout, null);

        builder.setView(view);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // The field is looked up when OK is pressed, so it gives the text typed by then.
                // The name is passed on unchecked, even when empty.
                EditText txtMaterialSetName = (EditText) view.findViewById(R.id.txtNewMaterialSetName);
                MaterialSet materialSet = new MaterialSet();
                materialSet.setName(txtMaterialSetName.getText().toString());

                AddMaterialSetTask task = new AddMaterialSetTask();
                task.execute(materialSet);
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });
// Create the AlertDialog
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    @Override
    public void onItemClick(View view, int position) {

        MaterialSet set = _adapter.getItem(position);
        // A null item is ignored.
        if (set != null) {
            Intent intent = new Intent(this, MaterialsSetContentActivity.class);
            // Extras: path, id as the set id, and name as the set name.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("path", _materialLibraryPath);
            intent.putExtra("id", set.getID());
            intent.putExtra("name", set.getName());
            startActivity(intent);
        }
    }

    private MaterialLibrary getMaterialLibrary(String materialLibraryPath)
    {
        LisM app = (LisM)getApplication();
        // Returns null when there is no application, or when the provider yields no library for
        // the path; UpdateListTask then leaves the screen untouched.
        if (app == null) return null;

        DBMaterialDataProvider materialDataProvider = new DBMaterialDataProvider();
        materialDataProvider.setApplication(getApplication());
        return materialDataProvider.getMaterialLibrary(materialLibraryPath);
    }

    /**
     * Checks that the library exists and stops if it does not, then reads the sets. Each run
     * builds a new adapter, so a set added since the last run shows up.
     */
    public class UpdateListTask extends AsyncTask<String, Void, Void> {

        protected Void doInBackground(String... results) {

            MaterialLibrary library = getMaterialLibrary(_materialLibraryPath);

            if (library == null) return null;
            // Whatever getMaterialSetList returns, null included, goes to the adapter as is.
            List<MaterialSet> materialSets = getMaterialSetList(_materialLibraryPath);
            _context.runOnUiThread(new Runnable() {
                public void run() {

                    RecyclerView rcv = (RecyclerView) findViewById(R.id.rcv_grade_sets_list);
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(_context);
                    rcv.setLayoutManager(mLayoutManager);

                    _adapter = new MaterialSetListItemAdapter(_context, materialSets);
                    _adapter.setClickListener(_context);

                    rcv.setAdapter(_adapter);

                }
            });
            return null;
        }
    }

    public class AddMaterialSetTask extends AsyncTask<MaterialSet, Void, Void> {
        protected Void doInBackground(MaterialSet... results) {
            // Only the first argument is read.
            MaterialSet set = results[0];

            DBMaterialDataProvider materialDataProvider = new DBMaterialDataProvider();
            materialDataProvider.setApplication(getApplication());
            long newID = materialDataProvider.addMaterialSet(_materialLibraryPath, set);

            // The reload is posted to the UI thread and starts there; it does not wait for the
            // navigation below, nor the navigation for it.
            _context.runOnUiThread(() -> {
                UpdateListTask updateListTask = new UpdateListTask();
                updateListTask.execute("");
            });

            // -1 from addMaterialSet is treated as failure. Otherwise the new set opens straight
            // in AddMaterialToSetActivity.
            if (newID != -1) {
                Intent intent = new Intent(_context, AddMaterialToSetActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("path", _materialLibraryPath);
                // The long id from the provider is narrowed to int for the extra, which keeps only
                // its low 32 bits.
                intent.putExtra("id", (int)newID);
                startActivity(intent);
            }
            return null;
        }
    }


    /**
     * Same null rule as getMaterialLibrary; the provider's list goes straight to UpdateListTask.
     */
    private List<MaterialSet> getMaterialSetList(String materialLibraryPath)
    {
        LisM app = (LisM)getApplication();
        if (app == null) return null;

        DBMaterialDataProvider materialDataProvider = new DBMaterialDataProvider();
        materialDataProvider.setApplication(getApplication());

        return materialDataProvider.getMaterialSets(materialLibraryPath);
    }
}
