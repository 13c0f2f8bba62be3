package app.resources;

import android.content.Context;
import android.content.SharedPreferences;

import core.AppContext;

/**
 * The EV charger tester's connectivity conditions, as remote config gives them; kept for the
 * tester's screens.
 */
public class SelreRoConnectivityManager {

    public static void saveConditions(String strData) {
        SharedPreferences sharedPref = AppContext.getInstance().getContext().getSharedPreferences("SELRERO_TESTER", Context.MODE_PRIVATE);
        sharedPref.edit().putString("SELRERO_TESTER_CONDITIONS", strData).apply();
    }
}
