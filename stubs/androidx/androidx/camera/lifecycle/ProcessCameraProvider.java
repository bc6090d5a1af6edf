// Stand-in for androidx.camera.lifecycle.ProcessCameraProvider (the AAR is not on this build's class path): a plain stand-in for the camera, which this machine lacks; it is ready at once and keeps the bound use cases.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ProcessCameraProvider
{
    private static final ProcessCameraProvider _instance = new ProcessCameraProvider();

    private final List<UseCase> _bound = new ArrayList<>();

    private ProcessCameraProvider()
    {
    }

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context)
    {
        return Futures.immediateFuture(_instance);
    }

    public synchronized Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases)
    {
        _bound.addAll(Arrays.asList(useCases));
        return new Camera();
    }

    public synchronized void unbindAll()
    {
        _bound.clear();
    }
}
