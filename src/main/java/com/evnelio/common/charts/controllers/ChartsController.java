/*
 * Keeps the charts screen's state and passes work on to a MultiChartsView. initialize must succeed
 * first: it attaches the view and copies the saved merge-mode flag into ChartsPagerAdapter.
 * Setting the site or the chart types also pushes them into the shared ChartsRepository.
 * setChartsTypes then calls refreshCharts, which builds the pages once and later reloads the
 * newest page only after a forced refresh. The date pickers are bounded by the span's start and
 * real-time end dates. On a choice, the view is paged to the first page whose period contains the
 * chosen day.
 */
package com.evnelio.common.charts.controllers;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.evnelio.common.models.BillingCycleData;
import com.evnelio.common.models.EnergySpanInfo;
import com.evnelio.common.models.SolarField;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import repository.ChartsRepository;
import ui.period.ChartsPagerAdapter;

/**
 * Holds what the charts screen shows (the site, its span and period, the billing cycle, the chart
 * types) and drives the MultiChartsView: it builds the pages once the site and span are known,
 * switches periods and moves to the period a picker chose.
 */
public class ChartsController {

    private final AppCompatActivity activity;
    private final Fragment fragment;
    private final MultiChartsView view;
    /**
     * Passed unchanged to the view's attachController in initialize.
     */
    private final int pendingPagerPosition;
    private final boolean storageEnabled;
    private final boolean hasExportImport;

    private SolarField site;
    /**
     * Starts as a day span so the getters never return null before the screen supplies one.
     * setEnergySpanInfo can still store null, which refreshCharts treats as no data.
     */
    private EnergySpanInfo energySpanInfo = new EnergySpanInfo(EnergySpanInfo.TIME_PERIOD_DAY);
    private BillingCycleData billingCycleData;
    private ArrayList<String> chartsTypes = new ArrayList<>();
    /**
     * Set by setForceRefresh or onNetworkChanged, and cleared only when refreshCharts actually
     * reloads the newest page.
     */
    private boolean forceRefresh;
    /**
     * While true, refreshCharts only shows the no-data state and neither builds nor reloads pages.
     */
    private boolean stopped;
    /**
     * Set by the first refreshCharts that passes its checks, so initializeCharts runs at most once
     * per controller.
     */
    private boolean chartsInitialized;

    public boolean showLatestBillingPeriod = true;
    /**
     * Fallback initial date for the pickers, tried before the span's own real-time end date.
     */
    public Calendar realTimeEndDate;
    public Calendar selectedDayDate;
    public Calendar selectedWeekDate;
    public Calendar selectedMonthDate;

    public ChartsController(AppCompatActivity activity, Fragment fragment, MultiChartsView view, int pendingPagerPosition,
                            boolean storageEnabled, boolean hasExportImport) {
        this.activity = activity;
        this.fragment = fragment;
        this.view = view;
        this.pendingPagerPosition = pendingPagerPosition;
        this.storageEnabled = storageEnabled;
        this.hasExportImport = hasExportImport;
    }

    /**
     * Joins the view to this controller and gives it its period tabs and section toggle; false
     * when the view could not be attached.
     */
    public boolean initialize() {
        if (view == null || !view.attachController(activity, fragment, this, pendingPagerPosition)) {
            return false;
        }
        // The flag is static on ChartsPagerAdapter, so every adapter sees the value read here. A
        // missing preference reads as false.
        ChartsPagerAdapter.mergeMode = activity.getSharedPreferences("charts_mode", 0).getBoolean("is_in_merge_mode", false);
        view.populateTabs();
        view.setupSectionToggle();
        return true;
    }

    public void setSolarField(SolarField site) {
        this.site = site;
        // The repository singleton receives the same site, so code that reads it sees this
        // controller's choice.
        ChartsRepository.getInstance().setSite(site);
    }

    public SolarField getSite() {
        return site;
    }

    public long getSiteId() {
        // 0 is returned while no site has been set.
        return site != null ? site.getSiteId() : 0L;
    }

    public TimeZone getTimeZone() {
        // Without a site, dates are computed in the device's default zone.
        return site != null ? site.getTimeZone() : TimeZone.getDefault();
    }

    public void setEnergySpanInfo(EnergySpanInfo energySpanInfo) {
        this.energySpanInfo = energySpanInfo;
    }

    public EnergySpanInfo getEnergySpanInfo() {
        return energySpanInfo;
    }

    public void setBillingCycleData(BillingCycleData billingCycleData) {
        this.billingCycleData = billingCycleData;
    }

    public BillingCycleData getBillingCycleData() {
        return billingCycleData;
    }

    public BillingCycleData getBillingSpanInfo() {
        return billingCycleData;
    }

    /**
     * The chart types are the last thing the screen hands over, so the pages are built here.
     */
    public void setChartsTypes(ArrayList<String> chartsTypes) {
        // A null list becomes an empty one, so getChartsTypes never returns null.
        this.chartsTypes = chartsTypes != null ? chartsTypes : new ArrayList<>();
        ChartsRepository.getInstance().setChartsTypes(this.chartsTypes);
        refreshCharts();
    }

    public ArrayList<String> getChartsTypes() {
        return chartsTypes;
    }

    /**
     * Full-screen charts are interactive: every chart of the page shows at once.
     */
    public boolean isInteractive() {
        return fragment == null;
    }

    public boolean isStorageEnabled() {
        return storageEnabled;
    }

    public boolean hasExportImport() {
        return hasExportImport;
    }

    public boolean isSectionToggleEnabled() {
        // The toggle is offered only when export/import exists and a fragment hosts the charts.
        return hasExportImport && !isInteractive();
    }

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    /**
     * The billing period needs the site's billing cycle; without one the span keeps its period.
     */
    public void setTimePeriod(int timePeriod) {
        // Example: choosing TIME_PERIOD_BILLING before setBillingCycleData or onActivityResult has
        // supplied a cycle leaves both the period and the displayed period unchanged.
        if (timePeriod == EnergySpanInfo.TIME_PERIOD_BILLING && billingCycleData == null) {
            return;
        }
        energySpanInfo.setTimePeriod(timePeriod);
        energySpanInfo.setDisplayedTimePeriod(timePeriod);
    }

    public int getPagerPosition() {
        return view.getCurrentItem();
    }

    /**
     * Builds the pages the first time the site and its span are known; later, with a forced
     * refresh, reloads the newest page.
     */
    public void refreshCharts() {
        // A failed check does not set chartsInitialized. A later call, made once a site and
        // available energy info exist, still builds the pages.
        if (stopped || site == null || energySpanInfo == null || !energySpanInfo.isEnergyInfoAvailable()) {
            view.showNoData();
            return;
        }
        if (!chartsInitialized) {
            chartsInitialized = true;
            view.initializeCharts();
        } else if (forceRefresh && view.getmPagerAdapter() != null) {
            // Cleared before the reload, so one request leads to at most one reload.
            forceRefresh = false;
            view.getmPagerAdapter().refreshRecent(1);
        }
    }

    /**
     * A change of network fetches the newest page again.
     */
    public void onNetworkChanged() {
        forceRefresh = true;
        refreshCharts();
    }

    public void onConfigurationChanged() {
        view.updateSectionToggle();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode and resultCode are not checked. Any result that carries a billing_cycle_data
        // extra replaces the cycle and updates the adapter.
        if (data != null && data.hasExtra("billing_cycle_data")) {
            billingCycleData = data.getParcelableExtra("billing_cycle_data");
            view.updateAdapter();
        }
    }

    public void saveInstanceState(Bundle outState) {
        view.saveState(outState);
    }

    public void restoreInstanceState(Bundle savedInstanceState) {
        view.restoreState(savedInstanceState);
    }

    public void showDayPicker() {
        showPicker(selectedDayDate);
    }

    public void showWeekPicker() {
        showPicker(selectedWeekDate);
    }

    public void showMonthPicker() {
        showPicker(selectedMonthDate);
    }

    public void showYearPicker() {
        showPicker(null);
    }

    public void showBillingCyclePicker(long siteId, EnergySpanInfo energySpanInfo, BillingCycleData billingSpanInfo) {
        Calendar selected = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        // The picker opens on the cycle's start instant, read into a GMT calendar so the year,
        // month and day fields are GMT values.
        selected.setTimeInMillis(billingSpanInfo.getStartPeriodDate().getTimeInMillis());
        showPicker(selected);
    }

    /**
     * A date picker bounded by the span; the chosen date's page is shown.
     */
    private void showPicker(Calendar selected) {
        // Falls back from the given date to realTimeEndDate, then to the span's real-time end.
        // showYearPicker always takes a fallback.
        Calendar initial = selected != null ? selected : (realTimeEndDate != null ? realTimeEndDate : energySpanInfo.getRealTimeEndDate());
        DatePickerDialog dialog = new DatePickerDialog(activity, (picker, year, month, day) -> {
            Calendar chosen = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            // Clearing first leaves no stray minutes or milliseconds. The chosen day becomes
            // exactly 12:00 GMT, so 5 March matches a page running from 1 to 7 March, because both
            // bounds are inclusive.
            chosen.clear();
            chosen.set(year, month, day, 12, 0);
            ChartsPagerAdapter adapter = view.getmPagerAdapter();
            // Pages are scanned in adapter order and the scan stops at the first match. With no
            // match or no adapter, the pager stays where it was.
            for (int position = 0; adapter != null && position < adapter.getItemCount(); position++) {
                EnergySpanInfo page = adapter.getEnergySpanInfo(position);
                if (!chosen.before(page.getPeriodStartDate()) && !chosen.after(page.getPeriodEndDate())) {
                    view.setPagerItem(position);
                    break;
                }
            }
        }, initial.get(Calendar.YEAR), initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH));
        // Both limits come from the current span, so the dialog cannot return a date outside the
        // range the pages cover.
        dialog.getDatePicker().setMinDate(energySpanInfo.getEnergySpanStartDate().getTimeInMillis());
        dialog.getDatePicker().setMaxDate(energySpanInfo.getRealTimeEndDate().getTimeInMillis());
        dialog.show();
    }
}
