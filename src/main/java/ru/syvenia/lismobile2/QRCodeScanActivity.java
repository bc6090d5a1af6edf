/*
 * Scans QR codes with the back camera to set the connection details of the controller model's
 * current device, then finishes with RESULT_OK. Once permission is granted, startCamera binds a
 * preview and an ImageAnalysis that feeds frames to QRCodeImageAnalyzer. Each decoded text goes to
 * parseString until one holds an IP, which sets _isCodeFind so that later frames are ignored. Text
 * returned to onActivityResult under request code 0 in "SCAN_RESULT" is parsed the same way. Menu
 * items set local mode or an emulator address instead, and the cancel button returns
 * RESULT_CANCELED.
 */
package ru.syvenia.lismobile2;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;

import ru.syvenia.lismobile2.Buses.ConfigBus;
import ru.syvenia.lismobile2.Components.QRCodeFoundListener;
import ru.syvenia.lismobile2.Components.QRCodeImageAnalyzer;

public class QRCodeScanActivity extends AppCompatActivity {
    QRCodeScanActivity _context;
    boolean _isConnected = false;
    String _remoteHostIP = "";

    private PreviewView _previewView;

    private static final int PERMISSION_REQUEST_CAMERA = 0;

    private ListenableFuture<ProcessCameraProvider> _cameraProviderFuture;

    /**
     * Set when a code with an IP is accepted; the analyzer callback ignores later codes once it is
     * true.
     */
    boolean _isCodeFind = false;

    /**
     * Taken from LisM in onCreate; the menu handlers and parseString write device settings through
     * it.
     */
    MainController _cnt = null;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.qr_code_scan_activity_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // Both menu choices skip scanning, fill in the device settings directly and return
            // RESULT_OK.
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
        // Local mode clears SSID, password and IP, so no remote connection details remain.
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

    private void requestCamera() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CAMERA);

            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CAMERA);
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSION_REQUEST_CAMERA) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCamera();

            } else {
                Toast.makeText(this, "Camera Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Request code 0 is also the camera permission code, but results here come through a
        // different callback.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                String contents = intent.getStringExtra("SCAN_RESULT");
                parseString(contents);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_q_r_code_scan);

        _previewView = findViewById(R.id.qrScanCameraPreviewView);
        _cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        requestCamera();

        _context = this;

        LisM app = (LisM) getApplication();
        // _cnt is set after requestCamera, so it stays null if the application is not a LisM.
        if (app != null)
            _cnt = app.getController();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (_cameraProviderFuture != null) {
            try {
                // get blocks until the provider is available, then unbindAll releases the camera
                // before the future is cancelled.
                ProcessCameraProvider pcp = _cameraProviderFuture.get();
                if (pcp != null)
                    pcp.unbindAll();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            _cameraProviderFuture.cancel(true);
        }
    }

    private void startCamera() {

        // The listener runs on the main executor after the provider future completes and binds the
        // camera there.
        _cameraProviderFuture.addListener(() -> {
            try {
                ProcessCameraProvider cameraProvider = _cameraProviderFuture.get();
                bindCameraPreview(cameraProvider);
            } catch (ExecutionException | InterruptedException e) {
                Toast.makeText(QRCodeScanActivity.this, "Error starting camera " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }, ContextCompat.getMainExecutor(this));

    }

    private void parseString(String scanResult) {
        if (scanResult == "")
            return;
        // Fields are separated by ';' and keys by ':'; e.g. "WIFI:T:net1;P:ab:c;IP:host1;EXTERNAL"
        // gives SSID "net1", password "ab:c", IP "host1" and turns the access-point flag off.
        String[] params = scanResult.split(";");
        if (params.length == 0)
            return;
        String remoteIP = "";
        String SSID = "";
        String passwd = "";
        // The access point counts as enabled unless an EXTERNAL field appears.
        boolean isWiFiAccesspointEnabled = true;

        for (int i = 0; i < params.length; i++) {
            String[] p = params[i].split(":");
            // A WIFI field needs exactly three parts, and the SSID is taken from the third.
            if (p.length == 3 && p[0].equalsIgnoreCase("WIFI")) {
                SSID = p[2].trim();
            }
            else if ((p.length >= 2) && (p[0].equalsIgnoreCase("P"))) {
                // substring(2) drops only "P:" so colons inside the password are kept, e.g.
                // "P:ab:c" gives "ab:c".
                passwd = params[i].substring(2).trim();
            }
            else if ((p.length == 2) && (p[0].equalsIgnoreCase("IP"))) {
                remoteIP = p[1].trim();
            }
            else if ((p.length == 1) && p[0].equalsIgnoreCase("EXTERNAL")) {
                isWiFiAccesspointEnabled = false;
            }
        }

        // Only a non-empty IP accepts the code; otherwise nothing changes and scanning goes on.
        if (remoteIP.length() > 0) {
            // Set before the model is updated so that frames analysed after this point are
            // ignored.
            _isCodeFind = true;

            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
          //deprecated in API 26
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                v.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                v.vibrate(100);
            }

            // A scanned code always selects remote mode, and every field not found in the code is
            // written as "".
            _cnt.getModel().getCurrentDevice().setIsLocalMode(false);
            _cnt.getModel().getCurrentDevice().setSSID(SSID);
            _cnt.getModel().getCurrentDevice().setPasswd(passwd);
            _cnt.getModel().getCurrentDevice().setDeviceIP(remoteIP);
            _cnt.getModel().getCurrentDevice().setIsWiFiAccesspointEnabled(isWiFiAccesspointEnabled);
            openSyncActivity();
        }
    }

    /**
     * Returns RESULT_OK with an empty intent; the chosen settings are passed only through the
     * controller model.
     */
    private void openSyncActivity() {
        Intent intent = new Intent();

        setResult(RESULT_OK, intent);
        finish();
    }

    private void bindCameraPreview(ProcessCameraProvider cameraProvider) {
        _previewView.setPreferredImplementationMode(PreviewView.ImplementationMode.SURFACE_VIEW);

        Preview preview = new Preview.Builder().build();

        CameraSelector cameraSelector = new CameraSelector.Builder().requireLensFacing
                (CameraSelector.LENS_FACING_BACK).build();

        preview.setSurfaceProvider(_previewView.createSurfaceProvider());

        // Only the newest frame is kept, so frames that arrive while the analyzer is busy are
        // dropped.
        ImageAnalysis imageAnalysis =
                new ImageAnalysis.Builder()
                        .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                        .build();

        // The analyzer reports on the main executor, so parseString and _isCodeFind are used on
        // the UI thread.
        imageAnalysis.setAnalyzer(ContextCompat.getMainExecutor(this), new QRCodeImageAnalyzer(new QRCodeFoundListener() {
            @Override
            public void onQRCodeFound(String _qrCode) {
                if (!_isCodeFind) {
                    parseString(_qrCode);
                }
            }

            @Override
            public void qrCodeNotFound() {
            }
        }));

        // Binds analysis and preview together on the back camera for this activity's lifecycle.
        cameraProvider.bindToLifecycle(this, cameraSelector, imageAnalysis, preview);

    }

    /**
     * Returns RESULT_CANCELED without changing any device settings.
     */
    public void onBtnCancelClick(View view) {
        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        finish();
    }
}
