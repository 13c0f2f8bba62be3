/*
 * A ViewPager2 adapter that shows one ChartsFragment per period (day, week, month, year or billing
 * cycle) of a span taken from a ChartsController. The page count comes from countPeriods and each
 * page's dates from computePeriodSpan, both recomputed on every call from the current span and
 * billing data. Item ids are hashes of a page's dates and period type; itemIdToPosition caches
 * them and is rebuilt by loadSettings, updateSpan and refreshRecent. Open pages are reached
 * through the fragment manager by an "f"-plus-id tag to push new span data or clear charts.
 */
package ui.period;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.evnelio.common.charts.controllers.ChartsController;
import com.evnelio.common.models.BillingCycleData;
import com.evnelio.common.models.EnergySpanInfo;
import com.evnelio.common.utils.DateUtils2;

import app.charts.EnergyChartView2;
import app.dashboard.charts.ChartsFragment;
import app.energy.ChartSection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

public class ChartsPagerAdapter extends FragmentStateAdapter {

    public static boolean showDebug = false;

    public static ChartSection currentSection = ChartSection.PRODUCTION_CONSUMPTION_SECTION;
    public static boolean mergeMode = false;
    protected BillingCycleData billingCycleData;
    protected long siteId;
    protected String siteType;
    protected EnergySpanInfo energySpanInfo;
    protected boolean interactive;
    protected ArrayList<String> chartsTypes;
    protected TimeZone timeZone;
    private final FragmentManager fragmentManager;
    private int lastSelected = -1;
    private boolean isStorageEnabled = false;
    private boolean hasExportImport = false;
    /**
     * Maps item id to position for containsItem; rebuildIdIndex replaces it as a whole rather than
     * editing it.
     */
    public HashMap<Long, Integer> itemIdToPosition = new HashMap<>();

    public ChartsPagerAdapter(Fragment parentFragment, ChartsController controller){
        super(parentFragment);
        // Uses the same manager that FragmentStateAdapter uses for this host, so tag lookups see
        // the pages this adapter created.
        this.fragmentManager = parentFragment.getChildFragmentManager();
        loadSettings(controller);
    }

    public ChartsPagerAdapter(FragmentActivity fragmentActivity, ChartsController controller) {
        super(fragmentActivity);
        this.fragmentManager = fragmentActivity.getSupportFragmentManager();
        loadSettings(controller);
    }

    private void loadSettings(ChartsController controller){
        this.energySpanInfo = controller.getEnergySpanInfo();
        this.siteType = controller.getSite().getSiteType();
        this.siteId = controller.getSite().getSiteId();
        this.interactive = controller.isInteractive();
        this.billingCycleData = controller.getBillingCycleData();
        this.chartsTypes = controller.getChartsTypes();
        this.timeZone = controller.getTimeZone();
        this.isStorageEnabled = controller.isStorageEnabled();
        this.hasExportImport = controller.hasExportImport();
        // Must run last: the index calls getItemId for every position, which needs the span and
        // billing data set above.
        rebuildIdIndex();
    }

    private void rebuildIdIndex() {
        HashMap<Long,Integer> m = new HashMap<>();
        for (int pos = 0; pos < getItemCount(); pos++) {
            m.put(getItemId(pos), pos);
        }
        itemIdToPosition = m;
    }

    public static int countPeriods(EnergySpanInfo energySpanInfo, BillingCycleData billingCycleData){
        int diff = 0;
        switch (energySpanInfo.getTimePeriod()) {
            case 0: // days
                // Day and week counts rest on DateUtils2.daysBetween; weeks round up, so 20 days
                // gives 2 full weeks plus 1, that is 3 pages.
                diff = DateUtils2.daysBetween(energySpanInfo.getEnergySpanStartDate(), energySpanInfo.getEnergySpanEndDate());
                break;
            case 1: // weeks
                diff = DateUtils2.daysBetween(energySpanInfo.getEnergySpanStartDate(), energySpanInfo.getEnergySpanEndDate());
                diff = diff / 7 + (diff % 7 > 0 ? 1 : 0);
                break;
            case 2: // months
                // Inclusive month count: start month index 10 and end month index 1 of the
                // following year give 12 + 1 - 10 + 1 = 4.
                diff = (energySpanInfo.getEnergySpanEndDate().get(Calendar.YEAR) - energySpanInfo.getEnergySpanStartDate().get(Calendar.YEAR)) * 12 + energySpanInfo.getEnergySpanEndDate().get(Calendar.MONTH) - energySpanInfo.getEnergySpanStartDate().get(Calendar.MONTH) + 1;
                break;
            case 3: // years
                diff = (energySpanInfo.getEnergySpanEndDate().get(Calendar.YEAR) - energySpanInfo.getEnergySpanStartDate().get(Calendar.YEAR)) + 1;
                break;
            case 4: // billing cycles
                if ("calendarMonths".equalsIgnoreCase(billingCycleData.getBillingState())
                        || "rollingMonths".equalsIgnoreCase(billingCycleData.getBillingState())) {

                    // Whole chunks only: 13 months with a chunk size of 3 give 13 / 3 = 4, the
                    // leftover month dropped. The day-based branch below rounds up instead: 100
                    // days in chunks of 30 give 3 + 1 = 4. A chunk size of zero throws
                    // ArithmeticException in either branch.
                    diff = (billingCycleData.getEndSpanDate().get(Calendar.YEAR) - billingCycleData.getStartSpanDate().get(Calendar.YEAR)) * 12 + billingCycleData.getEndSpanDate().get(Calendar.MONTH) - billingCycleData.getStartSpanDate().get(Calendar.MONTH) + 1;
                    diff /= billingCycleData.getChunkSize();
                } else {
                    diff = DateUtils2.daysBetween(billingCycleData.getStartSpanDate(),
                        billingCycleData.getEndSpanDate());
                    diff = diff / billingCycleData.getChunkSize() + (diff % billingCycleData.getChunkSize() > 0 ? 1 : 0);
                }
                break;
            default:
                diff = 1;
        }


        return diff;
    }

    public static EnergySpanInfo computePeriodSpan(EnergySpanInfo energySpanInfo, BillingCycleData billingCycleData, int numPeriods, int position) {
        // Works on a new EnergySpanInfo built from the argument and sets only its period start and
        // end.
        EnergySpanInfo tempEnergySpanInfo = new EnergySpanInfo(energySpanInfo);
        switch (tempEnergySpanInfo.getTimePeriod()) {
            case 0: // day
                // Day pages count forward from the span start: page n is the start date plus n
                // days.
                tempEnergySpanInfo.setPeriodStartDate(tempEnergySpanInfo.getEnergySpanStartDate().getTimeInMillis());
                tempEnergySpanInfo.getPeriodStartDate().set(Calendar.HOUR_OF_DAY, 0);
                tempEnergySpanInfo.getPeriodStartDate().set(Calendar.MINUTE, 0);
                tempEnergySpanInfo.getPeriodStartDate().set(Calendar.SECOND, 0);
                tempEnergySpanInfo.getPeriodStartDate().add(Calendar.DAY_OF_YEAR, position);
                tempEnergySpanInfo.setPeriodEndDate(tempEnergySpanInfo.getPeriodStartDate().getTimeInMillis());
                tempEnergySpanInfo.getPeriodEndDate().add(Calendar.DAY_OF_YEAR, 1);
                tempEnergySpanInfo.getPeriodEndDate().add(Calendar.SECOND, -1);
                break;
            case 1: // week
                // Weeks count backward from the span end, so the last page ends on the span end
                // date; with 3 pages, page 0 ends 14 days earlier and starts 6 days before that.
                tempEnergySpanInfo.setPeriodEndDate(tempEnergySpanInfo.getEnergySpanEndDate().getTimeInMillis());
                tempEnergySpanInfo.getPeriodEndDate().add(Calendar.DAY_OF_YEAR, -(numPeriods - position - 1) * 7);
                tempEnergySpanInfo.setPeriodStartDate(tempEnergySpanInfo.getPeriodEndDate().getTimeInMillis());
                tempEnergySpanInfo.getPeriodStartDate().add(Calendar.DAY_OF_YEAR, -6);
                break;
            case 2: // month
                // Starts at the first day of the span end's month, steps back one month per page
                // after this one, and ends on that month's last day.
                tempEnergySpanInfo.setPeriodStartDate(tempEnergySpanInfo.getEnergySpanEndDate().getTimeInMillis());
                Integer days = tempEnergySpanInfo.getEnergySpanEndDate().get(Calendar.DAY_OF_MONTH);
                tempEnergySpanInfo.getPeriodStartDate().add(Calendar.DATE, -days + 1);
                tempEnergySpanInfo.getPeriodStartDate().add(Calendar.MONTH, -(numPeriods - (position + 1)));
                days = tempEnergySpanInfo.getPeriodStartDate().getActualMaximum(Calendar.DAY_OF_MONTH);
                tempEnergySpanInfo.setPeriodEndDate(tempEnergySpanInfo.getPeriodStartDate().getTimeInMillis());
                tempEnergySpanInfo.getPeriodEndDate().set(Calendar.DATE, days);
                break;
            case 3: // year
                // Year pages count forward from the first day of the span start's year and end on
                // the last day of that year.
                tempEnergySpanInfo.setPeriodStartDate(tempEnergySpanInfo.getEnergySpanStartDate().getTimeInMillis());
                tempEnergySpanInfo.getPeriodStartDate().set(Calendar.DAY_OF_YEAR, 1);
                tempEnergySpanInfo.getPeriodStartDate().add(Calendar.YEAR, position);
                tempEnergySpanInfo.setPeriodEndDate(tempEnergySpanInfo.getPeriodStartDate().getTimeInMillis());
                tempEnergySpanInfo.getPeriodEndDate().set(Calendar.DAY_OF_YEAR, tempEnergySpanInfo.getPeriodEndDate().getActualMaximum(Calendar.DAY_OF_YEAR));
                break;
            case 4: // billing cycle
                if ("calendarMonths".equalsIgnoreCase(billingCycleData.getBillingState())) {
                    tempEnergySpanInfo.setPeriodStartDate(billingCycleData.getEndSpanDate().getTimeInMillis());
                    // Steps back so the last page's chunk ends in the span end's month: with 4
                    // pages of 3 months, page 3 goes back 12 - 9 - 1 = 2 months and page 0 goes
                    // back 11.
                    tempEnergySpanInfo.getPeriodStartDate().add(Calendar.MONTH, -((numPeriods * billingCycleData.getChunkSize() - position * billingCycleData.getChunkSize()) - 1));
                    tempEnergySpanInfo.getPeriodStartDate().set(Calendar.DAY_OF_MONTH, 1);
                    tempEnergySpanInfo.getPeriodStartDate().set(Calendar.HOUR_OF_DAY, 0);
                    tempEnergySpanInfo.getPeriodStartDate().set(Calendar.MINUTE, 0);
                    tempEnergySpanInfo.getPeriodStartDate().set(Calendar.SECOND, 0);
                    tempEnergySpanInfo.setPeriodEndDate(tempEnergySpanInfo.getPeriodStartDate().getTimeInMillis());
                    tempEnergySpanInfo.getPeriodEndDate().add(Calendar.MONTH, billingCycleData.getChunkSize());
                    tempEnergySpanInfo.getPeriodEndDate().add(Calendar.SECOND, -1);
                } else if ("rollingMonths".equalsIgnoreCase(billingCycleData.getBillingState())) {
                    tempEnergySpanInfo.setPeriodEndDate(billingCycleData.getEndSpanDate().getTimeInMillis());
                    // Rolling chunks also count back from the span end; the start is one chunk
                    // earlier, moved to the day of month of the billing start date.
                    tempEnergySpanInfo.getPeriodEndDate().add(Calendar.MONTH, -(numPeriods - position - 1) * billingCycleData.getChunkSize());
                    tempEnergySpanInfo.setPeriodStartDate(tempEnergySpanInfo.getPeriodEndDate().getTimeInMillis());
                    // Subtracting a minute only changes the end date when the end falls at
                    // midnight; the time itself is overwritten below.
                    tempEnergySpanInfo.getPeriodEndDate().add(Calendar.MINUTE, -1);
                    tempEnergySpanInfo.getPeriodStartDate().add(Calendar.MONTH, -billingCycleData.getChunkSize());
                    tempEnergySpanInfo.getPeriodStartDate().set(Calendar.HOUR_OF_DAY, 0);
                    tempEnergySpanInfo.getPeriodStartDate().set(Calendar.MINUTE, 0);
                    tempEnergySpanInfo.getPeriodStartDate().set(Calendar.SECOND, 0);
                    int day = billingCycleData.getStartPeriodDate().get(Calendar.DAY_OF_MONTH);
                    tempEnergySpanInfo.getPeriodStartDate().set(Calendar.DATE, day);
                } else {
                    tempEnergySpanInfo.setPeriodEndDate(billingCycleData.getEndSpanDate().getTimeInMillis());
                    // Day-based chunks: each page ends chunk-size days after the previous one and
                    // covers chunk-size days including its end day.
                    tempEnergySpanInfo.getPeriodEndDate().add(Calendar.DAY_OF_YEAR, -(numPeriods - position - 1) * billingCycleData.getChunkSize());
                    tempEnergySpanInfo.setPeriodStartDate(tempEnergySpanInfo.getPeriodEndDate().getTimeInMillis());
                    tempEnergySpanInfo.getPeriodStartDate().add(Calendar.DAY_OF_YEAR, -(billingCycleData.getChunkSize() - 1));
                    tempEnergySpanInfo.getPeriodStartDate().set(Calendar.HOUR_OF_DAY, 0);
                    tempEnergySpanInfo.getPeriodStartDate().set(Calendar.MINUTE, 0);
                    tempEnergySpanInfo.getPeriodStartDate().set(Calendar.SECOND, 0);
                }
                break;
            default:
                tempEnergySpanInfo.setPeriodStartDate(tempEnergySpanInfo.getEnergySpanStartDate().getTimeInMillis());
                tempEnergySpanInfo.getPeriodStartDate().add(Calendar.DAY_OF_YEAR, position);
                tempEnergySpanInfo.setPeriodEndDate(tempEnergySpanInfo.getPeriodStartDate().getTimeInMillis());
                break;
        }

        // Every branch is normalized to whole days: start at 00:00:00 and end at 23:59:59 on their
        // dates.
        tempEnergySpanInfo.getPeriodStartDate().set(Calendar.HOUR_OF_DAY, 0);
        tempEnergySpanInfo.getPeriodStartDate().set(Calendar.MINUTE, 0);
        tempEnergySpanInfo.getPeriodStartDate().set(Calendar.SECOND, 0);
        tempEnergySpanInfo.getPeriodEndDate().set(Calendar.HOUR_OF_DAY, 23);
        tempEnergySpanInfo.getPeriodEndDate().set(Calendar.MINUTE, 59);
        tempEnergySpanInfo.getPeriodEndDate().set(Calendar.SECOND, 59);

        return tempEnergySpanInfo;

    }

    public void refreshOtherFragments(String legend){
        // Clears line charts in every ChartsFragment the manager holds except the one whose
        // measurements object id equals the selected legend.
        for(Fragment frag : fragmentManager.getFragments()){
            if(frag == null || !(frag instanceof ChartsFragment)) continue;
            if(((ChartsFragment) frag).getMeasurementsObjectId().equals(legend)) continue;
            ((ChartsFragment) frag).clearLineCharts();
        }
    }

    /**
     * Re-sends span data to the last num pages, e.g. positions 9 and 8 for num 2 and 10 pages;
     * positions below zero are skipped when num exceeds the page count.
     */
    public void refreshRecent(int num) {
        if (getItemCount() == 0) return;

        for (int i = 0; i < num; i++) {
            int pos = getItemCount() - 1 - i;
            if (pos < 0){
                continue;
            }
            EnergySpanInfo esi = getEnergySpanInfo(pos);
            long pStart = esi.getPeriodStartDate().getTimeInMillis();
            long pEnd   = esi.getPeriodEndDate  ().getTimeInMillis();
            long now= System.currentTimeMillis() ;
            long yesterday = now-86400000L;
            // A page is refreshed when its period contains now, lies wholly in the future, or
            // contains the moment 24 hours ago, so a period that ended within the last day is
            // refreshed too.
            if (pStart <= now && now <= pEnd || now < pStart) {
                // Only pages whose fragment currently exists under the "f" tag plus item id are
                // updated.
                if( fragmentManager.findFragmentByTag("f"+getItemId(pos)) != null){
                    ((ChartsFragment) fragmentManager.findFragmentByTag("f"+getItemId(pos))).updateSpanData(getEnergySpanInfo(pos), pos, getItemCount(), billingCycleData);
                }
            }else if(pStart <= yesterday && yesterday <= pEnd){
                if( fragmentManager.findFragmentByTag("f"+getItemId(pos)) != null) {
                    ((ChartsFragment) fragmentManager.findFragmentByTag("f" + getItemId(pos))).updateSpanData(getEnergySpanInfo(pos), pos, getItemCount(), billingCycleData);
                }
            }

        }
        rebuildIdIndex();
    }

    /**
     * Replaces the span and billing data and rebuilds the id index, so getItemCount, getItemId and
     * containsItem reflect the new period list.
     */
    public void updateSpan(EnergySpanInfo energySpanInfo, boolean interactive, BillingCycleData billingCycleData) {
            this.energySpanInfo = energySpanInfo;
            this.interactive = interactive;
            this.billingCycleData = billingCycleData;
            rebuildIdIndex();
    }

    @Override
    public boolean containsItem(long itemId) {
        // Answers from the cached index, so an id is recognized only if it belonged to the period
        // list at the last rebuild.
        if (getItemCount() == 0) return false;
        return itemIdToPosition.containsKey(itemId);
    }

    @Override
    public Fragment createFragment(int position) {;

        // The fragment receives the page's computed span, its position and the current page count,
        // along with the controller settings captured at construction.
        Fragment fragment = ChartsFragment.newInstance(getEnergySpanInfo(position), siteId, siteType, interactive, position, getItemCount(),billingCycleData, chartsTypes,timeZone,isStorageEnabled,hasExportImport);
        // daily charts share legend selection with the other pages
        if(getEnergySpanInfo(position).getTimePeriod() == 0){
            ((ChartsFragment)fragment).setChartListener(new EnergyChartView2.SelectionListener() {
                @Override
                public void onLegendSelected(String legend) {
                    refreshOtherFragments(legend);
                }
            });
        }
        return fragment;
    }

    @Override
    public int getItemCount() {
        // Recomputed from the current span on every call, with no caching.
        return countPeriods(energySpanInfo, billingCycleData);
    }

    @Override
    public long getItemId(int position){
        EnergySpanInfo esi = getEnergySpanInfo(position);
        // The id hashes a string of the page's start millis, end millis and period type, so the
        // same period keeps its id when the span changes and pages shift; if two positions hashed
        // alike, the index would keep the later position.
        return (esi.getPeriodStartDate().getTimeInMillis() + "_" + esi.getPeriodEndDate().getTimeInMillis() + "_" + esi.getTimePeriod()).hashCode();
    }

    public EnergySpanInfo getEnergySpanInfo(int position){
        // Recomputes the page count and the span on each call, so getItemId and rebuildIdIndex
        // repeat the full date arithmetic per position.
        EnergySpanInfo info = ChartsPagerAdapter.computePeriodSpan(energySpanInfo, billingCycleData,getItemCount(), position);
        return info;
    }

    public ChartsFragment getFragment(int position){
        // Returns null when the page's fragment has not been created or was removed.
        return (ChartsFragment)fragmentManager.findFragmentByTag("f" + getItemId(position));
    }


}
