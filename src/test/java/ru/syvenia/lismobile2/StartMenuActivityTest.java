/*
 * Robolectric tests that drive the start screen as a user would. Each test builds
 * StartMenuActivity through an ActivityController, clicks a view or picks a spinner entry, then
 * runs the main looper with UiTestHelper.idle or waitFor before it checks texts, files or the next
 * started Intent. Screens that the start screen launches are built from that captured Intent
 * rather than reached by real navigation. The hotspot state is faked with UiTestHelper.hotspot, so
 * that call has to come before the click that reads it.
 */
package ru.syvenia.lismobile2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.syvenia.lismobile2.UiTestHelper.clickText;
import static ru.syvenia.lismobile2.UiTestHelper.idle;
import static ru.syvenia.lismobile2.UiTestHelper.waitFor;

@RunWith(RobolectricTestRunner.class)
public class StartMenuActivityTest
{
    /**
     * Reads the shown text of the view with this id; the cast fails if that view is not a
     * TextView.
     */
    private static String text(Activity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startCopiesDefaultsAndShowsMenusStateSerialAndVersion()
    {
        Activity activity = Robolectric.buildActivity(StartMenuActivity.class).setup().get();
        // setup() runs the whole launch lifecycle, and idle() then lets posted main-thread work
        // finish before files and labels are read.
        idle();
        File work = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        // Each default file, including the one under Docs, must exist in the external files
        // directory with nonzero length; File.length() gives 0 for a missing file, so the
        // assertion fails with that file's name as its message.
        for (String name : new String[]{"Materials.db", "Materials_full.db", "Materials_jis.db", "SkoRanges.txt", "Docs/manual.pdf"})
        {
            assertTrue(name, new File(work, name).length() > 0);
        }
        assertEquals("v2.04", text(activity, R.id.txtVersionLabel));
        // With no device connected, the serial label holds this placeholder and the state label
        // holds the disconnected text.
        assertEquals("--//--", text(activity, R.id.txtDeviceSerialNumber));
        assertEquals(activity.getString(R.string.device_disconnected), text(activity, R.id.txtConnectState));
        assertNotNull(UiTestHelper.findText(activity.getWindow().getDecorView(), activity.getString(R.string.main_menu_projects)));
        assertNotNull(UiTestHelper.findText(activity.getWindow().getDecorView(), activity.getString(R.string.main_menu_grade_library)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void languageSpinnerRestartsInRussianAndBack()
    {
        ActivityController<StartMenuActivity> controller = Robolectric.buildActivity(StartMenuActivity.class).setup();
        StartMenuActivity activity = controller.get();
        idle();
        String english = activity.getString(R.string.main_menu_projects);
        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(1);
        idle();
        // Choosing entry 1 finishes this screen and starts a fresh one. Robolectric only records
        // that start, so the test builds the recorded Intent itself.
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        StartMenuActivity russian = Robolectric.buildActivity(StartMenuActivity.class, restart).setup().get();
        idle();
        String projects = russian.getString(R.string.main_menu_projects);
        // The regex matches only if the string holds at least one Cyrillic letter, which shows
        // that the Russian resources are in effect after the restart.
        assertTrue(projects, projects.matches(".*[а-яА-Я].*"));
        assertNotNull(UiTestHelper.findText(russian.getWindow().getDecorView(), projects));
        UiTestHelper.assertWhole(russian.findViewById(R.id.spinner));
        UiTestHelper.assertWhole(russian.findViewById(R.id.btnPrivacyPolicy));

        ((Spinner) russian.findViewById(R.id.spinner)).setSelection(0);
        idle();
        // Entry 0 restarts the screen again, and the rebuilt screen must read the same projects
        // label as before the switch.
        StartMenuActivity back = Robolectric.buildActivity(StartMenuActivity.class, shadowOf(russian).getNextStartedActivity()).setup().get();
        assertEquals(english, back.getString(R.string.main_menu_projects));
    }

    @Test
    public void connectWithTheHotspotOffOffersItsSettingsAndGoesOnOnceItIsOn() throws Exception
    {
        // The hotspot is faked off before the click so that the connect handler finds it disabled
        // and offers the settings dialog.
        UiTestHelper.hotspot(false);
        Activity activity = Robolectric.buildActivity(StartMenuActivity.class).setup().get();
        activity.findViewById(R.id.btnConnectToDevice).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartMenuActivity.HOTSPOT_SETTINGS_CLASS, settings.getComponent().getClassName());

        // The fake is switched on before the settings result arrives, so the check that the result
        // triggers, even for a cancelled result, finds the hotspot enabled.
        UiTestHelper.hotspot(true);
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        // The next start may not be posted at once, so waitFor polls for up to 20 s while it runs
        // the looper.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(UDPConnectionHelpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void privacyPolicyOpensAndClosesWithOk()
    {
        Activity activity = Robolectric.buildActivity(StartMenuActivity.class).setup().get();
        activity.findViewById(R.id.btnPrivacyPolicy).performClick();
        // getNextStartedActivity also removes the Intent from Robolectric's queue, so a later call
        // would not see it again.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), intent.getComponent().getClassName());
        Activity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
        policy.findViewById(R.id.btnOK).performClick();
        assertTrue(policy.isFinishing());
    }

    @Test
    public void manualIsOfferedToAViewerThroughTheFileProvider() throws Exception
    {
        Activity activity = Robolectric.buildActivity(StartMenuActivity.class).setup().get();
        clickText(activity.getWindow().getDecorView(), activity.getString(R.string.main_menu_manual));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        Uri uri = view.getData();
        assertEquals("content", uri.getScheme());
        // Opening the content Uri through the ContentResolver proves that it resolves to the
        // copied manual. A PDF file starts with the four bytes "%PDF".
        try (InputStream in = activity.getContentResolver().openInputStream(uri))
        {
            byte[] head = new byte[4];
            assertEquals(4, in.read(head));
            assertEquals("%PDF", new String(head));
        }
    }

    /** Closing a screen stops its connection-state timer, whose thread would otherwise hold the screen. */
    static void assertDestroyStopsTimer(ActivityController<?> screen)
    {
        // Reads the private timer by its field name, so renaming that field in a screen breaks
        // this helper at run time.
        Timer timer = ReflectionHelpers.getField(screen.get(), "_updateConnectionStatusTimer");
        screen.pause().stop().destroy();
        // A cancelled java.util.Timer throws IllegalStateException on schedule, so this assertion
        // passes only if destroy cancelled the timer.
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() { public void run() { } }, 0));
    }

    @Test
    public void closingTheStartScreenStopsItsTimer()
    {
        assertDestroyStopsTimer(Robolectric.buildActivity(StartMenuActivity.class).setup());
    }
}
