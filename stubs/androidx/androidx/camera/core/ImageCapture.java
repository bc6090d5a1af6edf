// Stand-in for androidx.camera.core.ImageCapture (the AAR is not on this build's class path): a plain stand-in for the camera, which this machine lacks; a picture is a small blank white JPEG written to the requested file.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Executor;

public final class ImageCapture extends UseCase
{
    public static final int CAPTURE_MODE_MAXIMIZE_QUALITY = 0;
    public static final int CAPTURE_MODE_MINIMIZE_LATENCY = 1;

    /**
     * The mode is stored but never read here, unlike CameraX, where it trades image quality
     * against latency.
     */
    private final int _captureMode;

    private ImageCapture(int captureMode)
    {
        _captureMode = captureMode;
    }

    /**
     * Unlike CameraX, this needs no bound camera. It writes a blank white 64x48 JPEG to the
     * requested file and reports success, or calls onError if the file cannot be written.
     */
    public void takePicture(final OutputFileOptions options, Executor executor, final OnImageSavedCallback callback)
    {
        executor.execute(() ->
        {
            Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            try (FileOutputStream out = new FileOutputStream(options._file))
            {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out))
                    throw new java.io.IOException("JPEG compression failed");
            }
            catch (Exception e)
            {
                callback.onError(new ImageCaptureException("Cannot save the picture to " + options._file, e));
                return;
            }
            callback.onImageSaved(new OutputFileResults());
        });
    }

    public interface OnImageSavedCallback
    {
        void onImageSaved(OutputFileResults outputFileResults);

        void onError(ImageCaptureException exception);
    }

    public static final class OutputFileResults
    {
    }

    public static final class OutputFileOptions
    {
        private final File _file;

        private OutputFileOptions(File file)
        {
            _file = file;
        }

        public static final class Builder
        {
            private final File _file;

            public Builder(File file)
            {
                _file = file;
            }

            public OutputFileOptions build()
            {
                return new OutputFileOptions(_file);
            }
        }
    }

    public static final class Builder
    {
        private int _captureMode = CAPTURE_MODE_MINIMIZE_LATENCY;

        public Builder setCaptureMode(int captureMode)
        {
            _captureMode = captureMode;
            return this;
        }

        public ImageCapture build()
        {
            return new ImageCapture(_captureMode);
        }
    }
}
