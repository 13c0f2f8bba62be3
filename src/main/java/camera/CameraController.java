/*
 * Wires the barcode library's capture manager to a scanning screen. Decoding starts as soon as the
 * controller is constructed. Each decoded barcode goes to the supplied ScanListener as its text
 * and format, instead of through the base class's result handling.
 */
package camera;

import android.app.Activity;

import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import scan.ScanListener;

/**
 * The camera scan of a screen: decodes from the moment it is made and hands each barcode to the
 * screen's listener, which stays open, instead of returning it as an activity result.
 */
public class CameraController extends CaptureManager {

    private final ScanListener listener;

    public CameraController(Activity activity, DecoratedBarcodeView barcodeView, ScanListener listener) {
        super(activity, barcodeView);
        this.listener = listener;
        // Decoding starts here, so the caller doesn't need a separate call after construction.
        decode();
    }

    @Override
    protected void returnResult(BarcodeResult rawResult) {
        // With no listener the decoded barcode is dropped.
        if (listener != null) {
            listener.onScanResult(rawResult.getText(), rawResult.getBarcodeFormat());
        }
    }
}
