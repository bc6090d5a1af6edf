/*
 * Shows the material libraries other than the one the caller came from and returns the chosen
 * library's path. The material name and id passed in come back with it, and Cancel returns
 * RESULT_CANCELED. onCreate reads the extras and then starts UpdateListTask. The task loads the
 * libraries off the UI thread, filters them, and builds the list adapter on the UI thread with
 * this activity as its click listener. Clicks therefore only arrive once _adapter exists.
 */
package ru.syvenia.lismobile2;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.syvenia.lismobile2.Data.DBMaterialDataProvider;
import ru.syvenia.lismobile2.Views.GradeLibraryListItemAdapter;
import ru.syvenia.lismobile2.model.MaterialLibrary;

public class SelectGradeLibraryActivity extends AppCompatActivity
        implements GradeLibraryListItemAdapter.ItemClickListener {

    GradeLibraryListItemAdapter _adapter;
    SelectGradeLibraryActivity _context;
    /**
     * The three fields below hold the caller's extras; _materialID stays -1 when "material_id" is
     * absent.
     */
    String _materialName = "";
    int _materialID = -1;
    String _source_lib_path = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_grade_library);
        _context = this;
        Intent intent = getIntent();
        _materialName = intent.getStringExtra("material_name");
        _materialID = intent.getIntExtra("material_id", -1);
        _source_lib_path = intent.getStringExtra("source_lib_path");
        new UpdateListTask().execute("");
    }

    @Override
    public void onItemClick(View view, int position) {
        // The adapter is given the filtered list, so the position indexes that list, not the full
        // library list.
        MaterialLibrary materialLibrary = _adapter.getItem(position);
        if(materialLibrary != null) {
            Intent intent = new Intent();
            intent.putExtra("path", materialLibrary.getPath());
            intent.putExtra("material_name", _materialName);
            intent.putExtra("material_id", _materialID);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Returns null when there is no application object; otherwise the provider reads every library
     * it knows.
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

    public void onBtnCancelClick(View view) {
        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    /**
     * doInBackground runs off the UI thread, so every view change is posted through runOnUiThread.
     */
    public class UpdateListTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... strings) {
            List<MaterialLibrary> allLibraries = getMaterialLibraryList();
            List<MaterialLibrary> libraries = new ArrayList<>();
            for(MaterialLibrary ml : allLibraries) {
                // This is an exact, case-sensitive path comparison: with source "Materials.db", a
                // library whose path is "Materials.db" is dropped, but "materials.db" stays.
                if (!ml.getPath().equals(_source_lib_path))
                    libraries.add(ml);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RecyclerView recyclerView = findViewById(R.id.rcv_grade_library_list);
                    recyclerView.setLayoutManager(new LinearLayoutManager(_context));
                    // Each run builds a fresh adapter over the filtered list and makes this
                    // activity its click listener.
                    _adapter = new GradeLibraryListItemAdapter(_context, libraries);
                    _adapter.setClickListener(_context);
                    recyclerView.setAdapter(_adapter);
                }
            });
            return null;
        }
    }
}
