/*
 * Shows the device's top-level menu as a vertical RecyclerView list of three entries, each opening
 * a different screen. onCreate sets up the toolbar and then calls updateMenuItems. updateMenuItems
 * builds the MenuItem list, tags each entry with one of the item ID constants, and binds the list
 * through MainMenuListItemAdapter with this activity as the click listener. The adapter reports
 * clicks back to onItemClick, which dispatches on the item ID to one of three launch methods.
 */
package ru.syvenia.lismobile2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import ru.syvenia.lismobile2.Data.DBMeasuresDataProvider;
import ru.syvenia.lismobile2.Views.MainMenuListItemAdapter;
import ru.syvenia.lismobile2.uicomponents.MenuItem;

public class DeviceMenuActivity
        extends AppCompatActivity
        implements MainMenuListItemAdapter.ItemClickListener
{
    /**
     * Item IDs stored in each MenuItem and compared in onItemClick against the ID the adapter
     * reports, so each value must stay distinct.
     */
    private static final int MENU_ITEM_GRADE_LIBRARY = 1;
    private static final int MENU_ITEM_MEASURE_RESULTS = 2;
    private static final int MENU_ITEM_HISTORY = 3;

    /**
     * Built in updateMenuItems and read by the bounds check in onItemClick, so clicks are only
     * handled correctly after onCreate has run.
     */
    List<MenuItem> _menuItems;
    MainMenuListItemAdapter _adapter;

    @Override
    public void onItemClick(View view, int position, int itemID){
        // Drops any position the list does not contain, such as a negative one, before indexing
        // into it.
        if((position < 0) || (position >= _menuItems.size())) return;
        MenuItem menuItem = _menuItems.get(position);
        if(menuItem == null) return;

        // Dispatch uses the itemID passed by the adapter, not menuItem's own ID. An unknown ID
        // matches no branch and the click does nothing.
        if(itemID == MENU_ITEM_GRADE_LIBRARY){
            onItemGradeLibrary();
        }
        else if(itemID == MENU_ITEM_MEASURE_RESULTS){
            onItemMeasureResults();
        }
        else if(itemID == MENU_ITEM_HISTORY){
            onItemHistory();
        }
    }

    private void onItemGradeLibrary(){
        Intent activity = new Intent(this, GradeLibraryMenuActivity.class);
        // CLEAR_TOP closes any activities above an existing instance of the target in the task
        // instead of stacking a second copy; the other two launchers use the same flags.
        activity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(activity);
    }

    private void onItemMeasureResults(){
        Intent activity = new Intent(this, MeasureResultActivity.class);
        activity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(activity);
    }

    private void onItemHistory(){
        // The history screen receives a location rather than data. The measures provider, once
        // given the Application, supplies the resource path that is passed as the "path" extra.
        DBMeasuresDataProvider provider = new DBMeasuresDataProvider();
        provider.setApplication(getApplication());
        String path = provider.getResourcePath();

        Intent activity = new Intent(this, ShowHistoryActivity.class);
        activity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.putExtra("path", path);
        startActivity(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_menu);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.main_menu_title);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        // Must follow setContentView, because it looks up rcv_main_menu in the inflated layout.
        updateMenuItems();
    }

    private void updateMenuItems(){
        _menuItems = new ArrayList<MenuItem>();

        MenuItem menuItem = new MenuItem();
        menuItem.setItemID(MENU_ITEM_GRADE_LIBRARY);
        menuItem.setHeader(getResources().getString(R.string.main_menu_grade_library));
        menuItem.setDescription(getResources().getString(R.string.main_menu_grade_library_description));
        _menuItems.add(menuItem);

        menuItem = new MenuItem();
        menuItem.setItemID(MENU_ITEM_MEASURE_RESULTS);
        menuItem.setHeader(getResources().getString(R.string.main_menu_measure_results));
        menuItem.setDescription(getResources().getString(R.string.main_menu_measure_results_description));
        _menuItems.add(menuItem);

        menuItem = new MenuItem();
        menuItem.setItemID(MENU_ITEM_HISTORY);
        menuItem.setHeader(getResources().getString(R.string.main_menu_history));
        menuItem.setDescription(getResources().getString(R.string.main_menu_history_description));
        _menuItems.add(menuItem);

        RecyclerView listView = findViewById(R.id.rcv_main_menu);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(layoutManager);

        // The adapter gets the same list object held in _menuItems, so a click position from the
        // adapter indexes the rows actually shown.
        _adapter = new MainMenuListItemAdapter(this, _menuItems);
        _adapter.setClickListener(this);
        listView.setAdapter(_adapter);

    }

}
