// Stand-in for androidx.camera.view.PreviewView (the AAR is not on this build's class path): a plain stand-in for the camera, which this machine lacks; a black area where the viewfinder would be (old API names).
package androidx.camera.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.camera.core.Preview;

public class PreviewView extends FrameLayout
{
    private ImplementationMode _implementationMode = ImplementationMode.SURFACE_VIEW;

    public PreviewView(Context context)
    {
        this(context, null);
    }

    public PreviewView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setPreferredImplementationMode(ImplementationMode mode)
    {
        _implementationMode = mode;
    }

    public Preview.SurfaceProvider createSurfaceProvider()
    {
        return new Preview.SurfaceProvider()
        {
        };
    }

    public enum ImplementationMode
    {
        SURFACE_VIEW,
        TEXTURE_VIEW
    }
}
