/*
 * Asks a server for QR data from a barcode or serial number passed in the launching Intent, and
 * hands the result back to the caller. onCreate reads the extras, picks a fetch type, adjusts the
 * network binding, shows a loading view and, after a one-second delay, calls fetchQrData. The
 * fetcher's callback posts to handler, which either finishes with RESULT_OK and a "BARCODE" extra
 * or shows a failure view whose OK button finishes with RESULT_CANCELED. qrSource is set once in
 * onCreate and then read by the fetch and by both views to choose the request and the texts.
 */
package com.evnelio.apps.activator.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.evnelio.common.utils.AppLogger;

import syraTix.QrDataFetcher;

import app.activation.WifiConnector;

import activator.connection.NetworkBinder;
import activator.connection.WifiUtils;

import localization.MessageDisplay;
import localization.TranslationManager;

import translations.SetAppKmmTranslationsKeys;
import translations.TranslationManagerKmm;

import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;

public class FetchQrDataFromServerActivity extends SetAppBaseActivity {
    private LinearLayout loadingLayout;
    private LinearLayout resultLayout;
    private Button okButton;
    private LinearLayout buttonsLayout;
    private String barcode;
    private String serial;
    /**
     * -1 means this is not a gateway fetch. Any value of 0 or more selects the gateway request and
     * is sent as a decimal string.
     */
    private int gatewayProductType = -1;
    /**
     * The default is always overwritten in onCreate before any reader runs.
     */
    private QrDataFetcher.QrFetchType qrSource = QrDataFetcher.QrFetchType.QR_FROM_SERIAL;

    @Override
    protected String getScreenName() {
        return "Fetch QR Data From Server";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsSecondary.activityFetchQrDataFromServer);
        setMenuButtonVisible(false);
        getMenuController().hideOptionalMenuItems();

        // Both are cleared before the extras are read, so a missing Intent leaves them null and
        // leads to the invalid-input exit below.
        barcode = null;
        serial = null;

        Intent data = getIntent();
        if(data != null) {
            barcode = data.getStringExtra("BARCODE");
            serial = data.getStringExtra("SERIAL");
            gatewayProductType = data.getIntExtra("GATEWAY_PRODUCT_TYPE", -1);
        }
        // For example, an extra of 3 makes this true, while an absent extra keeps -1 and makes it
        // false.
        boolean isGatewayFetch = gatewayProductType >= 0;

        // A non-null barcode wins over serial even when both are supplied. Serial is used only
        // when no barcode extra exists.
        if(barcode != null) qrSource = isGatewayFetch ? QrDataFetcher.QrFetchType.GW_QR_FROM_BARCODE : QrDataFetcher.QrFetchType.QR_FROM_BARCODE;
        else qrSource = QrDataFetcher.QrFetchType.QR_FROM_SERIAL;

        // On the inverter's Wi-Fi, a cellular binding is requested on Android Q and later so the
        // server call can go out. Off that network, any earlier binding is released.
        if (WifiUtils.isConnectedToInverterNetwork()) {
            if (WifiConnector.isAtLeastQ()) {
                NetworkBinder.getInstance().bindCellular();
            }
        }
        else{
            NetworkBinder.getInstance().releaseBinding();
        }

        // The loading views are bound before validation, so they exist even on the early-exit
        // path.
        bindViewsAndShowLoading();

        // When both inputs are null or empty, the user sees a generic error and the caller gets
        // RESULT_CANCELED. The return keeps the delayed fetch from being scheduled.
        if(TextUtils.isEmpty(barcode) && TextUtils.isEmpty(serial)) {
            AppLogger.logDebug("FetchQrDataFromServerActivity: Data input invalid.");
            MessageDisplay.getInstance().showMessage(TranslationManager.getInstance().translate("API_Error_Something_Went_Wrong"), 1);

            Intent intent = new Intent();
            setResult(RESULT_CANCELED, intent);
            finish();
            return;
        }

        // handler comes from the base activity, and the request starts 1000 ms after the loading
        // view appears.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchQrData();
            }
        }, 1000);
    }

    /**
     * Left empty so the back key does nothing, which leaves a result or the failure OK button as
     * the only ways out.
     */
    @Override
    public void onBackPressed() {}

    @Override
    public void onStart() {
        super.onStart();

        // okButton is assigned only in showFailureView, so it is null until a failure has been
        // shown. This re-enables it after an earlier click disabled it.
        if(okButton != null) {
            okButton.setEnabled(true);
        }
    }

    private void fetchQrData(){
        // Both callbacks tidy the network state first and then post their UI work through handler,
        // instead of touching views inside the callback.
        QrDataFetcher.QrFetchCallback callback = new QrDataFetcher.QrFetchCallback() {
            @Override
            public void onFailure(String error) {
                // The same cleanup as in onSuccess: refresh the Wi-Fi state while still on the
                // inverter network, otherwise drop the binding set up in onCreate.
                if(WifiUtils.isConnectedToInverterNetwork())
                    WifiConnector.getInstance().refreshNetworkState();
                else
                    NetworkBinder.getInstance().releaseBinding();

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showFailureView();
                    }
                });
            }

            @Override
            public void onSuccess(final String barcode) {
                if(WifiUtils.isConnectedToInverterNetwork())
                    WifiConnector.getInstance().refreshNetworkState();
                else
                    NetworkBinder.getInstance().releaseBinding();

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        returnFetchedBarcode(barcode);
                    }
                });
            }
        };

        QrDataFetcher qrDataFetcher = new QrDataFetcher();
        // Each of the three QrFetchType values maps to one fetcher method, with barcode fetches as
        // the fallback branch.
        if(qrSource == QrDataFetcher.QrFetchType.QR_FROM_SERIAL) {
            qrDataFetcher.fetchInverterQrDataFromSerial(serial, callback);
        } else if(qrSource == QrDataFetcher.QrFetchType.GW_QR_FROM_BARCODE){
            // The product type read from the Intent is passed as text, for example 3 becomes "3".
            qrDataFetcher.fetchGwQrDataFromBarcode(String.valueOf(gatewayProductType), barcode, callback);
        } else {
            qrDataFetcher.fetchInverterQrDataFromBarcode(barcode, callback);
        }
    }

    private void returnFetchedBarcode(String barcode){
        Intent intent = new Intent();
        // The result uses the same "BARCODE" key that this screen reads as input.
        intent.putExtra("BARCODE", barcode);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void showFailureView(){
        TextView resultTitle = findViewById(ResourceIdsPrimary.resultTitle);
        TextView resultText = findViewById(ResourceIdsPrimary.resultText);
        TextView bullet1 = findViewById(ResourceIdsPrimary.failureBullet1);
        TextView bullet2 = findViewById(ResourceIdsPrimary.failureBullet2);
        TextView bullet3 = findViewById(ResourceIdsPrimary.failureBullet3);
        TextView bullet4 = findViewById(ResourceIdsPrimary.failureBullet4);
        TableRow bullet4Row = findViewById(ResourceIdsPrimary.failureBullet4Row);
        // The fourth bullet is hidden by default and shown only for the gateway case further down.
        bullet4Row.setVisibility(View.GONE);

        // Serial fetches take their strings from the KMM translation keys. Barcode fetches use
        // TranslationManager keys, and the gateway variant swaps in gateway-specific bullets and a
        // fourth bullet.
        if(qrSource == QrDataFetcher.QrFetchType.QR_FROM_SERIAL) {
            SetAppKmmTranslationsKeys keys = new SetAppKmmTranslationsKeys();
            TranslationManagerKmm manager = TranslationManagerKmm.INSTANCE;

            resultTitle.setText(manager.getString(keys.getAPI_Activator_QR_Fetch_From_Server_Failure_Title(), null));
            resultText.setText(manager.getString(keys.getAPI_Activator_QR_Fetch_From_Server_Failure_Text(), null));
            bullet1.setText(manager.getString(keys.getAPI_Activator_QR_Fetch_From_Server_Failure_Bullet1(), null));
            bullet2.setText(manager.getString(keys.getAPI_Activator_QR_Fetch_From_Server_Failure_Bullet2(), null));
            bullet3.setText(manager.getString(keys.getAPI_Activator_QR_Fetch_From_Server_Failure_Bullet3(), null));
        }
        else{
            resultTitle.setText(TranslationManager.getInstance().translate("API_Activator_Invalid_QR_Fetch_From_Server_Failure_Title"));
            resultText.setText(TranslationManager.getInstance().translate("API_Activator_Invalid_QR_Fetch_From_Server_Failure_Text"));
            bullet1.setText(qrSource == QrDataFetcher.QrFetchType.GW_QR_FROM_BARCODE ? TranslationManager.getInstance().translate("API_Activator_Invalid_Gateway_QR_Fetch_From_Server_Failure_Bullet1") : TranslationManager.getInstance().translate("API_Activator_Invalid_QR_Fetch_From_Server_Failure_Bullet1"));
            bullet2.setText(qrSource == QrDataFetcher.QrFetchType.GW_QR_FROM_BARCODE ? TranslationManager.getInstance().translate("API_Activator_Invalid_Gateway_QR_Fetch_From_Server_Failure_Bullet2") : TranslationManager.getInstance().translate("API_Activator_Invalid_QR_Fetch_From_Server_Failure_Bullet2"));
            bullet3.setText(qrSource == QrDataFetcher.QrFetchType.GW_QR_FROM_BARCODE ? TranslationManager.getInstance().translate("API_Activator_Invalid_Gateway_QR_Fetch_From_Server_Failure_Bullet3") : TranslationManager.getInstance().translate("API_Activator_Invalid_QR_Fetch_From_Server_Failure_Bullet3"));

            if(qrSource == QrDataFetcher.QrFetchType.GW_QR_FROM_BARCODE){
                bullet4Row.setVisibility(View.VISIBLE);
                bullet4.setText(TranslationManager.getInstance().translate("API_Activator_Invalid_Gateway_QR_Fetch_From_Server_Failure_Bullet4"));
            }
        }

        // The listener is attached each time the failure view is shown, replacing any earlier one.
        okButton = findViewById(ResourceIdsPrimary.okButton);
        okButton.setText(TranslationManager.getInstance().translate("API_OK"));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLogger.logDebug("FetchQrDataFromServerActivity: OK button clicked");
                // Disabling the button before finish stops repeated taps from sending the result
                // again.
                okButton.setEnabled(false);

                Intent resultIntent = new Intent();
                setResult(RESULT_CANCELED, resultIntent);
                finish();
            }
        });

        // Swaps the loading layout for the result and button layouts that showLoadingView hid.
        loadingLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        buttonsLayout.setVisibility(View.VISIBLE);
    }

    private void showLoadingView(){
        TextView title = findViewById(ResourceIdsPrimary.loadingTitle);
        TextView loadingText = findViewById(ResourceIdsPrimary.loadingText);

        loadingLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);
        buttonsLayout.setVisibility(View.GONE);

        // The title and wait text follow the same split as the failure view: KMM strings for
        // serial fetches, TranslationManager keys otherwise.
        if(qrSource == QrDataFetcher.QrFetchType.QR_FROM_SERIAL) {
            SetAppKmmTranslationsKeys keys = new SetAppKmmTranslationsKeys();
            TranslationManagerKmm manager = TranslationManagerKmm.INSTANCE;

            title.setText(manager.getString(keys.getAPI_Activator_QR_Fetch_From_Server_Title(), null));
            loadingText.setText(manager.getString(keys.getAPI_Activator_QR_Fetch_From_Server_Please_Wait_Text(), null));
        }
        else{
            title.setText(TranslationManager.getInstance().translate("API_Activator_Invalid_QR_Fetch_From_Server_Title"));
            loadingText.setText(TranslationManager.getInstance().translate("API_Activator_Invalid_QR_Fetch_From_Server_Please_Wait_Text"));
        }
    }

    /**
     * Must run after setContentView and after qrSource is chosen, because showLoadingView reads
     * both the views and qrSource.
     */
    private void bindViewsAndShowLoading(){
        loadingLayout = findViewById(ResourceIdsPrimary.loadingLayout);
        resultLayout = findViewById(ResourceIdsPrimary.resultLayout);
        buttonsLayout = findViewById(ResourceIdsPrimary.buttonsLayout);
        showLoadingView();
    }
}
