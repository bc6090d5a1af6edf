// Stand-in for com.google.mlkit.vision.barcode.BarcodeScanner (the ML Kit AAR is not on this build's class path): only used as a field type; decoding is done with ZXing.
package com.google.mlkit.vision.barcode;

public interface BarcodeScanner
{
}
