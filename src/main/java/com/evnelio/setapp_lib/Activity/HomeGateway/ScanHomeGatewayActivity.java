/*
 * Runs the camera scan step for a home gateway or repeater: it decodes QR and Data Matrix codes
 * through a CameraController, parses each code into HomeGatewayData and checks it against the
 * device type passed in the intent. An invalid code is handed to the navigation callback's
 * external screen, whose result comes back into onScanResult through the activity result launcher,
 * or else opens the failure screen. A valid code waits for this screen's custom popup to be
 * dismissed and then either starts the gateway connection or opens the scanned-device screen. The
 * inherited ready flag is the shared gate: once set, scan results are ignored and onResume no
 * longer restarts the camera.
 */
package com.evnelio.setapp_lib.Activity.HomeGateway;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;

import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.evnelio.common.R;
import com.evnelio.common.models.BottomSheetPageData;
import com.evnelio.common.utils.AppLogger;
import com.evnelio.common.utils.PagerBottomSheet;
import com.evnelio.setapp_lib.CustomPopup.CompletionHandlerCallBack;
import com.evnelio.setapp_lib.CustomPopup.CustomPopupManager;
import com.evnelio.setapp_lib.CustomPopup.CustomPopupScreenId;
import com.evnelio.setapp_lib.CustomPopup.SetAppPopupConditions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.activation.DrawableIds;
import app.activation.LayoutIds;
import app.activation.PortiaManager;
import app.activation.ViewIds;
import app.activation.WebViewManager;

import activator.connection.WifiUtils;

import activator.popup.ConnectInfo;
import activator.popup.DeviceIdentity;
import activator.popup.HomeGatewayData;
import activator.popup.HomeGatewayManager;

import camera.CameraController;

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;

import com.journeyapps.barcodescanner.DefaultDecoderFactory;

import localization.TranslationManager;

import scan.ScanListener;

public class ScanHomeGatewayActivity extends BaseHomeGatewayActivity implements ScanListener {
    private final ActivityResultLauncher<Intent> activityResultLauncher;
    {
        // Registered in an instance initializer so registration happens at construction, before
        // the activity is started, as AndroidX requires; results go to handleActivityResult.
        activityResultLauncher = registerForActivityResult(new StartActivityForResult(), this::handleActivityResult);
    }
    /**
     * Current torch state as last set by toggleTorch; it starts off and flips on each toggle that
     * passes the checks.
     */
    private boolean torchOn = false;
    /**
     * flowType comes from HomeGatewayManager's scan mode and deviceType from the intent extra
     * keyed by the GatewayType class name; both are set at the end of onCreate and pick the texts
     * and the path taken after a valid scan.
     */
    private HomeGatewayManager.ScanMode flowType;
    private HomeGatewayManager.GatewayType deviceType;
    private TextView titleText;
    private TextView descriptionText;
    private TextView orText;
    private TextView manualButton;
    private TextView serialHelpText;
    private ImageView flashlightButton;
    private CameraController barcodeManager;
    private DecoratedBarcodeView barcodeView;
    private FrameLayout popupContainer;

    /** Scanner was launched for result; pass the scanned code on as a scan result. */
    private void handleActivityResult(ActivityResult result) {
        // Only a RESULT_OK result carrying a BARCODE extra is forwarded, and its format is always
        // reported as QR_CODE.
        if (result != null && result.getResultCode() == RESULT_OK) {
            if (result.getData() != null && result.getData().hasExtra("BARCODE")) {
                onScanResult(result.getData().getStringExtra("BARCODE"), BarcodeFormat.QR_CODE);
            }
        }
    }

    /** Valid code: store the device and continue to the connection step or the next screen. */
    private void handleScannedValue(String barcode, HomeGatewayData homeGatewayData) {
        Bundle bundle = new Bundle();
        bundle.putString("label", barcode);
        // The scanned code is logged as the event label before anything else, so an accepted scan
        // is counted even if no connection follows.
        analytics.logEvent("HG_Scanned_QR_Success", bundle);

        HomeGatewayManager.getInstance().addDevice(deviceType, homeGatewayData);
        // Only a GATEWAY in HOME_GATEWAY scan mode goes on to connecting; every other combination
        // opens the scanned-device screen.
        if (flowType == HomeGatewayManager.ScanMode.HOME_GATEWAY && deviceType == HomeGatewayManager.GatewayType.GATEWAY) {
            ConnectInfo input = HomeGatewayManager.getInstance().getInputObject();
            // With no input object or an empty connectUrl nothing happens and ready stays false,
            // so the scanner keeps accepting codes.
            if (input != null && !TextUtils.isEmpty(input.connectUrl)) {
                ready = true;
                String baseUrl = PortiaManager.getInstance().getBaseUrl();
                // The connect URL is the base URL with the input's connectUrl appended as is; for
                // example base "B" and path "/c" give "B/c".
                String connectUrl = baseUrl + HomeGatewayManager.getInstance().getInputObject().connectUrl;
                DeviceIdentity.UrlPair pair = new DeviceIdentity.UrlPair(baseUrl, connectUrl);
                WebViewManager.saveAddress(pair);
                // The connection is requested only when already on the inverter network; otherwise
                // the reconnect screen opens, with the address pair already saved.
                if (WifiUtils.isConnectedToInverterNetwork())
                    notifyConnectionRequested(pair);
                else openReconnectScreen();
            }
        } else
            openScannedScreen(homeGatewayData, deviceType);
    }

    /**
     * Resumes the camera controller and starts decoding; called from onChanged and from the task
     * that onResume posts.
     */
    private void releaseScanner() {
        CameraController cm = barcodeManager;
        if (cm != null) {
            cm.onResume();
            cm.decode();
        }
    }

    /** Shows the custom popup configured for this screen, if any; the callback runs when it is dismissed. */
    private void showCustomPopupThen(CompletionHandlerCallBack completionHandlerCallBack) {
        String currentScreenId = CustomPopupScreenId.Gateway_Scan_Screen;
        // The popup lookup uses this screen's id and the cached device identity, with null as the
        // first argument.
        SetAppPopupConditions conditions = new SetAppPopupConditions(null, currentScreenId, DeviceIdentity.cachedIdentity);
        CustomPopupManager customPopupManager = CustomPopupManager.getInstance();
        customPopupManager.showCustomPopUpIfNeeded(conditions, this, new CustomPopupManager.CustomPopupManagerInterface() {
            @Override
            public void startScanScreen() {
                if (navigationCallback != null)
                    navigationCallback.startScanScreen();
            }

            @Override
            public void startWiFiConnection() {
                if (navigationCallback != null)
                    navigationCallback.startWiFiConnection();
            }

            @Override
            public void onDismiss() {
                if (completionHandlerCallBack != null)
                    completionHandlerCallBack.completionHandler();
            }
        });
    }

    private void openFailureScreen(String scanError, String barcode) {
        // ready is set first so scan results arriving while the failure screen opens are ignored.
        ready = true;
        Intent failureIntent = new Intent(this, HomeGatewayFailureActivity.class);
        failureIntent.putExtra(HomeGatewayManager.GatewayType.class.getName(), deviceType);
        failureIntent.putExtra(HomeGatewayData.scanErrorArg, scanError);
        failureIntent.putExtra("ARG_BARCODE_SCANNED", barcode);
        startActivity(failureIntent);
    }

    private void toggleTorch() {
        // The torch changes only when both WifiUtils checks pass and the barcode view exists;
        // otherwise the state and icon stay as they were.
        if (WifiUtils.requestWifiPermissions(this) && WifiUtils.hasCameraFlash()) {
            if (this.barcodeView != null && this.barcodeView.getBarcodeView() != null) {
                torchOn = !torchOn;
                this.barcodeView.getBarcodeView().setTorch(torchOn);
                if (flashlightButton != null)
                    flashlightButton.setImageResource(torchOn ? R.drawable.ic_flashlight_on : R.drawable.ic_flashlight_off);
            }
        }
    }

    @Override
    protected String getScreenName() {
        return "Scan QR Home Gateway";
    }

    public void showSerialHelper() {
        // A single help page, showing the gateway image for GATEWAY and the repeater image for any
        // other type.
        BottomSheetPageData page = new BottomSheetPageData("",
                deviceType == HomeGatewayManager.GatewayType.GATEWAY ? DrawableIds.gateway_serial_help : DrawableIds.repeater_serial_help);
        ArrayList<BottomSheetPageData> pages = new ArrayList<>();
        pages.add(page);

        PagerBottomSheet bottomSheet = PagerBottomSheet.newInstance(popupContainer.getHeight(), pages);
        // Showing the sheet stops the camera through onPause, and dismissing it restarts the
        // camera through onResume unless ready is set.
        bottomSheet.setListener(new PagerBottomSheet.Listener() {
            @Override
            public void onShown() { onPause(); }

            @Override
            public void onDismissed() { onResume(); }
        });
        bottomSheet.show(getSupportFragmentManager(), "serial_helper_dialog_fragment");
    }

    @Override
    public void onScanResult(String barcode, BarcodeFormat barcodeFormat) {
        // Results are dropped once ready is set or when the text is empty.
        if (!ready && !TextUtils.isEmpty(barcode)) {
            AppLogger.logDebug("Barcode scanned: " + barcode + ", Barcode format: " + barcodeFormat);
            HomeGatewayData homeGatewayData = HomeGatewayData.fromQr(barcode);
            if (!homeGatewayData.validate(deviceType)) {
                // If the navigation callback recognises the text as a device name, an external
                // screen is launched for a result; its BARCODE extra returns through
                // handleActivityResult into this method.
                if (navigationCallback != null && navigationCallback.checkDeviceName(barcode))
                    navigationCallback.launchForResult(barcode, deviceType.ordinal(), activityResultLauncher, this);
                else
                    openFailureScreen(homeGatewayData.getScanError(), barcode);
            } else  {
                // ready is not set here; handleScannedValue runs only after the popup is
                // dismissed.
                showCustomPopupThen(new CompletionHandlerCallBack() {
                    @Override
                    public void completionHandler() {
                        handleScannedValue(barcode, homeGatewayData);}
                });
            }
        }
    }

    @Override
    public void onChanged() {
        // A change notification from the listener restarts the camera and decoding.
        releaseScanner();
    }

    /** Sets the translated texts of the scan screen. */
    @Override
    protected void updateStatusText() {
        super.updateStatusText();
        serialHelpText.setText(TranslationManager.getInstance().translate("API_Activator_Scan_Serial_Help_Text"));
        // Only GATEWAY and REPEATER set a title and description; other types keep the layout's
        // texts.
        if (deviceType == HomeGatewayManager.GatewayType.GATEWAY) {
            titleText.setText(TranslationManager.getInstance().translate("API_Activator_Gateway_Scan_Title__MAX_40"));
            descriptionText.setText(TranslationManager.getInstance().translate("API_Activator_Gateway_Scan_Text"));
        } else if (deviceType == HomeGatewayManager.GatewayType.REPEATER) {
            titleText.setText(TranslationManager.getInstance().translate("API_Activator_Repeater_Scan_Title__MAX_40"));
            descriptionText.setText(TranslationManager.getInstance().translate("API_Activator_Repeater_Scan_Text"));
        }
        orText.setText(TranslationManager.getInstance().translate("API_OR"));
        manualButton.setText(TranslationManager.getInstance().translate("API_Activator_Scan_Gateway_Screen_Type_Manually_Text"));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base onCreate runs, so it is in place for anything the base
        // class does there.
        setContentView(LayoutIds.activity_scan_home_gateway);

        super.onCreate(savedInstanceState);

        titleText = (TextView) findViewById(ViewIds.scan_title);
        descriptionText = (TextView) findViewById(ViewIds.scan_text);
        serialHelpText = (TextView) findViewById(ViewIds.serial_help_text);
        popupContainer = (FrameLayout) findViewById(ViewIds.scan_container);
        flashlightButton = (ImageView) findViewById(ViewIds.flashlight_button);
        // The flashlight button is hidden on devices without a camera flash.
        flashlightButton.setVisibility(WifiUtils.hasCameraFlash() ? View.VISIBLE : View.GONE);
        flashlightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleTorch();
            }
        });
        orText = (TextView) findViewById(ViewIds.or_text);
        manualButton = (TextView) findViewById(ViewIds.type_manually_button);
        manualButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isFinishing()) {
                    // ready is set and the button disabled so repeated taps start only one
                    // credentials screen and no scan is accepted afterwards; onStart re-enables
                    // the button.
                    if (!ready) {
                        ready = true;
                        manualButton.setEnabled(false);
                        Intent enterCredentialsIntent = new Intent(ScanHomeGatewayActivity.this, HomeGatewayEnterCredentialsActivity.class);
                        enterCredentialsIntent.putExtra(HomeGatewayManager.GatewayType.class.getName(), deviceType);
                        startActivity(enterCredentialsIntent);
                    }
                }
            }
        });

        serialHelpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSerialHelper();
            }
        });

        barcodeView = (DecoratedBarcodeView) findViewById(ViewIds.barcode_scanner);
        // The status text and viewfinder overlay are hidden, and decoding is limited to QR and
        // Data Matrix codes.
        barcodeView.setStatusText("");
        barcodeView.getViewFinder().setVisibility(View.GONE);
        List<BarcodeFormat> formats = Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX);
        if (barcodeView.getBarcodeView() != null) {
            barcodeView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(formats));
        }

        barcodeManager = new CameraController(this, barcodeView, this);
        // The controller reads its settings from the intent and saved state; onPause, onResume,
        // onDestroy and onSaveInstanceState drive it afterwards.
        barcodeManager.initializeFromIntent(getIntent(), savedInstanceState);

        Intent deviceItent = getIntent();
        if (deviceItent != null) {
            // flowType and deviceType are read only after the camera is set up; updateStatusText
            // in onStart then uses deviceType to choose texts.
            flowType = HomeGatewayManager.getInstance().getScanMode();
            deviceType = (HomeGatewayManager.GatewayType) deviceItent.getSerializableExtra(HomeGatewayManager.GatewayType.class.getName());
            AppLogger.logDebug("Device To Scan: " + deviceType.name());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean showTopMenu = super.onCreateOptionsMenu(menu);
        // The result of getMenu is not used; the value returned is the base class's.
        if (optionsMenuHandler != null)
            optionsMenuHandler.getMenu();
        return showTopMenu;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (barcodeManager != null)
            barcodeManager.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (barcodeManager != null)
            barcodeManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Once ready is set the camera is not restarted on return to this screen.
        if (ready) {
            return;
        }

        // Starting the scanner is posted to the handler and happens only when
        // requestWifiPermissions returns true.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (WifiUtils.requestWifiPermissions(ScanHomeGatewayActivity.this))
                    releaseScanner();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        if (barcodeManager != null)
            barcodeManager.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (manualButton != null)
            manualButton.setEnabled(true);

        // Texts are refreshed on every start, so the current translation is shown each time the
        // screen becomes visible.
        updateStatusText();
    }
}
