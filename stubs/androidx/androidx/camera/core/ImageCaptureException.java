// Stand-in for androidx.camera.core.ImageCaptureException (the AAR is not on this build's class path): a plain stand-in for the camera, which this machine lacks.
package androidx.camera.core;

public class ImageCaptureException extends Exception
{
    public ImageCaptureException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
