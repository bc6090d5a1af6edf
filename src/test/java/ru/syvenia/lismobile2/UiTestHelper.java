package ru.syvenia.lismobile2;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a user does on a screen: find a text, click what holds it, let the main looper run.
 */
public class UiTestHelper
{
    public static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (at most 20 s) for background work, running the main looper meanwhile. */
    public static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException
    {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
        {
            Thread.sleep(50);
            idle();
        }
        idle();
    }

    public static View findText(View view, String text)
    {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the nearest clickable view that holds the text, as a finger would. */
    public static void clickText(View root, String text)
    {
        View view = findText(root, text);
        assertNotNull("no text " + text, view);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        idle();
    }

    /** The texts of every view with this id under root, in screen order (e.g. the rows of a list). */
    public static java.util.List<String> texts(View root, int id)
    {
        java.util.List<String> found = new java.util.ArrayList<>();
        if (root.getId() == id && root instanceof TextView) found.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(texts(((ViewGroup) root).getChildAt(i), id));
        }
        return found;
    }

    /** The view whose content description is the text: the image buttons that have no id. */
    public static View findDescription(View root, String description)
    {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertNotNull("no button " + description, found.isEmpty() ? null : found.get(0));
        return found.get(0);
    }

    public static void clickDescription(View root, String description)
    {
        findDescription(root, description).performClick();
        idle();
    }

    /** The view shows whole (under native graphics): some width, inside the window, its text neither cut nor broken inside a word. */
    public static void assertWhole(View view)
    {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        org.junit.Assert.assertTrue("no width", view.getWidth() > 0);
        org.junit.Assert.assertTrue("past the edge", at[0] >= 0 && at[0] + view.getWidth() <= view.getRootView().getWidth());
        if (!(view instanceof TextView)) return;
        android.text.Layout layout = ((TextView) view).getLayout();
        for (int line = 0; line < layout.getLineCount(); line++)
        {
            int end = layout.getLineEnd(line);
            org.junit.Assert.assertEquals("cut text", 0, layout.getEllipsisCount(line));
            org.junit.Assert.assertTrue("broken word", end == layout.getText().length() || Character.isWhitespace(layout.getText().charAt(end - 1)));
        }
    }

    /** Copies the device stand-in's sample archive into the work directory, as a sync does; returns its path. */
    public static String syncDeviceArchive() throws java.io.IOException
    {
        java.io.File archive = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Measures.db");
        java.nio.file.Files.copy(java.nio.file.Paths.get("stubs/device/sample/Measures.db"), archive.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return archive.getPath();
    }

    /**
     * Waits until the camera channel's UDP thread has bound its port (46000) or given up, so that a
     * disconnect right after it closes the port rather than leaving a thread that binds it later.
     */
    public static void waitForCameraSocket(MainController controller) throws Exception
    {
        java.lang.reflect.Field client = ru.syvenia.lismobile2.Adapter.CameraChannelController.class.getDeclaredField("_udpClient");
        java.lang.reflect.Field socket = ru.syvenia.lismobile2.Adapter.UdpClient.class.getDeclaredField("socket");
        client.setAccessible(true);
        socket.setAccessible(true);
        waitFor(() ->
        {
            try
            {
                Thread udp = (Thread) client.get(controller.getCameraController());
                return udp != null && (socket.get(udp) != null || udp.getState() == Thread.State.TERMINATED);
            }
            catch (IllegalAccessException e)
            {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Turns the phone's hotspot on or off, as the hidden WifiManager calls report it (13 = enabled, 11 = disabled). */
    public static void hotspot(boolean on)
    {
        Object service = java.lang.reflect.Proxy.newProxyInstance(UiTestHelper.class.getClassLoader(), new Class<?>[]{android.net.wifi.IWifiManager.class},
                (proxy, method, args) -> method.getName().equals("getWifiApEnabledState") ? Integer.valueOf(on ? 13 : 11) : null);
        org.robolectric.util.ReflectionHelpers.setField(org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.net.wifi.WifiManager.class), "mService", service);
    }

    /** Stores a project and opens it, as ProjectListActivity does; returns its ID. */
    public static long openProject(String name)
    {
        ru.syvenia.lismobile2.model.ProjectRecord project = new ru.syvenia.lismobile2.model.ProjectRecord();
        project.setProjectName(name);
        project.setID(ru.syvenia.lismobile2.Helpers.CommonHelper.MakeDBProjectDataProvider().addProject(project));
        ((LisM) org.robolectric.RuntimeEnvironment.getApplication()).getController().getModel().setCurrentProject(project);
        return project.getID();
    }

    public static String text(android.app.Activity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The view with this id in the list row that shows text (e.g. the row's check box). */
    public static View inRow(View list, String text, int id)
    {
        View row = findText(list, text);
        assertNotNull("no text " + text, row);
        while (row.findViewById(id) == null) row = (View) row.getParent();
        return row.findViewById(id);
    }
}
