/*
 * Custom LinearLayout that hosts a paged energy chart. It has five period tabs, a ViewPager2 of
 * chart pages, prev/next/today buttons, a date label and a production/export section toggle. The
 * host calls attachController to supply the controller and host references, then populateTabs and
 * initializeCharts, which build the pager adapter and register the page callback. A tab selection
 * goes through tabSelectedListener to timeIntervalListener, which sets the controller's period,
 * refreshes the adapter, jumps to the newest page and logs analytics. Page changes update the date
 * label, swipe analytics and button states. The selected section is shared through the static
 * ChartsPagerAdapter.currentSection and shared preferences.
 */
package com.evnelio.common.charts.controllers;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.evnelio.common.R;
import com.evnelio.common.models.EnergySpanInfo;
import com.evnelio.common.utils.DisplayUtils;
import com.evnelio.common.utils.DateUtils2;
import com.evnelio.common.utils.GraphEventNames;

import java.lang.ref.WeakReference;
import java.util.Calendar;

import ui.period.ChartsPagerAdapter;
import core.AppContext;
import app.activation.DimenIds;
import app.activation.LayoutIds;
import app.activation.ViewIds;
import app.dashboard.charts.ChartsFragment;
import localization.TranslationManager;
import app.energy.ChartSection;

/**
 * Inflates its own layout in the constructor, so every view field is looked up before any public
 * method runs.
 */
public class MultiChartsView extends LinearLayout {

	/**
	 * Tab index that was active before the current one. It is not overwritten when the tab being
	 * left is the billing cycle tab (index 4).
	 */
	public int previousTimePeriod;

	/**
	 * Receives the index of the newly selected period tab, 0 to 4 in the order populateTabs adds
	 * them.
	 */
	public interface TimeIntervalListener {
		void onTimeIntervalSelected(int index);
	}

	private ChartsPagerAdapter pagerAdapter;
	private TabLayout timeIntervalTabs;
	/**
	 * Local copy of ChartsPagerAdapter.currentSection; updateSectionToggle resyncs it from the
	 * static value before styling the buttons.
	 */
	private ChartSection currentSection;
	private TextView dateRangeText;
	/**
	 * Start of the billing cycle page last labelled, in epoch milliseconds. It is set by
	 * updateDateLabel and passed to the billing picker; 0 means none recorded yet.
	 */
	private long selectedPeriodStart;
	private MaterialCardView sectionToggleCard;
	private Button productionConsumptionButton;
	private Button exportImportButton;

	// data
	private ChartsController controller;
	/**
	 * Stays -1 until the first tab selection reaches timeIntervalListener.
	 */
	private int timeIntervalIndex = -1;
	/**
	 * Page to show once the adapter exists; -1 makes setPagerItem pick the newest (last) page.
	 */
	private int pendingPagerPosition = -1;
	/**
	 * Host references are held weakly, so updateAdapter checks get() for null before building an
	 * adapter from them.
	 */
	private WeakReference<AppCompatActivity> activityRef;
	private WeakReference<Fragment> fragmentRef;
	private FirebaseAnalytics analytics;
	// -2 means no page has been recorded yet
	private int lastPagerPosition = -2;

	// view
	private ViewPager2 graphPager;
	private TextView noDataText;
	private LinearLayout periodWrapper;
	private View noDataIcon;
	private View overlayView;
	private View chartsStickyHeader;
	private ImageView prevButton;
	private ImageView nextButton;
	private ImageView todayButton;
	private FragmentManager fragmentManager;
	private ConstraintLayout tabContainer;
	private View rootView;
	private View periodSpacer;

	public MultiChartsView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Picks between two layouts. A phone in portrait gets scrollable full-width tabs and 38dp
	 * navigation views; any large screen, or a phone in landscape, gets fixed tabs at the
	 * dimension width and 60dp views.
	 */
	private void applyConfigurationLayout(Configuration configuration) {
		if (getContext() == null) {
			return;
		}

		// A large-screen device in portrait still takes the wide branch, because both conditions
		// must hold for the phone layout.
		boolean applyVerticalPhoneLayout = !DisplayUtils.isLargeScreen(getContext()) && configuration.orientation == Configuration.ORIENTATION_PORTRAIT;

		if (timeIntervalTabs != null) {
			if (applyVerticalPhoneLayout) {
				timeIntervalTabs.setTabMode(TabLayout.MODE_SCROLLABLE);
				timeIntervalTabs.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
			} else {
				timeIntervalTabs.setTabMode(TabLayout.MODE_FIXED);
				timeIntervalTabs.getLayoutParams().width = getResources().getDimensionPixelOffset(DimenIds.time_interval_tabs_width);
			}
			timeIntervalTabs.requestLayout();
		}

		if (tabContainer != null) {
			if (applyVerticalPhoneLayout) {
				tabContainer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
			} else {
				tabContainer.getLayoutParams().width = getResources().getDimensionPixelOffset(DimenIds.time_interval_tabs_width);
			}
			tabContainer.requestLayout();
		}

		if (prevButton != null) {
			// Prev, next, today and the spacer all get the same width, converted from dp to
			// pixels.
			prevButton.getLayoutParams().width = (int) DisplayUtils.dpToPx(applyVerticalPhoneLayout ? 38f : 60f, getContext());
			prevButton.requestLayout();
		}
		if (nextButton != null) {
			nextButton.getLayoutParams().width = (int) DisplayUtils.dpToPx(applyVerticalPhoneLayout ? 38f : 60f, getContext());
			nextButton.requestLayout();
		}
		if (todayButton != null) {
			todayButton.getLayoutParams().width = (int) DisplayUtils.dpToPx(applyVerticalPhoneLayout ? 38f : 60f, getContext());
			todayButton.requestLayout();
		}
		if (periodSpacer != null) {
			periodSpacer.getLayoutParams().width = (int) DisplayUtils.dpToPx(applyVerticalPhoneLayout ? 38f : 60f, getContext());
			periodSpacer.requestLayout();
		}
	}

	/**
	 * Reselecting a tab does nothing. A new selection is forwarded to timeIntervalListener, and
	 * then the buttons are refreshed for the page the pager ended on.
	 */
	private TabLayout.BaseOnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
		@Override
		public void onTabReselected(TabLayout.Tab tab) {
		}

		@Override
		public void onTabSelected(TabLayout.Tab tab) {
			timeIntervalListener.onTimeIntervalSelected(tab.getPosition());
			updateNavigationButtons(graphPager.getCurrentItem());
		}

		@Override
		public void onTabUnselected(TabLayout.Tab tab) {
		}
	};


	private TimeIntervalListener timeIntervalListener = new TimeIntervalListener() {
		@Override
		public void onTimeIntervalSelected(int index) {
			// Example: going from tab 1 to tab 4 sets previousTimePeriod to 1. Going on from tab 4
			// to tab 2 leaves it at 1, because the index being left is 4.
			if (previousTimePeriod != timeIntervalIndex && timeIntervalIndex != 4) {
				previousTimePeriod = timeIntervalIndex;
			}
			timeIntervalIndex = index;
			// Analytics action name for the tab; an index outside 0 to 4 leaves it empty.
			String action = "";
			switch (timeIntervalIndex) {
				case 0:
					action = "Today";
					break;
				case 1:
					action = "Last Week";
					break;
				case 2:
					action = "Last Month";
					break;
				case 3:
					action = "Last Year";
					break;
				case 4:
					action = "Billing Cycle";
					break;
			}
			// The controller gets the new period before updateAdapter, which reads the
			// controller's span info to fill or rebuild the adapter.
			controller.setTimePeriod(timeIntervalIndex);
			if (pagerAdapter != null) {
				updateAdapter();
				// -1 jumps to the newest page without animation.
				setPagerItem(-1);

				// With zero or one page there is nowhere to move. The label is set for index count
				// - 1 and all three buttons are greyed out and disabled.
				if (pagerAdapter.getItemCount() <= 1) {

					updateDateLabel(pagerAdapter.getItemCount() - 1);

					nextButton.setEnabled(false);
					prevButton.setEnabled(false);
					todayButton.setEnabled(false);
					nextButton.setImageTintList(ColorStateList.valueOf(Color.LTGRAY));
					prevButton.setImageTintList(ColorStateList.valueOf(Color.LTGRAY));
					todayButton.setImageTintList(ColorStateList.valueOf(Color.LTGRAY));
				} else {
					updateNavigationButtons(graphPager.getCurrentItem());
				}

				Bundle bundle = new Bundle();
				bundle.putString("action", action);
				bundle.putString("label", controller.getSiteId() + "");
				analytics.logEvent("Ui_Chart_Action", bundle);
			}

			// Runs whether or not an adapter exists, so the controller reloads after every
			// selection.
			controller.refreshCharts();

		}
	};
	/**
	 * Moves one page back with animation. The page callback then updates the label, the swipe
	 * analytics and the buttons.
	 */
	private View.OnClickListener prevClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			analytics.logEvent("Ui_Date_Picker_Prev_Button_Clicked", new Bundle());
			if (graphPager.getCurrentItem() > 0) {
				graphPager.setCurrentItem(graphPager.getCurrentItem() - 1, true);

			}
		}
	};
	private View.OnClickListener nextClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			analytics.logEvent("Ui_Date_Picker_Next_Button_Clicked", new Bundle());
			if (pagerAdapter != null) {
				// Stops at the last index, count - 1; without an adapter the click only logs.
				if (graphPager.getCurrentItem() < pagerAdapter.getItemCount() - 1) {
					graphPager.setCurrentItem(graphPager.getCurrentItem() + 1, true);
				}
			}
		}
	};
	private View.OnClickListener todayClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			analytics.logEvent("Ui_Date_Picker_Today_Button_Clicked", new Bundle());
			// Jumps straight to the newest page. Because this is usually more than one page away,
			// trackPageSwipe does not log it as a swipe.
			if (pagerAdapter != null && pagerAdapter.getItemCount() > 0) {
				graphPager.setCurrentItem(pagerAdapter.getItemCount() - 1, true);
			}
		}
	};
	/**
	 * Only onPageSelected acts. trackPageSwipe runs before the buttons update, and it needs
	 * lastPagerPosition to still hold the previous page.
	 */
	ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
		@Override
		public void onPageScrollStateChanged(int state) {
			super.onPageScrollStateChanged(state);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			super.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}

		@Override
		public void onPageSelected(int position) {
			super.onPageSelected(position);
			updateDateLabel(position);
			trackPageSwipe(position);
			updateNavigationButtons(position);
		}
	};

	/**
	 * Logs a swipe only when the page moved by exactly one. For example, 5 to 4 logs
	 * Charts_Swiped_Prev, while a jump from 9 to 3 logs nothing. One-page moves from the prev/next
	 * buttons count too, and lastPagerPosition is updated in every case.
	 */
	private void trackPageSwipe(int position) {
		boolean isPrevSwipe;
		int pageDiff = Math.abs(lastPagerPosition - position);
		if (pageDiff == 1) {
			String timeFrame = "";
			// The action stays empty when the controller has no span info or the displayed period
			// is outside 0 to 4.
			if (controller.getEnergySpanInfo() != null) {
				int displayedTimePeriod = controller.getEnergySpanInfo().getDisplayedTimePeriod();
				if (displayedTimePeriod == 0) {
					timeFrame = "Day";
				} else if (displayedTimePeriod == 1) {
					timeFrame = "Week";
				} else if (displayedTimePeriod == 2) {
					timeFrame = "Month";
				} else if (displayedTimePeriod == 3) {
					timeFrame = "Year";
				} else if (displayedTimePeriod == 4) {
					timeFrame = "Billing Cycle";
				}
			}

			isPrevSwipe = lastPagerPosition > position;

			Bundle bundle = new Bundle();
			bundle.putString("action", timeFrame);

			analytics.logEvent(isPrevSwipe ? "Charts_Swiped_Prev" : "Charts_Swiped_Next", bundle);
		}
		lastPagerPosition = position;
	}


	/**
	 * Uses the view's context, falls back to the application context, and returns false if neither
	 * is available.
	 */
	public boolean isTablet() {
		Context context;
		if (getContext() != null) {
			context = getContext();
		} else {
			context = AppContext.getInstance().getContext();
		}
		if (context != null) {
			return DisplayUtils.isLargeScreen(context);
		}
		return false;
	}

	/**
	 * Acts only once all five tabs exist, mapping displayed period 0 to 4 onto the tab of the same
	 * index; other values are ignored. Selecting a different tab fires tabSelectedListener.
	 */
	public void selectTabForPeriod(EnergySpanInfo span) {
		if (timeIntervalTabs != null && timeIntervalTabs.getTabCount() >= 5) {
			switch (span.getDisplayedTimePeriod()) {
				case 0:
					timeIntervalTabs.getTabAt(0).select();
					break;
				case 1:
					timeIntervalTabs.getTabAt(1).select();
					break;
				case 2:
					timeIntervalTabs.getTabAt(2).select();
					break;
				case 3:
					timeIntervalTabs.getTabAt(3).select();
					break;
				case 4:
					timeIntervalTabs.getTabAt(4).select();
					break;
			}
		}
	}

	/**
	 * Reads the keys written by saveState. A tab index that is out of range or has no tab is
	 * skipped.
	 */
	public void restoreState(Bundle state) {
		if (state.containsKey("arg_period_type")) {
			// The stored tab index is checked against the tab count and null before it is
			// selected, since the saved state may not match the current tabs.
			if (timeIntervalTabs != null && state.getInt("arg_period_type") < timeIntervalTabs.getTabCount()) {
				if (timeIntervalTabs.getTabAt(state.getInt("arg_period_type")) != null)
					timeIntervalTabs.getTabAt(state.getInt("arg_period_type")).select();
			}
		}
		if (state.containsKey("arg_pager_position")) {
			// The position is kept pending so initializeCharts can apply it if it runs first. If
			// the pager is null, the position simply waits there.
			pendingPagerPosition = state.getInt("arg_pager_position");
			if (graphPager != null) {
				// Applied after a 300 ms delay without animation. The pending value is then
				// cleared and the overlay shown.
				postDelayed(new Runnable() {
					@Override
					public void run() {
						graphPager.setCurrentItem(pendingPagerPosition, false);
						pendingPagerPosition = -1;
						overlayView.setVisibility(View.VISIBLE);
					}
				}, 300);
			}
		}
	}

	/**
	 * Writes nothing if the pager was never found. Otherwise it stores the page, the tab and the
	 * visible date text.
	 */
	public void saveState(Bundle bundle) {
		if (graphPager != null) {
			bundle.putInt("arg_pager_position", graphPager.getCurrentItem());
			bundle.putInt("arg_period_type", timeIntervalTabs.getSelectedTabPosition());
			bundle.putString("arg_graph_date", dateRangeText.getText().toString());
		}
	}

	/**
	 * Publishes the section in four ways: the static adapter field, shared preferences written
	 * synchronously with commit, analytics plus a user property, and a broadcast limited to this
	 * app's package.
	 */
	private void setCurrentSection(ChartSection currentSection) {
		Context context;
		if (getContext() != null) {
			context = getContext();
		} else {
			context = AppContext.getInstance().getContext();
		}
		if (context == null) {
			return;
		}
		ChartsPagerAdapter.currentSection = currentSection;
		context.getSharedPreferences("charts_mode", Context.MODE_PRIVATE)
				.edit().putInt("current_section", currentSection.getValue()).commit();

		if (ChartSection.EXPORT_IMPORT_SECTION.equals(currentSection)) {
			analytics.logEvent(GraphEventNames.importExportTabEvent, new Bundle());
			analytics.setUserProperty("Charts_Tab_Mode", GraphEventNames.importExportTab);
		} else {
			analytics.logEvent(GraphEventNames.productionConsumptionTabEvent, new Bundle());
			analytics.setUserProperty("Charts_Tab_Mode", GraphEventNames.productionConsumptionTab);
		}

		Intent newIntent = new Intent("handle_graphs_section_button");
		newIntent.setPackage(getContext().getPackageName());
		context.sendBroadcast(newIntent);
	}

	/**
	 * Runs only when the toggle is enabled and all of its views exist. The selected button gets
	 * the round drawable, 1dp elevation and wrap-content width with weight 0. The other gets the
	 * theme's selectable background, no elevation, and width 0 with weight 1, so it fills the
	 * remaining space.
	 */
	public void updateSectionToggle() {
		if (getContext() == null) {
			return;
		}
		if (controller == null || !controller.isSectionToggleEnabled() || currentSection == null || sectionToggleCard == null ||
				productionConsumptionButton == null || exportImportButton == null) {
			return;
		}

		if (currentSection != ChartsPagerAdapter.currentSection) {
			currentSection = ChartsPagerAdapter.currentSection;
		}

		TypedValue outValue = new TypedValue();
		getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);

		if (currentSection == ChartSection.PRODUCTION_CONSUMPTION_SECTION) {
			productionConsumptionButton.setBackgroundResource(R.drawable.white_round_toggle);
			productionConsumptionButton.setElevation(DisplayUtils.dpToPx(1, getContext()));
			productionConsumptionButton.setLayoutParams(new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0f));

			exportImportButton.setBackgroundResource(outValue.resourceId);
			exportImportButton.setElevation(0f);
			exportImportButton.setLayoutParams(new LayoutParams(
					0, LayoutParams.WRAP_CONTENT, 1f));
		} else if (currentSection == ChartSection.EXPORT_IMPORT_SECTION) {
			exportImportButton.setBackgroundResource(R.drawable.white_round_toggle);
			exportImportButton.setElevation(DisplayUtils.dpToPx(1, getContext()));
			exportImportButton.setLayoutParams(new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0f));

			productionConsumptionButton.setBackgroundResource(outValue.resourceId);
			productionConsumptionButton.setElevation(0f);
			productionConsumptionButton.setLayoutParams(new LayoutParams(
					0, LayoutParams.WRAP_CONTENT, 1f));
		}
	}

	/**
	 * -1 means the last page. For example, with 12 pages it goes to index 11. Nothing happens
	 * until both the adapter and the pager exist.
	 */
	public void setPagerItem(int pos) {
		if ((pagerAdapter != null) && (graphPager != null)) {
			if (pos == -1) {
				pos = pagerAdapter.getItemCount() - 1;
			}
			graphPager.setCurrentItem(pos, false);
		}
	}

	/**
	 * Adds tabs only when there are none yet, so repeated calls neither duplicate tabs nor add a
	 * second listener. The order fixes indices 0 to 4 used by timeIntervalListener,
	 * selectTabForPeriod and the picker switch.
	 */
	public void populateTabs() {
		if (timeIntervalTabs != null && timeIntervalTabs.getTabCount() <= 0) {
			timeIntervalTabs.addTab(timeIntervalTabs.newTab().setText(TranslationManager.getInstance().translate("API_Dashboard_GraphSelector_Today")));
			timeIntervalTabs.addTab(timeIntervalTabs.newTab().setText(TranslationManager.getInstance().translate("API_Dashboard_GraphSelector_LastWeek")));
			timeIntervalTabs.addTab(timeIntervalTabs.newTab().setText(TranslationManager.getInstance().translate("API_Dashboard_GraphSelector_LastMonth")));
			timeIntervalTabs.addTab(timeIntervalTabs.newTab().setText(TranslationManager.getInstance().translate("API_Dashboard_GraphSelector_LastYear")));
			timeIntervalTabs.addTab(timeIntervalTabs.newTab().setText(TranslationManager.getInstance().translate("API_Dashboard_GraphSelector_BillingCycle")));
			timeIntervalTabs.addOnTabSelectedListener(tabSelectedListener);
		}
	}

	public void updateAdapter() {
		// Needs available energy info, the tabs, and a non-zero site id.
		if (controller.getEnergySpanInfo().isEnergyInfoAvailable() && timeIntervalTabs != null && controller.getSiteId() != 0L) {
			// An existing adapter is updated in place, with refreshRecent(2) and a change
			// notification. When the span's time period is 1, or there is no adapter yet, a new
			// adapter is built instead.
			if (pagerAdapter != null && (controller.getEnergySpanInfo() == null || controller.getEnergySpanInfo().getTimePeriod() != 1)) {
				pagerAdapter.updateSpan(controller.getEnergySpanInfo(), controller.isInteractive(), controller.getBillingSpanInfo());
				pagerAdapter.refreshRecent(2);
				pagerAdapter.notifyDataSetChanged();
			} else {
				// Prefers the fragment as adapter host, and returns without changes if that
				// fragment is not added. The activity is used only when no fragment is referenced.
				if (fragmentRef != null && fragmentRef.get() != null) {
					if (!fragmentRef.get().isAdded()) {
						return;
					}
					pagerAdapter = new ChartsPagerAdapter(fragmentRef.get(), controller);
				} else if (activityRef != null && activityRef.get() != null) {
					pagerAdapter = new ChartsPagerAdapter(activityRef.get(), controller);
				}
				graphPager.setAdapter(pagerAdapter);
				// Seeds swipe tracking with the newest page only on the first build, so the
				// initial selection is not counted as a swipe.
				if (lastPagerPosition == -2)
					lastPagerPosition = pagerAdapter.getItemCount() - 1;
			}
		}
	}

	/**
	 * Replaces the chart with the no-data state. Tabs, toggle and pager are hidden, overlay, text
	 * and icon are shown, and all navigation is disabled. initializeCharts re-enables and shows
	 * the tabs.
	 */
	public void showNoData() {
		dateRangeText.setText("---");
		periodWrapper.setEnabled(false);
		timeIntervalTabs.setEnabled(false);
		timeIntervalTabs.setVisibility(View.GONE);
		sectionToggleCard.setVisibility(View.GONE);
		noDataText.setText(TranslationManager.getInstance().translate("API_NO_DATA"));
		overlayView.setVisibility(View.VISIBLE);
		noDataText.setVisibility(View.VISIBLE);
		noDataIcon.setVisibility(View.VISIBLE);
		graphPager.setVisibility(View.GONE);

		nextButton.setImageTintList(ColorStateList.valueOf(Color.LTGRAY));
		nextButton.setEnabled(false);
		prevButton.setImageTintList(ColorStateList.valueOf(Color.LTGRAY));
		prevButton.setEnabled(false);
		todayButton.setImageTintList(ColorStateList.valueOf(Color.LTGRAY));
		todayButton.setEnabled(false);
	}

	/**
	 * Reads the display size through the activity, so attachController must have supplied a live
	 * activity.
	 */
	private int getScreenWidth() {
		Point size = new Point();
		activityRef.get().getWindowManager().getDefaultDisplay().getSize(size);
		return size.x;
	}

	public int getScreenHeight() {
		Point size = new Point();
		activityRef.get().getWindowManager().getDefaultDisplay().getSize(size);
		return size.y;
	}

	public View getChartsStickyHeader() {
		return chartsStickyHeader;
	}

	/**
	 * Returns the fragment for the visible page, or null before an adapter exists.
	 */
	public ChartsFragment getCurrentChartFragment() {
		if (pagerAdapter != null) {
			return pagerAdapter.getFragment(graphPager.getCurrentItem());
		}
		return null;
	}

	public int getCurrentItem() {
		// Returns -1 when the pager view was not found.
		return graphPager != null ? graphPager.getCurrentItem() : -1;
	}

	public TimeIntervalListener getmTimeIntervalListener() {
		return timeIntervalListener;
	}

	public TabLayout getmTimeIntervalTabs() {
		return timeIntervalTabs;
	}

	public View getmGraphNoData() {
		return noDataText;
	}

	public ChartsController getController() {
		return controller;
	}

	public View getmGraphPeriodWrapper() {
		return periodWrapper;
	}

	public ViewPager2 getmGraphPager() {
		return graphPager;
	}

	public ChartsPagerAdapter getmPagerAdapter() {
		return pagerAdapter;
	}


	/**
	 * The controller is notified before the tab and button widths are re-applied for the new
	 * orientation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (controller != null) {
			controller.onConfigurationChanged();
		}
		applyConfigurationLayout(newConfig);
	}

	/**
	 * Computes pos, the number of pages back from the newest, from the billing state.
	 * rollingMonths: month count / chunk - 1, minus one more for chunk 1. rollingDays: (days - 1)
	 * rounded up to whole chunks, minus one for chunks over 1. calendarMonths: month count / chunk
	 * - 1. Unknown states keep 0.
	 */
	public void setBillingPeriodChartPosition(int position) {

		// pos counts pages back from the newest one
		int pos = 0;
		switch (controller.getBillingSpanInfo().getBillingState()) {
			case "rollingMonths":
				pos = DateUtils2.monthsBetween(controller.getBillingSpanInfo().getEndSpanDate(), controller.getBillingSpanInfo().getStartPeriodDate()) / controller.getBillingSpanInfo().getChunkSize() - 1;
				if (pos > 0 && controller.getBillingSpanInfo().getChunkSize() == 1)
					pos--;
				break;
			case "rollingDays":
				pos = DateUtils2.daysBetween(controller.getBillingSpanInfo().getStartPeriodDate(), controller.getBillingSpanInfo().getEndSpanDate()) - 1;
				// Example: 31 days, chunk 7. pos is 30, and 30 / 7 = 4 plus 1 for the remainder 2
				// gives 5; the chunk is over 1, so the result is 4.
				pos = pos / controller.getBillingSpanInfo().getChunkSize() + (pos % controller.getBillingSpanInfo().getChunkSize() > 0 ? 1 : 0);
				if (pos > 0 && controller.getBillingSpanInfo().getChunkSize() > 1)
					pos--;
				break;
			case "calendarMonths":
				pos = DateUtils2.monthsBetween(controller.getBillingSpanInfo().getEndSpanDate(), controller.getBillingSpanInfo().getStartPeriodDate()) / controller.getBillingSpanInfo().getChunkSize() - 1;
				break;
		}

		// A positive page index overrides the computed value. Because pos = count - 1 - position,
		// the final page is that index itself.
		if (position > 0) {
			pos = (pagerAdapter.getItemCount() - 1) - position;
		}
		// Forces the newest page when the controller asks for the latest period.
		if (controller.showLatestBillingPeriod) {
			pos = 0;
		}
		if (pagerAdapter != null) {
			// Converts back to an index. For example, with 10 pages and pos 4, page 5 is shown.
			graphPager.setCurrentItem((pagerAdapter.getItemCount() - 1) - pos, false);
			updateDateLabel((pagerAdapter.getItemCount() - 1) - pos);
		}
	}

	/**
	 * Selecting a tab different from the current one fires tabSelectedListener and reloads the
	 * charts.
	 */
	public void setLastSelectedTab(int lastSelectedTab) {
		timeIntervalTabs.getTabAt(lastSelectedTab).select();
	}

	/**
	 * rootView is this view itself, because the layout is inflated with this as the parent.
	 */
	public void setVisible(boolean isVisible) {
		setVisibility(isVisible ? View.VISIBLE : View.GONE);
		rootView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		overlayView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Needs attachController first, because it reads the controller. It builds the adapter, keeps
	 * one page each side alive, and unregisters the callback before registering it, so repeated
	 * calls keep a single callback.
	 */
	public void initializeCharts() {
		timeIntervalTabs.setEnabled(true);
		timeIntervalTabs.setVisibility(VISIBLE);
		updateAdapter();
		graphPager.setOffscreenPageLimit(1);
		graphPager.unregisterOnPageChangeCallback(pageChangeCallback);
		graphPager.registerOnPageChangeCallback(pageChangeCallback);
		updateDateLabel(graphPager.getCurrentItem());
		setLastSelectedTab(controller.getEnergySpanInfo().getDisplayedTimePeriod());
		// Shows the pending restored page, or the newest page when none is pending (-1), then
		// clears it so later calls default to the newest page.
		setPagerItem(pendingPagerPosition);
		pendingPagerPosition = -1;
		updateNavigationButtons(graphPager.getCurrentItem());


	}

	public MultiChartsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Analytics is created before initViews because the click listeners wired there log
		// events.
		analytics = FirebaseAnalytics.getInstance(context);
		initViews();
	}

	/**
	 * Stores the host weakly and picks a fragment manager: the child manager of an attached
	 * fragment, otherwise the activity's. If that throws IllegalStateException it falls back to
	 * the activity, and returns false only when there is no activity.
	 */
	public boolean attachController(AppCompatActivity activity, Fragment fragment, ChartsController controllerRef, int pendingPagerPosition) {
		activityRef = new WeakReference<>(activity);
		fragmentRef = new WeakReference<>(fragment);
		controller = controllerRef;
		try {
			if (fragment == null || fragment.isDetached()) {
				fragmentManager = activity.getSupportFragmentManager();
			} else {
				fragmentManager = fragment.getChildFragmentManager();
			}
		} catch (IllegalStateException e) {
			if (activity == null) {
				return false;
			} else {
				fragmentManager = activity.getSupportFragmentManager();
			}
		}
		this.pendingPagerPosition = pendingPagerPosition;
		Context context;
		if (getContext() != null) {
			context = getContext();
		} else {
			context = AppContext.getInstance().getContext();
		}
		// On tablets in portrait the period wrapper stretches to full height and wraps its width.
		if (isTablet() && context != null) {
			if (context.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
				periodWrapper.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
				periodWrapper.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
				periodWrapper.requestLayout();
			}
		}
		return true;
	}

	/**
	 * Formats "start - end" with the locale date pattern in the given time zone; it does nothing
	 * without a context.
	 */
	private void updateDateRangeText(EnergySpanInfo span, String tzName) {
		Context context;
		if (getContext() != null) {
			context = getContext();
		} else {
			context = AppContext.getInstance().getContext();
		}
		if (context == null) {
			return;
		}
		String startDate = DateUtils2.formatDateWithTimeZone(context, span.getPeriodStartDate(), DateUtils2.getDatePattern(context), tzName);
		String endDate = DateUtils2.formatDateWithTimeZone(context, span.getPeriodEndDate(), DateUtils2.getDatePattern(context), tzName);
		String separator = " - ";
		dateRangeText.setText(startDate + separator + endDate);
	}

	private void setDateTimeRange(EnergySpanInfo span) {
		// Range labels are always formatted in GMT.
		updateDateRangeText(span, "GMT");
	}

	/**
	 * Shows the toggle only when the controller enables it. Clicking the section already selected
	 * does nothing. setCurrentSection runs only when the shared value differs, and then the
	 * buttons are restyled.
	 */
	public void setupSectionToggle() {
		if (controller != null && controller.isSectionToggleEnabled()) {
			currentSection = ChartsPagerAdapter.currentSection;
			sectionToggleCard.setVisibility(VISIBLE);

			productionConsumptionButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (currentSection != ChartSection.PRODUCTION_CONSUMPTION_SECTION) {
						currentSection = ChartSection.PRODUCTION_CONSUMPTION_SECTION;
						if (ChartsPagerAdapter.currentSection != currentSection) {
							setCurrentSection(currentSection);
						}
						updateSectionToggle();
					}
				}
			});

			exportImportButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (currentSection != ChartSection.EXPORT_IMPORT_SECTION) {
						currentSection = ChartSection.EXPORT_IMPORT_SECTION;
						if (ChartsPagerAdapter.currentSection != currentSection) {
							setCurrentSection(currentSection);
						}
						updateSectionToggle();
					}
				}
			});

			productionConsumptionButton.setText(TranslationManager.getInstance()
					.translate("API_MyEvneLio_Dashboard_Graph_Prod_Cons_Toggle_Button_Label__MAX_30"));

			exportImportButton.setText(TranslationManager.getInstance()
					.translate("API_MyEvneLio_Dashboard_Graph_Export_Import_Toggle_Button_Label__MAX_30"));

			updateSectionToggle();
		} else {
			sectionToggleCard.setVisibility(GONE);
		}
	}

	/**
	 * Inflates the layout into this view and caches each child view. The current configuration is
	 * applied right away, because onConfigurationChanged only fires on later changes.
	 */
	public void initViews() {
		if (getContext() == null) {
			return;
		}
		rootView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(LayoutIds.multi_charts_view, this);
		timeIntervalTabs = rootView.findViewById(ViewIds.time_interval_tabs);
		tabContainer = rootView.findViewById(ViewIds.tab_container);
		graphPager = rootView.findViewById(ViewIds.graph_pager);
		noDataText = rootView.findViewById(ViewIds.graph_no_data);
		periodWrapper = rootView.findViewById(ViewIds.graph_period_wrapper);
		noDataIcon = rootView.findViewById(ViewIds.no_data_icon);
		dateRangeText = rootView.findViewById(ViewIds.graph_date);
		overlayView = rootView.findViewById(ViewIds.overlay_view);
		prevButton = rootView.findViewById(ViewIds.prev_button);
		nextButton = rootView.findViewById(ViewIds.next_button);
		todayButton = rootView.findViewById(ViewIds.today_button);
		periodSpacer = rootView.findViewById(ViewIds.period_spacer);
		chartsStickyHeader = rootView.findViewById(ViewIds.charts_sticky_header);
		sectionToggleCard = rootView.findViewById(ViewIds.section_toggle_card);
		productionConsumptionButton = rootView.findViewById(ViewIds.production_consumption_button);
		exportImportButton = rootView.findViewById(ViewIds.export_import_button);
		applyConfigurationLayout(getContext().getResources().getConfiguration());

		prevButton.setOnClickListener(prevClickListener);
		nextButton.setOnClickListener(nextClickListener);
		todayButton.setOnClickListener(todayClickListener);

		// Opens the picker that matches the selected tab. It needs span info with both start and
		// end dates, and first copies the real-time end date onto the controller.
		periodWrapper.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (controller == null || controller.getEnergySpanInfo() == null || controller.getEnergySpanInfo().getEnergySpanStartDate() == null ||
						controller.getEnergySpanInfo().getEnergySpanEndDate() == null) {
					return;
				}
				controller.realTimeEndDate = controller.getEnergySpanInfo().getRealTimeEndDate();
				String action = "";

				switch (timeIntervalTabs.getSelectedTabPosition()) {
					case 0:
						action = "Day";
						controller.showDayPicker();
						break;
					case 1:
						action = "Week";
						controller.showWeekPicker();
						break;
					case 2:
						action = "Month";
						controller.showMonthPicker();
						break;
					case 3:
						action = "Year";
						controller.showYearPicker();
						break;
					case 4:
						action = "Billing Cycle";
						// Clears the latest-period flag so setBillingPeriodChartPosition uses the
						// chosen cycle, and seeds the billing start with the page last labelled,
						// if one was recorded.
						controller.showLatestBillingPeriod = false;
						if (selectedPeriodStart != 0) {
							controller.getBillingSpanInfo().setStartPeriodDate(selectedPeriodStart);
						}
						controller.showBillingCyclePicker(controller.getSiteId(), controller.getEnergySpanInfo(), controller.getBillingSpanInfo());
						break;
				}

				// only a known tab opens a picker and is reported
				if (!action.isEmpty()) {
					Bundle bundle = new Bundle();
					bundle.putString("action", action);
					bundle.putString("label", controller.getSiteId() + "");
					analytics.logEvent("Ui_Date_Picker", bundle);
				}
				controller.refreshCharts();
			}
		});
	}

	/**
	 * Labels the page from its span info and records the selected start date on the controller for
	 * day, week and month. The year case only sets the label.
	 */
	private void updateDateLabel(int position) {
		if (pagerAdapter == null || getContext() == null)
			return;
		EnergySpanInfo info = pagerAdapter.getEnergySpanInfo(position);
		if (info == null) {
			return;
		}
		switch (info.getTimePeriod()) {
			case 0:
				Calendar now2 = Calendar.getInstance(controller.getTimeZone());
				// Example: if daysBetween returns 3, days is 2, so the weekday name is shown. 0
				// shows Today, 1 shows Yesterday, and 7 or more shows the full date.
				int days = DateUtils2.daysBetween(info.getPeriodStartDate(), now2) - 1;
				if (days == 0) {
					dateRangeText.setText(TranslationManager.getInstance().translate("API_Dashboard_Today"));
				} else if (days == 1) {
					dateRangeText.setText(TranslationManager.getInstance().translate("API_MyEvneLio_Dashboard_Yesterday__MAX_15"));
				} else if (days < 7) {
					dateRangeText.setText(DateUtils2.formatDateWithTimeZone(getContext(), info.getPeriodStartDate(), DateUtils2.getWeekdayPattern(getContext()), "GMT"));
				} else {
					dateRangeText.setText(DateUtils2.formatDateWithTimeZone(getContext(), info.getPeriodStartDate(), DateUtils2.getDatePattern(getContext()), "GMT"));
				}
				controller.selectedDayDate = info.getPeriodStartDate();
				break;
			case 1:
				//last week
				controller.selectedWeekDate = info.getPeriodStartDate();
				setDateTimeRange(info);
				break;
			case 2:
				//last month
				dateRangeText.setText(DateUtils2.formatDateWithTimeZone(getContext(), info.getPeriodStartDate(), DateUtils2.getMonthYearPattern(getContext()), "GMT"));
				controller.selectedMonthDate = info.getPeriodStartDate();
				break;
			case 3:
				//last year
				dateRangeText.setText(DateUtils2.formatDateWithTimeZone(getContext(), info.getPeriodStartDate(), "yyyy", "GMT"));
				break;
			case 4:
				//last billing cycle
				setDateTimeRange(info);
				selectedPeriodStart = info.getPeriodStartDate().getTimeInMillis();
				break;
		}
	}

	/**
	 * Greys out prev on page 0, and next and today on the last page. With 5 pages at position 4,
	 * prev is active while next and today are disabled. Today is also disabled when there is no
	 * adapter.
	 */
	private void updateNavigationButtons(int position) {
		if (position == 0) {
			prevButton.setImageTintList(ColorStateList.valueOf(Color.LTGRAY));
			prevButton.setEnabled(false);
		} else {
			prevButton.setImageTintList(ColorStateList.valueOf(0xFFFF3333));
			prevButton.setEnabled(true);
		}
		if (pagerAdapter != null && position == pagerAdapter.getItemCount() - 1) {
			nextButton.setImageTintList(ColorStateList.valueOf(Color.LTGRAY));
			nextButton.setEnabled(false);
		} else {
			nextButton.setImageTintList(ColorStateList.valueOf(0xFFFF3333));
			nextButton.setEnabled(true);
		}

		todayButton.setImageTintList(pagerAdapter == null || position == pagerAdapter.getItemCount() - 1 ?
				ColorStateList.valueOf(Color.LTGRAY) : ColorStateList.valueOf(0xFFFF3333));
		todayButton.setEnabled(pagerAdapter != null && position != pagerAdapter.getItemCount() - 1 ? true : false);
	}


}
