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
}
