/*
 * Callbacks for one analysed frame: decoded QR text, or no code.
 */
package ru.syvenia.lismobile2.Components;

public interface QRCodeFoundListener
{
    void onQRCodeFound(String qrCode);
    void qrCodeNotFound();
}
