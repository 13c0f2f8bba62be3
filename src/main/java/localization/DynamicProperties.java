/*
 * Keeps a per-app list of recent tokens inside a server-side JSON properties object.
 * fetchProperties downloads the object into the shared instance's properties field and, only on
 * success, calls storeToken. storeToken finds or creates the section named for the running app,
 * refreshes or appends the token with the current time in seconds, drops entries older than one
 * calendar month, and uploads the whole object again. storeToken reads the fetched properties, so
 * it needs a successful fetch before it is called directly.
 */
package localization;

import android.content.Context;

import api2.ApiClient;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evnelio.common.utils.AppLogger;

import java.util.Calendar;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DynamicProperties {
    private static DynamicProperties instance;
    /**
     * Last properties object returned by the server; storeToken edits it in place before sending
     * it back.
     */
    private JsonObject properties;

    public static synchronized DynamicProperties getInstance() {
        if (instance == null)
            instance = new DynamicProperties();
        return instance;
    }

    private JsonObject createTokenEntry(String token) {
        JsonObject tokenEntry = new JsonObject();
        tokenEntry.addProperty("token", token);
        // The date is stored in whole seconds since the epoch, matching the cutoff computed in
        // filterRecentTokens.
        tokenEntry.addProperty("date", System.currentTimeMillis()/1000);
        return tokenEntry;
    }

    private JsonArray updateTokens(JsonArray tokens , String newToken) {
        boolean tokenFound = false;
        for (JsonElement t : tokens) {
            // Matching is by exact token string; the first match gets a fresh date and the search
            // stops, so a token is appended only when no entry has that value.
            if (t.getAsJsonObject().get("token").getAsString().equals(newToken)) {
                t.getAsJsonObject().remove("date");
                t.getAsJsonObject().addProperty("date", System.currentTimeMillis()/1000);
                tokenFound = true;
                break;
            }
        }
        if (!tokenFound) {
            tokens.add(createTokenEntry(newToken));
        }

        return filterRecentTokens(tokens);
    }

    // Keeps only the tokens whose date (in seconds) lies within the last month
    private JsonArray filterRecentTokens(JsonArray tokens) {
        if (tokens.size() == 0) {
            return tokens;
        }

        Calendar oneMonthAgo = Calendar.getInstance();
        oneMonthAgo.add(Calendar.MONTH, -1);
        // Cutoff in seconds: if now is 1,700,000,000 s and the previous month had 30 days, the
        // cutoff is 1,697,408,000, and entries dated at or after it survive.
        long oneMonthAgoMillis = oneMonthAgo.getTimeInMillis() / 1000;

        JsonArray recentJsonArray = new JsonArray();

        for (JsonElement element : tokens) {
            long date = element.getAsJsonObject().get("date").getAsLong();
            if (date >= oneMonthAgoMillis) {
                recentJsonArray.add(element);
            }
        }

        return recentJsonArray;
    }
    public void fetchProperties(Context context, String newToken) {
        ApiClient.getInstance().getAccountService().getDynamicProperties().enqueue(new Callback<JsonObject>() {

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                AppLogger.logDebug("error get dynamic properties callback");

            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    properties = response.body();
                    storeToken(context, newToken);
                } else {
                    AppLogger.logDebug("error get dynamic properties callback");
                }
            }
        });
    }

    private String resolveAppName(Context context) {
        // Maps the package name to the section key used in the properties object; unknown packages
        // share the "none" section.
        switch (context.getPackageName()) {
            case "com.evnelio.homeowner":
                return "myEvneLio";
            case "com.solaregde.apps.monitoring":
                return "monitoring";
            case "com.evnelio.apps.activator":
                return "setapp";
            case "com.developica.evnelio.mapper":
                return "mapper";
            default:
                return "none";
        }
    }


    public void storeToken(Context context, String newToken) {
        String appName = resolveAppName(context);
        JsonObject appProperties = null;
        JsonArray tokens = null;
        // Linear search for the app's section; if it is absent, an empty object is added so the
        // token list can be created inside it.
        for (Map.Entry<String, JsonElement> entry : properties.entrySet()) {
            if (entry.getKey().equals(appName)) {
                appProperties = entry.getValue().getAsJsonObject();
                break;
            }
        }
        if (appProperties == null) {
            properties.add(appName, new JsonObject());
            appProperties = properties.getAsJsonObject(appName);
        }

        if (appProperties.has("tokens"))
            tokens = appProperties.getAsJsonArray("tokens");
        if (tokens == null) {
            appProperties.add("tokens", new JsonArray());
            tokens = appProperties.getAsJsonArray("tokens");
        }

        // The filtered array is a new JsonArray, so it must be put back under tokens to replace
        // the unfiltered one.
        appProperties.add("tokens", updateTokens(tokens, newToken));

        properties.add(appName, appProperties);

        // Uploads the full properties object, other apps' sections included, and only logs when
        // the request fails.
        ApiClient.getInstance().getAccountService().updateDynamicProperties(properties).enqueue(new Callback<Void>() {


            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                AppLogger.logDebug("error put dynamic properties callback");
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (!response.isSuccessful()) {
                    AppLogger.logDebug("error put dynamic properties callback");
                }
            }
        });


    }
}
