/*
 * Starts the device-flow screens directly through Robolectric and checks two things: what each
 * screen sets on the current LisDevice of the application's MainController, and which screen it
 * starts next. QR codes are fed in two ways: scan hands text to onActivityResult, and
 * scanScreenReadsACodeAfterTheUserComesBack pushes a rendered QR image into the bound
 * ImageAnalysis analyzer. The DeviceSelectActivity test opens real socket connections to loopback
 * addresses, so it closes both controllers in a finally block before going on.
 */
package ru.syvenia.lismobile2;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.view.View;
import android.widget.EditText;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.lifecycle.ProcessCameraProvider;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.List;

import ru.syvenia.lismobile2.model.LisDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.syvenia.lismobile2.UiTestHelper.clickText;
import static ru.syvenia.lismobile2.UiTestHelper.idle;

/** Job 8: the device screens that no code starts, each started by an intent as the manifest allows. */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest
{
    /**
     * Same controller the activities use, so device state set by a screen can be read back here.
     */
    static MainController controller()
    {
        return ((LisM) RuntimeEnvironment.getApplication()).getController();
    }

    static LisDevice device()
    {
        return controller().getModel().getCurrentDevice();
    }

    /**
     * Takes the started intent rather than peeking at it, so each call checks the next screen in
     * order; if nothing was started, getComponent fails on null.
     */
    static Intent next(Activity activity, Class<?> screen)
    {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static QRCodeScanActivity startScan()
    {
        // The permission is granted before the screen is built, so the screen can use the camera
        // without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        QRCodeScanActivity activity = Robolectric.buildActivity(QRCodeScanActivity.class).setup().get();
        idle();
        return activity;
    }

    /** A scanned text goes through the same parser as the camera analyzer's result. */
    static void scan(QRCodeScanActivity activity, String code)
    {
        activity.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        idle();
    }

    @Test
    public void qrCodeWithAnIpSetsTheDeviceAndOneWithoutIsIgnored()
    {
        QRCodeScanActivity activity = startScan();
        String ip = device().getDeviceIP();
        // With no IP field the code is ignored: the screen stays open, the device keeps its IP and
        // the SSID stays empty.
        scan(activity, "WIFI:S:LabNet;P:secret;EXTERNAL");
        assertFalse(activity.isFinishing());
        assertEquals(ip, device().getDeviceIP());
        assertEquals("", device().getSSID());

        // With an IP, the SSID, password and IP are all taken, local mode and the access-point
        // flag are both off, and the screen finishes with RESULT_OK.
        scan(activity, "WIFI:S:LabNet;P:secret;IP:127.0.0.2;EXTERNAL");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("LabNet", device().getSSID());
        assertEquals("secret", device().getPasswd());
        assertEquals("127.0.0.2", device().getDeviceIP());
        assertFalse(device().isLocalMode());
        assertFalse(device().getIsWiFiAccessPointEnabled());
    }

    /** The user leaves the scan screen and comes back; the camera's rows are padded past the image width. */
    @Test
    public void scanScreenReadsACodeAfterTheUserComesBack() throws Exception
    {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<QRCodeScanActivity> scan = Robolectric.buildActivity(QRCodeScanActivity.class).setup();
        idle();
        // A full leave-and-return cycle; the use cases are read after it, so the analyzer found
        // below is the one in place after the return.
        scan.pause().stop().restart().start().resume();
        idle();
        ImageAnalysis analysis = null;
        // Reads the provider's _bound list by reflection; if it holds several ImageAnalysis use
        // cases, the loop keeps the last.
        for (Object useCase : (List<?>) ReflectionHelpers.getField(ProcessCameraProvider.getInstance(scan.get()).get(), "_bound"))
        {
            analysis = useCase instanceof ImageAnalysis ? (ImageAnalysis) useCase : analysis;
        }
        assertNotNull(analysis);
        BitMatrix code = new QRCodeWriter().encode("IP:127.0.0.4", BarcodeFormat.QR_CODE, 200, 200);
        // One luminance plane with a row stride of 256 for a 200-wide image, so each row ends with
        // 56 bytes of padding that the analyzer must skip.
        ByteBuffer luminance = ByteBuffer.allocate(256 * 200);
        for (int i = 0; i < 200 * 200; i++)
        {
            // Pixel i lies at row i / 200 and column i % 200 and is stored at row * 256 + column;
            // for example, pixel 201 is row 1, column 1, at byte 257. Dark modules are 0 and light
            // ones 255.
            luminance.put(i / 200 * 256 + i % 200, code.get(i % 200, i / 200) ? 0 : (byte) 255);
        }
        ImageProxy.PlaneProxy plane = new ImageProxy.PlaneProxy()
        {
            public ByteBuffer getBuffer() { return luminance; }
            public int getRowStride() { return 256; }
        };
        ((ImageAnalysis.Analyzer) ReflectionHelpers.getField(analysis, "_analyzer")).analyze(new ImageProxy()
        {
            public int getFormat() { return ImageFormat.YUV_420_888; }
            public int getWidth() { return 200; }
            public int getHeight() { return 200; }
            public PlaneProxy[] getPlanes() { return new PlaneProxy[]{plane}; }
            public void close() { }
        });
        // The analyzer is called on the test thread, so the screen has already finished when the
        // call returns.
        assertTrue(scan.get().isFinishing());
        assertEquals("127.0.0.4", device().getDeviceIP());
    }

    @Test
    public void deviceSelectConnectsWithTheTypedIpOrTheCameraOnlyOrWorksLocally() throws Exception
    {
        Activity activity = Robolectric.buildActivity(DeviceSelectActivity.class).setup().get();
        EditText ip = activity.findViewById(R.id.txtIP);
        // Nothing listens on 127.0.0.2: the command connection is refused, the camera binds its UDP port.
        ip.setText("127.0.0.2");
        try
        {
            // Connect still leads to MeasureResultActivity, as a new task with the top cleared,
            // even though the command connection is refused.
            activity.findViewById(R.id.btn_connect).performClick();
            Intent intent = next(activity, MeasureResultActivity.class);
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
            assertEquals("127.0.0.2", device().getDeviceIP());
            assertFalse(device().isLocalMode());
            // Waits until the camera's UDP socket is bound, then closes it so the next connect
            // starts without one.
            UiTestHelper.waitForCameraSocket(controller());
            controller().getCameraController().disconnectFromHost();

            ip.setText("127.0.0.3");
            clickText(activity.getWindow().getDecorView(), activity.getString(R.string.lbla_connect_camera));
            next(activity, MeasureResultActivity.class);
            assertEquals("127.0.0.2", device().getDeviceIP());
            UiTestHelper.waitForCameraSocket(controller());
        }
        finally
        {
            // Runs even when an assert fails, so no socket stays open into later tests.
            controller().getCameraController().disconnectFromHost();
            controller().getCommandController().disconnectFromHost();
        }

        // Working locally goes to the sync screen and turns local mode on.
        activity.findViewById(R.id.btn_work_local).performClick();
        next(activity, SyncFilesActivity.class);
        assertTrue(device().isLocalMode());
    }

    @Test
    public void deviceMenuItemsOpenGradeLibraryMeasureResultsAndHistoryOfTheArchive()
    {
        Activity activity = Robolectric.buildActivity(DeviceMenuActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        clickText(root, activity.getString(R.string.main_menu_history));
        // History opens with the path of Measures.db in the app's external files folder.
        String archive = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Measures.db").getPath();
        assertEquals(archive, next(activity, ShowHistoryActivity.class).getStringExtra("path"));
        clickText(root, activity.getString(R.string.main_menu_grade_library));
        next(activity, GradeLibraryMenuActivity.class);
        clickText(root, activity.getString(R.string.main_menu_measure_results));
        next(activity, MeasureResultActivity.class);
    }
}
