/*
 * Coordinates the signed-in user's session data: loading the current user, storing user details
 * and role flags in SharedPreferences, fetching the locale list and translations, and managing
 * Firebase messaging topics. loadCurrentUser registers the shared instance on the EventBus,
 * fetches the user with retries, applies the details, registers topics, sets the locale on a
 * background thread and posts the user on the bus. That post reaches onEvent and thus
 * syncTranslations before the instance unregisters. Translation fetching takes one of two paths
 * chosen by package name, an ETag-based JSON request or a retrying typed request. Results are
 * saved through TranslationManager and reported either as TranslationEvent posts or through a
 * TranslationCallback.
 */
package localization;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.evnelio.common.models.AccountResponse;
import com.evnelio.common.models.LocaleInfoResponse;
import com.evnelio.common.models.Translation;
import com.evnelio.common.models.response.UserResponse;
import com.evnelio.common.models.response.LocalesListResponse;
import com.evnelio.common.models.response.TranslationResponse;
import com.evnelio.common.utils.AppLogger;
import com.evnelio.common.utils.Callback2;

import api2.ApiClient;
import api2.RetryingCalls;

import app.AccountState;
import core.AppContext;

import org.greenrobot.eventbus.EventBus;

import events.TranslationEvent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SessionManager {
    /**
     * Most recent locales request, kept so a new fetchLocales call can cancel the pending one,
     * whose callbacks then see isCanceled and stay silent.
     */
    private Call<LocalesListResponse> localesCall;
    private static SessionManager instance;
    /**
     * Invoked by applyUserDetailsWithCallback when the user's role marks the account as limited or
     * pending approval.
     */
    public interface DoneCallback {
        void onDone();
    }
    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }
    public static void applyUserDetails(UserResponse user) {
        applyUserDetailsWithCallback(user, null);
    }
    /**
     * Writes the user's trusted-installer flag, first name and account id to sp_user_details,
     * derives a role string and passes it to Firebase Analytics and LocaleProvider, then records
     * the user type. A null user does nothing and the callback is not run.
     */
    public static void applyUserDetailsWithCallback(UserResponse user, DoneCallback callback) {
        Context applicationContext = AppContext.getInstance().getContext();
        if(user != null) {
            SharedPreferences.Editor editor = applicationContext.getSharedPreferences(
                    "sp_user_details", Context.MODE_PRIVATE).edit();

            // A null trustedInstaller is stored as false, which avoids unboxing a null Boolean.
            editor.putBoolean("USER_DETAILS_TRUSTED_INSTALLER", user.trustedInstaller != null ? user.trustedInstaller : false);
            editor.putString("user_name", user.firstName);

            AccountResponse account = user.getAccount();
            String role;
            if(account != null) {
                editor.putLong("USER_DETAILS_ACCOUNT_ID", user.account
                        .getAccountId());
                // Role derivation: account id 32 gives Vendor, any other account gives Installer,
                // and no account gives Owner; saveUserType applies the same id check.
                if (account.getAccountId() == 32) {
                    role = "Vendor";
                } else {
                    role = "Installer";
                }
            } else {
                role = "Owner";
            }

            FirebaseAnalytics.getInstance(applicationContext).setUserProperty("Role", role);

            // commit writes synchronously, so the details are on disk before the role flags and
            // LocaleProvider updates below run.
            editor.commit();

            if (user.accountRole != null) {

                // Role names compare case-insensitively; the callback runs only for these two
                // roles, so for any other role it is never invoked.
                if (user.accountRole.equalsIgnoreCase("LimitedAccount")) {
                    AccountState.getInstance().setLimitedAccount(Boolean.TRUE);
                    if (callback != null)
                        callback.onDone();
                }
                if (user.accountRole.equalsIgnoreCase("PendingApprovalAccount")) {
                    AccountState.getInstance().setPendingApprovalAccount(Boolean.TRUE);
                    if (callback != null)
                        callback.onDone();
                }
                // Runs for any non-null accountRole and copies the current AccountState flags,
                // which this method only sets to true and never resets.
                saveAccountLimitation();
            }
            LocaleProvider.getInstance().setUserRole(AppContext.getInstance().getContext(), role);
            LocaleProvider.getInstance().setUserDetails(applicationContext,user.email,user.firstName + " " + user.lastName);
            LocaleProvider.getInstance().setMetrics(applicationContext,user.metrics);
            SessionManager.getInstance().saveUserType(applicationContext,user);

        }
    }

    /**
     * Persists both AccountState flags synchronously into the AccountLimitation preferences file.
     */
    private static void saveAccountLimitation(){
        SharedPreferences.Editor editor = AppContext.getInstance().getContext()
                .getSharedPreferences("AccountLimitation", Context.MODE_PRIVATE).edit();

        editor.putBoolean("limitedAccount", AccountState.getInstance().isLimitedAccount());
        editor.putBoolean("pendingApprovalAccount", AccountState.getInstance().isPendingApprovalAccount());

        editor.commit();

    }

    /**
     * Fetches all locales and saves them to shared preferences.
     */
    public synchronized void syncLocales(Callback2 callback) {
        // Passes isDialog as false, so a cached non-empty locale list skips the request and the
        // callback runs at once.
        fetchLocales(callback, false);
    }

    // Invoked by the event bus when a UserResponse is posted
    @org.greenrobot.eventbus.Subscribe
    public void onEvent(UserResponse user) {
        // Fires when loadCurrentUser posts the user while this instance is registered, starting a
        // translation sync for the user's locale.
        syncTranslations(user.getLocale());
    }

    /**
     * Returns early through the callback when locales are cached, unless isDialog forces a
     * refresh; otherwise cancels any pending request and starts a new one with the default
     * retries. The callback runs on success with a non-empty list, on an unsuccessful response and
     * on a failure, but never for a canceled call or a successful response with no locales.
     */
    public synchronized void fetchLocales(final Callback2 callback, boolean isDialog) {

        if(!isDialog && TranslationManager.getInstance().getLocales() != null && !TranslationManager.getInstance().getLocales().isEmpty()) {
            if (callback != null) {
                callback.invoke();
            }
            return;
        }

        if (localesCall != null) {
            localesCall.cancel();
        }
        // clone gives a fresh, unexecuted call each time, since a Retrofit Call can be executed
        // only once.
        localesCall = ApiClient.getInstance().getSiteService().getLocales().clone();

        RetryingCalls.enqueueWithDefaultRetries(localesCall,new Callback<LocalesListResponse>() {
            @Override
            public void onFailure(Call<LocalesListResponse> call, Throwable t) {
                if (!call.isCanceled()) {
                    t.printStackTrace();
                    if (callback != null) {
                        callback.invoke();
                    }
                }
            }

            @Override
            public void onResponse(Call<LocalesListResponse> call, Response<LocalesListResponse> response) {
                if (response.isSuccessful() && !call.isCanceled()) {
                    // Stores the full locale objects in TranslationManager and, separately, just
                    // their codes as JSON in sp_supported_locales.
                    if (response.body() != null && response.body().getLocales() != null && response.body().getLocales().size() > 0) {
                        TranslationManager.getInstance().setLocales(response.body().getLocales());
                        List<String> l = new ArrayList<String>();
                        for (LocaleInfoResponse c : response.body().getLocales())
                            l.add(c.getCode());
                        saveSupportedLocales(l);
                        if (callback != null) {
                            callback.invoke();
                        }
                    }
                } else if (!response.isSuccessful() && !call.isCanceled() && callback != null) {
                    callback.invoke();
                }
            }
        });
    }

    private void saveSupportedLocales(List<String> locales) {
        SharedPreferences prefs = AppContext.getInstance().getContext()
                .getSharedPreferences("sp_supported_locales", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        Gson mapper = new Gson();
        String locs = mapper.toJson(locales);
        // Saved as a JSON array of codes, e.g. ["en_US","de_DE"], which getSupportedLocales parses
        // back into a list.
        editor.putString("supported_locales", locs).apply();
    }

    public List<String> getSupportedLocales() {
        SharedPreferences prefs = AppContext.getInstance().getContext()
                .getSharedPreferences("sp_supported_locales", Context.MODE_PRIVATE);

        Gson mapper = new Gson();
        String locales = prefs.getString("supported_locales", "");

        // Returns null, not an empty list, when nothing has been saved yet.
        if (!TextUtils.isEmpty(locales)) {
            Type type = new TypeToken<List<String>>() {
            }.getType();
            return mapper.fromJson(locales, type);
        }

        return null;
    }

    public void saveUserType(Context context, UserResponse userResponse) {
        if(userResponse != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences("user_type", Context.MODE_PRIVATE).edit();
            // True only when the user has an account with id 32; a missing account stores false.
            editor.putBoolean("is_evnelio_user", userResponse.getAccount() != null && userResponse.getAccount().getAccountId() == 32);
            editor.commit();
        }
    }
    /**
     * Converts a flat JSON object of key-to-string pairs into Translation entries and remembers a
     * non-empty ETag header for the next conditional request. Members whose value is not a JSON
     * string, such as nested objects or numbers, are skipped; an unsuccessful or bodiless response
     * gives an empty list.
     */
    private TranslationResponse buildTranslationResponse(Response<JsonObject> response, String localeCode){
        if (response.isSuccessful() && response.body() != null) {
            if(response.headers().get("ETag") != null && !response.headers().get("ETag").isEmpty())
                TranslationManager.getInstance().saveETag(response.headers().get("ETag"));
            List<Translation> t = new ArrayList<>();
            for (Map.Entry<String, JsonElement> objectEntry : response.body().entrySet()){
                String key = objectEntry.getKey();
                JsonElement trans = objectEntry.getValue();
                if(trans.isJsonPrimitive() && trans.getAsJsonPrimitive().isString())
                {
                    t.add(new Translation(key,trans.getAsString()));
                }
            }
            return new TranslationResponse(t,localeCode);
        } else
            return new TranslationResponse(new ArrayList<>(), localeCode);
    }
    /**
     * Result of syncTranslationsWithCallback; onError receives a null locale when no locale code
     * was given.
     */
    public interface TranslationCallback {
        void onSuccess(String locale);
        void onError(String locale, String error);
    }


    /**
     * Subscribes to the default, Android, locale, role and app-version topics, and unsubscribes
     * from the device-locale, previous-role and previous-version topics when they differ from the
     * current ones. Any exception, such as a missing package entry, is printed and the remaining
     * steps are skipped.
     */
    public void registerFirebaseTopics(String localeCode, String role){
        try {
            SharedPreferences prefs = AppContext.getInstance().getContext().getSharedPreferences("user_type", Context.MODE_PRIVATE);
            FirebaseMessaging.getInstance().subscribeToTopic(AppContext.getInstance().getDefaultTopic());
            FirebaseMessaging.getInstance().subscribeToTopic("Android");            FirebaseMessaging.getInstance().subscribeToTopic(localeCode);
            // Compares the device locale to the chosen code without regard to case and, when they
            // differ, leaves the lower-cased device-locale topic.
            if (!LocaleProvider.getInstance().getDeviceLocale(AppContext.getInstance().getContext()).toString().equalsIgnoreCase(localeCode)) {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(LocaleProvider.getInstance().getDeviceLocale(AppContext.getInstance().getContext()).toString().toLowerCase());
            }
            FirebaseMessaging.getInstance().subscribeToTopic(role);
            // The default argument equals the current role, so with no stored Role nothing is
            // unsubscribed; this method reads Role but never writes it.
            if (!prefs.getString("Role",role).equals(role)) {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(prefs.getString("Role",role));
            }
            String version = AppContext.getInstance().getContext().getPackageManager().getPackageInfo(AppContext.getInstance().getContext().getPackageName(), 0).versionName;
            FirebaseMessaging.getInstance().subscribeToTopic(version);
            if (!prefs.getString("version",version).equals(version)) {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(prefs.getString("version",version));
            }
            // Saving the version lets the next call drop the old version topic after an app
            // update.
            prefs.edit().putString("version", version).apply();

            String BASE_URL = ApiClient.getInstance().baseUrl;
            // Only the three listed base URLs subscribe to the RND topic; any other base URL
            // unsubscribes from it.
            if(BASE_URL.equalsIgnoreCase("https://rnd.portal.example/apigw/api/") ||
                    BASE_URL.equalsIgnoreCase("http://rnd01-fe.example:8080/apigw/api/") ||
                    BASE_URL.equalsIgnoreCase("http://rnd02-fe.example:8080/apigw/api/")){
                FirebaseMessaging.getInstance().subscribeToTopic("RND");
            }else{
                FirebaseMessaging.getInstance().unsubscribeFromTopic("RND");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * Fetches the translations for the given locale from the backend
     * and saves them.
     *
     * @param localeCode code of locale for which
     *                   you want to fetch the translations
     */
    public void syncTranslations(final String localeCode) {

        // The current locale is set even when localeCode is null, before the null check.
        TranslationManager.getInstance().setCurrentLocale(localeCode);
        if (localeCode != null) {
            // This package uses the ETag-based endpoint that returns a flat JSON object; every
            // other package uses the typed endpoint with default retries.
            if (AppContext.getInstance().getContext().getPackageName().equals("com.evnelio.homeowner")) {
                String tag = TranslationManager.getInstance().getETag();
                ApiClient.getInstance().getMeasurementsService().getTranslationsByEtag(tag,localeCode).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        t.printStackTrace();
                        if (call != null && !call.isCanceled()) {
                            String exception = t.getMessage() != null ? t.getMessage() : "Unknown error";
                            Bundle bundle = new Bundle();
                            bundle.putString("info", exception);
                            FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Error_Get_New_Translations", bundle);
                        }
                        // Posted even for canceled calls, unlike the analytics event above.
                        EventBus.getDefault().post(new TranslationEvent(false));
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            TranslationResponse translations = buildTranslationResponse(response,localeCode);
                            // A successful response whose members are all non-string values yields
                            // an empty list and is reported as a failure for this locale.
                            if (translations.getTranslations() != null && !translations.getTranslations().isEmpty()) {
                                AppLogger.logDebug("Translations updated successfully for: " + localeCode);
                                TranslationManager.getInstance().saveTranslations(translations.getTranslations());
                                EventBus.getDefault().post(new TranslationEvent(localeCode));
                            } else {
                                EventBus.getDefault().post(new TranslationEvent(localeCode, false));
                            }
                        } else if (response.code() == 304) {
                            EventBus.getDefault().post(new TranslationEvent(localeCode,true));
                        } else {
                            String exception = response.message() != null ? response.message() : "Unknown error";
                            Bundle bundle = new Bundle();
                            bundle.putString("info", exception);
                            FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Error_Get_New_Translations", bundle);
                            EventBus.getDefault().post(new TranslationEvent(localeCode, false));
                        }
                    }
                });
            } else {
                RetryingCalls.enqueueWithDefaultRetries(ApiClient.getInstance().getSiteService().getTranslations(localeCode),new Callback<TranslationResponse>() {
                    @Override
                    public void onResponse(Call<TranslationResponse> call, Response<TranslationResponse> response) {
                        if (response.isSuccessful() && response.body() != null && response.body().getTranslations() != null &&
                                response.body().getTranslations().size() > 0) {
                            AppLogger.logDebug("Translations updated successfully for: " + localeCode);
                            TranslationManager.getInstance().saveTranslations(response.body().getTranslations());

                            EventBus.getDefault().post(new TranslationEvent(localeCode));
                        } else {
                            EventBus.getDefault().post(new TranslationEvent(localeCode, false));
                        }
                    }

                    @Override
                    public void onFailure(Call<TranslationResponse> call, Throwable t) {
                        t.printStackTrace();
                        // A failure posts the event without a locale, while an empty or
                        // unsuccessful response posts one with the locale and false.
                        EventBus.getDefault().post(new TranslationEvent(false));
                    }
                });
            }
        } else {
            AppLogger.logError("syncTranslation failure, localeCode is null");
            EventBus.getDefault().post(new TranslationEvent(false));
        }
    }

    /**
     * Uses the same two request paths as syncTranslations but reports through the optional
     * callback instead of the event bus, and does not change the current locale. A 304 counts as
     * success.
     */
    public void syncTranslationsWithCallback(final String localeCode, final TranslationCallback callback) {
        if (localeCode != null) {
            if (AppContext.getInstance().getContext().getPackageName().equals("com.evnelio.homeowner")) {
                String tag = TranslationManager.getInstance().getETag();
                ApiClient.getInstance().getMeasurementsService().getTranslationsByEtag(tag,localeCode).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                TranslationResponse translations = buildTranslationResponse(response,localeCode);
                                if (translations.getTranslations() != null && !translations.getTranslations().isEmpty()) {
                                    AppLogger.logDebug("Translations updated successfully for: " + localeCode);
                                    TranslationManager.getInstance().saveTranslations(translations.getTranslations());

                                    if (callback != null) {
                                        callback.onSuccess(localeCode);
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onError(localeCode, "Error: Body null or no translations");
                                    }
                                }
                            } else {
                                if (callback != null) {
                                    callback.onError(localeCode, "Error: Body null or no translations");
                                }
                            }
                        } else if (response.code() == 304) {
                            if (callback != null) {
                                callback.onSuccess(localeCode);
                            }
                        } else {
                            String exception = response.message() != null ? response.message() : "Unknown error";
                            Bundle bundle = new Bundle();
                            bundle.putString("info", exception);
                            FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Error_Get_New_Translations", bundle);
                            if (callback != null) {
                                // The error text combines the HTTP message and code, e.g. Not
                                // Found(404).
                                callback.onError(localeCode,response.message() + "(" + response.code() + ")");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // Canceled calls end silently, so the callback may never run for them.
                        if (!call.isCanceled()){
                            String exception = t != null && t.getMessage() != null ? t.getMessage() : "Unknown error";
                            Bundle bundle = new Bundle();
                            bundle.putString("info", exception);
                            FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Error_Get_New_Translations", bundle);
                            t.printStackTrace();
                            if (callback != null) {
                                callback.onError(localeCode,t.getMessage());
                            }
                        }
                    }
                });
            } else {
                RetryingCalls.enqueueWithDefaultRetries(ApiClient.getInstance().getSiteService().getTranslations(localeCode),new Callback<TranslationResponse>() {
                    @Override
                    public void onResponse(Call<TranslationResponse> call, Response<TranslationResponse> response) {
                        if (response.isSuccessful()) {
                            if(response.body() != null && response.body().getTranslations() != null &&
                                    response.body().getTranslations().size() > 0) {
                                AppLogger.logDebug("Translations updated successfully for: " + localeCode);
                                TranslationManager.getInstance().saveTranslations(response.body().getTranslations());

                                if (callback != null) {
                                    callback.onSuccess(localeCode);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onError(localeCode, "Error: Body null or no translations");
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(localeCode,response.message() + "(" + response.code() + ")");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<TranslationResponse> call, Throwable t) {
                        if (!call.isCanceled()) {
                            t.printStackTrace();
                            if (callback != null) {
                                callback.onError(localeCode, t.getMessage());
                            }
                        }
                    }
                });
            }
        } else {
            AppLogger.logError("syncTranslation failure, localeCode is null");
            if (callback != null) {
                callback.onError(null, "syncTranslation failure, localeCode is null");
            }
        }
    }
    // Loads the current user from the server, applies its details
    // and stores its locale if none is saved yet
    public void loadCurrentUser() {
        // Registering before the request lets onEvent receive the user posted below.
        registerBus();
        RetryingCalls.enqueueWithDefaultRetries(ApiClient.getInstance().getAlertService().getCurrentUser(),new Callback<UserResponse>() {
            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                t.printStackTrace();
                unregisterBus();
            }

            @Override
            public void onResponse(Call<UserResponse> call, final Response<UserResponse> result) {
                if (result.isSuccessful()) {
                    final UserResponse user = result.body();
                    // Only a user with a non-empty locale is applied; the server locale is saved
                    // only when no locale is stored locally, so an existing local locale is kept.
                    if (user != null && !TextUtils.isEmpty(user.locale)) {
                        applyUserDetails(user);
                        if(!LocaleProvider.getInstance().hasLocale(AppContext.getInstance().getContext()))
                            LocaleProvider.getInstance().saveLocale(AppContext.getInstance().getContext(),user.locale);
                        registerFirebaseTopics(user.getLocale(),LocaleProvider.getInstance().getRole(AppContext.getInstance().getContext()));
                        // setLocale runs on a separate thread, so it may finish after the bus post
                        // and the translation sync below.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                TranslationManager.getInstance().setLocale(AppContext.getInstance().getContext(),result.body().getLocale());
                            }
                        }).start();
                        // EventBus delivers this to onEvent on the posting thread by default, so
                        // syncTranslations starts before the instance unregisters.
                        EventBus.getDefault().post(result.body());
                        unregisterBus();
                    }

                }
            }
        });
    }

    /**
     * The isRegistered check avoids registering twice, which EventBus rejects.
     */
    private void registerBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
