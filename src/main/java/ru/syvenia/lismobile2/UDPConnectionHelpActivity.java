/*
 * Waits on UDP port 48000 for a device to announce itself, stores the announced address as the
 * current device's IP in the controller model, and closes with RESULT_OK. The listener is opened
 * in onCreate and closed in onDestroy, or as soon as a matching packet arrives. Two menu items
 * skip the wait. One puts the current device into local mode with an empty IP; the other points it
 * at the emulator address from ConfigBus. The returned Intent carries no extras, so the chosen
 * connection is left only in the controller model.
 */
package ru.syvenia.lismobile2;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;

import com.google.common.util.concurrent.ListenableFuture;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import ru.syvenia.lismobile2.Adapter.UdpClient;
import ru.syvenia.lismobile2.Buses.ConfigBus;

public class UDPConnectionHelpActivity extends AppCompatActivity {
    private static final int PERMISSION_REQUEST_CAMERA = 0;
    /**
     * Requested in onCreate; onPause waits for it, unbinds all camera use cases and cancels it.
     */
    private ListenableFuture<ProcessCameraProvider> _cameraProviderFuture;
    private PreviewView _previewView;
    UDPConnectionHelpActivity _context;
    /**
     * Filled from the LisM application in onCreate; both menu handlers change the current device
     * through it.
     */
    MainController _cnt = null;
    boolean _isConnected = false;
    String _remoteHostIP = "";
    boolean _isCodeFind = false;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.qr_code_scan_activity_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.mnu_work_emulator_connection:
                onMnuEmulator();
                return true;
            case R.id.mnu_work_locally:
                onMnuWorkLocally();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void onMnuWorkLocally() {
        // Local mode clears every connection field, the device IP included.
        _cnt.getModel().getCurrentDevice().setIsLocalMode(true);
        _cnt.getModel().getCurrentDevice().setSSID("");
        _cnt.getModel().getCurrentDevice().setPasswd("");
        _cnt.getModel().getCurrentDevice().setDeviceIP("");
        openSyncActivity();
    }

    private void onMnuEmulator() {
        _cnt.getModel().getCurrentDevice().setIsLocalMode(false);
        _cnt.getModel().getCurrentDevice().setSSID("");
        _cnt.getModel().getCurrentDevice().setPasswd("");
        _cnt.getModel().getCurrentDevice().setDeviceIP(ConfigBus.getInstance().getStringValue("EmulatorIP", "10.0.2.2"));
        openSyncActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_upd_connection_help);
        _previewView = findViewById(R.id.qrScanCameraPreviewView);

        _cameraProviderFuture = ProcessCameraProvider.getInstance(this);

        // Packets are handled through getApplication in onServerByteMessage, not through _cnt, so
        // they do not depend on the lookup below.
        tryConnectToDevice();
        _context = this;

        LisM application = (LisM)getApplication();
        if(application != null){
            _cnt = application.getController();
        }
    }

    @Override
    protected void onDestroy() {
        disconnectFromHost();
        super.onDestroy();
    }

    private void tryConnectToDevice() {
        // 48000 is the port the listener waits on.
        connectToHost("0.0.0.0", 48000);
    }

    public void disconnectFromHost() {
        // A second call does nothing, because the field is set to null after end().
        if(_udpClient != null){
            _udpClient.end();
            _udpClient = null;
        }
    }

    UdpClient _udpClient;

    public void connectToHost(String hostname, int port) {
        try
        {
            // Each received packet is passed to onServerByteMessage along with the address string
            // UdpClient reports for it; onNewPacket does nothing. An IOException while creating or
            // starting the client is only printed, which leaves no listener running.
            _udpClient = new UdpClient(hostname, port, _context, new UdpClient.BroadcastListener() {
                @Override
                public void onReceive(final byte[] packet,
                                      final String broadcastIP)
                {
                    onServerByteMessage(packet, packet.length, broadcastIP);
                }

                @Override
                public void onNewPacket() {

                }
            }, null);
            _udpClient.start();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public void onServerByteMessage(byte[] packet, int len, String broadcastIP){
        LisM application = (LisM)getApplication();
        if(application == null) {
            return;
        }
        MainController cnt = application.getController();
        // Packets shorter than six bytes are dropped, since bytes 0 to 5 are read below.
        if(packet.length < 6 || packet.length != len){
            return;
        }
        byte cmd = packet[0];
        byte ID = packet[1];
        // Only packets whose second byte is 0x02 are used; the first byte is read but never
        // tested.
        if(ID != 0x02){
            return;
        }
        // bytes 2..5 hold the device IP address
        int[] ip = new int[4];
        for (byte i = 0, pos = 2; i < 4; i++, pos++){
            // & 0xff turns a signed Java byte back into 0-255, so a byte of -64 becomes 192.
            ip[i] = packet[pos] & 0xff;
        }
        String devip = String.format("%d.%d.%d.%d", ip[0], ip[1], ip[2], ip[3]);
        if(broadcastIP.equals(devip)){
            cnt.getModel().getCurrentDevice().setIsLocalMode(false);
            cnt.getModel().getCurrentDevice().setSSID("");
            cnt.getModel().getCurrentDevice().setPasswd("");
            cnt.getModel().getCurrentDevice().setDeviceIP(broadcastIP);
            // The listener is closed before finishing, so no further packet reaches this handler.
            disconnectFromHost();
            openSyncActivity();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(_cameraProviderFuture != null){
            try {
                // get() blocks until the provider is ready; any failure is printed, and the future
                // is cancelled either way.
                ProcessCameraProvider cameraProvider = _cameraProviderFuture.get();
                if(cameraProvider != null)
                    cameraProvider.unbindAll();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            _cameraProviderFuture.cancel(true);
        }
    }

    private void openSyncActivity(){
        Intent intent = new Intent();
        // Returns RESULT_OK with an empty Intent; the selected device settings stay in the
        // controller model.
        setResult(RESULT_OK, intent);
        finish();
    }

    public void onBtnCancelClick(View view) {
        Intent intent = new Intent();
        // Cancelling leaves the model's current device unchanged.
        setResult(RESULT_CANCELED, intent);
        finish();
    }
}
