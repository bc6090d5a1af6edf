/*
 * Tries to decode a QR code from the luminance plane of each camera frame with ZXing, then reports
 * the text or a miss to the listener. Frames in any format other than the three YUV ones get no
 * callback at all. Every frame is closed at the end, which CameraX needs before it delivers more
 * frames.
 */
package ru.syvenia.lismobile2.Components;

import android.graphics.ImageFormat;

import androidx.annotation.NonNull;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;

import java.nio.ByteBuffer;
import java.util.Hashtable;
import java.util.Map;

public class QRCodeImageAnalyzer implements ImageAnalysis.Analyzer {

    private QRCodeFoundListener listener;
    private BarcodeScanner _barScanner;

    public QRCodeImageAnalyzer(QRCodeFoundListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void analyze(@NonNull ImageProxy image)
    {
        // QR code and Aztec formats
        BarcodeScannerOptions options = new BarcodeScannerOptions.Builder().setBarcodeFormats(256, 4096).build();

        if (image.getFormat() == ImageFormat.YUV_420_888 || image.getFormat() == ImageFormat.YUV_422_888 || image.getFormat() == ImageFormat.YUV_444_888)
        {
            // Plane 0 of a YUV image is the luminance (Y) plane, which is all ZXing reads.
            ByteBuffer byteBuffer = image.getPlanes()[0].getBuffer();
            byte[] imageData = new byte[byteBuffer.capacity()];
            byteBuffer.get(imageData);

            // The row stride is passed as the data width because each buffer row can carry padding
            // past the visible pixels. The crop then takes width by height from the top-left
            // corner.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(imageData, image.getPlanes()[0].getRowStride(), image.getHeight(), 0, 0, image.getWidth(), image.getHeight(), false);
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));

            Map<DecodeHintType, Object> hints = new Hashtable<>();
            // TRY_HARDER makes ZXing search longer on each frame in exchange for fewer misses.
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);

            QRCodeMultiReader reader = new QRCodeMultiReader();
            try {
                // decode returns one result, so if several codes are in view only that one is
                // reported.
                Result decodeResult = reader.decode(binaryBitmap, hints);
                listener.onQRCodeFound(decodeResult.getText());
            } catch (FormatException | ChecksumException | NotFoundException e) {
                listener.qrCodeNotFound();
            }
        }

        image.close();
    }
}
