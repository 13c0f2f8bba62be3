/*
 * Finds the installer's country from three sources in order of priority: a code set in memory for
 * this session, a code saved in private preferences with the time it was chosen, and the country
 * the geocoder gives for the device's newest last known location. The singleton holds the session
 * choice and the location fields. Saved values are read from preferences on every call, so a saved
 * code counts as soon as it is written. The located country exists only after refreshLocation has
 * run, directly or through ensureLocation, with a location permission granted.
 */
package app.resources;

import android.app.Activity;
import android.content.Intent;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import java.util.List;
import java.util.Locale;

import core.AppContext;

/**
 * The installer's country: the one picked in this session, else the one stored with "remember",
 * else the one the device's last known location lies in.
 */
public class CurrentLocationManager {
    private static final String PREFS = "current_location";
    private static final String KEY_COUNTRY = "stored_country_code";
    private static final String KEY_COUNTRY_TIME = "stored_country_time";
    private static CurrentLocationManager instance;

    /**
     * Kept in memory only; storeCountryCode is the call that persists a choice.
     */
    private String selectedCountry;
    private Long selectedCountryTime;
    private Double latitude;
    private Double longitude;
    private String city;
    /**
     * Filled in by the geocoder in refreshLocation; it is the last fallback of getBestCountryCode.
     */
    private String countryCode;
    private String countryName;
    /**
     * Set only when refreshLocation found a location; null means no location has been found yet.
     */
    private Long updatedTime;

    public static synchronized CurrentLocationManager getInstance() {
        if (instance == null) {
            instance = new CurrentLocationManager();
        }
        return instance;
    }

    /**
     * Looked up on every call, so no copy of the saved values is cached here.
     */
    private static SharedPreferences prefs() {
        return AppContext.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void storeCountryCode(String countryCode, Long time) {
        // Saves the code without changing the session choice. Because the session choice takes
        // priority, a different session choice still wins over the saved code.
        prefs().edit().putString(KEY_COUNTRY, countryCode).putLong(KEY_COUNTRY_TIME, time).apply();
    }

    /**
     * Forgets both the stored country and the one picked in this session.
     */
    public static void clearStoredCountry() {
        prefs().edit().remove(KEY_COUNTRY).remove(KEY_COUNTRY_TIME).apply();
        // The session choice is cleared as well; otherwise it would still win over the now empty
        // preferences.
        getInstance().selectedCountry = null;
        getInstance().selectedCountryTime = null;
    }

    public void setSelectedCountry(String countryCode, Long time) {
        selectedCountry = countryCode;
        selectedCountryTime = time;
    }

    public boolean hasSelectedCountry() {
        // Only a chosen country counts here, whether in memory or saved; a country known only from
        // the location doesn't.
        return selectedCountry != null || prefs().contains(KEY_COUNTRY);
    }

    public Long getSelectedCountryTime() {
        if (selectedCountry != null) {
            // When the session choice was set with a null time, null is returned even if a saved
            // time exists.
            return selectedCountryTime;
        }
        // The -1 default can't be returned, because the key is checked first; with no saved time
        // the result is null.
        return prefs().contains(KEY_COUNTRY_TIME) ? prefs().getLong(KEY_COUNTRY_TIME, -1) : null;
    }

    /**
     * Without a country, chosen or located, the device can't be set up: the user picks one first.
     * True when the picker was opened.
     */
    public boolean promptCountryIfMissing(Activity activity) {
        // Unlike hasSelectedCountry, a country known only from the location is enough to skip the
        // picker.
        if (getBestCountryCode() != null) {
            return false;
        }
        activity.startActivity(new Intent().setClassName(activity, "com.evnelio.apps.activator.Activity.SelectCountryActivity"));
        return true;
    }

    public String getBestCountryCode() {
        if (selectedCountry != null) {
            return selectedCountry;
        }
        String stored = prefs().getString(KEY_COUNTRY, null);
        // Example: with no session choice, a saved "DE" and a located "FR", the result is "DE"; if
        // nothing is saved, it is "FR".
        return stored != null ? stored : countryCode;
    }

    public void ensureLocation() {
        // A successful refresh happens only once. Without a permission or a last known location,
        // updatedTime stays null and every call tries again.
        if (updatedTime == null) {
            refreshLocation();
        }
    }

    /**
     * Takes the newest last known location of the device's providers, when the app may read it,
     * and looks up its city and country.
     */
    public void refreshLocation() {
        Context context = AppContext.getInstance().getContext();
        // Either the fine or the coarse permission is enough; only when both are missing does the
        // method return.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            // Only enabled providers are asked, and the fix with the latest time wins, whichever
            // provider gave it.
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // The permission can be withdrawn between the check above and these calls; the method
            // then gives up without changing anything.
            return;
        }
        if (best == null) {
            // With no fix, any values from an earlier refresh are kept as they were.
            return;
        }
        latitude = best.getLatitude();
        longitude = best.getLongitude();
        updatedTime = best.getTime();
        try {
            // An English locale gives English place names; at most one address is requested.
            List<Address> addresses = new Geocoder(context, Locale.ENGLISH).getFromLocation(latitude, longitude, 1);
            // When no address comes back, the city and country from any earlier refresh remain
            // next to the new coordinates.
            if (addresses != null && !addresses.isEmpty()) {
                city = addresses.get(0).getLocality();
                countryCode = addresses.get(0).getCountryCode();
                countryName = addresses.get(0).getCountryName();
            }
        } catch (Exception e) {
            // No geocoder on this device: the coordinates are kept without a country.
        }
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getCountryName() {
        return countryName;
    }

    public Long getUpdatedTime() {
        return updatedTime;
    }
}
