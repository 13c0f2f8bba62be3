package scan;

public interface ScanListener {
    /**
     * Called with the scan text and the decoded barcode object.
     */
    void onScanResult(String s, com.google.zxing.Result barcode);
}
