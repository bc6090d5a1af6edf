/*
 * Shows a back-camera preview and, when a "COMMAND_TAKE_PART_PHOTO" broadcast arrives, saves one
 * photo to the file path given in the launching intent, then finishes and returns the part label
 * named in the broadcast. onCreate builds the receiver and checks camera permission; startCamera
 * binds the preview and an ImageCapture once the provider future completes. onResume registers the
 * receiver and rebinds the camera, and onPause undoes both. A command that arrives before
 * imageCapture exists is held in the static flag, and startCamera's listener captures right after
 * binding. Each branch of captureImage leads to intentResult, which sets the result and finishes.
 */
package ru.syvenia.lismobile2;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class MeasureObjectPhotoActivity extends AppCompatActivity {
    MeasureObjectPhotoActivity _context;

    MainController _cnt = null;

    /**
     * One background thread on which takePicture runs its callbacks, so resultSuccess and
     * resultFailure are called off the main thread.
     */
    private Executor executor = Executors.newSingleThreadExecutor();

    private PreviewView _previewView;
    private ImageCapture imageCapture;

    /**
     * Request code sent with the permission request and matched again in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CAMERA = 0;

    private ListenableFuture<ProcessCameraProvider> _cameraProviderFuture;

    /**
     * Taken from the "file_path" extra in onCreate and may become null if the extra is missing;
     * captureImage fails at once on null or empty.
     */
    private String _currentPhotoPath = "";
    private String _currentPartLabel = "";
    /**
     * Static, so the value outlives an instance; onCreate clears it, and requestCamera clears it
     * again when permission is already granted.
     */
    public static boolean is_onCommandTakePartPhotoReceived = false;
    /**
     * Created once in onCreate, but registered only from onResume to onPause, so broadcasts sent
     * while paused are not received.
     */
    private BroadcastReceiver _broadcastReceiver = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while the activity waits for a capture command.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_measure_object_photo);

        _previewView = findViewById(R.id.cameraPreviewView);
        _cameraProviderFuture = ProcessCameraProvider.getInstance(this);

        _context = this;
        // Cleared here because a previous instance may have left the static flag set.
        is_onCommandTakePartPhotoReceived = false;

        _currentPhotoPath =getIntent().getStringExtra("file_path");


        // With no scheduler given at registration, onReceive runs on the main thread, the same
        // thread that sets imageCapture in bindCameraPreview.
        _broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onCommandTakePartPhotoReceived(intent);
            }
        };

        // If permission is already granted the camera starts now; otherwise
        // onRequestPermissionsResult starts it after the user answers.
        requestCamera();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * The label is stored before capturing so that intentResult returns it with either outcome. It
     * is null if the broadcast lacks the extra. Before the camera is bound, the capture waits for
     * startCamera to serve it.
     */
    private void onCommandTakePartPhotoReceived(Intent intent) {
        _currentPartLabel = intent.getStringExtra("part_label");
        // imageCapture is null before the first bind, while permission is pending or denied, and
        // between onResume clearing it and the rebind.
        if (imageCapture == null) {
            is_onCommandTakePartPhotoReceived = true;
            return;
        }
        captureImage();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (_broadcastReceiver != null) {
            // Pairs with the registration in onResume, so each pause removes the one receiver that
            // resume added.
            unregisterReceiver(_broadcastReceiver);
        }

        if (_cameraProviderFuture != null) {
            try {
                // Future.get blocks until the provider is available; unbindAll then releases the
                // preview and capture use cases.
                ProcessCameraProvider pcp = _cameraProviderFuture.get();
                if (pcp != null)
                    pcp.unbindAll();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // When get above has returned, the future is already complete and cancel does not
            // change it, so onResume can still obtain the provider.
            _cameraProviderFuture.cancel(true);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        if (_broadcastReceiver != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("COMMAND_TAKE_PART_PHOTO");
            // RECEIVER_NOT_EXPORTED means broadcasts from other apps are not delivered to this
            // receiver.
            ContextCompat.registerReceiver(this, _broadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }

        // The camera that onPause unbound is bound again; a capture asked for until then waits.
        if (imageCapture != null) {
            // On the first resume imageCapture is still null, so no second bind happens here;
            // requestCamera or the permission result starts the camera instead.
            imageCapture = null;
            startCamera();
        }
    }

    private void requestCamera() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            is_onCommandTakePartPhotoReceived = false;
            startCamera();
        } else {
            // Both branches make the same request; no rationale is shown.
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
            // Exactly one result is expected because only CAMERA is requested.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCamera();

            } else {
                // On denial imageCapture stays null, so a later command only sets the flag and the
                // activity stays open until cancelled.
                Toast.makeText(this, "Camera Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
    }


    private void startCamera() {

        // The listener runs on the main executor once the provider future completes, or right away
        // if it already has.
        _cameraProviderFuture.addListener(() -> {
            try {
                ProcessCameraProvider cameraProvider = _cameraProviderFuture.get();
                bindCameraPreview(cameraProvider);
                // Serves a command that arrived before imageCapture existed, using the label
                // stored when it arrived.
                if (is_onCommandTakePartPhotoReceived) {
                    captureImage();
                }
            } catch (ExecutionException | InterruptedException e) {
                Toast.makeText(MeasureObjectPhotoActivity.this, "Error starting camera " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }, ContextCompat.getMainExecutor(this));

    }

    private void bindCameraPreview(ProcessCameraProvider cameraProvider) {
        _previewView.setPreferredImplementationMode(PreviewView.ImplementationMode.SURFACE_VIEW);

        Preview preview = new Preview.Builder().build();

        // Only the back-facing lens is accepted.
        CameraSelector cameraSelector = new CameraSelector.Builder().requireLensFacing
                (CameraSelector.LENS_FACING_BACK).build();

        preview.setSurfaceProvider(_previewView.createSurfaceProvider());


        // This is recreated on every bind, and captureImage always uses the latest instance.
        // It is null until the camera is bound.
        imageCapture = new ImageCapture.Builder()
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                .build();


        // Binding to this activity's lifecycle ties the camera to it; the preview and capture
        // share one camera session.
        cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageCapture);

    }

    /**
     * Ends the activity with RESULT_CANCELED, passing whatever part label was last received.
     */
    public void onBtnCancelClick(View view) {
        resultFailure();
    }

    public void resultSuccess() {
        intentResult(RESULT_OK);
    }

    public void resultFailure() {
        intentResult(RESULT_CANCELED);
    }

    /**
     * The label is "" if no command has arrived, or null if the last broadcast lacked
     * "part_label".
     */
    public void intentResult(int result) {
        Intent intent = new Intent();

        intent.putExtra("part_label", _currentPartLabel);

        setResult(result, intent);
        finish();
    }

    public void captureImage() {
        // With no output path nothing can be saved, so the activity ends cancelled without
        // touching the camera.
        if (_currentPhotoPath == null || _currentPhotoPath.isEmpty()) {
            resultFailure();
            return;
        }

        ImageCapture.OutputFileOptions outputFileOptions =
                new ImageCapture.OutputFileOptions.Builder(new File(_currentPhotoPath)).build();

        try {
            // Exactly one of the two callbacks runs on the executor, and each ends the activity.
            imageCapture.takePicture(outputFileOptions, executor, new ImageCapture.OnImageSavedCallback() {
                @Override
                public void onImageSaved(@NonNull ImageCapture.OutputFileResults outputFileResults) {
                    resultSuccess();

                }
                @Override
                public void onError(@NonNull ImageCaptureException error) {
                    error.printStackTrace();
                    resultFailure();
                }
            });
        } catch (Exception e) {
            // An exception thrown while starting the capture also ends the activity with
            // RESULT_CANCELED.
            e.printStackTrace();
            resultFailure();
        }

    }


}
