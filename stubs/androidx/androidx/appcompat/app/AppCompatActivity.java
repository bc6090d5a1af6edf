// Stand-in for androidx.appcompat.app.AppCompatActivity (the AAR is not on this build's class path): a plain Activity whose support action bar is the framework one.
package androidx.appcompat.app;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LifecycleOwner;

public class AppCompatActivity extends Activity implements LifecycleOwner
{
    public void setSupportActionBar(Toolbar toolbar)
    {
        setActionBar(toolbar);
    }

    /** Never null: without a window action bar the wrapper does nothing. */
    public ActionBar getSupportActionBar()
    {
        return new ActionBar(getActionBar());
    }
}
