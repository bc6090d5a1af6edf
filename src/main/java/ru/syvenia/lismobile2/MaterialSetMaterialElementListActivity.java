/*
 * Shows the per-element concentration bounds of one material within a material set and saves each
 * change to the database as soon as it is made. onCreate reads the library path, material id and
 * set id from the launching intent and starts UpdateListTask. That task loads the material on a
 * background thread, adds an empty record for each known element the material lacks, and then
 * builds the RecyclerView adapter on the UI thread. Tapping a row opens a dialog that edits the
 * bounds, and ticking a row's checkbox changes its Flags; both save the element through
 * UpdateMaterialElementTask. The menu's remove action deletes the material from the set and
 * returns to MaterialsSetContentActivity.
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
import android.widget.CheckBox;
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
import ru.syvenia.lismobile2.Views.MaterialElementListItemAdapter;
import ru.syvenia.lismobile2.model.MaterialElementRecord;
import ru.syvenia.lismobile2.model.MaterialRecord;

public class MaterialSetMaterialElementListActivity extends AppCompatActivity implements MaterialElementListItemAdapter.ItemClickListener  {
    /**
     * Null until the UI runnable of UpdateListTask sets it; onItemClick and onItemCheck read it,
     * and both are reached only through rows of this adapter.
     */
    MaterialElementListItemAdapter _adapter;
    /**
     * Set to this in onCreate, so the inner task classes can post to the UI thread, build intents
     * and register the click listener.
     */
    MaterialSetMaterialElementListActivity _context;
    String _materialLibraryPath = "";
    String _materialName = "";
    /**
     * -1 is both the starting value and the default when the intent carries no setID or id extra;
     * the set id is used only when removing the material from the set.
     */
    int _setID = -1;
    int _materialID = -1;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.material_set_material_element_list_activity_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id)
        {
            case R.id.mnu_remove_material_from_set:
                // The removal and the navigation back to the set's content both happen inside the
                // background task.
                onMnuRemoveMaterialFromSet();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void onMnuRemoveMaterialFromSet() {
        RemoveMaterialFromSetTask removeMaterialFromSetTask = new RemoveMaterialFromSetTask();
        removeMaterialFromSetTask.execute("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_element_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // Left blank until UpdateListTask sets the loaded material's mark as the title.
        actionBar.setTitle("");

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
        // The shared layout's editor buttons call handlers of MaterialElementListActivity: this
        // screen writes each edit at once and removes through its menu, so they are hidden here.
        findViewById(R.id.btnShowAllElements).setVisibility(View.GONE);
        findViewById(R.id.lytGradeButtons).setVisibility(View.GONE);
        Intent intent = getIntent();
        // These keys match what MaterialsSetContentActivity.onItemClick puts: path, id as the
        // material id, name as the mark, and setID.
        _materialLibraryPath = intent.getStringExtra("path");
        _materialName = intent.getStringExtra("name");
        _materialID = intent.getIntExtra("id", -1);
        _setID = intent.getIntExtra("setID", -1);
        _context = this;

        // The list loads off the UI thread; until it finishes there is no adapter and no rows to
        // click.
        UpdateListTask task = new UpdateListTask();
        task.execute("");
    }

    @Override
    public void onItemClick(View view, int position) {
        final MaterialElementRecord elementRecord = _adapter.getItem(position);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Get the layout inflater
        builder.setTitle(elementRecord.ElementSymbol);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.edit_material_element_dialog_layout, null);
        final EditText minConcentrationView = (EditText) dialogView.findViewById(R.id.txtEditElementMinConcentration);
        final EditText maxConcentrationView = (EditText) dialogView.findViewById(R.id.txtEditElementMaxConcentration);
        // Two decimals in the default locale, so a bound of 1.5 shows as "1.50", or as "1,50"
        // where the comma is the decimal separator; these strings are compared with the field text
        // when OK is pressed.
        String minstr = String.format("%3.2f", elementRecord.MinConcentration);
        String maxstr = String.format("%3.2f", elementRecord.MaxConcentration);
        minConcentrationView.setText(minstr);
        maxConcentrationView.setText(maxstr);
        builder.setView(dialogView);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                String minval = minConcentrationView.getText().toString();
                String maxval = maxConcentrationView.getText().toString();
                // A field that fails to parse, including an empty one, yields 0 unless its text
                // was left exactly as shown.
                double minConc = 0;
                double maxConc = 0;
                // The values may be shown with a locale decimal comma
                try {
                    minConc = Double.parseDouble(minval.replace(',', '.'));
                } catch (Exception e) {

                }
                try {
                    maxConc = Double.parseDouble(maxval.replace(',', '.'));
                } catch (Exception e) {
                }
                // A bound whose text was left as shown keeps its stored value: the dialog shows
                // only two decimals, so a stored 1.504 shows as "1.50".
                if (minval.equals(minstr))
                    minConc = elementRecord.MinConcentration;
                if (maxval.equals(maxstr))
                    maxConc = elementRecord.MaxConcentration;
                // The edits go into the record taken from the adapter, and notifyItemChanged then
                // redraws that row.
                elementRecord.MinConcentration = minConc;
                elementRecord.MaxConcentration = maxConc;
                // Editing the bounds sets Flags to 0, the same value that a ticked checkbox gives
                // in onItemCheck.
                elementRecord.Flags = 0;
                _adapter.notifyItemChanged(position);
                // The database write starts after the row is redrawn, and the task posts nothing
                // back to the UI.
                UpdateMaterialElementTask task = new UpdateMaterialElementTask();
                task.execute(elementRecord);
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
    public void onItemCheck(View view, int position) {
        // The adapter passes the row's CheckBox as the view. Checked maps to Flags 0 and unchecked
        // to Flags 1.
        boolean bChecked = ((CheckBox)(view)).isChecked();

        MaterialElementRecord e = _adapter.getItem(position);
        if (bChecked) {
            e.Flags = 0;
        } else {
            e.Flags = 1;
        }
        // Only the database is updated here; unlike onItemClick, no notifyItemChanged is issued.
        UpdateMaterialElementTask task = new UpdateMaterialElementTask();
        task.execute(e);
    }

    /**
     * Loads the padded material in the background, then gives its element list to a new adapter on
     * the UI thread. If no material is found, the screen stays empty and untitled.
     */
    public class UpdateListTask extends AsyncTask<String, Void, Void> {

        protected Void doInBackground(String... results) {

            MaterialRecord material = getMaterial(_materialLibraryPath, _materialID);
            if (material == null) return null;

            final List<MaterialElementRecord> elements = material.getElements();

            _context.runOnUiThread(new Runnable() {
                public void run() {
                    ActionBar actionBar = _context.getSupportActionBar();
                    if (actionBar != null) {
                        actionBar.setTitle(material.getMark());
                    }

                    RecyclerView rcv = (RecyclerView) findViewById(R.id.rcv_material_element_list);
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(_context);
                    rcv.setLayoutManager(mLayoutManager);

                    // _context is both the adapter's context and its click listener, so row taps
                    // reach onItemClick and onItemCheck.
                    _adapter = new MaterialElementListItemAdapter(_context, elements);
                    _adapter.setClickListener(_context);
                    rcv.setAdapter(_adapter);
                }
            });
            return null;
        }
    }

    /**
     * Writes one element of this material under the current library path, with the symbol, bounds
     * and Flags that the callers set.
     */
    public class UpdateMaterialElementTask extends AsyncTask<MaterialElementRecord, Void, Void> {

        protected Void doInBackground(MaterialElementRecord... results) {
            MaterialElementRecord element = results[0];
            // Each task creates its own provider and gives it the application before using it;
            // getMaterial does the same.
            DBMaterialDataProvider materialDataProvider = new DBMaterialDataProvider();
            materialDataProvider.setApplication(getApplication());
            materialDataProvider.updateElement(_materialLibraryPath, _materialID, element);
            return null;
        }
    }

    /**
     * Runs on the background thread of UpdateListTask. Null when the material is not found.
     */
    private MaterialRecord getMaterial(String materialLibraryPath, int materialID)
    {
        // app is only checked for null; the provider receives getApplication() directly.
        LisM app = (LisM)getApplication();
        if (app == null) return null;

        DBMaterialDataProvider materialDataProvider = new DBMaterialDataProvider();
        materialDataProvider.setApplication(getApplication());
        MaterialRecord material = materialDataProvider.getMaterial(materialLibraryPath, materialID);
        if (material == null) return null;

        // The full list of known element symbols, which the loop below uses to pad the material.
        List<String> allElements = materialDataProvider.getAllElements();

        // Add an empty record for every known element the material does not have yet
        for(int i=0; i<allElements.size(); i++) {
            String elSymbol = allElements.get(i);
            boolean bFound = false;
            // Matching ignores case, and material.getElements() is read again on each pass, so a
            // blank added earlier is found by later scans. For example, known Fe, C, Mn with a
            // stored fe gives fe, C, Mn, and a symbol listed twice gets only one blank.
            for(int j=0; j<material.getElements().size(); j++) {
                MaterialElementRecord e = material.getElements().get(j);
                if (e.ElementSymbol.equalsIgnoreCase(elSymbol)) {
                    bFound = true; break;
                }
            }

            if (!bFound) {
                // The blank keeps the MaterialElementRecord defaults for bounds and Flags. It
                // exists only in memory until it is edited or checked, when
                // UpdateMaterialElementTask writes it.
                MaterialElementRecord e = new MaterialElementRecord();
                e.ElementSymbol = elSymbol;
                material.addElement(e);
            }
        }

        return material;
    }

    /**
     * Deletes the material's link to _setID in the library, then opens MaterialsSetContentActivity
     * for that set; the intent is started only after the delete call returns.
     */
    public class RemoveMaterialFromSetTask extends AsyncTask<String, Void, Void> {

        protected Void doInBackground(String... results) {
            DBMaterialDataProvider materialDataProvider = new DBMaterialDataProvider();
            materialDataProvider.setApplication(getApplication());
            materialDataProvider.removeMaterialFromSet(_materialLibraryPath, _setID, _materialID);

            Intent intent = new Intent(_context, MaterialsSetContentActivity.class);
            // With CLEAR_TOP, an existing MaterialsSetContentActivity in the task is brought
            // forward, and the activities above it, this one included, are finished.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("path", _materialLibraryPath);
            // The set screen reads id as its set id, so _setID goes here rather than the material
            // id.
            intent.putExtra("id", _setID);
            startActivity(intent);
            return null;
        }
    }
}
