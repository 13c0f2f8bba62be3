/*
 * Displays one pager page of energy charts, choosing which balance views and chart views to build
 * from the "charts_type" list in its arguments. onCreate restores state and creates the chart
 * views, onCreateView places them in their containers and starts loadChartsData, and
 * onActivityCreated calls loadMeasurements. Line pages (time period 0) first fetch peak values
 * through ChartsDataLoader, whose runnables reveal the charts; measurements then arrive on a
 * worker thread and applyChartData pushes them to every chart on the main thread. Merge/split mode
 * and the visible section live in static ChartsPagerAdapter fields, and broadcasts make every page
 * redraw when either changes.
 */
package app.dashboard.charts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import app.charts.EnergyChartView2;
import app.energy.BalanceSummary;
import app.energy.ChartSection;
import app.energy.EnergySummary;

import data.DataObject;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.evnelio.common.charts.activities.ChartsActivity;
import com.evnelio.common.charts.views.BaseChartView;
import com.evnelio.common.charts.views.BatteryChartView;
import com.evnelio.common.charts.views.CombinedChartView;
import com.evnelio.common.charts.views.ConsumptionChartView;
import com.evnelio.common.charts.views.EnergyBalanceChartView;
import com.evnelio.common.charts.views.ExportChartView;
import com.evnelio.common.charts.views.ExportImportBalanceChartView;
import com.evnelio.common.charts.views.ImportChartView;
import com.evnelio.common.charts.views.ProductionChartView;
import com.evnelio.common.models.BillingCycleData;
import com.evnelio.common.models.EnergySpanInfo;
import com.evnelio.common.models.response.MeasurementsResponse;
import com.evnelio.common.utils.DisplayUtils;
import com.evnelio.common.utils.DateUtils2;
import com.evnelio.common.utils.GraphEventNames;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import core.AppContext;
import app.activation.ColorIds;
import app.activation.LayoutIds;
import app.activation.ViewIds;

import localization.TranslationManager;

import ui.period.ChartsPagerAdapter;

import com.github.mikephil.charting.data.Entry;

import providers.BalanceDataProvider;
import providers.ChartDataProvider;

import com.github.mikephil.charting.highlight.Highlight;

import repository.ChartsRepository;

import core.SessionManager;

import communicator.ChartCommunicator;

import app.formatter.PeriodTimeFormatter;

public class ChartsFragment extends Fragment implements ChartCommunicator, BalanceDataProvider, ChartDataProvider {
    /**
     * Static and shared by every instance: set once at class load from the application context,
     * then recomputed in each onCreate. It is 220 on large screens and 170 otherwise.
     */
    public static float chartHeight = DisplayUtils.isLargeScreen(AppContext.getInstance().getContext()) ? 220 : 170;
    private long siteId;
    private String siteType;
    /**
     * Interactive pages show every present chart at once, with no mode toggle, section switching
     * or separators.
     */
    private boolean interactive;
    /**
     * Together with pagerCount, this chooses the period to fetch and whether this is the last page
     * (pagerPosition == pagerCount - 1), which gets the automatic latest-point highlight.
     */
    private int pagerPosition;
    private int pagerCount;
    private BillingCycleData billingCycleData;
    /**
     * Package-private so ChartsDataLoader can read it. getTimePeriod() == 0 selects line charts
     * and their line controllers everywhere in this class; any other value selects bar charts.
     */
    EnergySpanInfo energySpanInfo;
    /**
     * Last successfully fetched response, or null until one arrives. It is written on the worker
     * thread in loadMeasurements and read on the main thread. A failed fetch does not clear it, so
     * an earlier result stays in use.
     */
    private MeasurementsResponse measurements;
    /**
     * Each chart field is null unless its type key is in chartsTypes when onCreate runs. The
     * package-private ones are read directly by ChartsUpdateRunnable and ChartsFailureRunnable.
     */
    BaseChartView productionChart;
    BaseChartView consumptionChart;
    private EnergyBalanceChartView productionConsumptionBalance;
    private ExportImportBalanceChartView exportImportBalance;
    BaseChartView batteryChart;
    BaseChartView exportChart;
    BaseChartView importChart;
    BaseChartView combinedChart;
    private ProgressBar productionConsumptionProgress;
    private ProgressBar exportImportProgress;
    /**
     * Found in initViews, so these are null until onCreateView has run; every use outside
     * initViews checks them for null.
     */
    ProgressBar productionProgress;
    ProgressBar consumptionProgress;
    ProgressBar batteryProgress;
    ProgressBar exportProgress;
    ProgressBar importProgress;
    ProgressBar combinedProgress;
    /**
     * Used for the "now" calendar in loadChartsData and passed to every chart view and to the
     * balance fetch.
     */
    TimeZone timeZone;
    /**
     * Type keys that decide which views are created, placed and shown. The recognised keys are
     * "production_consumption_energy_balance", "export_import_energy_balance", "combined",
     * "production", "production_only", "consumption", "battery", "export" and "import". After
     * onCreate this is never null; missing arguments give an empty list.
     */
    private ArrayList<String> chartsTypes = new ArrayList<>();
    private boolean storageEnabled;

    /**
     * Registered in onCreate only when "combined" is present. It runs on every merge/split
     * broadcast sent by setMergeMode from any page, including this one. getView() may be null
     * here; updateModeButtons returns at once in that case.
     */
    private BroadcastReceiver modeChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateModeButtons(getView());
        }
    };
    private boolean hasExportImport;
    /**
     * Only the value this field holds when onCreate runs is handed to the line controllers.
     * Calling setChartListener later changes this field alone.
     */
    private EnergyChartView2.SelectionListener chartListener;

    /**
     * Separator views, looked up again on every refreshModeButtons call and shown only between
     * visible sections.
     */
    private View productionConsumptionSection;
    private View exportImportBalanceView;
    private View combinedSection;
    private View productionSection;
    private View consumptionSection;
    private View batterySection;
    private View exportView;
    private View importView;

    /**
     * Section currently chosen in the pager, copied from ChartsPagerAdapter.currentSection. It
     * stays null unless the section receiver was set up in onCreate; with hasExportImport false,
     * the first section shows whatever this holds.
     */
    private ChartSection sectionType;
    /**
     * Stores every parameter in the arguments bundle. onCreate reads the same keys back and
     * onSaveInstanceState writes them, so a key changed here must change in all three places. A
     * null chartsType is left out, and onCreate then falls back to an empty list.
     */
    public static ChartsFragment newInstance(EnergySpanInfo energySpanInfo, long siteId, String siteType, boolean interactive, int pagerPosition, int pagerCount, BillingCycleData billingCycleData, ArrayList<String> chartsType, TimeZone timeZone, boolean isStorageEnabled, boolean hasExportImport) {
        ChartsFragment fragment;
        fragment = new ChartsFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("energy_span_info", energySpanInfo);
        arguments.putLong("site_id", siteId);
        arguments.putString("SITE_TYPE", siteType);
        arguments.putBoolean("is_interactive", interactive);
        arguments.putInt("pager_position", pagerPosition);
        arguments.putInt("pager_count", pagerCount);
        arguments.putParcelable("billing_cycle_data", billingCycleData);
        if (chartsType != null) arguments.putStringArrayList("charts_type", chartsType);
        arguments.putSerializable("time_zone", timeZone);
        arguments.putBoolean("is_storage_enabled", isStorageEnabled);
        arguments.putBoolean("has_export_import", hasExportImport);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Registered only for non-interactive pages that have export/import data and at least one
     * export/import type. It re-reads the shared section on every section broadcast and skips the
     * view work while the view is not created.
     */
    private BroadcastReceiver sectionChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            sectionType = ChartsPagerAdapter.currentSection;
            if (getView() != null) {
                updateSectionVisibility(getView());
            }
        }
    };

    /**
     * Shows the containers of the chosen section and hides the other section's. Only containers
     * whose type is in chartsTypes are touched; the battery container is never changed here. When
     * hasExportImport is true and sectionType is null, neither section flag holds, so a
     * non-interactive page keeps the visibility initViews gave it.
     */
    private void updateSectionVisibility(View rootView) {
        ViewGroup modeToggleContainer = rootView.findViewById(ViewIds.modeToggleContainer);
        FrameLayout productionConsumptionLayout = rootView.findViewById(ViewIds.productionConsumptionBalanceContainer);
        FrameLayout exportImportLayout = rootView.findViewById(ViewIds.exportImportBalanceContainer);
        FrameLayout combinedLayout = rootView.findViewById(ViewIds.combinedChartContainer);
        FrameLayout productionLayout = rootView.findViewById(ViewIds.productionChartContainer);
        FrameLayout consumptionLayout = rootView.findViewById(ViewIds.consumptionChartContainer);
        FrameLayout batteryLayout = rootView.findViewById(ViewIds.batteryChartContainer);
        FrameLayout exportLayout = rootView.findViewById(ViewIds.exportChartContainer);
        FrameLayout importLayout = rootView.findViewById(ViewIds.importChartContainer);
        // Merge mode applies only on non-interactive pages that have a combined chart, so an
        // interactive page always shows the separate production and consumption charts as well.
        boolean isMergeMode = !interactive && chartsTypes.contains("combined") && ChartsPagerAdapter.mergeMode;
        // With no export/import data the first section is always shown. For example,
        // hasExportImport false gives showFirstSection true and showSecondSection false, so the
        // block below hides any export/import containers.
        boolean showFirstSection = !hasExportImport || sectionType == ChartSection.PRODUCTION_CONSUMPTION_SECTION;
        boolean showSecondSection = hasExportImport && sectionType == ChartSection.EXPORT_IMPORT_SECTION;
        // Interactive pages enter both blocks and only set containers visible, because each hiding
        // branch also requires !interactive.
        if (interactive || showFirstSection) {
            // Balance always visible if present in chartsTypes
            if (chartsTypes.contains("production_consumption_energy_balance")) {
                productionConsumptionLayout.setVisibility(View.VISIBLE);
            }

            // Combined sections in merge mode
            if (chartsTypes.contains("combined")) {
                // The toggle is hidden on interactive pages and shown otherwise, whichever section
                // was chosen before.
                modeToggleContainer.setVisibility(interactive ? View.GONE : View.VISIBLE);
                // Combined chart container visibility
                combinedLayout.setVisibility((interactive || isMergeMode) ? View.VISIBLE : View.GONE);
            }

            // In merge mode the combined container replaces the production and consumption
            // containers; in split mode it is the other way round.
            if (chartsTypes.contains("production") || chartsTypes.contains("production_only")) productionLayout.setVisibility((interactive || !isMergeMode) ? View.VISIBLE : View.GONE);
            if (chartsTypes.contains("consumption")) consumptionLayout.setVisibility((interactive || !isMergeMode) ? View.VISIBLE : View.GONE);

            // Export Import Balance and Export Import separate charts
            if (!interactive) {
                // Hides the second section's containers while the first is on screen.
                if (chartsTypes.contains("export_import_energy_balance")) exportImportLayout.setVisibility(View.GONE);
                if (chartsTypes.contains("export")) exportLayout.setVisibility(View.GONE);
                if (chartsTypes.contains("import")) importLayout.setVisibility(View.GONE);
            }
        }
        // Shows the export/import containers; a non-interactive page also hides every
        // first-section container, including the mode toggle.
        if (interactive || showSecondSection) {
            if (chartsTypes.contains("export_import_energy_balance")) exportImportLayout.setVisibility(View.VISIBLE);
            if (chartsTypes.contains("export")) exportLayout.setVisibility(View.VISIBLE);
            if (chartsTypes.contains("import")) importLayout.setVisibility(View.VISIBLE);
            // Production Consumption Balance and Combined hidden
            if (!interactive) {
                if (chartsTypes.contains("production_consumption_energy_balance")) productionConsumptionLayout.setVisibility(View.GONE);
                if (chartsTypes.contains("combined")) {
                    modeToggleContainer.setVisibility(View.GONE);
                    combinedLayout.setVisibility(View.GONE);
                }
                if (chartsTypes.contains("production") || chartsTypes.contains("production_only")) productionLayout.setVisibility(View.GONE);
                if (chartsTypes.contains("consumption")) consumptionLayout.setVisibility(View.GONE);
            }
        }

        // Separators are recomputed from the same flags after the containers change, and the
        // relayout is posted last so it measures the final visibilities.
        refreshModeButtons(rootView);
        relayoutView(rootView);
    }

    /**
     * Posts requestLayout to the root view's queue, so it runs after the visibility changes made
     * in the current pass. A null view, such as getView() before onCreateView, does nothing.
     */
    private void relayoutView(View view) {
        if (view == null || view.getRootView() == null) return;
        view.getRootView().post(() -> {
            view.getRootView().requestLayout();
        });
    }

    /**
     * Reveals the charts, and when reload is true also fetches measurements. initViews passes
     * false because onActivityCreated starts the first loadMeasurements; updateSpanData passes
     * true.
     */
    private void loadChartsData(boolean reload) {
        Calendar now = Calendar.getInstance(timeZone);
        // Counts days between the period start and now in the site time zone. For a period that
        // began yesterday, days is 1, so (1 - 1) == 0 makes isYesterday true; today gives 0 and
        // false.
        int days = DateUtils2.daysBetween(energySpanInfo.getPeriodStartDate(), now);
        boolean isYesterday = (days - 1) == 0;

        // Line charts wait for the balance fetch: the loader thread posts ChartsUpdateRunnable or
        // ChartsFailureRunnable, and that runnable reveals the charts and reloads. Other periods
        // do the same work at once on the calling thread.
        if (energySpanInfo.getTimePeriod() == 0) {
            new Thread(new ChartsDataLoader(this, isYesterday, reload)).start();
        } else {
            // Each chart turns visible from the INVISIBLE state set by updateChartLayout, and its
            // progress bar is hidden only when the chart exists.
            if (combinedChart != null) {
                combinedChart.setVisibility(View.VISIBLE);
                if (combinedProgress != null) {
                    combinedProgress.setVisibility(View.GONE);
                }
            }
            if (consumptionChart != null) {
                consumptionChart.setVisibility(View.VISIBLE);
                if (consumptionProgress != null) {
                    consumptionProgress.setVisibility(View.GONE);
                }
            }
            if (productionChart != null) {
                productionChart.setVisibility(View.VISIBLE);
                if (productionProgress != null) {
                    productionProgress.setVisibility(View.GONE);
                }
            }
            if (exportChart != null) {
                exportChart.setVisibility(View.VISIBLE);
                if (exportProgress != null) {
                    exportProgress.setVisibility(View.GONE);
                }
            }
            if (importChart != null) {
                importChart.setVisibility(View.VISIBLE);
                if (importProgress != null) {
                    importProgress.setVisibility(View.GONE);
                }
            }
            if (batteryChart != null) {
                batteryChart.setVisibility(View.VISIBLE);
                if (batteryProgress != null) {
                    batteryProgress.setVisibility(View.GONE);
                }
            }
            if (reload) {
                loadMeasurements();
            }
        }
    }

    /**
     * Runs the repository call on a new thread. The callback is forwarded on whatever thread the
     * repository answers on, so callers must post view work to the main looper themselves, as
     * loadMeasurements does. A null callback simply drops the result.
     */
    private void fetchMeasurements(LoadCallback callback) {
        new Thread(() -> ChartsRepository.getInstance().fetchMeasurements(energySpanInfo, billingCycleData, pagerCount, pagerPosition, new ChartsRepository.MeasurementsCallback() {
            @Override
            public void onSuccess(DataObject dataObject) {
                if (callback != null) {
                    callback.onSuccess(dataObject);
                }
            }

            @Override
            public void onFailed() {
                if (callback != null) {
                    callback.onFailed();
                }
            }
        })).start();
    }

    public ExportImportBalanceChartView getExportImportBalance() {
        return exportImportBalance;
    }

    /**
     * Returns an empty string until measurements have loaded.
     */
    public String getMeasurementsObjectId() {
        return measurements != null ? measurements.getObjectId() : "";
    }

    public EnergyBalanceChartView getProductionConsumptionBalance() {
        return productionConsumptionBalance;
    }

    /**
     * Forwards the new configuration to every line and bar controller present, so each controller
     * can decide whether its legend shows.
     */
    public void applyConfiguration(Configuration newConfig) {
        if (combinedChart != null && combinedChart.getLineChartController() != null) {
            combinedChart.getLineChartController().updateLegendVisibility(newConfig);
        }
        if (productionChart != null && productionChart.getLineChartController() != null) {
            productionChart.getLineChartController().updateLegendVisibility(newConfig);
        }
        if (consumptionChart != null && consumptionChart.getLineChartController() != null) {
            consumptionChart.getLineChartController().updateLegendVisibility(newConfig);
        }
        if (batteryChart != null && batteryChart.getLineChartController() != null) {
            batteryChart.getLineChartController().updateLegendVisibility(newConfig);
        }
        if (exportChart != null && exportChart.getLineChartController() != null) {
            exportChart.getLineChartController().updateLegendVisibility(newConfig);
        }
        if (importChart != null && importChart.getLineChartController() != null) {
            importChart.getLineChartController().updateLegendVisibility(newConfig);
        }

        if (combinedChart != null && combinedChart.getBarChartController() != null) {
            combinedChart.getBarChartController().updateLegendVisibility(newConfig);
        }
        if (productionChart != null && productionChart.getBarChartController() != null) {
            productionChart.getBarChartController().updateLegendVisibility(newConfig);
        }
        if (consumptionChart != null && consumptionChart.getBarChartController() != null) {
            consumptionChart.getBarChartController().updateLegendVisibility(newConfig);
        }
        if (exportChart != null && exportChart.getBarChartController() != null) {
            exportChart.getBarChartController().updateLegendVisibility(newConfig);
        }
        if (importChart != null && importChart.getBarChartController() != null) {
            importChart.getBarChartController().updateLegendVisibility(newConfig);
        }
    }

    /**
     * Replaces the span and pager fields and reloads with them. The chart views from onCreate stay
     * in place and receive the new span through updateData in applyChartData; chartsTypes and
     * timeZone are unchanged.
     */
    public void updateSpanData(EnergySpanInfo energySpanInfo, int pagerPosition, int pagerCount, BillingCycleData billingCycleData) {
        this.energySpanInfo = energySpanInfo;
        this.pagerPosition = pagerPosition;
        this.pagerCount = pagerCount;
        this.billingCycleData = billingCycleData;
        loadChartsData(true);
    }

    /**
     * Reloads the line controllers of only the combined, production and consumption charts.
     */
    public void clearLineCharts() {
        if (combinedChart != null && combinedChart.getLineChartController() != null) {
            combinedChart.getLineChartController().reloadChart();
        }
        if (productionChart != null && productionChart.getLineChartController() != null) {
            productionChart.getLineChartController().reloadChart();
        }
        if (consumptionChart != null && consumptionChart.getLineChartController() != null) {
            consumptionChart.getLineChartController().reloadChart();
        }
    }

    /**
     * Clears the highlight on every chart except the one named, using line controllers for time
     * period 0 and bar controllers otherwise. unselectedChart must not be null, because a switch
     * on a null String throws NullPointerException; a name with no matching case clears nothing.
     */
    @Override
    public void clearChartsExcept(String unselectedChart) {
        // With a single chart there are no other charts to clear.
        if (chartsTypes.size() == 1) {
            return;
        }
        if (energySpanInfo.getTimePeriod() == 0) {
            switch (unselectedChart) {
                case "combined":
                    if (productionChart != null && productionChart.getLineChartController() != null) {
                        productionChart.getLineChartController().clearHighlight();
                    }
                    if (consumptionChart != null && consumptionChart.getLineChartController() != null) {
                        consumptionChart.getLineChartController().clearHighlight();
                    }
                    if (batteryChart != null && batteryChart.getLineChartController() != null) {
                        batteryChart.getLineChartController().clearHighlight();
                    }
                    if (exportChart != null && exportChart.getLineChartController() != null) {
                        exportChart.getLineChartController().clearHighlight();
                    }
                    if (importChart != null && importChart.getLineChartController() != null) {
                        importChart.getLineChartController().clearHighlight();
                    }
                    break;
                case "production":
                    if (consumptionChart != null && consumptionChart.getLineChartController() != null) {
                        consumptionChart.getLineChartController().clearHighlight();
                    }
                    if (combinedChart != null && combinedChart.getLineChartController() != null) {
                        combinedChart.getLineChartController().clearHighlight();
                    }
                    if (batteryChart != null && batteryChart.getLineChartController() != null) {
                        batteryChart.getLineChartController().clearHighlight();
                    }
                    if (exportChart != null && exportChart.getLineChartController() != null) {
                        exportChart.getLineChartController().clearHighlight();
                    }
                    if (importChart != null && importChart.getLineChartController() != null) {
                        importChart.getLineChartController().clearHighlight();
                    }
                    break;
                case "consumption":
                    if (productionChart != null && productionChart.getLineChartController() != null) {
                        productionChart.getLineChartController().clearHighlight();
                    }
                    if (combinedChart != null && combinedChart.getLineChartController() != null) {
                        combinedChart.getLineChartController().clearHighlight();
                    }
                    if (batteryChart != null && batteryChart.getLineChartController() != null) {
                        batteryChart.getLineChartController().clearHighlight();
                    }
                    if (exportChart != null && exportChart.getLineChartController() != null) {
                        exportChart.getLineChartController().clearHighlight();
                    }
                    if (importChart != null && importChart.getLineChartController() != null) {
                        importChart.getLineChartController().clearHighlight();
                    }
                    break;
                case "battery":
                    if (productionChart != null && productionChart.getLineChartController() != null) {
                        productionChart.getLineChartController().clearHighlight();
                    }
                    if (consumptionChart != null && consumptionChart.getLineChartController() != null) {
                        consumptionChart.getLineChartController().clearHighlight();
                    }
                    if (combinedChart != null && combinedChart.getLineChartController() != null) {
                        combinedChart.getLineChartController().clearHighlight();
                    }
                    if (exportChart != null && exportChart.getLineChartController() != null) {
                        exportChart.getLineChartController().clearHighlight();
                    }
                    if (importChart != null && importChart.getLineChartController() != null) {
                        importChart.getLineChartController().clearHighlight();
                    }
                    break;
                case "export":
                    if (productionChart != null && productionChart.getLineChartController() != null) {
                        productionChart.getLineChartController().clearHighlight();
                    }
                    if (consumptionChart != null && consumptionChart.getLineChartController() != null) {
                        consumptionChart.getLineChartController().clearHighlight();
                    }
                    if (combinedChart != null && combinedChart.getLineChartController() != null) {
                        combinedChart.getLineChartController().clearHighlight();
                    }
                    if (batteryChart != null && batteryChart.getLineChartController() != null) {
                        batteryChart.getLineChartController().clearHighlight();
                    }
                    if (importChart != null && importChart.getLineChartController() != null) {
                        importChart.getLineChartController().clearHighlight();
                    }
                    break;
                case "import":
                    if (productionChart != null && productionChart.getLineChartController() != null) {
                        productionChart.getLineChartController().clearHighlight();
                    }
                    if (consumptionChart != null && consumptionChart.getLineChartController() != null) {
                        consumptionChart.getLineChartController().clearHighlight();
                    }
                    if (combinedChart != null && combinedChart.getLineChartController() != null) {
                        combinedChart.getLineChartController().clearHighlight();
                    }
                    if (batteryChart != null && batteryChart.getLineChartController() != null) {
                        batteryChart.getLineChartController().clearHighlight();
                    }
                    if (exportChart != null && exportChart.getLineChartController() != null) {
                        exportChart.getLineChartController().clearHighlight();
                    }
                    break;
            }
        } else {
            // Bar pages repeat the same per-chart rules on the bar controllers.
            switch (unselectedChart) {
                case "combined":
                    if (productionChart != null && productionChart.getBarChartController() != null) {
                        productionChart.getBarChartController().clearHighlight();
                    }
                    if (consumptionChart != null && consumptionChart.getBarChartController() != null) {
                        consumptionChart.getBarChartController().clearHighlight();
                    }
                    if (batteryChart != null && batteryChart.getBarChartController() != null) {
                        batteryChart.getBarChartController().clearHighlight();
                    }
                    if (exportChart != null && exportChart.getBarChartController() != null) {
                        exportChart.getBarChartController().clearHighlight();
                    }
                    if (importChart != null && importChart.getBarChartController() != null) {
                        importChart.getBarChartController().clearHighlight();
                    }
                    break;
                case "production":
                    if (consumptionChart != null && consumptionChart.getBarChartController() != null) {
                        consumptionChart.getBarChartController().clearHighlight();
                    }
                    if (combinedChart != null && combinedChart.getBarChartController() != null) {
                        combinedChart.getBarChartController().clearHighlight();
                    }
                    if (batteryChart != null && batteryChart.getBarChartController() != null) {
                        batteryChart.getBarChartController().clearHighlight();
                    }
                    if (exportChart != null && exportChart.getBarChartController() != null) {
                        exportChart.getBarChartController().clearHighlight();
                    }
                    if (importChart != null && importChart.getBarChartController() != null) {
                        importChart.getBarChartController().clearHighlight();
                    }
                    break;
                case "consumption":
                    if (productionChart != null && productionChart.getBarChartController() != null) {
                        productionChart.getBarChartController().clearHighlight();
                    }
                    if (combinedChart != null && combinedChart.getBarChartController() != null) {
                        combinedChart.getBarChartController().clearHighlight();
                    }
                    if (batteryChart != null && batteryChart.getBarChartController() != null) {
                        batteryChart.getBarChartController().clearHighlight();
                    }
                    if (exportChart != null && exportChart.getBarChartController() != null) {
                        exportChart.getBarChartController().clearHighlight();
                    }
                    if (importChart != null && importChart.getBarChartController() != null) {
                        importChart.getBarChartController().clearHighlight();
                    }
                    break;
                case "battery":
                    if (productionChart != null && productionChart.getBarChartController() != null) {
                        productionChart.getBarChartController().clearHighlight();
                    }
                    if (consumptionChart != null && consumptionChart.getBarChartController() != null) {
                        consumptionChart.getBarChartController().clearHighlight();
                    }
                    if (combinedChart != null && combinedChart.getBarChartController() != null) {
                        combinedChart.getBarChartController().clearHighlight();
                    }
                    if (exportChart != null && exportChart.getBarChartController() != null) {
                        exportChart.getBarChartController().clearHighlight();
                    }
                    if (importChart != null && importChart.getBarChartController() != null) {
                        importChart.getBarChartController().clearHighlight();
                    }
                    break;
                case "export":
                    if (productionChart != null && productionChart.getBarChartController() != null) {
                        productionChart.getBarChartController().clearHighlight();
                    }
                    if (consumptionChart != null && consumptionChart.getBarChartController() != null) {
                        consumptionChart.getBarChartController().clearHighlight();
                    }
                    if (combinedChart != null && combinedChart.getBarChartController() != null) {
                        combinedChart.getBarChartController().clearHighlight();
                    }
                    if (batteryChart != null && batteryChart.getBarChartController() != null) {
                        batteryChart.getBarChartController().clearHighlight();
                    }
                    if (importChart != null && importChart.getBarChartController() != null) {
                        importChart.getBarChartController().clearHighlight();
                    }
                    break;
                case "import":
                    if (productionChart != null && productionChart.getBarChartController() != null) {
                        productionChart.getBarChartController().clearHighlight();
                    }
                    if (consumptionChart != null && consumptionChart.getBarChartController() != null) {
                        consumptionChart.getBarChartController().clearHighlight();
                    }
                    if (combinedChart != null && combinedChart.getBarChartController() != null) {
                        combinedChart.getBarChartController().clearHighlight();
                    }
                    if (batteryChart != null && batteryChart.getBarChartController() != null) {
                        batteryChart.getBarChartController().clearHighlight();
                    }
                    if (exportChart != null && exportChart.getBarChartController() != null) {
                        exportChart.getBarChartController().clearHighlight();
                    }
                    break;
            }
        }
    }

    public void setChartListener(EnergyChartView2.SelectionListener chartListener) {
        this.chartListener = chartListener;
    }

    /**
     * Builds a BalanceSummary on the calling thread and delivers it on the main thread. The
     * storage flag comes from the session's current site, and a missing site or a null hasStorage
     * counts as false. A null listener receives nothing.
     */
    @Override
    public void requestChartData(ChartDataProvider.ChartDataListener _chartDataListener) {
        if (measurements != null) {
            boolean isStorageEnabled = SessionManager.getInstance().getCurrentSite() != null && SessionManager.getInstance().getCurrentSite().getHasStorage() != null && SessionManager.getInstance().getCurrentSite().getHasStorage();
            BalanceSummary fetchedSummary = new BalanceSummary(measurements, isStorageEnabled, hasExportImport);

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (_chartDataListener != null) {
                        _chartDataListener.onDataLoaded(fetchedSummary);
                    }
                }
            });
        } else {
            // Without measurements the listener gets onDataFailed; the storage flag is read on the
            // main thread when the posted task runs.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (_chartDataListener != null) {
                        boolean isStorageEnabled = SessionManager.getInstance().getCurrentSite() != null && SessionManager.getInstance().getCurrentSite().getHasStorage() != null && SessionManager.getInstance().getCurrentSite().getHasStorage();
                        _chartDataListener.onDataFailed("Failed to get data from ChartsRepo", isStorageEnabled, hasExportImport);
                    }
                }
            });
        }
    }

    /**
     * Same flow as requestChartData but builds an EnergySummary. When measurements is null, it
     * passes the failure message to the listener's onDataLoaded overload instead of a summary.
     */
    @Override
    public void requestBalanceData(BalanceDataProvider.BalanceDataListener _balanceDataListener) {
        if (measurements != null) {
            boolean isStorageEnabled = SessionManager.getInstance().getCurrentSite() != null && SessionManager.getInstance().getCurrentSite().getHasStorage() != null && SessionManager.getInstance().getCurrentSite().getHasStorage();
            EnergySummary fetchedSummary = new EnergySummary(measurements, isStorageEnabled, hasExportImport);

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (_balanceDataListener != null) {
                        _balanceDataListener.onSummaryLoaded(fetchedSummary);
                    }
                }
            });
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (_balanceDataListener != null) {
                        boolean isStorageEnabled = SessionManager.getInstance().getCurrentSite() != null && SessionManager.getInstance().getCurrentSite().getHasStorage() != null && SessionManager.getInstance().getCurrentSite().getHasStorage();
                        _balanceDataListener.onDataLoaded("Failed to get data from ChartsRepo", isStorageEnabled, hasExportImport);
                    }
                }
            });
        }
    }

    /**
     * Mirrors a selection made in the chart named by chartType onto every other chart through
     * trySelect. The source chart is skipped so its own selection is not repeated, and
     * "production_only" follows the same rule as "production". chartType must not be null, because
     * a switch on a null String throws NullPointerException.
     */
    @Override
    public void onEntrySelected(Entry e, Highlight h, String chartType) {
        // If only one chart is displayed - we don't need syncing
        if (chartsTypes.size() == 1) {
            return;
        }

        // Time period 0 uses line controllers, and any other period uses bar controllers.
        if (energySpanInfo.getTimePeriod() == 0) { // Line charts
            switch (chartType) {
                case "combined":
                    if (productionChart != null && productionChart.getLineChartController() != null) {
                        productionChart.getLineChartController().trySelect(e, h);
                    }
                    if (consumptionChart != null && consumptionChart.getLineChartController() != null) {
                        consumptionChart.getLineChartController().trySelect(e, h);
                    }
                    if (batteryChart != null && batteryChart.getLineChartController() != null) {
                        batteryChart.getLineChartController().trySelect(e, h);
                    }
                    if (exportChart != null && exportChart.getLineChartController() != null) {
                        exportChart.getLineChartController().trySelect(e, h);
                    }
                    if (importChart != null && importChart.getLineChartController() != null) {
                        importChart.getLineChartController().trySelect(e, h);
                    }
                    break;
                case "production_only":
                case "production":
                    if (combinedChart != null && combinedChart.getLineChartController() != null) {
                        combinedChart.getLineChartController().trySelect(e, h);
                    }
                    if (consumptionChart != null && consumptionChart.getLineChartController() != null) {
                        consumptionChart.getLineChartController().trySelect(e, h);
                    }
                    if (batteryChart != null && batteryChart.getLineChartController() != null) {
                        batteryChart.getLineChartController().trySelect(e, h);
                    }
                    if (exportChart != null && exportChart.getLineChartController() != null) {
                        exportChart.getLineChartController().trySelect(e, h);
                    }
                    if (importChart != null && importChart.getLineChartController() != null) {
                        importChart.getLineChartController().trySelect(e, h);
                    }
                    break;
                case "consumption":
                    if (combinedChart != null && combinedChart.getLineChartController() != null) {
                        combinedChart.getLineChartController().trySelect(e, h);
                    }
                    if (productionChart != null && productionChart.getLineChartController() != null) {
                        productionChart.getLineChartController().trySelect(e, h);
                    }
                    if (batteryChart != null && batteryChart.getLineChartController() != null) {
                        batteryChart.getLineChartController().trySelect(e, h);
                    }
                    if (exportChart != null && exportChart.getLineChartController() != null) {
                        exportChart.getLineChartController().trySelect(e, h);
                    }
                    if (importChart != null && importChart.getLineChartController() != null) {
                        importChart.getLineChartController().trySelect(e, h);
                    }
                    break;
                case "battery":
                    if (combinedChart != null && combinedChart.getLineChartController() != null) {
                        combinedChart.getLineChartController().trySelect(e, h);
                    }
                    if (productionChart != null && productionChart.getLineChartController() != null) {
                        productionChart.getLineChartController().trySelect(e, h);
                    }
                    if (consumptionChart != null && consumptionChart.getLineChartController() != null) {
                        consumptionChart.getLineChartController().trySelect(e, h);
                    }
                    if (exportChart != null && exportChart.getLineChartController() != null) {
                        exportChart.getLineChartController().trySelect(e, h);
                    }
                    if (importChart != null && importChart.getLineChartController() != null) {
                        importChart.getLineChartController().trySelect(e, h);
                    }
                    break;
                case "export":
                    if (combinedChart != null && combinedChart.getLineChartController() != null) {
                        combinedChart.getLineChartController().trySelect(e, h);
                    }
                    if (productionChart != null && productionChart.getLineChartController() != null) {
                        productionChart.getLineChartController().trySelect(e, h);
                    }
                    if (consumptionChart != null && consumptionChart.getLineChartController() != null) {
                        consumptionChart.getLineChartController().trySelect(e, h);
                    }
                    if (batteryChart != null && batteryChart.getLineChartController() != null) {
                        batteryChart.getLineChartController().trySelect(e, h);
                    }
                    if (importChart != null && importChart.getLineChartController() != null) {
                        importChart.getLineChartController().trySelect(e, h);
                    }
                    break;
                case "import":
                    if (combinedChart != null && combinedChart.getLineChartController() != null) {
                        combinedChart.getLineChartController().trySelect(e, h);
                    }
                    if (productionChart != null && productionChart.getLineChartController() != null) {
                        productionChart.getLineChartController().trySelect(e, h);
                    }
                    if (consumptionChart != null && consumptionChart.getLineChartController() != null) {
                        consumptionChart.getLineChartController().trySelect(e, h);
                    }
                    if (batteryChart != null && batteryChart.getLineChartController() != null) {
                        batteryChart.getLineChartController().trySelect(e, h);
                    }
                    if (exportChart != null && exportChart.getLineChartController() != null) {
                        exportChart.getLineChartController().trySelect(e, h);
                    }
                    break;
            }
        } else { // Bar charts
            // The bar branch repeats the same per-source rules on the bar controllers.
            switch (chartType) {
                case "combined":
                    if (productionChart != null && productionChart.getBarChartController() != null) {
                        productionChart.getBarChartController().trySelect(e, h);
                    }
                    if (consumptionChart != null && consumptionChart.getBarChartController() != null) {
                        consumptionChart.getBarChartController().trySelect(e, h);
                    }
                    if (batteryChart != null && batteryChart.getBarChartController() != null) {
                        batteryChart.getBarChartController().trySelect(e, h);
                    }
                    if (exportChart != null && exportChart.getBarChartController() != null) {
                        exportChart.getBarChartController().trySelect(e, h);
                    }
                    if (importChart != null && importChart.getBarChartController() != null) {
                        importChart.getBarChartController().trySelect(e, h);
                    }
                    break;
                case "production_only":
                case "production":
                    if (combinedChart != null && combinedChart.getBarChartController() != null) {
                        combinedChart.getBarChartController().trySelect(e, h);
                    }
                    if (consumptionChart != null && consumptionChart.getBarChartController() != null) {
                        consumptionChart.getBarChartController().trySelect(e, h);
                    }
                    if (batteryChart != null && batteryChart.getBarChartController() != null) {
                        batteryChart.getBarChartController().trySelect(e, h);
                    }
                    if (exportChart != null && exportChart.getBarChartController() != null) {
                        exportChart.getBarChartController().trySelect(e, h);
                    }
                    if (importChart != null && importChart.getBarChartController() != null) {
                        importChart.getBarChartController().trySelect(e, h);
                    }
                    break;
                case "consumption":
                    if (combinedChart != null && combinedChart.getBarChartController() != null) {
                        combinedChart.getBarChartController().trySelect(e, h);
                    }
                    if (productionChart != null && productionChart.getBarChartController() != null) {
                        productionChart.getBarChartController().trySelect(e, h);
                    }
                    if (batteryChart != null && batteryChart.getBarChartController() != null) {
                        batteryChart.getBarChartController().trySelect(e, h);
                    }
                    if (exportChart != null && exportChart.getBarChartController() != null) {
                        exportChart.getBarChartController().trySelect(e, h);
                    }
                    if (importChart != null && importChart.getBarChartController() != null) {
                        importChart.getBarChartController().trySelect(e, h);
                    }
                    break;
                case "battery":
                    if (combinedChart != null && combinedChart.getBarChartController() != null) {
                        combinedChart.getBarChartController().trySelect(e, h);
                    }
                    if (productionChart != null && productionChart.getBarChartController() != null) {
                        productionChart.getBarChartController().trySelect(e, h);
                    }
                    if (consumptionChart != null && consumptionChart.getBarChartController() != null) {
                        consumptionChart.getBarChartController().trySelect(e, h);
                    }
                    if (exportChart != null && exportChart.getBarChartController() != null) {
                        exportChart.getBarChartController().trySelect(e, h);
                    }
                    if (importChart != null && importChart.getBarChartController() != null) {
                        importChart.getBarChartController().trySelect(e, h);
                    }
                    break;
                case "export":
                    if (combinedChart != null && combinedChart.getBarChartController() != null) {
                        combinedChart.getBarChartController().trySelect(e, h);
                    }
                    if (productionChart != null && productionChart.getBarChartController() != null) {
                        productionChart.getBarChartController().trySelect(e, h);
                    }
                    if (consumptionChart != null && consumptionChart.getBarChartController() != null) {
                        consumptionChart.getBarChartController().trySelect(e, h);
                    }
                    if (batteryChart != null && batteryChart.getBarChartController() != null) {
                        batteryChart.getBarChartController().trySelect(e, h);
                    }
                    if (importChart != null && importChart.getBarChartController() != null) {
                        importChart.getBarChartController().trySelect(e, h);
                    }
                    break;
                case "import":
                    if (combinedChart != null && combinedChart.getBarChartController() != null) {
                        combinedChart.getBarChartController().trySelect(e, h);
                    }
                    if (productionChart != null && productionChart.getBarChartController() != null) {
                        productionChart.getBarChartController().trySelect(e, h);
                    }
                    if (consumptionChart != null && consumptionChart.getBarChartController() != null) {
                        consumptionChart.getBarChartController().trySelect(e, h);
                    }
                    if (batteryChart != null && batteryChart.getBarChartController() != null) {
                        batteryChart.getBarChartController().trySelect(e, h);
                    }
                    if (exportChart != null && exportChart.getBarChartController() != null) {
                        exportChart.getBarChartController().trySelect(e, h);
                    }
                    break;
            }
        }
    }

    /**
     * The first measurements load for the page. By this point onCreateView has run, so the
     * progress bars that the load touches exist.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadMeasurements();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyConfiguration(newConfig);
    }

    /**
     * Reads its state from arguments first and falls back to saved state only when there are no
     * arguments. It creates a view for each listed type before onCreateView so initViews can place
     * it, and registers broadcast receivers whose conditions must match onDestroy exactly.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recomputes the shared static height with this fragment's context.
        chartHeight = DisplayUtils.isLargeScreen(this.getContext()) ? 220 : 170;
        if (getArguments() != null) {
            energySpanInfo = getArguments().getParcelable("energy_span_info");
            siteId = getArguments().getLong("site_id");
            siteType = getArguments().getString("SITE_TYPE");
            interactive = getArguments().getBoolean("is_interactive", false);
            pagerPosition = getArguments().getInt("pager_position");
            pagerCount = getArguments().getInt("pager_count");
            billingCycleData = getArguments().getParcelable("billing_cycle_data");
            chartsTypes = getArguments().getStringArrayList("charts_type");
            timeZone = (TimeZone) getArguments().getSerializable("time_zone");
            // Keeps chartsTypes non-null for every contains check that follows.
            if (chartsTypes == null) chartsTypes = new ArrayList<>();
            storageEnabled = getArguments().getBoolean("is_storage_enabled", false);
            hasExportImport = getArguments().getBoolean("has_export_import", false);
        } else if (savedInstanceState != null) {
            energySpanInfo = savedInstanceState.getParcelable("energy_span_info");
            siteId = savedInstanceState.getLong("site_id");
            siteType = savedInstanceState.getString("SITE_TYPE");
            interactive = savedInstanceState.getBoolean("is_interactive", false);
            pagerPosition = savedInstanceState.getInt("pager_position");
            pagerCount = savedInstanceState.getInt("pager_count");
            billingCycleData = savedInstanceState.getParcelable("billing_cycle_data");
            chartsTypes = savedInstanceState.getStringArrayList("charts_type");
            timeZone = (TimeZone) savedInstanceState.getSerializable("time_zone");
            if (chartsTypes == null) chartsTypes = new ArrayList<>();
            storageEnabled = savedInstanceState.getBoolean("is_storage_enabled", false);
            hasExportImport = savedInstanceState.getBoolean("has_export_import", false);
        }

        // Creates only the views whose type key is listed. Fields for unlisted types stay null,
        // and every later use checks them for null.
        if (chartsTypes.contains("production_consumption_energy_balance"))
            productionConsumptionBalance = EnergyBalanceChartView.create(getContext());
        if (chartsTypes.contains("export_import_energy_balance"))
            exportImportBalance = ExportImportBalanceChartView.create(getContext());
        if (chartsTypes.contains("combined")) {
            combinedChart = CombinedChartView.create(getContext(), energySpanInfo, siteId, siteType, interactive, pagerPosition, timeZone, this, storageEnabled, hasExportImport);
            // Selection listeners are attached only to line controllers, and only for the
            // combined, production and consumption charts.
            if (energySpanInfo.getTimePeriod() == 0 && combinedChart.getLineChartController() != null) {
                combinedChart.getLineChartController().setSelectionListener(chartListener);
            }
        }
        if (chartsTypes.contains("production") || chartsTypes.contains("production_only")) {
            // Both "production" and "production_only" create the production chart; the last
            // argument tells the view whether the "production_only" key was present.
            productionChart = ProductionChartView.create(getContext(), energySpanInfo, siteId, siteType, interactive, pagerPosition, timeZone, this, storageEnabled, hasExportImport, chartsTypes.contains("production_only"));
            if (energySpanInfo.getTimePeriod() == 0 && productionChart.getLineChartController() != null) {
                productionChart.getLineChartController().setSelectionListener(chartListener);
            }
        }
        if (chartsTypes.contains("consumption")) {
            consumptionChart = ConsumptionChartView.create(getContext(), energySpanInfo, siteId, siteType, interactive, pagerPosition, timeZone, this, storageEnabled, hasExportImport);
            if (energySpanInfo.getTimePeriod() == 0 && consumptionChart.getLineChartController() != null) {
                consumptionChart.getLineChartController().setSelectionListener(chartListener);
            }
        }
        // The battery chart always receives true for the storage flag instead of storageEnabled.
        if (chartsTypes.contains("battery"))
            batteryChart = BatteryChartView.create(getContext(), energySpanInfo, siteId, siteType, interactive, pagerPosition, timeZone, this, true, hasExportImport);
        if (chartsTypes.contains("export"))
            exportChart = ExportChartView.create(getContext(), energySpanInfo, siteId, siteType, interactive, pagerPosition, timeZone, this, storageEnabled, hasExportImport);
        if (chartsTypes.contains("import"))
            importChart = ImportChartView.create(getContext(), energySpanInfo, siteId, siteType, interactive, pagerPosition, timeZone, this, storageEnabled, hasExportImport);

        // Registered not exported, so only broadcasts from inside the app reach it. onDestroy
        // unregisters with the same "combined" condition, and unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        if (getActivity() != null && chartsTypes.contains("combined")) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("handle_merge_unmerge_graphs_button");
            if (getActivity() != null) {
                ContextCompat.registerReceiver(getActivity(), modeChangeReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
            }
        }
        // sectionType is copied here before the first broadcast, so updateSectionVisibility in
        // initViews already sees the current section.
        if (getActivity() != null && !interactive && hasExportImport && (chartsTypes.contains("export_import_energy_balance") || chartsTypes.contains("export") || chartsTypes.contains("import"))) {
            sectionType = ChartsPagerAdapter.currentSection;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("handle_graphs_section_button");
            ContextCompat.registerReceiver(getActivity(), sectionChangeReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching, since the fragment manager adds the returned view; initViews
        // then places the charts created in onCreate.
        View v = inflater.inflate(LayoutIds.chartsFragment, container, false);
        initViews(v);
        return v;
    }

    @Override
    public void onDestroy() {
        // These conditions mirror the registrations in onCreate one for one.
        if (getActivity() != null) {
            if (chartsTypes.contains("combined")) {
                getActivity().unregisterReceiver(modeChangeReceiver);
            }
            if (!interactive && hasExportImport && (chartsTypes.contains("export_import_energy_balance") || chartsTypes.contains("export") || chartsTypes.contains("import"))) {
                getActivity().unregisterReceiver(sectionChangeReceiver);
            }
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null) {
            // Charts are reset only inside ChartsActivity, and only while the activity's lifecycle
            // still reports at least RESUMED when this fragment pauses; otherwise they keep their
            // state.
            boolean isResumed = getActivity().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
            if (getActivity() instanceof ChartsActivity && isResumed) {
                if (combinedChart != null && combinedChart.getLineChartController() != null) {
                    combinedChart.getLineChartController().resetChart();
                }
                if (productionChart != null && productionChart.getLineChartController() != null) {
                    productionChart.getLineChartController().resetChart();
                }
                if (consumptionChart != null && consumptionChart.getLineChartController() != null) {
                    consumptionChart.getLineChartController().resetChart();
                }
                if (batteryChart != null && batteryChart.getLineChartController() != null) {
                    batteryChart.getLineChartController().resetChart();
                }
                if (exportChart != null && exportChart.getLineChartController() != null) {
                    exportChart.getLineChartController().resetChart();
                }
                if (importChart != null && importChart.getLineChartController() != null) {
                    importChart.getLineChartController().resetChart();
                }
                if (combinedChart != null && combinedChart.getBarChartController() != null) {
                    combinedChart.getBarChartController().resetChart();
                }
                if (productionChart != null && productionChart.getBarChartController() != null) {
                    productionChart.getBarChartController().resetChart();
                }
                if (consumptionChart != null && consumptionChart.getBarChartController() != null) {
                    consumptionChart.getBarChartController().resetChart();
                }
                if (batteryChart != null && batteryChart.getBarChartController() != null) {
                    batteryChart.getBarChartController().resetChart();
                }
                if (exportChart != null && exportChart.getBarChartController() != null) {
                    exportChart.getBarChartController().resetChart();
                }
                if (importChart != null && importChart.getBarChartController() != null) {
                    importChart.getBarChartController().resetChart();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Legends are refreshed only under ChartsActivity, but the relayout below runs on every
        // resume.
        if (getActivity() != null && getActivity() instanceof ChartsActivity) {
            if (combinedChart != null) {
                combinedChart.refreshLegends();
            }
            if (productionChart != null) {
                productionChart.refreshLegends();
            }
            if (consumptionChart != null) {
                consumptionChart.refreshLegends();
            }
            if (batteryChart != null) {
                batteryChart.refreshLegends();
            }
            if (exportChart != null) {
                exportChart.refreshLegends();
            }
            if (importChart != null) {
                importChart.refreshLegends();
            }
        }
        relayoutView(getView());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same keys that onCreate reads and newInstance writes.
        outState.putParcelable("energy_span_info", energySpanInfo);
        outState.putLong("site_id", siteId);
        outState.putString("SITE_TYPE", siteType);
        outState.putBoolean("is_interactive", interactive);
        outState.putInt("pager_position", pagerPosition);
        outState.putInt("pager_count", pagerCount);
        outState.putParcelable("billing_cycle_data", billingCycleData);
        outState.putStringArrayList("charts_type", chartsTypes);
        outState.putSerializable("time_zone", timeZone);
        outState.putBoolean("is_storage_enabled", storageEnabled);
        outState.putBoolean("has_export_import", hasExportImport);
    }

    /**
     * Finds the containers and progress bars, moves each created view into its container, and then
     * applies section visibility, which overrides the visibility the layout helpers set. It
     * finishes with loadChartsData(false), which reveals the charts without fetching measurements.
     */
    private void initViews(View view) {
        FrameLayout productionConsumptionLayout = view.findViewById(ViewIds.productionConsumptionBalanceContainer);
        FrameLayout exportImportLayout = view.findViewById(ViewIds.exportImportBalanceContainer);
        FrameLayout combinedLayout = view.findViewById(ViewIds.combinedChartContainer);
        FrameLayout productionLayout = view.findViewById(ViewIds.productionChartContainer);
        FrameLayout consumptionLayout = view.findViewById(ViewIds.consumptionChartContainer);
        FrameLayout batteryLayout = view.findViewById(ViewIds.batteryChartContainer);
        FrameLayout exportLayout = view.findViewById(ViewIds.exportChartContainer);
        FrameLayout importLayout = view.findViewById(ViewIds.importChartContainer);

        productionConsumptionProgress = view.findViewById(ViewIds.productionConsumptionBalanceProgress);
        exportImportProgress = view.findViewById(ViewIds.exportImportBalanceProgress);
        combinedProgress = view.findViewById(ViewIds.combinedChartProgress);
        productionProgress = view.findViewById(ViewIds.productionChartProgress);
        consumptionProgress = view.findViewById(ViewIds.consumptionChartProgress);
        batteryProgress = view.findViewById(ViewIds.batteryChartProgress);
        exportProgress = view.findViewById(ViewIds.exportChartProgress);
        importProgress = view.findViewById(ViewIds.importChartProgress);

        if (chartsTypes.contains("production_consumption_energy_balance")) {
            // Balance progress stays visible until the balance view's own load hides it;
            // loadMeasurements passes it the progress bar.
            productionConsumptionProgress.setVisibility(View.VISIBLE);
            updateBalanceLayout(view, productionConsumptionLayout, productionConsumptionBalance, productionConsumptionProgress);
        }
        if (chartsTypes.contains("export_import_energy_balance")) {
            exportImportProgress.setVisibility(View.VISIBLE);
            updateBalanceLayout(view, exportImportLayout, exportImportBalance, exportImportProgress);
        }
        if (chartsTypes.contains("combined")) {
            // The merge/split toggle is set up only outside ChartsActivity.
            if (!(getActivity() instanceof ChartsActivity)) {
                setupModeToggle(view);
            }
            updateChartLayout(view, combinedLayout, combinedChart, combinedProgress);
        }
        if (chartsTypes.contains("production") || chartsTypes.contains("production_only"))
            updateChartLayout(view, productionLayout, productionChart, productionProgress);
        if (chartsTypes.contains("consumption"))
            updateChartLayout(view, consumptionLayout, consumptionChart, consumptionProgress);
        if (chartsTypes.contains("battery"))
            updateBatteryLayout(view, batteryLayout, batteryChart, batteryProgress);
        if (chartsTypes.contains("export"))
            updateChartLayout(view, exportLayout, exportChart, exportProgress);
        if (chartsTypes.contains("import"))
            updateChartLayout(view, importLayout, importChart, importProgress);

        // Must run after the layout helpers, because they set visibility that this call then
        // corrects for the chosen section.
        updateSectionVisibility(view);
        loadChartsData(false);
    }

    /**
     * Removing before adding means the view is not added to this container twice. Index 0 puts it
     * first among the container's children, so later children draw over it. With no balance view
     * the container is hidden.
     */
    private void updateBalanceLayout(View rootView, FrameLayout layout, View balanceChart, ProgressBar progressBar) {
        if (balanceChart != null) {
            layout.removeView(balanceChart);
            layout.addView(balanceChart, 0);
        }
        layout.setVisibility(balanceChart == null ? View.GONE : View.VISIBLE);
    }

    /**
     * Sizes the container, then adds the chart INVISIBLE with its progress bar showing;
     * loadChartsData or a runnable reveals the chart later. INVISIBLE keeps the chart measured
     * while hidden. The container's visibility then depends on merge mode when the repository
     * reports a combined chart.
     */
    private void updateChartLayout(View rootView, FrameLayout layout, View chartView, ProgressBar progressBar) {
        if (chartView != null) {
            // A lone chart in ChartsActivity takes height 0 with weight 1, so it fills the parent
            // LinearLayout. Every other case wraps its content with no weight.
            if ((getActivity() instanceof ChartsActivity) && chartsTypes.size() == 1) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        0,
                        1
                );
                layout.setLayoutParams(layoutParams);
            } else {
                layout.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        0
                ));
            }
            layout.requestLayout();
            progressBar.setVisibility(View.VISIBLE);
            chartView.setVisibility(View.INVISIBLE);
            layout.removeView(chartView);
            layout.addView(chartView, 0);
        }
        // The == comparisons work out which chart field was passed in. For example, with merge
        // mode on, the combined container is visible while the production and consumption
        // containers are gone.
        if (ChartsRepository.getInstance().hasCombinedChart() && !(getActivity() instanceof ChartsActivity)) {
            if (chartView == null) layout.setVisibility(View.GONE);
            else if (chartView == combinedChart) {
                layout.setVisibility((chartsTypes.contains("combined") && ChartsPagerAdapter.mergeMode) ? View.VISIBLE : View.GONE);
            } else if (chartView == productionChart || chartView == consumptionChart) {
                layout.setVisibility((chartsTypes.contains("combined") && ChartsPagerAdapter.mergeMode) ? View.GONE : View.VISIBLE);
            } else if (chartView == exportChart || chartView == importChart) layout.setVisibility(View.VISIBLE);
        } else layout.setVisibility(chartView == null ? View.GONE : View.VISIBLE);
    }

    /**
     * Same placement as updateChartLayout, except that weight 1 and height 0 apply only to an
     * interactive line-chart page. A battery chart exists only when "battery" is listed, so the
     * second check matches the first.
     */
    private void updateBatteryLayout(View rootView, FrameLayout layout, View batteryChart, ProgressBar progressBar) {
        if (batteryChart != null) {
            if (energySpanInfo.getTimePeriod() == 0) {
                if (interactive) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            0,
                            1.0f
                    );
                    layout.setLayoutParams(layoutParams);
                } else {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            0.0f
                    );
                    layout.setLayoutParams(layoutParams);
                }
            } else {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        0.0f
                );
                layout.setLayoutParams(layoutParams);
            }

            layout.requestLayout();
            progressBar.setVisibility(View.VISIBLE);
            batteryChart.setVisibility(View.INVISIBLE);
            layout.removeView(batteryChart);
            layout.addView(batteryChart, 0);
        }

        int visibility = View.GONE;
        if (batteryChart != null && chartsTypes.contains("battery"))
            visibility = View.VISIBLE;
        layout.setVisibility(visibility);
    }

    /**
     * Changes the static flag shared by every page, then persists it with commit, which writes
     * before returning, so later page creations read the new mode. It logs the switch and the
     * resulting mode, then broadcasts within this package so every page with a combined chart,
     * this one included, redraws through modeChangeReceiver.
     */
    private void setMergeMode(boolean merge) {
        ChartsPagerAdapter.mergeMode = merge;
        SharedPreferences preferences = AppContext.getInstance().getContext().getSharedPreferences("charts_mode", Context.MODE_PRIVATE);
        preferences.edit().putBoolean("is_in_merge_mode", merge).commit();
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(AppContext.getInstance().getContext());
        Bundle bundle = new Bundle();
        bundle.putString("label", merge ? GraphEventNames.splitToMergedEvent : GraphEventNames.mergedToSplitEvent);
        firebaseAnalytics.logEvent(GraphEventNames.switchMergedChartsModeEvent, bundle);
        firebaseAnalytics.setUserProperty("Charts_Mode", merge ? GraphEventNames.mergedLabel : GraphEventNames.splitLabel);
        Intent intent = new Intent("handle_merge_unmerge_graphs_button");
        intent.setPackage(getContext().getPackageName());
        getContext().sendBroadcast(intent);
    }

    /**
     * Package-private so the balance runnables can chain it after revealing the charts. The UI
     * work is posted to the main looper because the callback arrives on the repository's thread.
     */
    void loadMeasurements() {
        fetchMeasurements(new LoadCallback() {
            @Override
            public void onSuccess(DataObject dataObject) {
                // Stored before the isAdded check, so the data is kept even when the fragment is
                // no longer added.
                measurements = (MeasurementsResponse) dataObject;

                if (!isAdded()) return;

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // applyChartData registers this fragment as provider before the balance
                        // views are asked to load.
                        applyChartData();
                        if (getProductionConsumptionBalance() != null) {
                            getProductionConsumptionBalance().loadBalanceData(productionConsumptionProgress);
                        }
                        if (getExportImportBalance() != null) {
                            getExportImportBalance().loadProviderData(exportImportProgress);
                        }
                    }
                });
            }

            @Override
            public void onFailed() {
                if (!isAdded()) return;

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the charts are re-applied with whatever measurements holds,
                        // either an earlier result or null, and the balance views still load,
                        // reaching the failure path of requestChartData or requestBalanceData
                        // while measurements is null.
                        applyChartData();
                        if (getProductionConsumptionBalance() != null) {
                            getProductionConsumptionBalance().loadBalanceData(productionConsumptionProgress);
                        }
                        if (getExportImportBalance() != null) {
                            getExportImportBalance().loadProviderData(exportImportProgress);
                        }
                    }
                });
            }
        });
    }

    /**
     * Sets this fragment as provider for the balance views and passes the current measurements,
     * span and billing data to every chart that exists, then highlights the latest data point on
     * line charts.
     */
    private void applyChartData() {
        if (productionConsumptionBalance != null) {
            productionConsumptionBalance.setProductionConsumptionEnergyBalanceProvider(this);
        }
        if (exportImportBalance != null) {
            exportImportBalance.setExportImportEnergyBalanceProvider(this);
        }
        if (combinedChart != null) {
            combinedChart.updateData(measurements, energySpanInfo, billingCycleData);
        }
        if (productionChart != null) {
            productionChart.updateData(measurements, energySpanInfo, billingCycleData);
        }
        if (consumptionChart != null) {
            consumptionChart.updateData(measurements, energySpanInfo, billingCycleData);
        }
        if (batteryChart != null) {
            batteryChart.updateData(measurements, energySpanInfo, billingCycleData);
        }
        if (exportChart != null) {
            exportChart.updateData(measurements, energySpanInfo, billingCycleData);
        }
        if (importChart != null) {
            importChart.updateData(measurements, energySpanInfo, billingCycleData);
        }

        // line chart - highlight last non-empty entry
        if (measurements != null && energySpanInfo.getTimePeriod() == 0 && !interactive && pagerPosition == pagerCount - 1) {
            // Reached only on a non-interactive line page that is the last page and has data. For
            // example, pagerCount 4 qualifies only pagerPosition 3. A null latest time returns
            // after the data has already been applied.
            Date lastNonEmptyEntryDate = measurements.getLatestDataTime();

            if (lastNonEmptyEntryDate == null) {
                return;
            }

            PeriodTimeFormatter periodTimeFormatter = new PeriodTimeFormatter(energySpanInfo.getTimePeriod(), energySpanInfo.getPeriodStartDate().getTimeInMillis(), null, interactive);

            // Converts the latest data time to the chart's x coordinate, measured from the period
            // start.
            float entryX = periodTimeFormatter.toXValue(lastNonEmptyEntryDate);

            if (combinedChart != null && combinedChart.getLineChartController() != null) {
                // Highlight(x, y, dataSetIndex) uses y 0 and data set 0, so only the x value
                // locates the point passed to trySelect.
                combinedChart.getLineChartController().trySelect(new Entry(entryX, 0), new Highlight(entryX, 0, 0));
            }
            if (consumptionChart != null && consumptionChart.getLineChartController() != null) {
                consumptionChart.getLineChartController().trySelect(new Entry(entryX, 0), new Highlight(entryX, 0, 0));
            }
            if (productionChart != null && productionChart.getLineChartController() != null) {
                productionChart.getLineChartController().trySelect(new Entry(entryX, 0), new Highlight(entryX, 0, 0));
            }
            if (batteryChart != null && batteryChart.getLineChartController() != null) {
                batteryChart.getLineChartController().trySelect(new Entry(entryX, 0), new Highlight(entryX, 0, 0));
            }
            if (exportChart != null && exportChart.getLineChartController() != null) {
                exportChart.getLineChartController().trySelect(new Entry(entryX, 0), new Highlight(entryX, 0, 0));
            }
            if (importChart != null && importChart.getLineChartController() != null) {
                importChart.getLineChartController().trySelect(new Entry(entryX, 0), new Highlight(entryX, 0, 0));
            }
        }
    }

    /**
     * Shows the toggle and its translated labels and draws the current mode before the click
     * handlers are attached.
     */
    private void setupModeToggle(View rootView) {
        ViewGroup modeToggleContainer = rootView.findViewById(ViewIds.modeToggleContainer);
        Button splitModeButton = rootView.findViewById(ViewIds.splitModeButton);
        Button mergeModeButton = rootView.findViewById(ViewIds.mergeModeButton);
        ImageButton modeToggleButton = rootView.findViewById(ViewIds.modeToggleButton);

        modeToggleContainer.setVisibility(View.VISIBLE);
        splitModeButton.setText(TranslationManager.getInstance().translate("API_MyEvneLio_Dashboard_Split_Graphs_Toggle__MAX_20"));
        mergeModeButton.setText(TranslationManager.getInstance().translate("API_MyEvneLio_Dashboard_Merge_Graphs_Toggle__MAX_20"));

        updateModeButtons(rootView);

        modeToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle always flips the mode. The two buttons below act only when the mode
                // would change, so repeated taps do not persist, log or broadcast again.
                setMergeMode(!ChartsPagerAdapter.mergeMode);
            }
        });

        splitModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ChartsPagerAdapter.mergeMode) {
                    setMergeMode(false);
                }
            }
        });

        mergeModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ChartsPagerAdapter.mergeMode) {
                    setMergeMode(true);
                }
            }
        });

        refreshModeButtons(rootView);
    }

    /**
     * Redraws from the static flag: merge shows the combined container, and split shows the
     * production and consumption containers. It also swaps the text colours and the toggle image,
     * using the right image for merge and the left for split.
     */
    private void updateModeButtons(View rootView) {
        if (rootView == null) return;

        boolean isMergeMode = ChartsPagerAdapter.mergeMode;
        FrameLayout mergeModeLayout = rootView.findViewById(ViewIds.combinedChartContainer);
        FrameLayout splitModeLayout = rootView.findViewById(ViewIds.productionChartContainer);
        FrameLayout separateChartsLayout = rootView.findViewById(ViewIds.consumptionChartContainer);
        Button splitModeButton = rootView.findViewById(ViewIds.splitModeButton);
        Button mergeModeButton = rootView.findViewById(ViewIds.mergeModeButton);
        ImageButton modeToggleButton = rootView.findViewById(ViewIds.modeToggleButton);

        mergeModeLayout.setVisibility(isMergeMode ? View.VISIBLE : View.GONE);
        splitModeLayout.setVisibility(isMergeMode ? View.GONE : View.VISIBLE);
        separateChartsLayout.setVisibility(isMergeMode ? View.GONE : View.VISIBLE);

        splitModeButton.setTextColor(requireContext().getResources().getColor(isMergeMode ? ColorIds.unselectedModeText : ColorIds.selectedModeText));
        mergeModeButton.setTextColor(requireContext().getResources().getColor(isMergeMode ? ColorIds.selectedModeText : ColorIds.unselectedModeText));
        modeToggleButton.setImageResource(isMergeMode ? com.evnelio.common.R.drawable.mode_selector_button_right : com.evnelio.common.R.drawable.mode_selector_button_left);
        refreshModeButtons(rootView);
        relayoutView(rootView);
    }

    /**
     *  Updates the visibility of the views placed between the visible chart sections
     *  of the production-consumption and export-import sections.
     */
    private void refreshModeButtons(View rootView) {
        // Walks the sections from top to bottom. A later visible section shows its separator only
        // on a non-interactive page when sectionExists already names a visible section above it,
        // so the first visible chart never gets one.
        boolean hasCombined = chartsTypes.contains("combined");
        boolean isMergeMode = ChartsPagerAdapter.mergeMode;
        boolean showFirstSection = !hasExportImport || sectionType == ChartSection.PRODUCTION_CONSUMPTION_SECTION;
        boolean showSecondSection = hasExportImport && sectionType == ChartSection.EXPORT_IMPORT_SECTION;
        productionConsumptionSection = rootView.findViewById(ViewIds.productionConsumptionBalanceSeparator);
        exportImportBalanceView = rootView.findViewById(ViewIds.exportImportBalanceSeparator);
        combinedSection = rootView.findViewById(ViewIds.combinedChartSeparator);
        productionSection = rootView.findViewById(ViewIds.productionChartSeparator);
        consumptionSection = rootView.findViewById(ViewIds.consumptionChartSeparator);
        batterySection = rootView.findViewById(ViewIds.batteryChartSeparator);
        exportView = rootView.findViewById(ViewIds.exportChartSeparator);
        importView = rootView.findViewById(ViewIds.importChartSeparator);

        // the chart type of the first visible section so far, empty if none
        String sectionExists = "";
        // the first section content
        if (showFirstSection) {
            if (chartsTypes.contains("production_consumption_energy_balance")) {
                // The balance separator is hidden in every case; the branch only records that
                // something is visible above.
                productionConsumptionSection.setVisibility(View.GONE);
                sectionExists = "production_consumption_energy_balance";
            } else {
                productionConsumptionSection.setVisibility(View.GONE);
            }
        } else {
            productionConsumptionSection.setVisibility(View.GONE);
        }
        if (showSecondSection && chartsTypes.contains("export_import_energy_balance")) {
            exportImportBalanceView.setVisibility((!interactive && !sectionExists.isEmpty()) ? View.VISIBLE : View.GONE);
            sectionExists = sectionExists.isEmpty() ? "export_import_energy_balance" : sectionExists;
        } else {
            exportImportBalanceView.setVisibility(View.GONE);
        }

        // Restarts the tracking on a non-interactive first section with a combined chart, so the
        // first chart below gets no separator. For example, with balance, combined, production,
        // consumption and battery in split mode: production's separator is hidden, while
        // consumption's and battery's show.
        if (!interactive && showFirstSection && hasCombined) {
            sectionExists = "";
        }

        if (showFirstSection && chartsTypes.contains("combined") && isMergeMode) {
            combinedSection.setVisibility((!interactive && !sectionExists.isEmpty()) ? View.VISIBLE : View.GONE);
            sectionExists = sectionExists.isEmpty() ? "combined" : sectionExists;
        } else {
            combinedSection.setVisibility(View.GONE);
        }
        if (showFirstSection && (chartsTypes.contains("production") || chartsTypes.contains("production_only")) && !isMergeMode) {
            productionSection.setVisibility((!interactive && !sectionExists.isEmpty()) ? View.VISIBLE : View.GONE);
            // When both production keys are present, "production" is recorded, because the second
            // assignment only fills an empty value.
            sectionExists = sectionExists.isEmpty() && chartsTypes.contains("production") ? "production" : sectionExists;
            sectionExists = sectionExists.isEmpty() && chartsTypes.contains("production_only") ? "production_only" : sectionExists;
        } else {
            productionSection.setVisibility(View.GONE);
        }
        if (showFirstSection && chartsTypes.contains("consumption") && !isMergeMode) {
            consumptionSection.setVisibility((!interactive && !sectionExists.isEmpty()) ? View.VISIBLE : View.GONE);
            sectionExists = sectionExists.isEmpty() ? "consumption" : sectionExists;
        } else {
            consumptionSection.setVisibility(View.GONE);
        }

        if (showSecondSection && chartsTypes.contains("export")) {
            exportView.setVisibility((!interactive && !sectionExists.isEmpty()) ? View.VISIBLE : View.GONE);
            sectionExists = sectionExists.isEmpty() ? "export" : sectionExists;
        } else {
            exportView.setVisibility(View.GONE);
        }
        if (showSecondSection && chartsTypes.contains("import")) {
            importView.setVisibility((!interactive && !sectionExists.isEmpty()) ? View.VISIBLE : View.GONE);
            sectionExists = sectionExists.isEmpty() ? "import" : sectionExists;
        } else {
            importView.setVisibility(View.GONE);
        }

        if (chartsTypes.contains("battery")) {
            // The battery separator ignores the section flags and shows whenever the page is
            // non-interactive and a visible section was recorded above it.
            batterySection.setVisibility((interactive || sectionExists.isEmpty()) ? View.GONE : View.VISIBLE);
        } else {
            batterySection.setVisibility(View.GONE);
        }
    }

    /**
     * Connects fetchMeasurements to loadMeasurements; both methods are called on the repository's
     * callback thread.
     */
    private interface LoadCallback {

        void onSuccess(DataObject dataObject);

        void onFailed();
    }
}
