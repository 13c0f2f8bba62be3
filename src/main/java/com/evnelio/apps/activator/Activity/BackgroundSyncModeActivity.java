/*
 * Lets the user pick one of three background sync modes and stores the chosen enum name under
 * BACKGROUND_SYNC_MODE in the ACTIVATOR_SHARED preferences. The static helpers read that
 * preference, turn a mode into its translated label and log one analytics event per mode, so other
 * code can show or track the setting without opening this screen. The list is built so that row
 * position equals enum ordinal. onItemClick relies on that to map a tap back to a mode, save it,
 * set RESULT_OK and finish.
 */
package com.evnelio.apps.activator.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import adapters.SingleChoiceAdapter;
import core.AppContext;
import localization.TranslationManager;
import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;

public class BackgroundSyncModeActivity extends SetAppBaseActivity implements AdapterView.OnItemClickListener {
    public static enum SyncMode {OFF, WIFI, WIFI_AND_CELLULAR}

    public static int requestCode = 555;

    public static SyncMode getCurrentMode(){
        // Returns WIFI_AND_CELLULAR when nothing is stored; a stored string that is not a constant
        // name makes valueOf throw IllegalArgumentException.
        Context context = AppContext.getInstance().getContext();
        SharedPreferences state = context.getSharedPreferences("ACTIVATOR_SHARED", 0);
        String stateName = state.getString("BACKGROUND_SYNC_MODE", SyncMode.WIFI_AND_CELLULAR.name());
        return SyncMode.valueOf(stateName);
    }

    /**
     * Any value other than OFF or WIFI, null included, gets the Wi-Fi-and-cellular label.
     */
    public static String getModeLabel(SyncMode mode){
        if(mode == SyncMode.OFF){
            return TranslationManager.getInstance().translate("API_Activator_Background_Sync_Settings_Mode_Off");
        }else if(mode == SyncMode.WIFI) {
            return TranslationManager.getInstance().translate("API_Activator_Background_Sync_Settings_Mode_Wifi");
        }else{
            return TranslationManager.getInstance().translate("API_Activator_Background_Sync_Settings_Mode_Wifi_And_Cellular");
        }
    }

    public static void trackModeSelection(SyncMode mode){
        // Null logs nothing; WIFI_AND_CELLULAR is reported as Background_Sync_Settings_All.
        if(mode != null) {
            if (mode == SyncMode.OFF) {
                FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Background_Sync_Settings_Off", new Bundle());
            } else if (mode == SyncMode.WIFI) {
                FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Background_Sync_Settings_Wifi", new Bundle());
            } else {
                FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Background_Sync_Settings_All", new Bundle());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setDrawerEnabled(false);
        this.setContentView(ResourceIdsSecondary.activity_background_sync_mode);
        this.setMenuButtonVisible(true);

        // Each label is inserted at its enum ordinal (OFF 0, WIFI 1, WIFI_AND_CELLULAR 2), so row
        // position equals ordinal; the inserts must stay in ascending order because add(index)
        // beyond the current size throws.
        List<String> items = new ArrayList<String>();
        items.add(SyncMode.OFF.ordinal(), getModeLabel(SyncMode.OFF));
        items.add(SyncMode.WIFI.ordinal(), getModeLabel(SyncMode.WIFI));
        items.add(SyncMode.WIFI_AND_CELLULAR.ordinal(), getModeLabel(SyncMode.WIFI_AND_CELLULAR));

        String[] adapterArray = items.toArray(new String[items.size()]);

        // The stored mode reaches the adapter as its translated label rather than as a row index.
        SingleChoiceAdapter adapter = new SingleChoiceAdapter(this, ResourceIdsSecondary.item_single_choice, ResourceIdsPrimary.item_text, adapterArray ,getModeLabel(getCurrentMode()));
        ListView languagesList = (ListView) findViewById(ResourceIdsPrimary.modes_list);
        languagesList.setAdapter(adapter);
        languagesList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Position 1 maps to values()[1], which is WIFI; this holds only while the list order
        // matches the ordinals.
        SyncMode mode = SyncMode.values()[position];
        trackModeSelection(mode);

        Context context = AppContext.getInstance().getContext();
        SharedPreferences state = context.getSharedPreferences("ACTIVATOR_SHARED", 0);
        SharedPreferences.Editor prefEditor = state.edit();
        prefEditor.putString("BACKGROUND_SYNC_MODE", mode.name());
        // commit() writes synchronously, so the new value is stored before finish() and before the
        // caller handles RESULT_OK.
        prefEditor.commit();
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // Up navigation closes without setting a result, so the caller sees Android's default
            // RESULT_CANCELED and the stored mode is unchanged.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
