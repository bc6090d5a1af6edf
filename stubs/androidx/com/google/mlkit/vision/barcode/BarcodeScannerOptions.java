// Stand-in for com.google.mlkit.vision.barcode.BarcodeScannerOptions (the ML Kit AAR is not on this build's class path): holds the chosen barcode formats.
package com.google.mlkit.vision.barcode;

public final class BarcodeScannerOptions
{
    private final int[] _formats;

    private BarcodeScannerOptions(int[] formats)
    {
        _formats = formats;
    }

    public static final class Builder
    {
        private int[] _formats = new int[0];

        public Builder setBarcodeFormats(int format, int... moreFormats)
        {
            _formats = new int[moreFormats.length + 1];
            _formats[0] = format;
            System.arraycopy(moreFormats, 0, _formats, 1, moreFormats.length);
            return this;
        }

        public BarcodeScannerOptions build()
        {
            return new BarcodeScannerOptions(_formats);
        }
    }
}
