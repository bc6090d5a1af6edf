/*
 * Runs the app's start screen: a project menu and a device menu in two RecyclerViews, a language
 * spinner, and connect/disconnect buttons whose state a two-second timer refreshes from
 * MainController. Menu taps go through onItemClick to the item handlers. Grade library and history
 * first check their database in an AsyncTask, then either open their list or offer the device
 * connection flow. Connecting runs a hotspot check that leads to the system hotspot settings or to
 * the connection help screen. Their results, sorted by request code in onActivityResult, chain on
 * to the file sync screen and then to opening the last project, or a new default one, in
 * MeasureResultActivity.
 */
package ru.syvenia.lismobile2;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.poi.common.usermodel.HyperlinkType;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Hyperlink;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

import ru.syvenia.lismobile2.Buses.ConfigBus;
import ru.syvenia.lismobile2.Data.DBMaterialDataProvider;
import ru.syvenia.lismobile2.Data.DBMeasuresDataProvider;
import ru.syvenia.lismobile2.Data.DBProjectDataProvider;
import ru.syvenia.lismobile2.Helpers.CommonHelper;
import ru.syvenia.lismobile2.Helpers.LanguageHelper;
import ru.syvenia.lismobile2.Helpers.SharedPreferencesHelper;
import ru.syvenia.lismobile2.Logic.CommonFunctions;
import ru.syvenia.lismobile2.Views.MainMenuListItemAdapter;
import ru.syvenia.lismobile2.model.LisDevice;
import ru.syvenia.lismobile2.model.MaterialLibrary;
import ru.syvenia.lismobile2.model.Model;
import ru.syvenia.lismobile2.model.ProjectRecord;
import ru.syvenia.lismobile2.uicomponents.MenuItem;

public class StartMenuActivity extends AppCompatActivity implements MainMenuListItemAdapter.ItemClickListener
{
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult and
     * onRequestPermissionsResult, so each must stay distinct. Results under REQUEST_PRIVACY_POLICY
     * match no branch there and cause no action.
     */
    static final int REQUEST_CONNECTION_HELP = 1;
    static final int REQUEST_SYNC_FILES = 2;
    static final int REQUEST_HOT_POINT_SETTINGS = 3;
    static final int REQUEST_PRIVACY_POLICY = 4;
    static final int REQUEST_WRITE_EXTERNAL_STORAGE = 5;

    /**
     * Together these two name an explicit settings component, the tethering screen, that
     * launchHotspotSettings starts directly instead of going through an intent action.
     */
    public static final String SETTINGS_PACKAGE = "com.android.settings";
    public static final String HOTSPOT_SETTINGS_CLASS = "com.android.settings.TetherSettings";

    /**
     * Created and scheduled in onCreate and cancelled in onDestroy, so no status ticks run after
     * the activity is destroyed.
     */
    private Timer _updateConnectionStatusTimer;
    private UpdateConnectionStatusTimerTask _updateConnectionStatusTimerTask;

    /**
     * Item ids carried by MenuItem and compared in onItemClick, so each value must be unique
     * across both menus. Only PROJECT_LIST, GRADE_LIBRARY, HISTORY and MANUAL are added by the
     * menu builders.
     */
    private static final int MENU_ITEM_GRADE_LIBRARY = 1;
    private static final int MENU_ITEM_MEASURE_RESULTS = 2;
    private static final int MENU_ITEM_HISTORY = 3;
    private static final int MENU_ITEM_PART_LIST = 4;
    private static final int MENU_ITEM_PROJECT_LIST = 5;
    private static final int MENU_ITEM_MANUAL = 6;

    /**
     * Adapters for the project menu and the device menu; both report taps back to this activity as
     * the ItemClickListener.
     */
    MainMenuListItemAdapter _adapter;
    MainMenuListItemAdapter _deviceMenuAdapter;
    /**
     * Set to this in onCreate and used as the Context for the dialogs built inside the AsyncTask
     * classes and for setLanguage in the spinner listener.
     */
    StartMenuActivity _context;
    List<MenuItem> _menuItems;
    List<MenuItem> _deviceMenuItems;

    static {
        // Runs once at class load, before any instance code, and sets the three org.apache.poi
        // StAX factory properties to the Aalto implementations so they are in place before any POI
        // code in the process runs.
        System.setProperty(
                "org.apache.poi.javax.xml.stream.XMLInputFactory",
                "com.fasterxml.aalto.stax.InputFactoryImpl"
        );
        System.setProperty(
                "org.apache.poi.javax.xml.stream.XMLOutputFactory",
                "com.fasterxml.aalto.stax.OutputFactoryImpl"
        );
        System.setProperty(
                "org.apache.poi.javax.xml.stream.XMLEventFactory",
                "com.fasterxml.aalto.stax.EventFactoryImpl"
        );
    }

    /**
     * Applies the saved language before any resources are inflated. A newly recreated instance
     * picks up a language chosen in the spinner here.
     */
    @Override
    public void attachBaseContext(Context newBase)
    {
        super.attachBaseContext(newBase);
        // getResources is called only after super.attachBaseContext, because it needs the base
        // context. The saved "Language" value falls back to the current configuration's locale
        // language when nothing has been stored yet.
        String currentLang = SharedPreferencesHelper.read("Language",  getResources().getConfiguration().locale.getLanguage());
        LanguageHelper.setLanguage(this, currentLang);
    }

    /**
     * The steps run in this order: the menus are built from resources, the status timer is
     * started, the status is refreshed once, _context is set, and then the spinner is wired.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_menu);

        // Both menu builders look up views by id, so they must run after setContentView.
        updateMenuItems();
        updateDeviceMenuItems();

        _updateConnectionStatusTimer = new Timer();
        _updateConnectionStatusTimerTask = new UpdateConnectionStatusTimerTask();
        // The first tick comes after 2000 ms and ticks repeat every 2000 ms after that. TimerTask
        // runs on the Timer's own thread, not the UI thread.
        _updateConnectionStatusTimer.schedule(_updateConnectionStatusTimerTask, 2000, 2000);

        // Called directly so the buttons and labels are correct at once, without waiting two
        // seconds for the first timer tick.
        updateConnectionStatus();

        _context = this;
        updateLocaleItems();
    }

    @Override
    protected void onDestroy()
    {
        // Stops the timer thread before teardown. Without this, ticks would keep posting view
        // updates for a destroyed activity.
        _updateConnectionStatusTimer.cancel();
        super.onDestroy();
    }

    private void writeWorkbook()
            throws IOException
    {
        //create a workbook
        Workbook wb = new HSSFWorkbook();

        try
        {
            //create a sheet
            Sheet sheet = wb.createSheet("Sheet1");

            //create rows
            Row r = sheet.createRow(0);

            //create values
            r.createCell(0).setCellValue("cell-1");
            r.createCell(1).setCellValue("cell-2");

            //create a cell and apply some style to it
            Cell c2 = r.createCell(2);
            c2.setCellValue("Hello");

            //create a custom font
            Font f1 = wb.createFont();
            f1.setBold(true);
            f1.setFontHeightInPoints((short) 17);
            f1.setColor(IndexedColors.RED.getIndex());

            HSSFCellStyle s1 = (HSSFCellStyle) wb.createCellStyle();
            s1.setFillBackgroundColor((short) 17);
            s1.setFont(f1);

            CreationHelper createHelper = wb.getCreationHelper();
            Hyperlink l = createHelper.createHyperlink(HyperlinkType.URL);
            l.setAddress("http://www.google.at");
            l.setLabel("Google");

            c2.setHyperlink(l);

            //apply the style
            c2.setCellStyle(s1);

            sheet.setPrintGridlines(true);
        }
        finally
        {
            wb.close();
        }

        try
        {
            wb.write(this.openFileOutput("Test.xls", Context.MODE_PRIVATE));
            String filePath = new File("Test.xls").getAbsolutePath();
            InputStream is = this.openFileInput("Test.xls");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return;
        }
    }

    ////
    /// Menu

    private static final String[] arraySpinner =
            new String[] {
                    "en",
                    "ru",
                    "zh",
                    "vi"
            };

    /**
     * Fills the spinner with the codes in arraySpinner, selects the active one, and then attaches
     * the listener that stores a new choice and restarts the activity.
     */
    void updateLocaleItems()
    {
        Spinner s = (Spinner) findViewById(R.id.spinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, arraySpinner);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        s.setAdapter(adapter);

        // The loop picks the index of the matching code, for example "vi" gives index 3. When no
        // code matches, no selection is set and the spinner shows its first entry, "en".
        String currentLang = LanguageHelper.getContextLanguage(this);
        for(int i = 0; i < arraySpinner.length; i++)
        {
            if(currentLang.compareTo(arraySpinner[i]) == 0)
            {
                s.setSelection(i);
                break;
            }
        }

        // The listener is attached after setSelection. Only a change that setLanguage accepts is
        // saved and recreates the screen.
        s.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                String selectedLanguage = arraySpinner[position];
                // The choice is written to preferences only when setLanguage returns true. The
                // restarted instance reads it back in attachBaseContext.
                if(LanguageHelper.setLanguage(_context, selectedLanguage))
                {
                    SharedPreferencesHelper.write("Language", selectedLanguage);

                    // A zero transition, then finish and startActivity with the same intent, swaps
                    // in a fresh instance that has the new locale without a visible animation.
                    overridePendingTransition(0, 0);
                    finish();
                    startActivity(getIntent());
                }
            }

            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
    }



    /**
     * Builds the project menu, which holds a single entry, MENU_ITEM_PROJECT_LIST, with its header
     * and description taken from string resources.
     */
    private void updateMenuItems()
    {
        _menuItems = new ArrayList<>();

        MenuItem item = new MenuItem();
        item.setItemID(MENU_ITEM_PROJECT_LIST);
        item.setHeader(getResources().getString(R.string.main_menu_projects));
        item.setDescription(getResources().getString(R.string.main_menu_projects_description));
        _menuItems.add(item);


        // Each rebuild creates a new adapter over the newly built list, so _adapter and _menuItems
        // always refer to what is on screen.
        RecyclerView recyclerView = findViewById(R.id.rcv_main_menu);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        _adapter = new MainMenuListItemAdapter(this, _menuItems);
        _adapter.setClickListener(this);
        recyclerView.setAdapter(_adapter);
    }

    /**
     * Builds the device menu with grade library, history and manual in that display order, and
     * sets the version label.
     */
    private void updateDeviceMenuItems()
    {
        _deviceMenuItems = new ArrayList<>();

        MenuItem item = new MenuItem();
        item.setItemID(MENU_ITEM_GRADE_LIBRARY);
        item.setHeader(getResources().getString(R.string.main_menu_grade_library));
        item.setDescription(getResources().getString(R.string.main_menu_grade_library_description));
        _deviceMenuItems.add(item);


        item = new MenuItem();
        item.setItemID(MENU_ITEM_HISTORY);
        item.setHeader(getResources().getString(R.string.main_menu_history));
        item.setDescription(getResources().getString(R.string.main_menu_history_description));
        _deviceMenuItems.add(item);


        item = new MenuItem();
        item.setItemID(MENU_ITEM_MANUAL);
        item.setHeader(getResources().getString(R.string.main_menu_manual));
        item.setDescription(getResources().getString(R.string.main_menu_manual_description));
        _deviceMenuItems.add(item);

        // The device menu shares this activity as its click listener, so ids from both lists
        // arrive in the same onItemClick.
        RecyclerView recyclerView = findViewById(R.id.rcv_device_menu);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        _deviceMenuAdapter = new MainMenuListItemAdapter(this, _deviceMenuItems);
        _deviceMenuAdapter.setClickListener(this);
        recyclerView.setAdapter(_deviceMenuAdapter);

        TextView txtVersionLabel = (TextView) findViewById(R.id.txtVersionLabel);
        txtVersionLabel.setText("v2.04");
    }

    /**
     * Dispatches on the item's id, not on its list position, so reordering the menu entries does
     * not change what each one opens. An id that matches no branch does nothing.
     */
    @Override
    public void onItemClick(View view, int position, int itemID)
    {
        if(itemID == MENU_ITEM_GRADE_LIBRARY)
        {
            onItemGradeLibrary();
        }
        else if(itemID == MENU_ITEM_MEASURE_RESULTS)
        {
            onItemMeasureResults();
        }
        else if(itemID == MENU_ITEM_HISTORY)
        {
            onItemHistory();
        }
        else if(itemID == MENU_ITEM_PART_LIST)
        {
            onItemParts();
        }
        else if(itemID == MENU_ITEM_PROJECT_LIST)
        {
            onItemProjects();
        }
        else if(itemID == MENU_ITEM_MANUAL)
        {
            onItemManual();
        }
    }

    ////
    /// Activity result handlers

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request codes form the connection chain. Connection help returning OK opens file sync.
        // File sync returning OK refreshes the status and opens a project. Any return from the
        // hotspot settings repeats the hotspot check.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CONNECTION_HELP && resultCode == RESULT_OK)
        {
            openSyncFilesActivity();
        }
        else if (requestCode == REQUEST_SYNC_FILES && resultCode == RESULT_OK)
        {
            // Refreshes the buttons at once after sync instead of waiting up to two seconds for
            // the timer.
            updateConnectionStatus();

            // Picking or creating the project reads and writes the project database, so it runs in
            // OpenLastProjectTask rather than on the UI thread.
            new OpenLastProjectTask().execute();
        }
        else if (requestCode == REQUEST_HOT_POINT_SETTINGS)
        {
            // The result code is not checked here, because the settings screen is not expected to
            // return RESULT_OK. The hotspot state is re-read no matter how the user left it.
            new CheckHotPointExistsTask().execute();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Proceeds only when exactly one permission was asked for under
        // REQUEST_WRITE_EXTERNAL_STORAGE and it was granted. A denial or any other request code
        // does nothing.
        if(requestCode == REQUEST_WRITE_EXTERNAL_STORAGE && grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            LisM myApp = (LisM) getApplication();
            if(myApp == null) return;

            MainController mainController = myApp.getController();
            if(mainController == null) return;
            mainController.checkReportTemplates();
        }
    }

    ////
    /// Buttons handlers

    public void onBtnConnectToDeviceClick(View view)
    {
        // Connecting starts with the background hotspot check, which then decides between the
        // settings dialog and the connection help screen.
        new CheckHotPointExistsTask().execute();
    }

    public void onBtnDisconnectFromDeviceClick(View view)
    {
        LisM myApp = (LisM) getApplication();
        if(myApp == null) return;

        MainController mainController = myApp.getController();
        if(mainController == null) return;

        // Closes both the command and camera channels and stops the file modification timer, so no
        // channel stays open after a disconnect.
        mainController.getCommandController().disconnectFromHost();
        mainController.getCameraController().disconnectFromHost();
        mainController.stopCheckFilesModifyTimer();

        // Called right away so the connect button and the "disconnected" text show without waiting
        // for the next tick.
        updateConnectionStatus();
    }

    public void onBtnPrivacyPolicyClick(View view)
    {
        Intent intent = new Intent(this, PrivacyPolicyActivity.class);
        // Started for a result under REQUEST_PRIVACY_POLICY, which onActivityResult does not act
        // on.
        startActivityForResult(intent, REQUEST_PRIVACY_POLICY);
    }

    ////
    /// PRIVATE

    class UpdateConnectionStatusTimerTask extends TimerTask
    {
        /**
         * Called on the Timer thread every two seconds. The work is posted with runOnUiThread
         * because updateConnectionStatus changes views.
         */
        public void run()
        {
            runOnUiThread(new Runnable()
            {
                public void run() {
                    updateConnectionStatus();
                }
            });
        }
    }

    /**
     * Shows exactly one of the connect and disconnect buttons, based on isDeviceConnected, and
     * sets the state text and serial number label.
     */
    private void updateConnectionStatus()
    {
        LisM myApp = (LisM) getApplication();
        // When the application or its controller is missing, the method returns before touching
        // any view, so the previous display stays as it was.
        if(myApp == null) return;

        MainController mainController = myApp.getController();
        if(mainController == null) return;

        Button btnConnectToDevice = (Button) findViewById(R.id.btnConnectToDevice);
        Button btnDisconnectFromDevice = (Button) findViewById(R.id.btnDisconnectFromDevice);
        TextView txtConnectState = (TextView) findViewById(R.id.txtConnectState);

        // The flag is read once and drives both buttons and the text, so they cannot disagree
        // within a single refresh.
        boolean isDeviceConnected = mainController.isDeviceConnected();
        if(isDeviceConnected)
        {
            btnConnectToDevice.setVisibility(View.GONE);
            btnDisconnectFromDevice.setVisibility(View.VISIBLE);
            txtConnectState.setText(R.string.device_connected);
        }
        else
        {
            btnConnectToDevice.setVisibility(View.VISIBLE);
            btnDisconnectFromDevice.setVisibility(View.GONE);
            txtConnectState.setText(R.string.device_disconnected);
        }

        ConfigBus config = ConfigBus.getInstance();
        // The serial number is read from ConfigBus with "--//--" as the default when none is
        // stored, and then passed through GetDeviceSerialNumberForUI for display.
        String deviceSerialNumber = config.getStringValue("DeviceSerialNumber", "--//--");
        deviceSerialNumber = CommonHelper.GetDeviceSerialNumberForUI(deviceSerialNumber);

        TextView txtDeviceSerialNumber = (TextView) findViewById(R.id.txtDeviceSerialNumber);
        txtDeviceSerialNumber.setText(deviceSerialNumber);
    }

    /**
     * This starts UDPConnectionHelpActivity. Its result is handled under
     * REQUEST_CONNECTION_HELP.
     */
    private void openConnectionHelpActivity()
    {
        Intent intent = new Intent(this, UDPConnectionHelpActivity.class);
        startActivityForResult(intent, REQUEST_CONNECTION_HELP);
    }

    /**
     * Its result comes back under REQUEST_SYNC_FILES. With RESULT_OK, onActivityResult opens the
     * last project.
     */
    private void openSyncFilesActivity()
    {
        Intent intent = new Intent(this, SyncFilesActivity.class);
        startActivityForResult(intent, REQUEST_SYNC_FILES);
    }

    /**
     * Starts the tethering settings screen by component name with a launcher category, and asks
     * for a result so the hotspot check runs again on return.
     */
    private void launchHotspotSettings()
    {
        try
        {
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.setComponent(new ComponentName(SETTINGS_PACKAGE, HOTSPOT_SETTINGS_CLASS));
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            startActivityForResult(intent, REQUEST_HOT_POINT_SETTINGS);
        }
        catch (Exception e)
        {
            // When the component cannot be started, the exception is only printed. No result is
            // delivered, so the hotspot check does not run again.
            e.printStackTrace();
        }
    }

    private void connectToDevice()
    {
        LisM myApp = (LisM) getApplication();
        if(myApp == null) return;

        MainController mainController = myApp.getController();
        if(mainController == null) return;

        Model model = mainController.getModel();
        if(model == null) return;

        LisDevice device = model.getCurrentDevice();
        if(device == null) return;

        String deviceIP = device.getDeviceIP();
        int commandChannelPort = device.getCommandChannelPort();
        int pictureChannelPort = device.getCameraChannelPort();

        mainController.getCommandController().disconnectFromHost();
        mainController.getCameraController().disconnectFromHost();

        // Connect to device...
        mainController.getCommandController().resetReconnectAttemptCounter();
        mainController.getCommandController().connectToHost(deviceIP, commandChannelPort);
    }

    private void onItemGradeLibrary()
    {
        // Checking for material libraries touches the database, so it runs in
        // CheckMaterialsDBExistsTask, which either opens the list or shows a dialog.
        new CheckMaterialsDBExistsTask().execute();
    }

    private void onItemMeasureResults()
    {
        Intent intent = new Intent(this, MeasureResultActivity.class);
        // NEW_TASK with CLEAR_TOP reuses an existing instance of the target in the task and
        // removes the activities above it, rather than stacking duplicates.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Opens the material list. It is reached from CheckMaterialsDBExistsTask only when at least
     * one library exists.
     */
    private void openMaterials()
    {
        Intent intent = new Intent(this, MaterialListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Opens the history screen and passes the measures archive location in the "path" extra.
     */
    private void openHistory()
    {
        DBMeasuresDataProvider dp = new DBMeasuresDataProvider();
        dp.setApplication(this.getApplication());
        // A fresh DBMeasuresDataProvider has setApplication called before getResourcePath, the
        // same order the check task uses.
        String archivePath = dp.getResourcePath();

        Intent intent = new Intent(this, ShowHistoryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("path", archivePath);
        startActivity(intent);
    }

    /**
     * The history screen opens only after CheckArchiveExistsTask confirms the archive exists.
     * Otherwise a dialog offers the device connection.
     */
    private void onItemHistory()
    {
        new CheckArchiveExistsTask().execute();
    }

    private void onItemParts()
    {
        Intent intent = new Intent(this, PartListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Project list entry. Like the other menu screens, it is opened with NEW_TASK and CLEAR_TOP.
     */
    private void onItemProjects()
    {
        Intent intent = new Intent(this, ProjectListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Hands a local file to an external viewer as a PDF through a FileProvider content URI. It
     * returns quietly when the name is null or empty or the file does not exist.
     */
    public void openFile(String fileName)
    {
        if(fileName == null) return;
        if(fileName.isEmpty()) return;

        try
        {
            File file = new File(fileName);
            if(!file.exists()) return;

            // The authority string must match the provider declared in the app manifest, and the
            // file must lie under a path that provider exposes. Otherwise getUriForFile throws,
            // and the catch below handles it.
            Uri path = FileProvider.getUriForFile(this, "ru.syvenia.lismobile2", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(path, "application/pdf");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The read grant lets the viewer app open the content URI, which it could not read
            // otherwise.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        }
        catch (Exception e)
        {
            // Covers a failed URI lookup and a missing PDF viewer alike. In both cases nothing
            // opens and the trace is printed.
            e.printStackTrace();
        }
    }

    private void onItemManual()
    {
        try
        {
            LisM application = (LisM) getApplication();
            // checkDefaultFilesDocs runs before the path is built, so the manual can be in place
            // by the time openFile checks that it exists.
            if(application != null)
            {
                MainController controller = application.getController();
                controller.checkDefaultFilesDocs();
            }

            // The path is the work directory plus "/Docs/manual.pdf". For example, a work
            // directory of /w gives /w/Docs/manual.pdf.
            String directory = CommonFunctions.getWorkDirectory(getApplication()) + "/Docs";
            String docFileName = directory + "/manual.pdf";

            openFile(docFileName);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Makes the given project current and opens the measurement screen. A null project, which
     * createDefaultProject can return, does nothing.
     */
    private void openProject(ProjectRecord project)
    {
        if(project == null) return;

        LisM myApp = (LisM) getApplication();
        if(myApp == null) return;

        MainController mainController = myApp.getController();
        if(mainController == null) return;

        Model model = mainController.getModel();
        // The project is set on the model before the reports and media folder checks, so those
        // checks run with the chosen project current.
        model.setCurrentProject(project);

        mainController.checkReportsFolder();

        mainController.checkMediaFolder();

        Intent intent = new Intent(this, MeasureResultActivity.class);
        // CLEAR_TASK with NEW_TASK empties the current task, so MeasureResultActivity becomes its
        // root and Back does not return to this menu.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Creates and saves a project with a unique name built from the localized caption, and returns
     * it with its database id, or null when saving fails.
     */
    private ProjectRecord createDefaultProject()
    {
        String caption = getString(R.string.str_project_caption);
        // getUniqName derives the stored name from the localized caption text.
        String name = CommonFunctions.getUniqName(caption);

        ProjectRecord project = new ProjectRecord();
        project.setProjectName(name);

        DBProjectDataProvider dp = new DBProjectDataProvider();
        dp.setApplication(this.getApplication());
        long newID = dp.addProject(project);
        // A negative id from addProject means the insert failed. Returning null makes openProject
        // skip opening any project.
        if(newID < 0)
        {
            return null;
        }

        // The record gets the id assigned by the database. For example, if addProject returns 7,
        // the returned project has ID 7.
        project.setID(newID);

        return project;
    }

    ////
    /// SUB CLASSES

    /*
        Sub class - open last project
    */
    class OpenLastProjectTask extends AsyncTask<Void, Void, Void>
    {
        /**
         * The last element of getProjects(), the last project stored, is opened. With a null or
         * empty list, a default project is created. If that fails too, openProject gets null and
         * does nothing.
         */
        @Override
        protected Void doInBackground(Void... voids)
        {
            // Runs on the AsyncTask background thread, so the project query and any insert of a
            // default project stay off the UI thread.
            DBProjectDataProvider dp = new DBProjectDataProvider();
            dp.setApplication(getApplication());
            List<ProjectRecord> projects = dp.getProjects();
            ProjectRecord lastProject = null;
            if(projects != null && projects.size() > 0)
            {
                lastProject = projects.get(projects.size() - 1);
            }

            if(lastProject == null)
            {
                lastProject = createDefaultProject();
            }

            openProject(lastProject);

            return null;
        }
    }

    /*
        Sub class - check reachable
    */
    class CheckReachableTask extends AsyncTask<String, Void, Void>
    {
        private final static int port = 22;

        @Override
        protected Void doInBackground(String... str)
        {
            boolean reachable = false;

            String hostName = str[0];
            try
            {
                InetAddress address = InetAddress.getByName(hostName);
                SocketAddress sockaddr = new InetSocketAddress(hostName, port);

                // Create an unbound socket
                Socket sock = new Socket();

                int timeoutMs = 2000;   // 2 seconds

                try
                {
                    sock.connect(sockaddr, timeoutMs);
                    reachable = sock.getInputStream() != null;
                }
                catch (UnknownHostException e)
                {
                    reachable = false;
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    reachable = false;
                }
                finally
                {
                    try
                    {
                        sock.close();
                    }
                    catch (UnknownHostException e)
                    {
                    }
                }

            }
            catch (IOException ioex)
            {
                ioex.printStackTrace();
            }

            if (reachable)
            {
                connectToDevice();
                openSyncFilesActivity();
            }
            else
            {
                openConnectionHelpActivity();
            }

            return null;
        }
    }

    /*
        Sub class - Launch hotspot settings
     */
    class CheckHotPointExistsTask extends AsyncTask<Void, Void, Void>
    {
        /**
         * Runs off the UI thread and decides between the hotspot dialog and the connection help
         * screen. The dialog appears only when the reflected getWifiApState method is found and
         * isOffHotSpot is still true after both checks. In every other case, including a device
         * without that method, the flow goes straight to openConnectionHelpActivity.
         */
        @Override
        protected Void doInBackground(Void... voids)
        {
            // The starting value comes from CommonHelper, and the reflective check below can only
            // change it from true to false, never back.
            Boolean isOffHotSpot = !CommonHelper.CheckHotSpotEnabled();

            // Check state
            WifiManager manager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // getDeclaredMethods lists the methods of the runtime WifiManager class, so whether
            // getWifiApState is found depends on the platform build.
            Method[] wmMethods = manager.getClass().getDeclaredMethods();
            boolean methodFound = false;
            // The loop does not stop at the first match, so every declared method named
            // getWifiApState is invoked.
            for (Method method : wmMethods)
            {
                if (method.getName().equals("getWifiApState"))
                {
                    methodFound = true;
                    try
                    {
                        int actualState = (Integer) method.invoke(manager);
                        if (actualState == 13) // hotspot is enabled
                        {
                            isOffHotSpot = false;
                        }
                    }
                    catch (Exception e)
                    {
                        // When the call fails, isOffHotSpot keeps its earlier value, but
                        // methodFound is already true, so the dialog can still appear.
                        e.printStackTrace();
                    }

                }
            }

            // Both conditions are needed for the dialog. A missing method, or a hotspot found
            // enabled by either check, goes to connection help instead.
            if(methodFound && isOffHotSpot)
            {
                // doInBackground runs off the UI thread, so the dialog is built and shown in a
                // posted runnable, using _context as its Context.
                runOnUiThread(new Runnable()
                {
                    public void run() {
                        AlertDialog.Builder builder;
                        builder = new AlertDialog.Builder(_context);
                        builder.setTitle(R.string.str_hot_point_disabled)
                                .setMessage(R.string.str_need_activate_hot_point)
                                .setPositiveButton(R.string.str_ok,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id)
                                            {
                                                // Opens the tethering settings under
                                                // REQUEST_HOT_POINT_SETTINGS. Coming back from that
                                                // screen starts this task again through
                                                // onActivityResult.
                                                launchHotspotSettings();
                                            }
                                        })
                                .setNegativeButton(R.string.str_cancel,
                                        new DialogInterface.OnClickListener() {
                                            // Cancel, like dismissing the dialog, simply closes it
                                            // without starting any further step.
                                            public void onClick(DialogInterface dialog, int id)
                                            {

                                            }
                                        })
                                .setCancelable(true)
                                .create()
                                .show();
                    }
                });
            }
            else
            {
                openConnectionHelpActivity();
            }

            return null;
        }
    }

    /*
        Sub class - Show materials DB not found dialog
     */
    class CheckMaterialsDBExistsTask extends AsyncTask<Void, Void, Void>
    {
        /**
         * Reads the material libraries in the background. When there are none, it offers to start
         * the device connection; otherwise it opens the material list.
         */
        @Override
        protected Void doInBackground(Void... voids)
        {
            // Check material libraries
            DBMaterialDataProvider dp = new DBMaterialDataProvider();
            dp.setApplication(StartMenuActivity.this.getApplication());
            List<MaterialLibrary> libraries = dp.getMaterialLibraries();
            // A null result and an empty list are treated the same, since both mean no libraries
            // are available.
            if(libraries == null || libraries.isEmpty())
            {
                // The dialog must be created on the UI thread, so it is posted there from the
                // background task.
                runOnUiThread(new Runnable()
                {
                    public void run() {
                        AlertDialog.Builder builder;
                        builder = new AlertDialog.Builder(_context);
                        builder.setTitle(R.string.str_materials_db_not_found_header)
                                .setMessage(R.string.str_materials_db_not_found_message)
                                .setPositiveButton(R.string.str_ok,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id)
                                            {
                                                // OK starts the same hotspot check as the connect
                                                // button, which leads on to connecting and syncing
                                                // files with the device.
                                                new CheckHotPointExistsTask().execute();
                                            }
                                        })
                                .setNegativeButton(R.string.str_cancel,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id)
                                            {

                                            }
                                        })
                                .setCancelable(true)
                                .create()
                                .show();
                    }
                });
            }
            else
            {
                // At least one library exists here, so the material list opens directly.
                openMaterials();
            }

            return null;
        }
    }

    /*
        Sub class - Show not found archive dialog
     */
    class CheckArchiveExistsTask extends AsyncTask<Void, Void, Void>
    {
        /**
         * Checks in the background whether the measures archive exists. When it is missing, it
         * offers the device connection flow; otherwise it opens history.
         */
        @Override
        protected Void doInBackground(Void... voids)
        {
            // Check archive
            DBMeasuresDataProvider dp = new DBMeasuresDataProvider();
            dp.setApplication(StartMenuActivity.this.getApplication());

            // isArchiveExists is called only after setApplication, the same order openHistory uses
            // before getResourcePath.
            if(!dp.isArchiveExists())
            {
                runOnUiThread(new Runnable()
                {
                    public void run() {
                        AlertDialog.Builder builder;
                        builder = new AlertDialog.Builder(_context);
                        builder.setTitle(R.string.str_archive_not_found_header)
                                .setMessage(R.string.str_archive_not_found_message)
                                .setPositiveButton(R.string.str_ok,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id)
                                            {
                                                // OK starts the hotspot check and so the connection
                                                // and sync chain, the same as in the materials
                                                // dialog.
                                                new CheckHotPointExistsTask().execute();
                                            }
                                        })
                                .setNegativeButton(R.string.str_cancel,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id)
                                            {

                                            }
                                        })
                                .setCancelable(true)
                                .create()
                                .show();
                    }
                });
            }
            else
            {
                // The archive exists here, so openHistory passes its path on to
                // ShowHistoryActivity.
                openHistory();
            }

            return null;
        }
    }
}
