/*
 * Builds the side menu shown in a DrawerLayout, whose items pass taps on to the hosting context as
 * a MenuListener. initViews inflates the layout into this view, wires every item to onClick, fills
 * in labels through updateTexts and registers a drawer listener. onClick and that listener share
 * the clickEnabled flag, so only one tap is handled until the drawer has closed again. The
 * remaining public methods switch item visibility, and updateTexts can be called again to refresh
 * the labels.
 */
package drawer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import localization.TranslationManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.evnelio.apps.activator.Views.DrawerItemView;
import com.evnelio.setapp_lib.CustomPopup.CustomPopupManager;

import app.activator.ActivatorPrefs;

import core.AppContext;

import translations.SetAppKmmTranslationsKeys;
import translations.TranslationManagerKmm;

import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;
import app.resources.ResourceIdsQuaternary;

public class NavigationDrawer extends LinearLayout implements View.OnClickListener {
    private DrawerLayout drawerLayout;
    private NavigationDrawer.MenuListener listener;
    private TextView titleText;
    private TextView footerText;
    private DrawerItemView settingsItem;
    private DrawerItemView maintenanceItem;
    private DrawerItemView aboutItem;
    private DrawerItemView logoutItem;
    private DrawerItemView sendLogsItem;
    private DrawerItemView supportItem;
    private DrawerItemView selreRoTesterItem;
    private DrawerItemView developerItem;
    private DrawerItemView apiTesterItem;
    private DrawerItemView firmwareSyncItem;
    private DrawerItemView productionModeItem;
    private DrawerItemView testModeItem;
    private DrawerItemView installationToolkitItem;
    private DrawerItemView virtualChargerItem;

    /**
     * Cleared by onClick and set back only in onDrawerClosed, so taps made between a handled tap
     * and the drawer closing are ignored.
     */
    private boolean clickEnabled = true;

    /**
     * drawerLayout must be the layout holding this view: onClick closes its drawers, and its close
     * callback is what turns clicks back on.
     */
    public NavigationDrawer(Context context, DrawerLayout drawerLayout) {
        super(context, null, 0);
        this.drawerLayout = drawerLayout;
        // The context must implement MenuListener; any other context makes this cast throw
        // ClassCastException while the view is being built.
        this.listener = (NavigationDrawer.MenuListener) context;
        this.initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this as the root, the layout is attached to this LinearLayout and inflate returns
        // this view, so the lookups below search its children.
        View contentView = inflater.inflate(ResourceIdsSecondary.navigation_drawer, this);

        // The close button also goes to onClick but matches none of the item ids there, so tapping
        // it only closes the drawer after both delays.
        ImageView backButton = (ImageView) contentView.findViewById(ResourceIdsPrimary.drawer_close);
        backButton.setOnClickListener(this);

        titleText = (TextView) contentView.findViewById(ResourceIdsPrimary.drawer_title);
        footerText = (TextView) contentView.findViewById(ResourceIdsPrimary.drawer_version);
        settingsItem = (DrawerItemView) contentView.findViewById(ResourceIdsPrimary.drawer_settings);
        aboutItem = (DrawerItemView) contentView.findViewById(ResourceIdsPrimary.drawer_about);
        logoutItem = (DrawerItemView) contentView.findViewById(ResourceIdsPrimary.drawer_logout);
        sendLogsItem = (DrawerItemView) contentView.findViewById(ResourceIdsPrimary.drawer_send_logs);
        supportItem = (DrawerItemView) contentView.findViewById(ResourceIdsPrimary.drawer_support);
        maintenanceItem = (DrawerItemView) contentView.findViewById(ResourceIdsPrimary.drawer_maintenance);
        productionModeItem = (DrawerItemView) contentView.findViewById(ResourceIdsPrimary.drawer_production_mode);
        testModeItem = (DrawerItemView) contentView.findViewById(ResourceIdsPrimary.drawer_test_mode);
        apiTesterItem = (DrawerItemView) contentView.findViewById(ResourceIdsPrimary.drawer_api_tester);
        developerItem = (DrawerItemView) contentView.findViewById(ResourceIdsPrimary.drawer_developer);
        firmwareSyncItem = (DrawerItemView) contentView.findViewById(ResourceIdsPrimary.drawer_firmware_sync);
        selreRoTesterItem = (DrawerItemView) contentView.findViewById(ResourceIdsPrimary.drawer_ev_charger_tester);
        installationToolkitItem = (DrawerItemView) contentView.findViewById(ResourceIdsPrimary.drawer_installation_toolkit);
        virtualChargerItem = (DrawerItemView) contentView.findViewById(ResourceIdsPrimary.drawer_virtual_charger);
        // Every item shares one listener, and onClick tells them apart by view id, so an item's id
        // in the layout must be one of the ids checked there.
        settingsItem.setOnClickListener(this);
        aboutItem.setOnClickListener(this);
        logoutItem.setOnClickListener(this);
        sendLogsItem.setOnClickListener(this);
        supportItem.setOnClickListener(this);
        maintenanceItem.setOnClickListener(this);
        productionModeItem.setOnClickListener(this);
        testModeItem.setOnClickListener(this);
        apiTesterItem.setOnClickListener(this);
        developerItem.setOnClickListener(this);
        firmwareSyncItem.setOnClickListener(this);
        selreRoTesterItem.setOnClickListener(this);
        installationToolkitItem.setOnClickListener(this);
        virtualChargerItem.setOnClickListener(this);
        // Must run after the lookups above, because it writes text into these fields.
        this.updateTexts();
        // Re-enables clicks once the drawer has fully closed, which onClick arranges roughly 300
        // ms after a tap.
        this.drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                NavigationDrawer.this.clickEnabled = true;
            }
        });
    }

    /**
     * Hides eight items; logout, maintenance, developer, API tester and the two mode items keep
     * whatever visibility they had.
     */
    public void hideOptionalMenuItems() {
        supportItem.setVisibility(GONE);
        sendLogsItem.setVisibility(GONE);
        settingsItem.setVisibility(GONE);
        aboutItem.setVisibility(GONE);
        firmwareSyncItem.setVisibility(GONE);
        selreRoTesterItem.setVisibility(GONE);
        installationToolkitItem.setVisibility(View.GONE);
        virtualChargerItem.setVisibility(View.GONE);
    }

    public void updateTestModeItems() {
        // Exactly one of the two mode items is shown: the test mode item while the popup manager
        // reports test mode, the production item otherwise.
        if (CustomPopupManager.getInstance().isTestMode()) {
            productionModeItem.setVisibility(GONE);
            testModeItem.setVisibility(VISIBLE);
        } else {
            productionModeItem.setVisibility(VISIBLE);
            testModeItem.setVisibility(GONE);
        }
    }

    public void showDebugItems() {
        developerItem.setVisibility(VISIBLE);
        apiTesterItem.setVisibility(VISIBLE);
        maintenanceItem.setVisibility(VISIBLE);
        // Also shows whichever mode item matches the current mode, so callers do not need to call
        // updateTestModeItems as well.
        this.updateTestModeItems();
    }

    public void updateTexts() {
        // The title comes from Android string resources and most labels from TranslationManager
        // keys. The toolkit and virtual charger labels come from the KMM translations, and the
        // footer shows the short version name. Calling this again rewrites every label in place.
        titleText.setText(getResources().getString(ResourceIdsQuaternary.drawer_title));
        settingsItem.setText(TranslationManager.getInstance().translate("API_Settings"));
        aboutItem.setText(TranslationManager.getInstance().translate("API_About"));
        logoutItem.setText(TranslationManager.getInstance().translate("API_Configuration_Logout"));
        sendLogsItem.setText(TranslationManager.getInstance().translate("API_Send_Logs"));
        firmwareSyncItem.setText(TranslationManager.getInstance().translate("API_Activator_Drawer_Sync_Firmware"));
        selreRoTesterItem.setText(TranslationManager.getInstance().translate("API_Activator_Ev_Charger_Tester_Drawer_Text"));
        installationToolkitItem.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Installation_ToolKit_Drawer_Title(), null));
        virtualChargerItem.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Rss_Charger_Drawer_Title(), null));
        supportItem.setText(TranslationManager.getInstance().translate("API_Activator_Menu_Support_And_Troubleshooting__MAX_40"));
        footerText.setText(ActivatorPrefs.getShortVersionName());
    }

    @Override
    public void onClick(final View view) {
        // Every tap after the first is dropped until the drawer has closed; see clickEnabled.
        if (!this.clickEnabled) {
            return;
        }
        this.clickEnabled = false;
        // Handling runs 100 ms after the tap, and the drawer closes 200 ms after that.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                // The same event is logged with an empty bundle for every tap that gets this far,
                // whichever item it was, before the listener is called.
                FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Drawer_Displayed", bundle);

                // Each item id calls its matching MenuListener method, and the null checks skip
                // the call when no listener is set.
                int id = view.getId();
                if (id == ResourceIdsPrimary.drawer_settings) {
                    if (NavigationDrawer.this.listener != null) {
                        NavigationDrawer.this.listener.onSettingsClick();
                    }
                } else if (id == ResourceIdsPrimary.drawer_about) {
                    if (NavigationDrawer.this.listener != null) {
                        NavigationDrawer.this.listener.onAboutClick();
                    }
                } else if (id == ResourceIdsPrimary.drawer_logout) {
                    if (NavigationDrawer.this.listener != null) {
                        NavigationDrawer.this.listener.onLogoutClick();
                    }
                } else if (id == ResourceIdsPrimary.drawer_send_logs) {
                    if (NavigationDrawer.this.listener != null) {
                        NavigationDrawer.this.listener.onSendLogsClick();
                    }
                } else if (id == ResourceIdsPrimary.drawer_support) {
                    if (NavigationDrawer.this.listener != null) {
                        NavigationDrawer.this.listener.onSupportClick();
                    }
                } else if (id == ResourceIdsPrimary.drawer_maintenance) {
                    if (NavigationDrawer.this.listener != null) {
                        NavigationDrawer.this.listener.onMaintenanceClick();
                    }
                } else if (id == ResourceIdsPrimary.drawer_production_mode) {
                    if (NavigationDrawer.this.listener != null) {
                        NavigationDrawer.this.listener.onProductionModeClick();
                    }
                } else if (id == ResourceIdsPrimary.drawer_test_mode) {
                    if (NavigationDrawer.this.listener != null) {
                        NavigationDrawer.this.listener.onTestModeClick();
                    }
                } else if (id == ResourceIdsPrimary.drawer_api_tester) {
                    if (NavigationDrawer.this.listener != null) {
                        NavigationDrawer.this.listener.onApiTesterClick();
                    }
                } else if (id == ResourceIdsPrimary.drawer_firmware_sync) {
                    if (NavigationDrawer.this.listener != null) {
                        NavigationDrawer.this.listener.onFirmwareSyncClick();
                    }
                } else if (id == ResourceIdsPrimary.drawer_ev_charger_tester) {
                    if (NavigationDrawer.this.listener != null) {
                        NavigationDrawer.this.listener.onSelreRoTesterClick();
                    }
                } else if (id == ResourceIdsPrimary.drawer_installation_toolkit) {
                    if (NavigationDrawer.this.listener != null) {
                        NavigationDrawer.this.listener.onInstallationToolkitClick();
                    }
                } else if (id == ResourceIdsPrimary.drawer_virtual_charger) {
                    if (NavigationDrawer.this.listener != null) {
                        NavigationDrawer.this.listener.onVirtualChargerClick();
                    }
                } else if (id == ResourceIdsPrimary.drawer_developer) {
                    if (NavigationDrawer.this.listener != null) {
                        NavigationDrawer.this.listener.onDeveloperClick();
                    }
                }

                NavigationDrawer.this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Closes every open drawer of the layout; the resulting onDrawerClosed
                        // callback sets clickEnabled back to true.
                        NavigationDrawer.this.drawerLayout.closeDrawers();
                    }
                }, 200L);
            }
        }, 100L);
    }

    /**
     * Each setter below either shows its item or sets it to GONE, so a hidden item takes no space
     * in the menu.
     */
    public void setSettingsMenuItem(boolean visible) {
        settingsItem.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setAboutMenuItem(boolean visible) {
        aboutItem.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setSendLogsMenuItem(boolean visible) {
        sendLogsItem.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setSelreRoTesterMenuItem(boolean visible) {
        selreRoTesterItem.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setInstallationToolkitMenuItem(boolean visible) {
        installationToolkitItem.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setSupportMenuItem(boolean visible) {
        supportItem.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setFirmwareSyncMenuItem(boolean visible) {
        firmwareSyncItem.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setVirtualChargerMenuItem(boolean visible) {
        virtualChargerItem.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Implemented by the context passed to the constructor. There is one callback per menu item,
     * fourteen in all, each run on the main thread from the delayed task in onClick.
     */
    public interface MenuListener {
        void onSettingsClick();

        void onAboutClick();

        void onLogoutClick();

        void onSendLogsClick();

        void onDeveloperClick();

        void onProductionModeClick();

        void onTestModeClick();

        void onApiTesterClick();

        void onSupportClick();

        void onMaintenanceClick();

        void onFirmwareSyncClick();

        void onSelreRoTesterClick();

        void onInstallationToolkitClick();

        void onVirtualChargerClick();
    }
}
