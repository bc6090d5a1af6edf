// Stand-in for androidx.camera.core.CameraSelector (the AAR is not on this build's class path): a plain stand-in for the camera, which this machine lacks.
package androidx.camera.core;

public final class CameraSelector
{
    public static final int LENS_FACING_FRONT = 0;
    public static final int LENS_FACING_BACK = 1;

    private final int _lensFacing;

    private CameraSelector(int lensFacing)
    {
        _lensFacing = lensFacing;
    }

    public static final class Builder
    {
        private int _lensFacing = LENS_FACING_BACK;

        public Builder requireLensFacing(int lensFacing)
        {
            _lensFacing = lensFacing;
            return this;
        }

        public CameraSelector build()
        {
            return new CameraSelector(_lensFacing);
        }
    }
}
