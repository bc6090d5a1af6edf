// Stand-in for androidx.camera.core.Preview (the AAR is not on this build's class path): a plain stand-in for the camera, which this machine lacks; it keeps its surface provider and draws nothing.
package androidx.camera.core;

public final class Preview extends UseCase
{
    private SurfaceProvider _surfaceProvider;

    private Preview()
    {
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider)
    {
        _surfaceProvider = surfaceProvider;
    }

    public interface SurfaceProvider
    {
    }

    public static final class Builder
    {
        public Preview build()
        {
            return new Preview();
        }
    }
}
