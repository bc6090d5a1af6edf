/*
 * Lets the user type a device IP and then either connect to that device or work locally. The
 * controller is taken once from the LisM application in onCreate. The connect buttons pass the IP
 * to the command controller on port 45000 and/or the camera controller on port 46000, then open
 * the measure results screen. The local-mode button opens file sync instead.
 */
package ru.syvenia.lismobile2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

public class DeviceSelectActivity extends AppCompatActivity {

    DeviceSelectActivity _context;
    MainController _cnt = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_select);

        _context = this;

        // If the application object is null, _cnt stays null and both connect helpers skip
        // connecting.
        LisM lismApp = ((LisM)getApplication());
        if(lismApp != null){
            _cnt = lismApp.getController();
        }
    }


    /**
     * Opens both channels to the same IP. It then records that IP on the current device and marks
     * the device as not local before moving on.
     */
    public void onBtnConnectClick(View view){
        String ip = ((EditText)findViewById(R.id.txtIP)).getText().toString();
        int port = 45000;
        connectToCommandChannel(ip, port);

        port = 46000;
        connectToCameraChannel(ip, port);

        _cnt.getModel().getCurrentDevice().setDeviceIP(ip);
        _cnt.getModel().getCurrentDevice().setIsLocalMode(false);

        Intent activity = new Intent(this, MeasureResultActivity.class);
        activity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(activity);

    }

    private void connectToCommandChannel(String ip, int port){
        if(_cnt != null) {
            _cnt.getCommandController().connectToHost(ip, port);
        }
    }

    private void connectToCameraChannel(String ip, int port){
        if(_cnt != null) {
            _cnt.getCameraController().connectToHost(ip, port);
        }
    }

    /**
     * Connects only the camera channel and leaves the device's stored IP and local flag unchanged.
     */
    public void onBtnCameraConnectClick(View view){
        String ip = ((EditText)findViewById(R.id.txtIP)).getText().toString();
        int port = 46000;
        connectToCameraChannel(ip, port);

        Intent activity = new Intent(this, MeasureResultActivity.class);
        activity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(activity);
    }

    public void onBtnWorkLocalClick(View view){
        // The local flag is set before SyncFilesActivity starts.
        _cnt.getModel().getCurrentDevice().setIsLocalMode(true);

        Intent activity = new Intent(_context, SyncFilesActivity.class);
        activity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(activity);
    }
}
