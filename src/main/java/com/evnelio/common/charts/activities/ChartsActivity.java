/*
 * Full-screen chart screen that reads a solar field, an energy span, billing-cycle data, chart
 * types, a pager position and two feature flags, and hands them to a ChartsController bound to the
 * multi-chart view. Values come from saved state after recreation and from the launching intent
 * otherwise. Lifecycle events, network changes and activity results are forwarded to the
 * controller, which may be null until onCreate builds it. Leaving through back or the toolbar's up
 * arrow returns the current span and pager position to the caller. Network callbacks arrive only
 * between onStart and onStop, while the activity is registered with NetworkMonitor.
 */
package com.evnelio.common.charts.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.evnelio.common.charts.controllers.ChartsController;
import com.evnelio.common.charts.controllers.MultiChartsView;
import com.evnelio.common.models.BillingCycleData;
import com.evnelio.common.models.EnergySpanInfo;
import com.evnelio.common.models.SolarField;
import com.evnelio.common.utils.DisplayUtils;
import com.evnelio.common.utils.NetworkListener;
import com.evnelio.common.utils.NetworkMonitor;

import java.util.ArrayList;

import common.AnimIds;
import core.AppContext;
import app.activation.ColorIds;
import app.activation.LayoutIds;
import app.activation.ViewIds;
import localization.TranslationManager;

public class ChartsActivity extends AppCompatActivity implements NetworkListener{

    private boolean storageEnabled = false;
    private boolean hasExportImport = false;
    private SolarField solarField;
    private BillingCycleData billingCycleData;
    private EnergySpanInfo energySpanInfo;
    private ArrayList<String> chartsTypes;
    private ChartsController controller;
    private MultiChartsView chartsView;
    /**
     * Taken from the app-wide context when the activity is constructed; here it is used only for
     * the orientation events.
     */
    private FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(AppContext.getInstance().getContext());

    /**
     * The result uses the same keys as the launch extras and saved state, so the caller reads it
     * back the same way it wrote the intent. The data travels with RESULT_CANCELED, not RESULT_OK.
     */
    private void finishWithResult() {
        Intent i = new Intent();
        i.putExtra("com.evnelio.evnelio.ui.ARG_ENERGY_SPAN_INFO", energySpanInfo);
        i.putExtra("com.evnelio.evnelio.ui.ARG_PAGER_POSITION", controller.getPagerPosition());
        // Billing-cycle data is attached only when the span's time period equals 4; any other
        // period returns just the span and the pager position.
        if (energySpanInfo.getTimePeriod() == 4) {
            i.putExtra("billing_cycle_data", billingCycleData);
        }

        setResult(Activity.RESULT_CANCELED, i);
        finish();
        // Called after finish() so the given enter and exit animations replace the default
        // transition for leaving this screen.
        overridePendingTransition(AnimIds.enter, AnimIds.exit);
    }

    @Override
    public void onNetworkChanged() {
        // A network change can arrive before the controller exists, or after initialization
        // stopped early, so the call is skipped while the controller is null.
        if(controller != null){
            controller.onNetworkChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(controller != null){
            controller.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Logs one analytics event per orientation change; an undefined orientation matches
        // neither branch and logs nothing.
        int orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            analytics.logEvent("Full_Chart_Landscape", new Bundle());
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            analytics.logEvent("Full_Chart_Portrait", new Bundle());
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.chartsActivity);
        boolean isTablet = DisplayUtils.isTablet(this);
        boolean allowedOrientations = DisplayUtils.shouldLockPortrait(this);
        // Only non-tablet devices that ask for it are locked to portrait
        if (!isTablet && allowedOrientations) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        getWindow().setStatusBarColor(ContextCompat.getColor(this, ColorIds.statusBar));
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        TextView titleTextView = toolbar.findViewById(ViewIds.toolbarTitle);
        View batteryTabsView = toolbar.findViewById(ViewIds.batteryTabs);
        batteryTabsView.setVisibility(View.GONE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // A value of -1 means no pager position was supplied; it is passed unchanged to the
        // controller.
        int position = -1;
        // Saved state takes priority over the intent, so a recreated screen shows what the user
        // last had rather than the launch values.
        if(savedInstanceState != null) {
            solarField = savedInstanceState.getParcelable("solar_field");
            energySpanInfo = savedInstanceState.getParcelable("com.evnelio.evnelio.ui.ARG_ENERGY_SPAN_INFO");
            billingCycleData = savedInstanceState.getParcelable("billing_cycle_data");
            chartsTypes = savedInstanceState.getStringArrayList("charts_type");
            position = savedInstanceState.getInt("com.evnelio.evnelio.ui.ARG_PAGER_POSITION", -1);
            savedInstanceState.getInt("tab_position", -1);
            storageEnabled = savedInstanceState.getBoolean("is_storage_enabled", false);
            hasExportImport = savedInstanceState.getBoolean("has_export_import", false);
        } else {
            solarField = getIntent().getParcelableExtra("solar_field");
            energySpanInfo = getIntent().getParcelableExtra("com.evnelio.evnelio.ui.ARG_ENERGY_SPAN_INFO");
            billingCycleData = getIntent().getParcelableExtra("billing_cycle_data");
            chartsTypes = getIntent().getStringArrayListExtra("charts_type");
            position = getIntent().getIntExtra("com.evnelio.evnelio.ui.ARG_PAGER_POSITION", -1);
            getIntent().getIntExtra("tab_position", -1);
            storageEnabled = getIntent().getBooleanExtra("is_storage_enabled", false);
            hasExportImport = getIntent().getBooleanExtra("has_export_import", false);
        }

        titleTextView.setVisibility(View.VISIBLE);
        // chartsTypes must be present in the intent or saved state, because size() is called
        // without a null check. A single known type selects a translated title; for example
        // ["consumption"] shows the consumption title. An unknown single type, or more than one
        // type, falls back to the solar field name.
        if (chartsTypes.size() == 1) {
            switch (chartsTypes.get(0)) {
                case "production_only":
                case "production":
                    titleTextView.setText(TranslationManager.getInstance().translate("API_MyEvneLio_Dashboard_Production_Title__MAX_20"));
                    break;
                case "consumption":
                    titleTextView.setText(TranslationManager.getInstance().translate("API_MyEvneLio_Dashboard_Consumption_Title__MAX_20"));
                    break;
                case "import":
                    titleTextView.setText(TranslationManager.getInstance().translate("API_MyEvneLio_Dashboard_Import_Title__MAX_20"));
                    break;
                case "export":
                    titleTextView.setText(TranslationManager.getInstance().translate("API_MyEvneLio_Dashboard_Export_Title__MAX_20"));
                    break;
                case "combined":
                    titleTextView.setText(TranslationManager.getInstance().translate("API_MyEvneLio_Dashboard_Production_And_Consumption_Title__MAX_30"));
                    break;
                case "battery":
                    titleTextView.setText(TranslationManager.getInstance().translate("API_MyEvneLio_Dashboard_Storage_Title__MAX_20"));
                    break;
                default:
                    titleTextView.setText(solarField.getName());
            }
        } else {
            titleTextView.setText(solarField.getName());
        }

        chartsView = findViewById(ViewIds.multiChartsView);
        controller = new ChartsController(this, null, chartsView, position,
                storageEnabled, hasExportImport);

        // If the controller fails to initialize, onCreate returns before any data is passed, and
        // the chart view is not made visible.
        if (!controller.initialize()) {
            return;
        }

        controller.setSolarField(solarField);
        // Span and billing data are pushed only on a fresh start; after recreation,
        // restoreInstanceState below supplies the controller's own saved state instead.
        if (savedInstanceState == null) {
            if (billingCycleData != null) {
                controller.setBillingCycleData(billingCycleData);
            }
            if (energySpanInfo != null) {
                controller.setEnergySpanInfo(energySpanInfo);
            }
            controller.setForceRefresh(false);
        }

        // Chart types are set on both paths, after the solar field and before any restore.
        controller.setChartsTypes(chartsTypes);

        if (savedInstanceState != null) {
            controller.restoreInstanceState(savedInstanceState);
        }

        // The chart view is revealed only after the controller is fully configured.
        chartsView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // This is the toolbar's up arrow, enabled in onCreate; it leaves the screen exactly as
            // back does.
            case android.R.id.home:
                finishWithResult();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The controller writes its own keys into the same bundle first; the activity's keys
        // follow.
        controller.saveInstanceState(outState);

        outState.putParcelable("solar_field", solarField);
        outState.putParcelable("com.evnelio.evnelio.ui.ARG_ENERGY_SPAN_INFO", energySpanInfo);
        outState.putParcelable("billing_cycle_data", billingCycleData);
        outState.putStringArrayList("charts_type", chartsTypes);
        // The pager position is stored only when it is not -1; on restore a missing key reads back
        // as -1, so the outcome is the same.
        if(controller != null && controller.getPagerPosition() != -1){
            outState.putInt("com.evnelio.evnelio.ui.ARG_PAGER_POSITION", controller.getPagerPosition());
        }

        outState.putBoolean("is_storage_enabled", storageEnabled);
        outState.putBoolean("has_export_import", hasExportImport);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(controller != null){
            controller.setStopped(false);
        }
        // Registered here and removed in onStop, so onNetworkChanged fires only while the screen
        // is started.
        NetworkMonitor.getInstance().addListener(this);
    }
    @Override
    protected void onStop() {
        super.onStop();
        if(controller != null){
            // Marks the controller stopped; onStart clears the flag.
            controller.setStopped(true);
        }
        NetworkMonitor.getInstance().removeListener(this);
    }
}
