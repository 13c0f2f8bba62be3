/*
 * Lists the user's virtual chargers and opens the status screen for the one tapped. The screen
 * starts with only the loading view showing and asks the shared controller for the charger list.
 * When the callback arrives, the result is posted to the handler. The posted code hides the
 * loading view and keeps only the entries that report themselves valid. It then shows an error
 * message, the empty-list text or the filled list. The activity's chargers field is the list the
 * adapter displays, and the click listener reads from it to find the tapped charger.
 */
package com.evnelio.apps.activator.Activity.Rss1Charger;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.evnelio.apps.activator.Activity.SetAppBaseActivity;
import com.evnelio.common.utils.AppLogger;
import com.evnelio.kmmsharedmodule.VirtualCharger.VirtualChargerController;
import com.evnelio.kmmsharedmodule.VirtualCharger.VirtualChargerListModel;

import core.AppContext;
import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;

import java.util.ArrayList;
import java.util.List;

import localization.MessageDisplay;
import localization.TranslationManager;

import translations.SetAppKmmTranslationsKeys;
import translations.TranslationManagerKmm;

public class VirtualChargerListActivity extends SetAppBaseActivity {

    private ChargerListAdapter adapter;
    private RecyclerView chargerRecycler;
    /**
     * On success this is replaced by a new list, and that same instance is given to the adapter,
     * so adapter positions index straight into it.
     */
    private List<VirtualChargerListModel> chargers = new ArrayList<>();
    private TextView emptyText;
    private LinearLayout loadingLayout;

    @Override
    protected String getScreenName() {
        return "Virtual Charger List";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.logDebug("Starting VirtualChargerListActivity");
        // Records an analytics event each time the screen is created, separate from the empty-list
        // and selection events logged later.
        FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Rss_Charger_List_Screen", new Bundle());
        setContentView(ResourceIdsSecondary.virtual_charger_list_layout);
        getMenuController().hideOptionalMenuItems();
        setMenuButtonVisible(true);
        initViews();
    }

    private void initViews() {
        ((TextView)findViewById(ResourceIdsPrimary.screen_title)).setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Rss_Charger_Charger_List_Screen_Title(), null));
        emptyText = findViewById(ResourceIdsPrimary.no_chargers_text);
        emptyText.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Rss_Charger_Charger_List_Screen_No_Charger_Defined(), null));
        // The empty text and the recycler stay hidden and only the loading view shows, until the
        // fetch callback decides which one to reveal.
        emptyText.setVisibility(View.GONE);
        loadingLayout = findViewById(ResourceIdsPrimary.loading_layout);
        loadingLayout.setVisibility(View.VISIBLE);
        chargerRecycler = findViewById(ResourceIdsPrimary.chargers_recycler_view);
        chargerRecycler.setVisibility(View.GONE);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        chargerRecycler.setLayoutManager(layoutManager);
        chargerRecycler.setNestedScrollingEnabled(false);
        fetchChargers();
    }

    /**
     * Clears the current list before asking the controller, so stale entries are not kept if the
     * request fails.
     */
    private void fetchChargers() {
        chargers.clear();
        VirtualChargerController.INSTANCE.fetchChargersList(new VirtualChargerController.ChargersListInterface() {
            @Override
            public void chargersList(@Nullable List<VirtualChargerListModel> list) {
                // Update the views on the handler's thread
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        AppLogger.logDebug("Chargers: " + list);
                        loadingLayout.setVisibility(View.GONE);
                        // A null list is treated as a failed request: only an error message
                        // appears, because the recycler and the empty text both stay hidden.
                        if (list == null) {
                            MessageDisplay.getInstance().showMessage(TranslationManager.getInstance().translate("API_Error_Something_Went_Wrong"), 1);
                            chargers.clear();
                        } else {
                            chargerRecycler.setVisibility(View.VISIBLE);
                            // Keeps only entries whose isValid() is true; for example, a list of
                            // four chargers with one invalid entry shows three rows.
                            chargers = new ArrayList<>();
                            for (VirtualChargerListModel charger : list) {
                                if (charger.isValid()) {
                                    chargers.add(charger);
                                }
                            }
                            // Applies when the filtered list has no entries, whether the
                            // controller returned an empty list or only invalid ones. The recycler
                            // is visible but has no adapter, so only the empty text shows.
                            if (chargers.isEmpty()) {
                                emptyText.setVisibility(View.VISIBLE);
                                FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Rss_Charger_List_Screen_Empty", new Bundle());
                            } else {
                                adapter = new ChargerListAdapter(VirtualChargerListActivity.this, chargers, new ChargerListAdapter.ItemClickListener() {
                                    @Override
                                    public void onItemClick(int position) {
                                        // The position comes from the view holder's bind call and
                                        // indexes the same list the adapter was built with.
                                        VirtualChargerListModel charger = chargers.get(position);
                                        FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Rss_List_Screen_Selected_Charger", new Bundle());
                                        Intent intent = new Intent(VirtualChargerListActivity.this, VirtualChargerStatusActivity.class);
                                        intent.putExtra("CHARGER_SERIAL", charger.getSerial());
                                        intent.putExtra("CHARGER_NAME", charger.getName());
                                        launchIntent(intent, false);
                                    }
                                });
                                chargerRecycler.setAdapter(adapter);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Binds charger entries to row cells and reports row taps by position to the listener the
     * activity supplies.
     */
    public static class ChargerListAdapter extends RecyclerView.Adapter<ChargerListAdapter.ChargerViewHolder> {

        private List<VirtualChargerListModel> chargers = new ArrayList<>();
        private ItemClickListener itemClickListener;
        private Activity context;

        public ChargerListAdapter(Activity context, List<VirtualChargerListModel> chargers, ItemClickListener itemClickListener) {
            // Keeps the caller's list reference, so the adapter reads whatever that list holds at
            // bind time.
            this.chargers = chargers;
            this.itemClickListener = itemClickListener;
            this.context = context;
        }

        @NonNull
        @Override
        public VirtualChargerListActivity.ChargerListAdapter.ChargerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(ResourceIdsSecondary.connected_charger_cell, parent, false);
            return new ChargerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ChargerViewHolder holder, int position) {
            VirtualChargerListModel charger = chargers.get(position);
            holder.nameText.setText(charger.getName());
            holder.serialText.setText(charger.getSerial());
            // When the name is empty, the serial moves into the name view and the serial view
            // turns INVISIBLE, so it keeps its space. For example, name "" and serial "X1" shows a
            // single "X1" row.
            if (TextUtils.isEmpty(charger.getName())) {
                holder.serialText.setVisibility(View.INVISIBLE);
                holder.nameText.setText(charger.getSerial());
            } else {
                // Recycled holders may have had the serial hidden by an earlier nameless charger,
                // so visibility is reset here.
                holder.serialText.setVisibility(View.VISIBLE);
            }
            holder.bind(position, itemClickListener);
        }

        @Override
        public int getItemCount() {
            return chargers.size();
        }

        public interface ItemClickListener{
            void onItemClick(int position);
        }
        public static class ChargerViewHolder extends RecyclerView.ViewHolder {

            public TextView serialText;
            public TextView nameText;

            public ChargerViewHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(ResourceIdsPrimary.charger_name_text);
                serialText = itemView.findViewById(ResourceIdsPrimary.charger_serial_text);
            }

            /**
             * Installs a fresh click listener on every bind, which replaces the one set for the
             * previous position when the holder is recycled.
             */
            public void bind (final int position, final ItemClickListener listener) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(position);
                    }
                });
            }
        }
    }
}
