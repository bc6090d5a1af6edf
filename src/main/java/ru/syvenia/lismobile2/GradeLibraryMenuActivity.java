/*
 * Shows a two-entry menu for the grade library that opens either its material list or its material
 * sets. onCreate sets up the toolbar and builds the menu in updateMenuItems. The menu is bound
 * through MainMenuListItemAdapter with this activity as the click listener. Both entries look up
 * the library stored as Materials_full.db and pass its path to the next screen as the "path"
 * extra.
 */
package ru.syvenia.lismobile2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.syvenia.lismobile2.Data.DBMaterialDataProvider;
import ru.syvenia.lismobile2.Views.MainMenuListItemAdapter;
import ru.syvenia.lismobile2.model.MaterialLibrary;
import ru.syvenia.lismobile2.uicomponents.MenuItem;

public class GradeLibraryMenuActivity
        extends AppCompatActivity
        implements MainMenuListItemAdapter.ItemClickListener
{
    /**
     * IDs carried by each MenuItem and compared in onItemClick. MENU_ITEM_FILTERS is paired with
     * the "sets" strings and opens MaterialSetsActivity.
     */
    private static final int MENU_ITEM_GRADES = 1;
    private static final int MENU_ITEM_FILTERS = 2;

    List<MenuItem> _menuItems;
    MainMenuListItemAdapter _adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grade_library_menu);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.grade_library_menu_title);

        // Needs the inflated layout to find rcv_grade_library_menu, so it must follow
        // setContentView.
        updateMenuItems();
    }

    private void updateMenuItems(){
        _menuItems = new ArrayList<MenuItem>();

        MenuItem menuItem = new MenuItem();
        menuItem.setItemID(MENU_ITEM_GRADES);
        menuItem.setHeader(getResources().getString(R.string.grade_library_menu_grades));
        menuItem.setDescription(getResources().getString(R.string.grade_library_menu_grades_description));
        _menuItems.add(menuItem);

        menuItem = new MenuItem();
        menuItem.setItemID(MENU_ITEM_FILTERS);
        menuItem.setHeader(getResources().getString(R.string.grade_library_menu_sets));
        menuItem.setDescription(getResources().getString(R.string.grade_library_menu_sets_description));
        _menuItems.add(menuItem);

        RecyclerView listView = findViewById(R.id.rcv_grade_library_menu);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(layoutManager);

        _adapter = new MainMenuListItemAdapter(this, _menuItems);
        _adapter.setClickListener(this);
        listView.setAdapter(_adapter);

    }

    @Override
    public void onItemClick(View view, int position, int itemID){
        // Out-of-range positions are dropped before indexing. Dispatch then uses the
        // adapter-reported itemID, and an unknown ID does nothing.
        if((position < 0) || (position >= _menuItems.size())) return;
        MenuItem menuItem = _menuItems.get(position);
        if(menuItem == null) return;

        if(itemID == MENU_ITEM_GRADES){
            onItemGrades();
        }
        else if(itemID == MENU_ITEM_FILTERS){
            onItemFilters();
        }
    }

    private void onItemGrades(){
        // If the library lookup finds nothing, the click is ignored and no screen opens.
        MaterialLibrary library = getMaterialLibrary();
        if(library == null) return;

        Intent activity = new Intent(this, MaterialListActivity.class);
        activity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.putExtra("path", library.getPath());
        startActivity(activity);
    }

    private void onItemFilters(){
        MaterialLibrary library = getMaterialLibrary();
        if(library == null) return;

        Intent activity = new Intent(this, MaterialSetsActivity.class);
        activity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.putExtra("path", library.getPath());
        startActivity(activity);
    }

    /**
     * Builds a provider per call and sets the Application before querying. The library is found by
     * file name rather than full path, and the path of the returned library is what the next
     * screens receive.
     */
    private MaterialLibrary getMaterialLibrary(){
        LisM lismApp = ((LisM)getApplication());
        if(lismApp == null) return null;

        DBMaterialDataProvider provider = new DBMaterialDataProvider();
        provider.setApplication(getApplication());
        return provider.getMaterialLibraryByFileName("Materials_full.db");
    }
}
