package scan;

public interface ScanListener {
    /**
     * Called with the scan text and the format of the barcode it was read from.
     */
    void onScanResult(String s, com.google.zxing.BarcodeFormat barcode);
}
