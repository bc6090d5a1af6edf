// Stand-in for androidx.camera.core.Camera (the AAR is not on this build's class path): a plain stand-in for the camera, which this machine lacks; what binding returns.
package androidx.camera.core;

public final class Camera
{
}
