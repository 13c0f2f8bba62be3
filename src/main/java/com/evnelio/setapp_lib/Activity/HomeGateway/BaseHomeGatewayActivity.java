/*
 * Base screen for the home-gateway flow. It sets up the toolbar from a shared static title and
 * inflates an options menu from a static handler. It also offers three confirmation dialogs (back
 * to commissioning, back to dashboard, conclude scan) and opens the scanned-device and reconnect
 * screens. Navigation beyond these screens goes through the static NavigationCallback, which must
 * first be registered with setNavigationCallback; while it is null, connection and dashboard
 * requests do nothing. Only one dialog is tracked at a time, and cancelling any of the three calls
 * enableButtons so subclasses can turn their buttons back on.
 */
package com.evnelio.setapp_lib.Activity.HomeGateway;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.evnelio.common.utils.AppLogger;
import com.evnelio.setapp_lib.Activity.SetAppLibBaseActivity;

import activator.dialogs.MessageDialog;

import app.activation.WebViewManager;
import app.activation.PortiaManager;
import app.activation.ViewIds;

import activator.popup.ConnectInfo;
import activator.popup.DeviceIdentity;
import activator.popup.HomeGatewayData;
import activator.popup.HomeGatewayManager;

import activator.connection.MenuAware;
import activator.connection.WifiUtils;

import core.AppContext;
import localization.TranslationManager;

public class BaseHomeGatewayActivity extends SetAppLibBaseActivity {


    /**
     * Navigation actions supplied from outside; this class calls startConnection and
     * goToDashboard, and the credentials screen calls startScanScreen and startWiFiConnection
     * through its popup.
     */
    public interface NavigationCallback {
        void startWiFiConnection();
        void startConnection(DeviceIdentity.UrlPair newAddress);
        boolean checkDeviceName(String name);
        void startScanScreen();
        void goToDashboard();
        void launchForResult(String screenId, int requestCode, final ActivityResultLauncher<Intent> launcher, final Activity activity);
    }

    /**
     * Static, so one value is shared by every instance; onCreate shows it in the toolbar only when
     * it is neither null nor empty.
     */
    protected static String screenTitle;
    protected Toolbar toolbar;
    protected ActionBar actionBar;
    /**
     * The one dialog this screen tracks; each show method dismisses it if it is still showing and
     * then replaces it, so dialogs never stack.
     */
    private MessageDialog activeDialog;
    /**
     * Static so that a single registration serves every subclass instance; while it is null,
     * notifyConnectionRequested and the dashboard confirmation skip their navigation.
     */
    protected static NavigationCallback navigationCallback;

    /**
     * Static menu source; while it is null, onCreateOptionsMenu inflates nothing and the menu
     * stays empty.
     */
    protected static MenuAware optionsMenuHandler;

    public static void setNavigationCallback(NavigationCallback navigationCallback) {
        BaseHomeGatewayActivity.navigationCallback = navigationCallback;
    }

    public static void setOptionsMenuHandler(MenuAware optionsMenuHandler) {
        BaseHomeGatewayActivity.optionsMenuHandler = optionsMenuHandler;
    }

    protected void openScannedScreen(HomeGatewayData data, HomeGatewayManager.GatewayType type) {
        openScannedScreenWithMode(data, type, false);
    }

    /**
     * Puts the device data, the manual-mode flag and the gateway type into the intent; the type is
     * keyed by the enum's class name, which is the key the credentials and failure screens use to
     * read it back.
     */
    protected void openScannedScreenWithMode(HomeGatewayData data, HomeGatewayManager.GatewayType type, boolean manualMode) {
        ready = true;
        Intent intent = new Intent(this, HomeGatewayScannedActivity.class);
        intent.putExtra("ARG_DEVICE_DATA", data);
        intent.putExtra("ARG_MANUAL_MODE", manualMode);
        intent.putExtra(HomeGatewayManager.GatewayType.class.getName(), type);
        startActivity(intent);
    }

    protected void openReconnectScreen() {
        // Used when the phone is not on the inverter network, so the user can reconnect before
        // connecting.
        launchIntentFinishing(new Intent(this, HomeGatewayReconnectToInverterActivity.class));
    }

    /**
     * Builds the gateway address from the base URL plus the manager's connectUrl and saves it. It
     * then either asks the callback to connect or opens the reconnect screen. For example, base
     * "B" and connectUrl "/c" give the pair (B, B/c).
     */
    protected void startGatewayConnection() {

        ConnectInfo inputObject = HomeGatewayManager.getInstance().getInputObject();

        // Returns without setting ready or saving anything when there is no input object or its
        // connectUrl is null or empty.
        if (inputObject == null || TextUtils.isEmpty(inputObject.connectUrl))
            return;

        ready = true;

        String baseUrl = PortiaManager.getInstance().getBaseUrl();
        String newAddress = baseUrl + HomeGatewayManager.getInstance().getInputObject().connectUrl;
        DeviceIdentity.UrlPair urlPair = new DeviceIdentity.UrlPair(baseUrl, newAddress);
        // The address is saved before the network check, so it is stored on both branches,
        // including the reconnect path.
        WebViewManager.saveAddress(urlPair);

        if (WifiUtils.isConnectedToInverterNetwork()) {
            notifyConnectionRequested(urlPair);
        } else {
            openReconnectScreen();
        }
    }

    /**
     * Empty hook that the three dialogs' cancel paths call; subclasses override it to re-enable
     * buttons they disabled on click.
     */
    protected void enableButtons() {
    }

    /**
     * Subclasses call setContentView before super.onCreate so that the toolbar lookups below find
     * their views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        {
            this.toolbar = findViewById(ViewIds.toolbar);
            if (toolbar != null) {
                setSupportActionBar(toolbar);

                this.actionBar = getSupportActionBar();

                if (actionBar != null) {
                    // The built-in title is turned off because the toolbar's own title TextView
                    // carries the text instead.
                    actionBar.setDisplayShowTitleEnabled(false);
                    actionBar.setDisplayHomeAsUpEnabled(true);
                }

                // When no title is set, the toolbar keeps its layout state with the logo. The text
                // is shown and the logo hidden only when both views exist.
                if (!TextUtils.isEmpty(screenTitle)) {

                    TextView mTitle = toolbar.findViewById(ViewIds.toolbarTitle);
                    ImageView imageView = toolbar.findViewById(ViewIds.toolbarLogo);

                    if (mTitle != null && imageView != null) {

                        mTitle.setText(screenTitle);
                        mTitle.setVisibility(View.VISIBLE);
                        imageView.setVisibility(View.GONE);
                    }
                }
            }
        }

        setUpAddressMonitorOptions(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Always returns true, so the menu is displayed even when no handler supplied any items.
        super.onCreateOptionsMenu(menu);
        if (optionsMenuHandler != null) {
            getMenuInflater().inflate(optionsMenuHandler.getMenuId(), menu);
            optionsMenuHandler.setMenu(menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The Up arrow behaves like Back; every other item first opens a confirmation dialog with
        // logout texts and forwards the item to optionsMenuHandler only on confirmation.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                if (activeDialog != null && activeDialog.isShowing()) {
                    activeDialog.dismiss();
                }
                FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Logout_Dialog", new Bundle());
                activeDialog = new MessageDialog.Builder(this)
                        .setTitle(TranslationManager.getInstance().translate("API_Activator_Logout_Confirmation_Title"))
                        .setBody(TranslationManager.getInstance().translate("API_Activator_Logout_Confirmation_Text"))
                        .setPrimaryText(TranslationManager.getInstance().translate("API_Configuration_Logout"))
                        .setSecondaryText(TranslationManager.getInstance().translate("API_Cancel"))
                        .setPrimaryButton(
                                dialog -> {
                                    // On confirm, the screen goes back, dismisses the dialog, logs
                                    // the "Yes" event and then hands the original item to the menu
                                    // handler.
                                    onBackPressed();
                                    dialog.dismiss();
                                    FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Logout_Dialog_Yes", new Bundle());
                                    optionsMenuHandler.onMenuItemSelected(item);
                                })
                        .setSecondaryButton(Dialog::cancel)
                        .show();
                // Attached after show(); the secondary button's Dialog::cancel fires this
                // listener, which logs the "No" event.
                activeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        AppLogger.logDebug("user selected not to logout");
                        FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Logout_Dialog_No", new Bundle());
                    }
                });
                // Returns the superclass result, not true, after the dialog is already on screen.
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Forwards to the static callback and does nothing when none is registered.
     */
    protected void notifyConnectionRequested(DeviceIdentity.UrlPair newAddress) {
        if (navigationCallback != null) {
            navigationCallback.startConnection(newAddress);
        }
    }

    protected void showBackToCommissioningDialog() {
        if (activeDialog != null && activeDialog.isShowing()) {
            activeDialog.dismiss();
        }
        activeDialog = new MessageDialog.Builder(this)
                .setTitle(TranslationManager.getInstance().translate("API_Activator_Gateway_Dialog_Title_Are_You_Sure__MAX_40"))
                .setBody(TranslationManager.getInstance().translate("API_Activator_Gateway_Back_To_Commissioning_Dialog_Body"))
                .setPrimaryText(TranslationManager.getInstance().translate("API_Activator_Gateway_Back_To_Commissioning"))
                .setSecondaryText(TranslationManager.getInstance().translate("API_Cancel"))
                .setPrimaryButton(
                        dialog -> onBackToCommissioningConfirmed(dialog))
                .setSecondaryButton(Dialog::cancel)
                .show();
        // Any cancel, including the secondary button, re-enables the subclass's buttons.
        activeDialog.setOnCancelListener(dialog -> onBackToCommissioningCancelled(dialog));
    }

    /**
     * The dialog is dismissed first. On the inverter network, the screen name is logged as the
     * label and a connection to the commissioning URL from DeviceIdentity is requested; otherwise
     * the reconnect screen opens.
     */
    private void onBackToCommissioningConfirmed(MessageDialog dialog) {
        dialog.dismiss();

        if (WifiUtils.isConnectedToInverterNetwork()) {
            Bundle bundle = new Bundle();
            bundle.putString("label", getScreenName());
            analytics.logEvent("Action_Back_To_Commissioning", bundle);
            notifyConnectionRequested(DeviceIdentity.fetchUrl("COMMISSIONING"));
        } else {
            openReconnectScreen();
        }
    }

    private void onBackToCommissioningCancelled(DialogInterface dialog) {
        enableButtons();
    }

    protected void showBackToDashboardDialog() {
        if (activeDialog != null && activeDialog.isShowing()) {
            activeDialog.dismiss();
        }
        activeDialog = new MessageDialog.Builder(this)
                .setTitle(TranslationManager.getInstance().translate("API_Activator_Gateway_Dialog_Title_Are_You_Sure__MAX_40"))
                .setBody(TranslationManager.getInstance().translate("API_Activator_Gateway_Back_To_Dashboard_Dialog_Body"))
                .setPrimaryText(TranslationManager.getInstance().translate("API_Activator_Gateway_Back_To_Dashboard"))
                .setSecondaryText(TranslationManager.getInstance().translate("API_Cancel"))
                .setPrimaryButton(
                        dialog -> onBackToDashboardConfirmed(dialog))
                .setSecondaryButton(Dialog::cancel)
                .show();
        activeDialog.setOnCancelListener(dialog -> onBackToDashboardCancelled(dialog));
    }

    /**
     * Without a registered callback, this only dismisses the dialog, and no event is logged.
     */
    private void onBackToDashboardConfirmed(MessageDialog dialog) {
        dialog.dismiss();
        if (navigationCallback != null) {
            Bundle bundle = new Bundle();
            analytics.logEvent("Action_Back_To_Dashboard", bundle);
            navigationCallback.goToDashboard();
        }
    }

    private void onBackToDashboardCancelled(DialogInterface dialog) {
        enableButtons();
    }

    protected void showConcludeScanDialog() {
        if (activeDialog != null && activeDialog.isShowing()) {
            activeDialog.dismiss();
        }
        activeDialog = new MessageDialog.Builder(this)
                .setTitle(TranslationManager.getInstance().translate("API_Activator_Gateway_Dialog_Title_Are_You_Sure__MAX_40"))
                .setBody(TranslationManager.getInstance().translate("API_Activator_Gateway_Conclude_Scanning_Dialog_Body"))
                .setPrimaryText(TranslationManager.getInstance().translate("API_Activator_Continue"))
                .setSecondaryText(TranslationManager.getInstance().translate("API_Cancel"))
                .setPrimaryButton(
                        dialog -> onConcludeScanConfirmed(dialog))
                .setSecondaryButton(Dialog::cancel)
                .show();
        activeDialog.setOnCancelListener(dialog -> onConcludeScanCancelled(dialog));
    }

    /**
     * Connection goes through startGatewayConnection, which returns silently when the manager has
     * no connectUrl.
     */
    private void onConcludeScanConfirmed(MessageDialog dialog) {
        dialog.dismiss();
        Bundle bundle = new Bundle();
        analytics.logEvent("Action_Conclude_Scan_Dialog_Approval", bundle);
        startGatewayConnection();
    }

    /**
     * Re-enables the buttons and logs the cancel event, mirroring the approval event logged on
     * confirm.
     */
    private void onConcludeScanCancelled(DialogInterface dialog) {
        enableButtons();
        Bundle bundle = new Bundle();
        analytics.logEvent("Action_Conclude_Scan_Dialog_Cancel", bundle);
    }
}
