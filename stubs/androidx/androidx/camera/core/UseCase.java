// Stand-in for androidx.camera.core.UseCase (the AAR is not on this build's class path): a plain stand-in for the camera, which this machine lacks; the common base of Preview, ImageAnalysis and ImageCapture.
package androidx.camera.core;

public abstract class UseCase
{
}
