/*
 * Serves as the base activity for the setup screens. It overrides setContentView to wire the
 * toolbar (logo, serial number, back and menu buttons) before the view is attached. Activity
 * starts requested while the screen is not between onStart and onStop are stored as a
 * PendingLaunch and replayed by the next onStart. On start it also checks location services and
 * shows a dialog linking to the system settings. If a subclass created an address monitor, onStart
 * starts it and onStop deactivates it. Status reports from the monitor rebuild the
 * pre-commissioning and DC banners in the banner container.
 */
package com.evnelio.setapp_lib.Activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.evnelio.common.utils.AppLogger;
import com.evnelio.common.utils.QrUtils;

import activator.connection.ChangeListener;
import activator.connection.WifiUtils;
import activator.dialogs.MessageDialog;

import app.activation.ColorIds;
import app.activation.DrawableIds;
import app.activation.KeepAliveManager;
import app.activation.LayoutIds;
import app.activation.MappingManager;
import app.activation.PortiaManager;
import app.activation.SetAppSession;
import app.activation.SupportManager;
import app.activation.ViewIds;

import app.cert.Notification;

import core.AppContext;

import attributes.proto.BoolValue;

import powerbank.PowerBankStatus;

import localization.LocaleProvider;
import localization.MessageDisplay;
import localization.TranslationManager;

import systeminfo.SystemInfo;

/**
 * It implements ChangeListener with an empty onChanged and passes itself to WifiUtils when
 * permission results arrive.
 */
public class SetAppLibBaseActivity extends AppCompatActivity implements ChangeListener {
    protected Toolbar toolbar;
    protected ActionBar actionBar;
    protected TextView statusText;
    /**
     * This stays null until a subclass calls one of the monitor setup methods; onStart and onStop
     * skip it while it is null.
     */
    protected KeepAliveManager addressMonitor;
    protected FirebaseAnalytics analytics;
    /**
     * It is built on demand by showLoadingDialog and kept so that later calls can tell whether it
     * is still showing.
     */
    protected android.app.AlertDialog loadingDialog;
    /**
     * The dialog the screen shows over itself (location services off).
     */
    protected MessageDialog activeDialog;
    /**
     * When true, each onStart dismisses a showing location dialog once location is on, and reopens
     * it when permissions are granted but location is still off.
     */
    protected boolean checkLocation = true;
    protected Handler handler = new Handler();

    protected boolean ready = false;
    /**
     * This is true from onStart until onStop. launchIntent and startActivityForResult start
     * activities directly only while it is true; otherwise they store a PendingLaunch.
     */
    protected boolean resumed = false;
    /**
     * Records one deferred start so that onStart can replay it. NORMAL entries go through
     * launchIntent with the finished flag, and FOR_RESULT entries go through
     * startActivityForResult with requestCode.
     */
    public static class PendingLaunch {
        public enum LaunchMode
        {
            NORMAL,
            FOR_RESULT
        }

        public Intent i = null;
        public LaunchMode mode;
        /**
         * For NORMAL launches, this tells whether to finish this activity after starting the
         * intent.
         */
        public boolean finished;
        public int requestCode = 0;


        /**
         * Used for FOR_RESULT launches; finished stays false.
         */
        public PendingLaunch(Intent inIntent,LaunchMode inMode, int inRequestCode)
        {
            i = inIntent;
            mode = inMode;
            finished = false;
            requestCode = inRequestCode;
        }
        /**
         * Used for NORMAL launches; requestCode keeps its default of 0.
         */
        public PendingLaunch(Intent inIntent,LaunchMode inMode, boolean inFinished)
        {
            i = inIntent;
            mode = inMode;
            finished = inFinished;
        }
    }

    /**
     * Holds at most one deferred launch. A newer deferred launch replaces an older one, and a
     * direct launch sets this back to null.
     */
    protected PendingLaunch pendingLaunch = null;
    protected boolean suppressFinish = false;

    /**
     * Handles the location dialog's primary button. It tries the settings screen only when that
     * screen resolved as exported. If starting it throws, the error is logged, recorded and shown
     * as the translated not-working message. The dialog is dismissed whether or not the settings
     * screen opened.
     */
    private void openLocationSettings(boolean isActivityAccessible, Intent intent, MessageDialog messageDialog) {
        if (isActivityAccessible) {
            try {
                startActivity(intent);
            } catch (Exception ex) {
                String err = "Exception trying to start activity Settings.ACTION_LOCATION_SOURCE_SETTINGS: " + ex.getMessage();
                AppLogger.logDebug(err);
                FirebaseCrashlytics.getInstance().recordException(new Exception(err));
                MessageDisplay.getInstance().show(TranslationManager.getInstance().translate
                        ("API_Activator_Location_Services_Not_Enabled__Settings_Location_Link_Not_Working"), 1,false);

            }
        }

        messageDialog.dismiss();
    }

    /**
     * Called from onStart after resumed was set to true, so both branches start the activity right
     * away and clear pendingLaunch instead of storing it again.
     */
    private void launchPending(PendingLaunch pl)
    {
        if (pl != null)
        {
            if (pl.mode == PendingLaunch.LaunchMode.NORMAL)
            {
                launchIntent(pl.i,pl.finished);

            }
            else if (pl.mode == PendingLaunch.LaunchMode.FOR_RESULT)
            {
                startActivityForResult(pl.i,pl.requestCode);
            }
        }
    }

    protected void dismissLoadingDialog() {
        // Nothing is dismissed once the activity is finishing. Otherwise only an existing, showing
        // dialog is dismissed, so repeated calls do nothing further.
        if (!isFinishing()) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    protected String getScreenName() {
        // Defaults to the class name relative to the package. It is used in the onCreate log and
        // as the monitor's caller name.
        return getLocalClassName();
    }

    // Replaces any DC commissioning banner in the banner container with a current one
    protected void showDcBanner(Notification status, LinearLayout banner) {
        // Nothing happens without a container or while strict mapping is off. The old banner is
        // removed first, so a status without DC data, or with the chat bot shown, leaves no DC
        // banner at all.
        if (banner != null && MappingManager.strictMapping)
        {
            LinearLayout existingBanner = banner.findViewById(ViewIds.DC_BANNER);
            if (existingBanner != null)
                banner.removeView(existingBanner);

            if (status == null || status.dcCommissioning == null)
                return;

            if (SupportManager.getInstance().isChatBotShown())
                return;

            LayoutInflater inflater = getLayoutInflater();
            // The banner is inflated without a parent, so its layout params are set explicitly
            // before it is added to the container.
            View bannerView = inflater.inflate(LayoutIds.DC_BANNER, null);
            if (bannerView == null)
                return;

            if (bannerView.getParent() != null)
                ((ViewGroup)bannerView.getParent()).removeView(bannerView);

            SystemInfo systemInfo = status.dcCommissioning;
            if (systemInfo != null)
            {
                BoolValue dcVal = systemInfo.dcCommissioning;
                // Boolean.TRUE.equals treats a null value like false, so the banner appears only
                // for an explicit true.
                if (dcVal != null && Boolean.TRUE.equals(dcVal.value))
                {
                    int bgColor = ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.COLOR_SCREEN_BG);
                    int textColor = ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.COLOR_TEXT_DARK);

                    TextView firstLine = bannerView.findViewById(ViewIds.DC_BANNER_TEXT1);
                    if (firstLine != null)
                        firstLine.setText(TranslationManager.getInstance().translate("API_Activator_DcCommissioning_Banner_Text1__MAX_45"));

                    TextView secondLine = bannerView.findViewById(ViewIds.DC_BANNER_TEXT2);
                    if (secondLine != null)
                        secondLine.setText(TranslationManager.getInstance().translate("API_Activator_DcCommissioning_Banner_Text2__MAX_45"));

                    bannerView.setBackgroundColor(bgColor);
                    if (firstLine != null)
                        firstLine.setTextColor(textColor);
                    if (secondLine != null)
                        secondLine.setTextColor(textColor);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);

                    bannerView.setLayoutParams(params);
                    banner.addView(bannerView);
                }
            }
        }
    }

    /**
     * Banner states that showPreCommissioningBanner derives from the power bank's connected and
     * solar-powered flags.
     */
    public enum PowerBankState
    {
        KEEP_POWER_BANK_CONNECTED,
        DISCONNECT_POWER_BANK,
        PRE_COMMISSIONING,
        SOLAR_POWERED_KEEP_P_SWITCH_ON,
        RECONNECT_POWER_BANK
    }

    // Creates an address monitor that reports device status to onAddressChanged.
    // Derived classes can call createAddressMonitor directly, or pass options to setUpAddressMonitorOptions
    protected void setUpAddressMonitor()
    {
        setUpAddressMonitorOptions(false);
    }

    protected void setUpAddressMonitorOptions(boolean isManualAddress)
    {
        // Soft mode is always false on this path; call createAddressMonitor directly to set it.
        createAddressMonitor(isManualAddress, false);
    }

    /**
     * Assigns a new monitor to addressMonitor. This class starts it only in onStart, so a monitor
     * created after onStart stays idle here until the next onStart.
     */
    protected void createAddressMonitor(boolean isManualAddress, boolean softMode)
    {
        addressMonitor = new KeepAliveManager(new KeepAliveManager.KeepAliveCallback() {
            @Override
            public String getCaller() {
                return getScreenName();
            }

            // Status updates go to onAddressChanged, which subclasses may override; by default it
            // redraws the banners.
            @Override
            public void onStatus(Notification status) {
                SetAppLibBaseActivity.this.onAddressChanged(status);
               }

            @Override
            public void onAlreadyConnected() {
                AppLogger.logDebug("onAddressChanged: "+ PortiaManager.getInstance().getIpAddress());

            }


            // A give-up is reported to the screen through onMonitorReady, which is empty in this
            // class.
            @Override
            public void onGiveUp() {
               SetAppLibBaseActivity.this.onMonitorReady();
            }

            @Override
            public void onRetry(boolean connect) {
            }}, isManualAddress,softMode);
    }

    
    // Display the "Power Booster preCommissioning" banner
    protected void showPreCommissioningBanner(Notification status, LinearLayout banner) {
        if (banner != null && MappingManager.strictMapping)
        {
            // Find the bannerView in the layout and clear our view from it
            LinearLayout existingBanner = banner.findViewById(ViewIds.PRE_COMMISSIONING_BANNER);
            if (existingBanner != null)
                banner.removeView(existingBanner);

            // If we are not connected, there is nothing to do!
            if (status == null || status.preCommissioning == null)
                return;

            if (SupportManager.getInstance().isChatBotShown())
                return;

            PowerBankStatus pbSt = status.preCommissioning;
            BoolValue connectedVal = pbSt.connected;
            BoolValue powerSupplyVal = pbSt.solarPowered;

            // A missing connected flag shows no banner at all, while a missing solar flag still
            // shows one in the plain PRE_COMMISSIONING state.
            if (connectedVal == null || connectedVal.value == null)
                return;

            // With both flags present, the state is chosen as follows. Connected and solar gives
            // DISCONNECT_POWER_BANK, and connected but not solar gives KEEP_POWER_BANK_CONNECTED.
            // Not connected and solar gives SOLAR_POWERED_KEEP_P_SWITCH_ON, and neither gives
            // RECONNECT_POWER_BANK.
            PowerBankState pbState = PowerBankState.PRE_COMMISSIONING;
            if (powerSupplyVal != null && powerSupplyVal.value != null)
            {
                if (connectedVal.value)
                {
                    if (powerSupplyVal.value)
                        pbState = PowerBankState.DISCONNECT_POWER_BANK;
                    else
                        pbState = PowerBankState.KEEP_POWER_BANK_CONNECTED;
                }
                else
                {
                    if (powerSupplyVal.value)
                        pbState = PowerBankState.SOLAR_POWERED_KEEP_P_SWITCH_ON;
                    else
                        pbState = PowerBankState.RECONNECT_POWER_BANK;

                }
            }

            LayoutInflater inflater = getLayoutInflater();
            View bannerView = inflater.inflate(LayoutIds.PRE_COMMISSIONING_BANNER, null);
            if (bannerView == null)
                return;

            if (bannerView.getParent() != null)
                ((ViewGroup)bannerView.getParent()).removeView(bannerView);

            int bgColor = ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.COLOR_SCREEN_BG);
            int textColor = ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.COLOR_TEXT_DARK);

            TextView message = bannerView.findViewById(ViewIds.PRE_COMMISSIONING_TITLE);
            if (message != null)
                message.setText(TranslationManager.getInstance().translate("API_Activator_PreCommissioning_Banner_PreCommissioning__MAX_45"));

            TextView state = bannerView.findViewById(ViewIds.PRE_COMMISSIONING_STATUS);

            if (state != null)
            {
                if (pbState == PowerBankState.PRE_COMMISSIONING)
                {
                    // The plain pre-commissioning state shows only the title line.
                    state.setVisibility(View.GONE);
                }
                else
                {
                    state.setTypeface(state.getTypeface(), Typeface.BOLD);
                    if (pbState == PowerBankState.KEEP_POWER_BANK_CONNECTED)
                    {
                        state.setText(TranslationManager.getInstance().translate("API_Activator_PreCommissioning_Banner_Keep_Power_Bank_Connected__MAX_45"));
                    }
                    else if (pbState == PowerBankState.DISCONNECT_POWER_BANK)
                    {
                        state.setText(TranslationManager.getInstance().translate("API_Activator_PreCommissioning_Banner_Disconnect_Power_Bank__MAX_45"));
                    }
                    else if (pbState == PowerBankState.SOLAR_POWERED_KEEP_P_SWITCH_ON)
                    {
                        state.setText(TranslationManager.getInstance().translate("API_Activator_PreCommissioning_Banner_Solar_Powered_Keep_P_Switch_On__MAX_45"));
                    }
                    else if (pbState == PowerBankState.RECONNECT_POWER_BANK)
                    {
                        state.setText(TranslationManager.getInstance().translate("API_Activator_PreCommissioning_Banner_Reconnect_Power_Bank__MAX_45"));

                        // Only the reconnect state changes the colors, to a light background with
                        // accent text instead of the screen background with dark text.
                        bgColor = ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.COLOR_TEXT_LIGHT);
                        textColor = ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.COLOR_ACCENT);
                    }
                }
            }

            // Set the colors
            bannerView.setBackgroundColor(bgColor);
            if (message != null)
                message.setTextColor(textColor);
            if (state != null)
                state.setTextColor(textColor);

            // Set all the necessary params for the bannerView
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            bannerView.setLayoutParams(params);
            banner.addView(bannerView);
        }
    }

    /**
     * The container is looked up by id on each status. A screen without that view passes null, and
     * both banner methods then do nothing.
     */
    protected void onAddressChanged(Notification status)
    {
        LinearLayout bannerContainer = findViewById(ViewIds.BANNER_CONTAINER);
        showBanners(status, bannerContainer);
    }

    protected void showBanners(Notification status, LinearLayout bannerContainer) {
        // The pre-commissioning banner is handled before the DC banner. Each method removes only
        // its own old banner, so both can be shown together.
        showPreCommissioningBanner(status,bannerContainer);
        showDcBanner(status,bannerContainer);
    }

    // Finish initializing toolbar
    protected void initToolbar(View topView) {
        // Called from setContentView on the inflated view before it is attached. A view without a
        // toolbar leaves toolbar null and skips all toolbar setup.
        if (topView != null) {
            toolbar = topView.findViewById(ViewIds.TOOLBAR);
            if (toolbar == null)
                return;

            // The back button closes the screen after a short delay
            ImageView backButton = (ImageView) toolbar.findViewById(ViewIds.BACK_BUTTON);
            if (backButton != null) {
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Back handling runs 150 ms after the click, posted on the button's own
                        // queue.
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onBackPressed();
                            }
                        }, 150);
                    }
                });
            }

            setupToolbar();
            // Only a DrawerLayout root shows the menu button; other roots keep the visibility set
            // by their layout.
            if (topView instanceof DrawerLayout)
                toolbar.findViewById(ViewIds.MENU_BUTTON).setVisibility(View.VISIBLE);
        }
    }
    /**
     * This hook runs when the address monitor gives up and is empty by default.
     */
    protected void onMonitorReady() {
    }
    /**
     * Makes the toolbar the action bar with its title hidden, then sets the logo, the serial
     * number text and the menu button handler.
     */
    protected void setupToolbar() {
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            actionBar = getSupportActionBar();
            if (actionBar != null)
                actionBar.setDisplayShowTitleEnabled(false);
            ImageView logo = ((ImageView) toolbar.findViewById(ViewIds.LOGO));
            if (logo != null)
                logo.setImageResource(DrawableIds.LOGO);

            TextView serialNumText = ((TextView) toolbar.findViewById(ViewIds.SERIAL_NUMBER_TEXT));
            // The serial line starts hidden. It shows the suffix from QrUtils when there is one,
            // otherwise the last 11 characters of a serial at least 11 long. For example, a
            // 15-character serial with no suffix shows "SN " plus characters 5 to 15, while a
            // shorter one stays hidden.
            if (serialNumText != null) {
                serialNumText.setVisibility(View.GONE);
                String serialNum = SetAppSession.getInstance().getSerialNumber();

                if (!TextUtils.isEmpty(serialNum)) {
                    String serialBoardStickerLabel = QrUtils.getSerialSuffix(serialNum);
                    if (!TextUtils.isEmpty(serialBoardStickerLabel)) {
                        serialNumText.setText("SN " + serialBoardStickerLabel);
                        serialNumText.setVisibility(View.VISIBLE);
                    } else if (!TextUtils.isEmpty(serialNum) && serialNum.length() >= 11) {

                        serialBoardStickerLabel = serialNum.substring(serialNum.length() - 11);
                        serialNumText.setText("SN " + serialBoardStickerLabel);
                        serialNumText.setVisibility(View.VISIBLE);
                    }
                }


            }

            ImageView menuButton = (ImageView) toolbar.findViewById(ViewIds.MENU_BUTTON);

            if (menuButton != null) {
                menuButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Runs 150 ms after the tap, the same delay the back button uses.
                                onNavigationClick();
                            }
                        }, 150);
                    }
                });
            }
        }
    }

    public void setMenuButtonVisible(boolean visible)
    {
        // Shows or hides the toolbar's back button; nothing happens before a toolbar has been set
        // up.
        if (toolbar != null) {
            ImageView backButton = (ImageView) toolbar.findViewById(ViewIds.BACK_BUTTON);
            if (backButton != null) {
                backButton.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    // Show a non-cancelable "please wait" dialog
    protected void showLoadingDialog() {


        // A new dialog is built only when none is showing, so repeated calls while one is up
        // create nothing. Because it is not cancelable, the back key does not close it, but
        // dismissLoadingDialog does.
        if (loadingDialog == null || !loadingDialog.isShowing()) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Get the layout inflater
            LayoutInflater inflater = this.getLayoutInflater();
            // Inflate and set the layout for the dialog
            // Pass null as the parent view because its going in the dialog layout

            View view = inflater.inflate(LayoutIds.LOADING_DIALOG, null);
            builder.setView(view);


            TextView title = view.findViewById(ViewIds.PLEASE_WAIT_TEXT);
            title.setText(TranslationManager.getInstance().translate("API_Please_Wait__MAX_30"));


            loadingDialog = builder.create();

            loadingDialog.setCancelable(false);

            loadingDialog.show();

        }
    }

    /**
     * Resolves the location settings screen first. If it resolves and is exported, the dialog
     * offers to open it. Otherwise the dialog says the link is not working, and the primary button
     * only reads OK.
     */
    public void checkLocationServices() {
        Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

        boolean isActivityAccessible = false;
        try {
            // A throw here is logged and recorded, and isActivityAccessible stays false.
            ActivityInfo activityInfo = i.resolveActivityInfo(getPackageManager(), 0);
            if (activityInfo != null && activityInfo.exported)
                isActivityAccessible = true;
            else
                isActivityAccessible = false;

        } catch (Exception ex) {
            String err = "Exception trying to resolve activity Settings.ACTION_LOCATION_SOURCE_SETTINGS: " + ex.getMessage();
            AppLogger.logDebug(err);
            FirebaseCrashlytics.getInstance().recordException(new Exception(err));
        }

        // A previous dialog still showing is dismissed before activeDialog is replaced.
        if (activeDialog != null && activeDialog.isShowing())
            activeDialog.dismiss();

        MessageDialog.Builder builder = new MessageDialog.Builder(this).
                setTitle(TranslationManager.getInstance().translate("API_Activator_Location_Services_Not_Enabled_Title")).
                setBody(isActivityAccessible ? TranslationManager.getInstance().translate
                        ("API_Activator_Location_Services_Not_Enabled") : TranslationManager.getInstance().translate
                        ("API_Activator_Location_Services_Not_Enabled__Settings_Location_Link_Not_Working"));



        String positiveButtonText = isActivityAccessible ? TranslationManager.getInstance().translate
                ("API_Activator_Open_Location_Settings") : TranslationManager.getInstance().translate("API_Dialog_OK");

        // The lambda needs an effectively final copy, because isActivityAccessible is assigned
        // more than once.
        final boolean canOpenSettings = isActivityAccessible;
        activeDialog = builder.
                setPrimaryText(positiveButtonText).
                setSecondaryText(TranslationManager.getInstance().translate("API_Cancel")).
                setPrimaryButton(messageDialog -> openLocationSettings(canOpenSettings, i, messageDialog)).
                setSecondaryButton(messageDialog -> messageDialog.cancel()).
                show();
    }

    public void launchIntentFinishing(Intent i)
    {
        launchIntent(i,true);
    }

    /**
     * While resumed, the intent starts at once with no transition animation and this activity
     * finishes if asked. Otherwise the intent is stored so that onStart replays it.
     */
    public void launchIntent(Intent i,boolean finishMe)
    {
        if (resumed) {
            startActivity(i);
            overridePendingTransition(0, 0);
            if (finishMe)
                finish();
            pendingLaunch = null;
        }
        else
        {
            pendingLaunch = new PendingLaunch(i,PendingLaunch.LaunchMode.NORMAL, finishMe);
        }
    }

    /**
     * Menu button hook, called 150 ms after a tap; empty by default.
     */
    public void onNavigationClick()
    {

    }

    @Override
    public void onChanged() {

    }

    /**
     * Sets the view-only text only when a subclass has assigned statusText, since this class never
     * assigns it.
     */
    protected void updateStatusText()
    {
        if (statusText != null) {
            statusText.setText(TranslationManager.getInstance().translate("API_Activator_View_Only"));
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.logDebug(getScreenName()+" Screen onCreate");

        ready = false;
        // View-only inspection: screens skip what only commissioning needs (the mapping check).
        suppressFinish = LocaleProvider.getInstance().isViewOnly();

        analytics = FirebaseAnalytics.getInstance(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        int id = item.getItemId();

        // The home item goes to onBackPressed, and every other item is also reported as handled.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return true;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to WifiUtils and passes this activity for both of the last two
        // arguments.
        WifiUtils.onPermissionsResult(requestCode,permissions,grantResults,this,this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        ready = false;
        // resumed is set before the replay, so a stored launch starts instead of being stored
        // again. A replay then returns early, which skips the location check and the monitor start
        // for this onStart.
        resumed = true;

        if (pendingLaunch != null && !isFinishing())
        {
            launchPending(pendingLaunch);
            overridePendingTransition(0, 0);
            return;
        }

        // If we come back from setting app and the activeDialog is on -  make sure to check location is enabled and dismiss it
        if (checkLocation)
        {
            if (WifiUtils.isLocationEnabled())
            {
                if (activeDialog != null && activeDialog.isShowing())
                    activeDialog.dismiss();
            }

            // The location dialog opens only when requestWifiPermissions returns true and location
            // is still off.
            if (WifiUtils.requestWifiPermissions(this))
                if (!WifiUtils.isLocationEnabled())
                    checkLocationServices();
        }

        if (addressMonitor != null) {
            addressMonitor.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing resumed makes any launch made while stopped be stored until the next onStart.
        resumed = false;
        if (addressMonitor != null) {
            addressMonitor.deactivate();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout is inflated here so initToolbar can wire the toolbar before the view becomes
        // the content. Screens that pass a layout id go through this path.
        View view = getLayoutInflater().inflate(layoutResID,null);
        // Instantiate Custom Toolbar
        initToolbar(view);
        super.setContentView(view);


    }

    @Override
    public void startActivityForResult(Intent i, int code)
    {
        // Behaves like launchIntent: calls made while not resumed are stored as FOR_RESULT and
        // replace any stored launch.
        if (resumed) {
            super.startActivityForResult(i,code);
            overridePendingTransition(0, 0);
            pendingLaunch = null;
        }
        else
        {

            pendingLaunch = new PendingLaunch(i,PendingLaunch.LaunchMode.FOR_RESULT, code);
        }
    }

}
