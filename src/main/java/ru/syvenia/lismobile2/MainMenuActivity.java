/*
 * Main menu screen. It lists menu entries in a `RecyclerView`, shows the device connection state
 * (refreshed every 2 s by a timer that posts to the UI thread), and drives the connect flow.
 * Connecting first checks the hotspot in a background task. If the hotspot is on, the
 * connection-help screen opens for a result; its OK opens the file-sync screen for a result. Sync
 * OK then leads to measurement results, or to the start menu when the device changed, while a
 * cancelled sync disconnects. If the hotspot is off, a dialog offers the system tether settings,
 * and returning from there reruns the check. All shared state is reached through the application's
 * `MainController`.
 */
package ru.syvenia.lismobile2;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import ru.syvenia.lismobile2.Buses.ConfigBus;
import ru.syvenia.lismobile2.Data.DBMeasuresDataProvider;
import ru.syvenia.lismobile2.Helpers.CommonHelper;
import ru.syvenia.lismobile2.Views.MainMenuListItemAdapter;
import ru.syvenia.lismobile2.model.LisDevice;
import ru.syvenia.lismobile2.model.Model;
import ru.syvenia.lismobile2.model.ProjectRecord;
import ru.syvenia.lismobile2.uicomponents.MenuItem;

public class MainMenuActivity extends AppCompatActivity implements MainMenuListItemAdapter.ItemClickListener {

    /**
     * Menu ids are compared against the id passed to `onItemClick`. Ids 1 and 3 have handlers
     * there, but `updateMenuItems` adds no entry carrying them.
     */
    private static final int MENU_ITEM_GRADE_LIBRARY=1;
    private static final int MENU_ITEM_MEASURE_RESULTS=2;
    private static final int MENU_ITEM_HISTORY=3;
    private static final int MENU_ITEM_PART_LIST=4;
    private static final int MENU_ITEM_REPORT_LIST=5;
    private static final int MENU_ITEM_IMPORT_TAGGED=6;

    List<MenuItem> _menuItems;

    MainMenuActivity _context;

    private Timer _updateConnectionStatusTimer;
    private UpdateConnectionStatusTimerTask _updateConnectionStatusTimerTask;

    MainMenuListItemAdapter _adapter;

    /**
     * Request codes for `startActivityForResult`, told apart in `onActivityResult`. They are a
     * separate set from the menu ids even though the numbers overlap.
     */
    static final int REQUEST_CONNECTION_HELP=1;
    static final int REQUEST_SYNC_FILES=2;
    static final int REQUEST_HOT_POINT_SETTINGS=3;


    /**
     * Package and class of the system tethering screen, which `launchHotspotSettings` opens by
     * explicit component.
     */
    public static final String SETTINGS_PACKAGE = "com.android.settings";
    public static final String HOTSPOT_SETTINGS_CLASS = "com.android.settings.TetherSettings";

    /**
     * The timer's first tick comes after 2 s, so the direct `updateConnectionStatus` call fills
     * the screen straight away. The project caption is set only when the app, controller, model
     * and current project are all non-null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_menu);

        _context=this;

        updateMenuItems();

        _updateConnectionStatusTimer = new Timer();
        _updateConnectionStatusTimerTask = new UpdateConnectionStatusTimerTask();

        _updateConnectionStatusTimer.schedule(_updateConnectionStatusTimerTask, 2000,2000);

        updateConnectionStatus();

        LisM app=(LisM)getApplication();
        if(app!=null) {
            MainController mainController = app.getController();
            if(mainController!=null)
            {
                Model model=mainController.getModel();

                if(model!=null)
                {
                    ProjectRecord pr=model.getCurrentProject();
                    if(pr!=null)
                    {
                        TextView txtProjectName=findViewById(R.id.txtProjectName);
                        txtProjectName.setText(getString(R.string.str_project_caption) +": "+pr.getProjectName());
                    }
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops further posts of `updateConnectionStatus` once the activity
        // is gone.
        _updateConnectionStatusTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode==REQUEST_CONNECTION_HELP &&resultCode==RESULT_OK)
        {
            openSyncFilesActivity();
        }else
        if(requestCode==REQUEST_SYNC_FILES)
        {
            if(resultCode==RESULT_OK)
            {

                // The sync screen reports through this extra whether the device changed; a missing
                // extra counts as unchanged.
                boolean isDeviceChanged = data.getBooleanExtra("is_device_changed", false);

                if (!isDeviceChanged) {
                    updateConnectionStatus();
                    openMeasureResultsActivity();
                } else {
                    // `CLEAR_TOP` removes activities stacked above an existing start-menu
                    // instance, so the user returns to device selection.
                    Intent startMenuIntent = new Intent(this, StartMenuActivity.class);
                    startMenuIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(startMenuIntent);
                }

            }else if(resultCode==RESULT_CANCELED)
            {
                disconnectFromDevice();
            }

        }else if(requestCode==REQUEST_HOT_POINT_SETTINGS)
        {
            // The settings screen's result code is ignored; the hotspot state is read again
            // instead.
            CheckHotPointExistsTask checkHotPointExistsTask=new CheckHotPointExistsTask();
            checkHotPointExistsTask.execute();
        }
    }

    /**
     * The order entries are added here fixes the positions `onItemClick` receives. Four entries
     * are shown: measure results, parts, reports and import tagged.
     */
    private void updateMenuItems()
    {
        _menuItems =new ArrayList<>();

        MenuItem mi1=new MenuItem();
        mi1.setItemID(MENU_ITEM_MEASURE_RESULTS);
        mi1.setHeader(getResources().getString(R.string.main_menu_measure_results));
        mi1.setDescription(getResources().getString(R.string.main_menu_measure_results_description));

        _menuItems.add(mi1);

        MenuItem mi3=new MenuItem();
        mi3.setItemID(MENU_ITEM_PART_LIST);
        mi3.setHeader(getResources().getString(R.string.main_menu_parts));
        mi3.setDescription(getResources().getString(R.string.main_menu_parts_description));

        _menuItems.add(mi3);

        MenuItem mi4=new MenuItem();
        mi4.setItemID(MENU_ITEM_REPORT_LIST);
        mi4.setHeader(getResources().getString(R.string.main_menu_reports));
        mi4.setDescription(getResources().getString(R.string.main_menu_reports_description));

        _menuItems.add(mi4);

        MenuItem mi5=new MenuItem();
        mi5.setItemID(MENU_ITEM_IMPORT_TAGGED);
        mi5.setHeader(getResources().getString(R.string.str_import_tagged));
        mi5.setDescription(getResources().getString(R.string.str_import_tagged_description));

        _menuItems.add(mi5);

        RecyclerView rcvMenuItemes=(RecyclerView)findViewById(R.id.rcv_main_menu);

        rcvMenuItemes.setLayoutManager(new LinearLayoutManager(this));
        _adapter=new MainMenuListItemAdapter(this, _menuItems);
        _adapter.setClickListener(this);
        rcvMenuItemes.setAdapter(_adapter);
    }

    @Override
    public void onItemClick(View view, int position, int id) {

        // The position is only range-checked. The action is chosen by the item id passed in, not
        // by the position.
        if(position<0 ||position>=_menuItems.size()) return;

        MenuItem mi=_menuItems.get(position);

        if(mi==null) return;

        if(id==MENU_ITEM_GRADE_LIBRARY)
        {
            onItemGradeLibrary();
        }else if(id==MENU_ITEM_MEASURE_RESULTS)
        {
            onItemMeasureResults();
        }else if(id==MENU_ITEM_HISTORY)
        {
            onItemHistory();
        }else if(id==MENU_ITEM_PART_LIST)
        {
            onItemParts();
        }else if(id==MENU_ITEM_REPORT_LIST)
        {
            onItemReports();
        }else if(id==MENU_ITEM_IMPORT_TAGGED)
        {
            onItemImportTagged();
        }

    }

    void onItemImportTagged() {

        Intent intentImport=new Intent(this, lisImportMeasuresActivity.class);
        intentImport.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intentImport);

    }

    /**
     * The connect flow only starts when a current device is selected; otherwise the click does
     * nothing.
     */
    public void onBtnConnectToDeviceClick(View view)
    {
        LisM app=(LisM) getApplication();
        if(app==null)
            return;

        MainController mainController=app.getController();
        if(mainController==null)
            return;

        Model model=mainController.getModel();
        if(model==null)
            return;

        if(model.getCurrentDevice()==null)
        {
            return;
        }

        CheckHotPointExistsTask checkHotPointExistsTask=new CheckHotPointExistsTask();
        checkHotPointExistsTask.execute();
    }

    public void onBtnDisconnectFromDeviceClick(View view)
    {

        disconnectFromDevice();

        updateConnectionStatus();
    }

    /**
     * Drops both channels and stops the file-commit timer, so no commits run against a
     * disconnected device.
     */
    private void disconnectFromDevice()
    {
        LisM app=(LisM) getApplication();
        if(app==null)
            return;

        MainController mainController=app.getController();
        if(mainController==null)
            return;

        mainController.getCommandController().disconnectFromHost();
        mainController.getCameraController().disconnectFromHost();
        mainController.stopCheckFilesModifyTimer();
    }

    public void onBtnHomeClick(View view)
    {
        Intent intentStartMenu = new Intent(this, StartMenuActivity.class);
        intentStartMenu.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intentStartMenu);
    }

    public void onBtnProjectsClick(View view)
    {
        Intent intentProjects = new Intent(this, ProjectListActivity.class);
        intentProjects.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intentProjects);
    }

    /**
     * Overwrites the current device's settings with fixed values and an IP taken from the
     * `EmulatorIP` config key, falling back to the given default. It then goes straight to file
     * sync, skipping the hotspot check and the connection-help step. A current device has to exist
     * here.
     */
    public void onBtnEmulatorClick(View view)
    {

        LisM app=(LisM) getApplication();
        if(app==null)
            return;

        MainController mainController=app.getController();
        if(mainController==null)
            return;

        mainController.getModel().getCurrentDevice().setIsLocalMode(false);
        mainController.getModel().getCurrentDevice().setSSID("kettle");
        mainController.getModel().getCurrentDevice().setPasswd("");
        mainController.getModel().getCurrentDevice().setDeviceIP(ConfigBus.getInstance().getStringValue("EmulatorIP", "10.0.2.2"));

        openSyncFilesActivity();

    }

    /**
     * Shows either the connect or the disconnect button, never both. The serial number comes from
     * config (with a placeholder when the key is absent) and is formatted by `CommonHelper` before
     * display.
     */
    private void updateConnectionStatus()
    {
        LisM app=(LisM) getApplication();
        if(app==null)
            return;

        MainController mainController=app.getController();
        if(mainController==null)
            return;

        Button btnConnect = (Button) findViewById(R.id.btnConnectToDevice);
        Button btnDisconnect = (Button) findViewById(R.id.btnDisconnectFromDevice);
        TextView connectStatus = (TextView) findViewById(R.id.txtConnectState);

        if(mainController.isDeviceConnected())
        {
            btnConnect.setVisibility(View.GONE);
            btnDisconnect.setVisibility(View.VISIBLE);
            connectStatus.setText(R.string.device_connected);
        }else
        {
            btnConnect.setVisibility(View.VISIBLE);
            btnDisconnect.setVisibility(View.GONE);
            connectStatus.setText(R.string.device_disconnected);
        }

        String serialNumber= ConfigBus.getInstance().getStringValue("DeviceSerialNumber", "--//--");

        serialNumber= CommonHelper.GetDeviceSerialNumberForUI(serialNumber);

        TextView txtDeviceSerialNumber=(TextView)findViewById(R.id.txtDeviceSerialNumber);

        txtDeviceSerialNumber.setText(serialNumber);
    }


    /**
     * `TimerTask.run` executes on the timer's own thread, and views may only be changed on the UI
     * thread, so the update is posted through `runOnUiThread`.
     */
    class  UpdateConnectionStatusTimerTask extends TimerTask
    {

        @Override
        public void run() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    updateConnectionStatus();

                }
            });
        }
    }

    private void openConnectionHelpActivity()
    {
        // A result with OK continues to `openSyncFilesActivity` via `onActivityResult`.
        Intent connectionHelpIntent=new Intent(this, UDPConnectionHelpActivity.class);
        startActivityForResult(connectionHelpIntent,REQUEST_CONNECTION_HELP);
    }

    private void openSyncFilesActivity()
    {
        Intent syncFilesIntent=new Intent(this, SyncFilesActivity.class);
        startActivityForResult(syncFilesIntent,REQUEST_SYNC_FILES);
    }

    private void openMeasureResultsActivity()
    {
        Intent intentScroll = new Intent(this, MeasureResultActivity.class);
        // `NEW_TASK` plus `CLEAR_TASK` empties the task, so the results screen becomes its root.
        // The menu item path uses `CLEAR_TOP` instead.
        intentScroll.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(intentScroll);
    }

    /**
     * Both channels are dropped before reconnecting and the reconnect counter is reset, so each
     * call starts fresh. Only the command channel is reconnected here; the camera port is read but
     * not used for a connection.
     */
    private void connectToDevice()
    {

        LisM app=(LisM) getApplication();
        if(app==null)
            return;

        MainController mainController=app.getController();
        if(mainController==null)
            return;

        Model m = mainController.getModel();
        if(m==null)
            return;

        LisDevice device=m.getCurrentDevice();
        if(device == null) return;

        String ip=device.getDeviceIP();
        int commandPort=device.getCommandChannelPort();
        int streamPort =device.getCameraChannelPort();

        mainController.getCommandController().disconnectFromHost();
        mainController.getCameraController().disconnectFromHost();

        mainController.getCommandController().resetReconnectAttemptCounter();
        mainController.getCommandController().connectToHost(ip,commandPort);

    }


    private void onItemGradeLibrary()
    {
        Intent intentMeasures = new Intent(this, SelectGradeLibraryActivity.class);
        intentMeasures.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intentMeasures);
    }

    /**
     * When disconnected, the dialog's OK starts the same hotspot check as the connect button, and
     * the early return keeps the results screen from opening.
     */
    private void onItemMeasureResults()
    {
        LisM app=(LisM) getApplication();
        if(app==null)
            return;

        MainController mainController=app.getController();
        if(mainController==null)
            return;

        if(!mainController.isDeviceConnected())
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainMenuActivity.this);

            builder.setTitle(R.string.str_need_connect_header);
            builder.setMessage(R.string.str_need_connect_message);

            builder.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which)
                {
                    CheckHotPointExistsTask checkHotPointExistsTask=new CheckHotPointExistsTask();
                    checkHotPointExistsTask.execute();
                }

            });
            builder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            builder.setCancelable(true);
            AlertDialog dialog = builder.create();

            dialog.show();


            return;
        }

        Intent intentScroll = new Intent(this, MeasureResultActivity.class);
        intentScroll.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intentScroll);
    }

    private void onItemHistory()
    {
        // The resource path from the measures provider is passed to the history screen as the
        // "path" extra.
        DBMeasuresDataProvider dataProvider = new DBMeasuresDataProvider();
        dataProvider.setApplication(getApplication());

        String path = dataProvider.getResourcePath();

        Intent intentHistory = new Intent(this, ShowHistoryActivity.class);
        intentHistory.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intentHistory.putExtra("path", path);
        startActivity(intentHistory);
    }

    private void onItemParts()
    {
        Intent intentParts = new Intent(this, PartListActivity.class);
        intentParts.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intentParts);
    }

    private void onItemReports()
    {
        Intent intentReports = new Intent(this, SelectReportActivity.class);
        intentReports.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intentReports);
    }


    /**
     * Tries a TCP connect to the given address with a 2 s timeout. `b` becomes true only if the
     * connect succeeds and an input stream is returned. Success connects the command channel and
     * opens measurement results; any failure opens connection help instead.
     */
    class CheckReachableTask extends AsyncTask<String,Void,Void>
    {

        protected Void doInBackground(String... add) {

            String ip=add[0];

            int timeout = 2000;
            int somePort = 22;

            boolean b=false;

            try
            {
                InetAddress ipAddress = InetAddress.getByName(ip); // создаем объект который отображает вышеописанный IP-адрес.
                InetSocketAddress socketAddress = new InetSocketAddress(ip, somePort);

                Socket socket = new Socket();
                socket.connect(socketAddress, timeout);

                if(socket.getInputStream()!=null)
                    b=true;
                try {
                    socket.close();
                } catch (UnknownHostException e) {

                }

            }
            catch (UnknownHostException e)
            { // Если не удалось достучаться до адреса - значит невозможно соединится с сервером

            } catch (IOException ex) {

                ex.printStackTrace();
            }

            if(b)
            {
                connectToDevice();

                openMeasureResultsActivity();
            }else
            {
                openConnectionHelpActivity();
            }


            return null;

        }
    }

    /**
     * The settings screen is addressed by explicit component. If starting it throws, the stack
     * trace is printed and nothing opens.
     */
    private void launchHotspotSettings() {
        try {
            Intent hotspotActivityIntent = new Intent(Intent.ACTION_MAIN,null);
            hotspotActivityIntent.setComponent(new ComponentName(SETTINGS_PACKAGE,HOTSPOT_SETTINGS_CLASS));
            hotspotActivityIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            startActivityForResult(hotspotActivityIntent,REQUEST_HOT_POINT_SETTINGS);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The helper's answer is combined with a reflective call to `getWifiApState`, found by name
     * among `WifiManager`'s declared methods. If that method does not exist, or invoking it fails,
     * the helper's answer stands. A positive result starts the help screen for a result; a
     * negative one shows the settings dialog.
     */
    class CheckHotPointExistsTask extends AsyncTask<Void,Void,Void>
    {

        protected Void doInBackground(Void... params) {

            boolean result=false;

            // result is true when the hotspot is enabled. The reflection check below can only set
            // it to true, never back to false.
            result=CommonHelper.CheckHotSpotEnabled();

            WifiManager manager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);

            // `getDeclaredMethods` lists only methods declared on the runtime class itself, not
            // inherited ones.
            Method[] methods = manager.getClass().getDeclaredMethods();

            for (Method method : methods) {
                if(method.getName().equals("getWifiApState")){

                    try {
                        int state= (int) method.invoke(manager);
                        // 13 is the "access point enabled" state
                        if(state==13) result=true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }


            if(result)
            {
                openConnectionHelpActivity();
            }else
            {
                // `doInBackground` runs off the UI thread, so the dialog is built and shown inside
                // `runOnUiThread`.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // `_context` is used because `this` inside the anonymous `Runnable` is not
                        // a `Context`.
                        AlertDialog.Builder builder = new AlertDialog.Builder(_context );

                        builder.setTitle(R.string.str_hot_point_disabled);
                        builder.setMessage(R.string.str_need_activate_hot_point);

                        builder.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                launchHotspotSettings();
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

            }


            return null;
        }
    }

}
