// Stand-in for androidx.camera.core.ImageProxy (the AAR is not on this build's class path): a plain stand-in for the camera, which this machine lacks; a camera frame.
package androidx.camera.core;

import java.nio.ByteBuffer;

public interface ImageProxy
{
    int getFormat();

    int getWidth();

    int getHeight();

    PlaneProxy[] getPlanes();

    void close();

    interface PlaneProxy
    {
        ByteBuffer getBuffer();

        int getRowStride();
    }
}
