/*
 * Shows the element rows of one material, read from the library path and id in the launching
 * intent, and lets the user change each element's concentration bounds or tick it on or off, then
 * saves those edits and returns a result. It can also delete the material, or copy it into another
 * library picked in a separate screen. Work against the database runs in AsyncTask subclasses
 * through DBMaterialDataProvider. UpdateListTask's first run fills _currentMaterial,
 * _materialElements and _changedElements, which the click handlers and the save task then share.
 * Copying goes from the library picker to an existence check, then a replace prompt if needed,
 * then the copy and a completion dialog.
 */
package ru.syvenia.lismobile2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ru.syvenia.lismobile2.Data.DBMaterialDataProvider;
import ru.syvenia.lismobile2.Views.MaterialElementListItemAdapter;
import ru.syvenia.lismobile2.model.MaterialElementRecord;
import ru.syvenia.lismobile2.model.MaterialRecord;

public class MaterialElementListActivity extends AppCompatActivity implements MaterialElementListItemAdapter.ItemClickListener {
    /**
     * Library path of the shown material, from the "path" extra; also used as the source library
     * when copying.
     */
    String _materialLibraryPath = "";
    String _materialName = "";
    /**
     * Material id from the "id" extra; stays -1 when the extra is absent.
     */
    int _id = -1;

    /**
     * When true, UpdateListTask also appends every element the database knows, not only those
     * stored for the material.
     */
    boolean _isShowAllElements = false;

    MaterialElementListItemAdapter _adapter;
    /**
     * Reference to this activity, used inside anonymous listeners and tasks where "this" would
     * mean the inner object.
     */
    MaterialElementListActivity _context;

    private static final int REQUEST_SELECT_GRADE_LIBRARY = 0x01;

    MaterialRecord _currentMaterial = null;
    List<MaterialElementRecord> _materialElements = null;
    /**
     * Pending edits keyed by element symbol, so a second edit of the same element replaces the
     * first and each element is written at most once. It stays null until the first UpdateListTask
     * run creates it.
     */
    Map<String, MaterialElementRecord> _changedElements = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The picker is expected to return the destination library in "path" and the material id
        // in "material_id". The id is passed on as a string because the task takes String
        // parameters; a missing id becomes "-1".
        if(requestCode == REQUEST_SELECT_GRADE_LIBRARY && resultCode == Activity.RESULT_OK) {
            String path = data.getStringExtra("path");
            int materialId = data.getIntExtra("material_id", -1);

            CopyMaterialCheckExistsTask task = new CopyMaterialCheckExistsTask();
            task.execute(_materialLibraryPath, path, Integer.toString(materialId) );
        }
    }

    /**
     * The title is the mark of the material shown here. The OK button only closes the dialog.
     */
    private void showCopyCompleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        builder.setTitle(_currentMaterial.getMark());
        builder.setMessage(R.string.str_copy_finished);
        builder.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // nothing to do here
            }
        });
        builder.setCancelable(true);

        AlertDialog dialog = builder.create();
        dialog.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_element_list);
        // The shared layout's toolbar and action button belong to the set's grade screen.
        findViewById(R.id.toolbar).setVisibility(View.GONE);
        findViewById(R.id.fab).setVisibility(View.GONE);

        Intent intent = getIntent();
        _materialLibraryPath = intent.getStringExtra("path");
        _materialName = intent.getStringExtra("name");
        _id = intent.getIntExtra("id", -1);

        _context = this;

        // The empty string argument is ignored; UpdateListTask reads its inputs from fields.
        UpdateListTask task = new UpdateListTask();
        task.execute("");
    }

    public void onBtnOKClick(View view) {

        // With no pending edits, or before the first load, the activity closes with RESULT_OK and
        // nothing is written.
        if (_changedElements == null || _changedElements.isEmpty()) {
            Intent result = new Intent();

            setResult(Activity.RESULT_OK, result);
            finish();
        } else {
            UpdateMaterialElementTask task = new UpdateMaterialElementTask();
            task.execute();
        }

    }

    /**
     * The button hides itself on the first press, so in practice it only switches from own
     * elements to all elements. The rerun skips loading because _currentMaterial is already set,
     * and it only extends the list.
     */
    public void onShowAllElementsClick(View view) {
        if (!_isShowAllElements) {
            Button button = (Button) findViewById(R.id.btnShowAllElements);
            button.setVisibility(View.GONE);
        }

        _isShowAllElements = !_isShowAllElements;

        UpdateListTask task = new UpdateListTask();
        task.execute("");
    }

    public void onBtnCancelClick(View view) {
        Intent result = new Intent();

        setResult(Activity.RESULT_CANCELED, result);
        finish();
    }

    /**
     * Does nothing until the material has loaded. The result arrives in onActivityResult under
     * REQUEST_SELECT_GRADE_LIBRARY.
     */
    public void onBtnCopyMaterialClick(View view) {
        if (_currentMaterial == null)
            return;

        Intent gradeLibraryIntent = new Intent(this, SelectGradeLibraryActivity.class);
        gradeLibraryIntent.putExtra("material_name", _currentMaterial.getMark());
        gradeLibraryIntent.putExtra("material_id", _currentMaterial.getID());
        gradeLibraryIntent.putExtra("source_lib_path", _materialLibraryPath);
        startActivityForResult(gradeLibraryIntent, REQUEST_SELECT_GRADE_LIBRARY);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The record is the same object held in _materialElements, so assigning to it below
        // updates the row the adapter draws.
        MaterialElementRecord elementRecord = _adapter.getItem(position);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(elementRecord.ElementSymbol);
        LayoutInflater layoutInflater = this.getLayoutInflater();
        View dialogView = layoutInflater.inflate(R.layout.edit_material_element_dialog_layout, null);

        final EditText minConcentrationView = (EditText) dialogView.findViewById(R.id.txtEditElementMinConcentration);
        final EditText maxConcentrationView = (EditText) dialogView.findViewById(R.id.txtEditElementMaxConcentration);

        // String.format uses the default locale, so in locales with a decimal comma it shows, for
        // example, "1,50". That is why the OK handler turns commas into dots before parsing.
        String minConcStr = String.format("%3.2f", elementRecord.MinConcentration);
        String maxConcStr = String.format("%3.2f", elementRecord.MaxConcentration);
        minConcentrationView.setText(minConcStr);
        maxConcentrationView.setText(maxConcStr);

        builder.setView(dialogView);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String minConcentrationText = minConcentrationView.getText().toString();
                String maxConcentrationText = maxConcentrationView.getText().toString();

                // For example, typed "2,5" becomes "2.5" and parses to 2.5.
                String localeDepMinText = minConcentrationText.replaceAll(",", ".");
                String localeDepMaxText = maxConcentrationText.replaceAll(",", ".");

                // A bound that fails to parse, such as an emptied field, stays 0.0.
                double minConc = 0.0f;
                try {
                    minConc = Double.parseDouble(localeDepMinText);
                } catch(Exception ex) {

                }

                double maxConc = 0.0f;
                try {
                    maxConc = Double.parseDouble(localeDepMaxText);
                } catch(Exception ex) {

                }

                // A bound whose text was left as shown keeps its stored value: the dialog shows
                // only two decimals, so a stored 1.504 shows as "1.50".
                if (minConcentrationText.equals(minConcStr))
                    minConc = elementRecord.MinConcentration;
                if (maxConcentrationText.equals(maxConcStr))
                    maxConc = elementRecord.MaxConcentration;

                // check for changes
                if (!(Math.abs(elementRecord.MinConcentration - minConc) > 0.000001 ||
                    Math.abs(elementRecord.MaxConcentration - maxConc) > 0.000001)) {
                    return;
                }

                // Only reached when a bound moved by more than 0.000001, so pressing OK without
                // typing changes nothing.
                elementRecord.MinConcentration = minConc;
                elementRecord.MaxConcentration = maxConc;
                // Editing a bound also sets Flags to 0, the value a ticked checkbox gives.
                elementRecord.Flags = 0;
                _adapter.notifyItemChanged(position);

                _changedElements.put(elementRecord.ElementSymbol, elementRecord);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // nothing to do here
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onItemCheck(View view, int position) {
        // A ticked box sets Flags to 0 and an unticked one sets 1. Ticking twice still leaves the
        // record queued in _changedElements, and it is written on OK with its restored flag.
        CheckBox checkBox = (CheckBox)view;
        boolean isChecked = checkBox.isChecked();
        MaterialElementRecord rec = _adapter.getItem(position);

        if (isChecked) {
            rec.Flags = 0;
        } else {
            rec.Flags = 1;
        }
        _changedElements.put(rec.ElementSymbol, rec);

    }

    public void onBtnRemoveMaterialClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.remove_material_confirm);
        // The material is deleted only after this confirmation.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RemoveMaterialTask task = new RemoveMaterialTask();
                task.execute("");
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // nothing to do here
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public class UpdateListTask extends AsyncTask<String, Void, Void>
    {
        @Override
        protected Void doInBackground(String ... params)
        {

            // Runs only on the first call. If the material is not found, the list stays empty, the
            // UI is not updated, and the map of edits still exists so the handlers can use it.
            if (_currentMaterial == null) {
                _currentMaterial = getMaterial(_materialLibraryPath, _id);
                _materialElements = new ArrayList<MaterialElementRecord>();
                if (_currentMaterial != null)
                    _materialElements.addAll(_currentMaterial.getElements());
                _changedElements = new HashMap<String, MaterialElementRecord>();
            }

            if (_currentMaterial == null)
                return null;

            // Appends every known element not already in the list, matching symbols
            // case-insensitively. Appended records carry only a symbol, so a rerun adds no
            // duplicates. They go into a copy, so the list the shown adapter holds never changes
            // under it; the adapter below is built over the copy.
            if(_isShowAllElements) {
                List<MaterialElementRecord> allElements = getAllElements();
                List<MaterialElementRecord> materialElements = new ArrayList<MaterialElementRecord>(_materialElements);

                for (int i = 0; i < allElements.size(); i++) {
                    MaterialElementRecord elementRecord = allElements.get(i);
                    Boolean bElementFound = false;
                    for (int k = 0; k < materialElements.size(); k++) {
                        MaterialElementRecord rec = materialElements.get(k);
                        if (elementRecord.ElementSymbol.equalsIgnoreCase(rec.ElementSymbol)) {
                            bElementFound = true;
                            break;
                        }
                    }

                    if (!bElementFound) {
                        materialElements.add(elementRecord);
                    }
                }
                _materialElements = materialElements;
            }

            // Views are touched only on the UI thread. The adapter is rebuilt over _materialElements
            // each run.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // This uses _currentMaterial, which is non-null here because the method
                    // returned early otherwise.
                    TextView txtMaterialName = (TextView) findViewById(R.id.txtMaterialName);
                    txtMaterialName.setText(_currentMaterial.getMark());

                    RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rcv_material_element_list);
                    recyclerView.setLayoutManager(new LinearLayoutManager(_context));
                    _adapter = new MaterialElementListItemAdapter(_context, _materialElements);
                    _adapter.setClickListener(_context);
                    recyclerView.setAdapter(_adapter);
                }
            });

            return null;
        }
    }

    public class CopyMaterialCheckExistsTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String ... params)
        {
            // The parameter order is source library path, destination library path, then the
            // material id as decimal text. A non-numeric id throws from parseInt.
            String srcLibPath = params[0];
            String destLibPath = params[1];
            String materialIdStr = params[2];
            int materialId = Integer.parseInt(materialIdStr);

            DBMaterialDataProvider provider = new DBMaterialDataProvider();
            provider.setApplication(getApplication());

            MaterialRecord material = provider.getMaterial(srcLibPath, materialId);

            if (material == null)
                return null;

            String materialName = material.getMark();

            // check if material alredy exists in destination library
            MaterialRecord existingMaterial = provider.getMaterialByName(destLibPath, materialName);

            // An existing material in the destination is matched by mark, not by id. Nothing is
            // copied until the user confirms in the dialog below.
            if (existingMaterial != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
                        builder.setTitle(materialName);
                        builder.setMessage(R.string.str_materials_replace_confirm_message);
                        builder.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The confirmed copy is handed to CopyMaterialTask with the same
                                // three parameters. That task deletes the destination material of
                                // this name before it copies.
                                CopyMaterialTask task = new CopyMaterialTask();
                                task.execute(srcLibPath,destLibPath, materialIdStr);
                            }
                        });
                        builder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // nothing to do here
                            }
                        });
                        builder.setCancelable(true);

                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                });
            } else {
                // With no name clash the copy runs right here on the background thread, and only
                // the completion dialog goes to the UI thread.
                provider.copyMaterial(srcLibPath, destLibPath, materialId);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showCopyCompleteDialog();
                    }
                });
            }

            return null;
        }
    }

    /**
     * Returns null when getApplication() gives null. Otherwise the result is whatever the provider
     * finds for this path and id, which may be null.
     */
    private MaterialRecord getMaterial(String materialLibraryPath, int id) {
        LisM app = (LisM) getApplication();
        if (app == null)
            return null;

        DBMaterialDataProvider provider = new DBMaterialDataProvider();
        provider.setApplication(getApplication());

        return provider.getMaterial(materialLibraryPath, id);
    }

    /**
     * Each returned record has only its symbol set and every other field left at its default.
     * UpdateListTask relies on this to append rows for elements the material lacks.
     */
    private List<MaterialElementRecord> getAllElements() {
        List<MaterialElementRecord> elementList = new ArrayList<MaterialElementRecord>();
        DBMaterialDataProvider provider = new DBMaterialDataProvider();
        provider.setApplication(getApplication());

        List<String> elementSymbols = provider.getAllElements();

        for(int i = 0; i < elementSymbols.size(); i++) {
            String elementSymbol = elementSymbols.get(i);
            MaterialElementRecord elementRecord = new MaterialElementRecord();
            elementRecord.ElementSymbol = elementSymbol;
            elementList.add(elementRecord);
        }

        return elementList;
    }

    public class UpdateMaterialElementTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            DBMaterialDataProvider provider = new DBMaterialDataProvider();
            provider.setApplication(getApplication());

            // The records are written in HashMap iteration order, which is unspecified. Each one
            // is written against this screen's library path and material id.
            Collection<MaterialElementRecord> materialCollection = _changedElements.values();
            Iterator<MaterialElementRecord>iterator = materialCollection.iterator();
            while(iterator.hasNext()) {
                MaterialElementRecord rec = iterator.next();
                provider.updateElement(_materialLibraryPath, _id, rec);
            }

            return null;
        }

        /**
         * The result is set only after every pending element has been written, and asks the grade
         * list to reload, as its filters compare the elements.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Intent result = new Intent();
            result.putExtra("need_update_list", 1);

            setResult(Activity.RESULT_OK, result);
            finish();
        }
    }

    /**
     * The material is deleted by id from this screen's library. The result then asks the caller to
     * reload its list.
     */
    public class RemoveMaterialTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            DBMaterialDataProvider provider = new DBMaterialDataProvider();
            provider.setApplication(getApplication());
            provider.removeMaterial(_materialLibraryPath, _id);
            Intent result = new Intent();
            result.putExtra("need_update_list", 1);
            setResult(Activity.RESULT_OK, result);
            finish();
            return null;
        }
    }

    /**
     * The parameters are the same as CopyMaterialCheckExistsTask's. It runs only after the user
     * agreed to replace.
     */
    public class CopyMaterialTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            String srcLibPath = params[0];
            String destLibPath = params[1];
            int materialId = Integer.parseInt(params[2]);

            DBMaterialDataProvider provider = new DBMaterialDataProvider();
            provider.setApplication(getApplication());

            MaterialRecord material = provider.getMaterial(srcLibPath, materialId);
            if (material == null)
                return null;

            String materialName = material.getMark();

            // check if material alredy exists in destination library
            MaterialRecord existingMaterial = provider.getMaterialByName(destLibPath, materialName);

            if (existingMaterial != null) {
                // The existing destination material is removed by name first, so after the copy
                // the destination holds the copied material in place of the old one of that name.
                provider.removeMaterial(destLibPath, materialName);
            }

            provider.copyMaterial(srcLibPath, destLibPath, materialId);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // onPostExecute already runs on the UI thread, so runOnUiThread runs the dialog at
            // once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showCopyCompleteDialog();
                }
            });
        }
    }
}
