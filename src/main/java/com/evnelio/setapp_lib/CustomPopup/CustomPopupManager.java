/*
 * Keeps one shared manager that loads popup definitions as JSON, refreshes them from Firebase
 * Remote Config, caches their images in app storage and picks which popup to show. fetchData first
 * restores the last saved JSON into popupsData. It then fetches Remote Config in the background;
 * the matching key replaces popupsData, is saved back and starts the image downloads.
 * showCustomPopUpIfNeeded walks popUps in list order and shows the first popup that is not blocked
 * and passes the given conditions; otherwise it calls onDismiss. One SharedPreferences file holds
 * the saved JSON, the test flag and every per-popup "don't show again" boolean, keyed by popup
 * name.
 */
package com.evnelio.setapp_lib.CustomPopup;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.evnelio.common.utils.AppLogger;
import com.squareup.picasso.Picasso;

import com.google.gson.Gson;
import core.AppContext;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CustomPopupManager
{
    /**
     * Callbacks for the screen that asks for a popup. startScanScreen and startWiFiConnection
     * default to CustomPopupDefaults, passing this instance. onDismiss must be written by the
     * caller; it runs when no popup is shown or when a shown dialog closes.
     */
    public interface CustomPopupManagerInterface
    {
        default void startScanScreen() {
            CustomPopupDefaults.startScanScreen(this);
        }

        default void startWiFiConnection() {
            CustomPopupDefaults.startWiFiConnection(this);
        }
        void onDismiss();
    }


    /**
     * Created eagerly when the class loads. getInstance only builds a new one if this public field
     * has been set to null.
     */
    public static CustomPopupManager instance = new CustomPopupManager();

    /**
     * Null until fetchData restores or downloads data. It is replaced from the Remote Config
     * listener on the executor thread and read by showCustomPopUpIfNeeded.
     */
    public CustomPopupObject popupsData = null;

    /**
     * Name of the SharedPreferences file used by every read and write in this class.
     */
    private final String popupsDataSharedPrefernceKey = "CustomPopupsDataSharedPrefernceKey";
    private final String CustomPopupsDataKey = "CustomPopupsDataKey";
    private final String CustomPopupsDataTestKey = "CustomPopupsDataTestKey";

    /**
     * Names of popups shown since this manager was created, used only to block popups with
     * once_per_session. A name is added each time it is shown, so duplicates can occur; only
     * contains() is checked.
     */
    private ArrayList<String> displayedPopups = new ArrayList<String>();
    /**
     * Like displayedPopups, but cleared by resetPopupsOncePerScan and checked only for
     * once_per_scan popups.
     */
    private ArrayList<String> displayedPopupsOnePerScan = new ArrayList<String>();

    public void resetPopupsOncePerScan(){
        displayedPopupsOnePerScan.clear();
    }

    /**
     * Folder under getFilesDir() that holds the popup images, one file per popup_name. getImgDir
     * and saveToInternalStorage build the same path.
     */
    private static String BASE_IMG_BATH = "CustomPopupImg";

    private CustomPopupManager()
    {

    }
    public static CustomPopupManager getInstance()
    {
        if (instance == null)
        {
            instance = new CustomPopupManager();
        }
        return instance;
    }

    /**
     * The flag is stored and read at the start of fetchData, so it takes effect on the next fetch.
     */
    public void setTestFlag(boolean testFlag){
        this.saveDataTestFlag(AppContext.getInstance().getContext(),testFlag);
    }

    /**
     * The popup name is used directly as the preference key; a null key is ignored.
     */
    public void setDontShowAgain(String key,boolean value){
        if(key == null)
            return;
        SharedPreferences sharedPref = AppContext.getInstance().getContext().getSharedPreferences(popupsDataSharedPrefernceKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }
    /**
     * Returns false for a null name or a name that was never set.
     */
    private boolean isDontShowAgain(String key){
        if(key == null)
            return false;
        SharedPreferences sharedPref = AppContext.getInstance().getContext().getSharedPreferences(popupsDataSharedPrefernceKey, Context.MODE_PRIVATE);
        return sharedPref.getBoolean(key, false);
    }
    public boolean isTestMode(){
        Context context = AppContext.getInstance().getContext();
        return  loadDataTestFlag(context);
    }

    public void fetchData(){
        final Context context = AppContext.getInstance().getContext();
        final boolean testMode =  loadDataTestFlag(context);
        // loadData returns "" when nothing is saved, so no parse happens. If parsing throws,
        // popupsData keeps its earlier value.
        String d = loadData(context);
        if(!TextUtils.isEmpty(d))
        {
            try {
                popupsData = new Gson().fromJson(d,CustomPopupObject.class);
            }catch (Exception e){
                AppLogger.logDebug("CustomPopup load data from storage exception: " + e.getMessage());
            }
        }
       //pull data from remote config
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSetting;
        // In test mode the interval is 0, so every call goes to the server. Otherwise, cached
        // values up to 3600 seconds old are reused. The flag is read from preferences again here
        // rather than reusing testMode.
        if(isTestMode()){
            configSetting = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(0)
                    .build();
        }else{            // 60 * 60
            configSetting = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(60 * 60)
                    .build();
        }

        mFirebaseRemoteConfig.setConfigSettingsAsync(configSetting);

        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(executor, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        // On success, every active value is scanned for the one key this mode
                        // wants: "SetAppPopUp" normally, or "SetAppPopUpTest" in test mode. Case
                        // is ignored in the match. The first match ends the loop through the
                        // return.
                        if (task.isSuccessful())
                        {
                            Map<String, FirebaseRemoteConfigValue> m =  mFirebaseRemoteConfig.getAll();
                            for (Map.Entry<String,FirebaseRemoteConfigValue> entry : m.entrySet()) {
                                final String key = entry.getKey();
                                if(TextUtils.isEmpty(key))
                                    continue;

                                String configKey = "SetAppPopUp";
                                if(testMode)
                                    configKey += "Test";
                                try {
                                    if (configKey.equalsIgnoreCase(key)) {
                                        final String json = entry.getValue().asString();
                                        // Parsing comes before the field is set and before saving.
                                        // Malformed JSON therefore throws first, leaving
                                        // popupsData and the stored copy unchanged, and the loop
                                        // goes on to the next key.
                                        CustomPopupObject popupsData = new Gson().fromJson(json, CustomPopupObject.class);
                                        CustomPopupManager.this.popupsData = popupsData;
                                        saveData(context,json);
                                        downloadImage(CustomPopupManager.this.popupsData,context);
                                        return;
                                    }
                                }catch (Exception e){
                                    AppLogger.logError("fetch SetAppPopUp exception: " + e.getMessage());

                                }
                            }

                        }}
                }).addOnFailureListener(new OnFailureListener()
        {
            @Override
            public void onFailure(Exception e)
            {
            }
        });
    }

    /**
     * Returns where the image for this popup is stored; it does not check that the file exists.
     * Returns null if the popup, its name or the context is missing.
     */
    public File getImgDir(CustomPopUpData popData){
        Context context = AppContext.getInstance().getContext();
        if(popData==null || popData.popup_name == null || context==null)
            return null;

        return new File(context.getFilesDir() + File.separator + BASE_IMG_BATH , popData.popup_name);
    }


    /**
     * Shows at most one popup per call and ends every path in either a dialog or
     * callback.onDismiss(). The activity check comes first, so a finishing activity never gets a
     * dialog.
     */
    public void showCustomPopUpIfNeeded(SetAppPopupConditions conditions,final Activity activity, final CustomPopupManagerInterface callback){
        if(activity ==null || activity.isFinishing())
        {
            callback.onDismiss();
            return;
        }
        if(popupsData == null  || popupsData.popUps ==null)
        {
            callback.onDismiss();
            return;
        }
        for(final CustomPopUpData popData : popupsData.popUps){
            if(popData.popup_name == null)
                continue;

            boolean dontShowAgain = isDontShowAgain(popData.popup_name);
            if(dontShowAgain)
                continue;

            // A popup shown before is skipped only when once_per_session is true. Missing details
            // or a null flag leave it repeatable. For example, a once_per_session popup "A" shown
            // once stays hidden until the process restarts, because the list lives on the static
            // instance.
            if(displayedPopups.contains(popData.popup_name)) {
               Boolean popupOncePerSession =  popData.popup_details != null ? popData.popup_details.once_per_session : null;
               if(popupOncePerSession != null && popupOncePerSession.booleanValue()){
                continue;
               }
            }

            // Same rule for once_per_scan, but the block lasts only until resetPopupsOncePerScan
            // clears the list.
            if(displayedPopupsOnePerScan.contains(popData.popup_name)) {
                Boolean popupOncePerScan =  popData.popup_details != null ? popData.popup_details.once_per_scan : null;
                if(popupOncePerScan != null && popupOncePerScan.booleanValue()){
                    continue;
                }
            }
            // The popup is recorded in both lists before it is shown, whatever its flags.
            if(conditions.meetsRequirements(popData)){
                displayedPopups.add(popData.popup_name);
                displayedPopupsOnePerScan.add(popData.popup_name);
               // Maps dialog actions to the caller. Closing calls onDismiss. The two
               // open-URL-and-go actions ignore the URL and start the scan screen or the WiFi
               // connection.
               CustomPopupDialog.CustomPopupDialogInterface callbackI =  new CustomPopupDialog.CustomPopupDialogInterface() {
                       @Override
                       public void close() {
                           if(callback!=null)
                            callback.onDismiss();
                       }

                       @Override
                       public void openUrl(String url) {
                       }

                       @Override
                       public void openUrlAndStartScanScreen(String url) {
                           if(callback!=null)
                            callback.startScanScreen();
                       }

                       @Override
                       public void openUrlAndStartSearchingForWiFiScreen(String url) {
                           if(callback!=null)
                            callback.startWiFiConnection();
                       }

                       @Override
                       public void startScanScreen() {
                         if(callback!=null)
                            callback.startScanScreen();
                       }
                   };
                new CustomPopupDialog(popData).showDialog(activity,callbackI);
               // The first qualifying popup wins, so list order sets priority. onDismiss will
               // later come from the dialog's close.
               return;
            }
        }
        // No popup passed the checks.
        callback.onDismiss();
    }
    /**
     * Runs on its own single-thread executor, because Picasso's get() blocks while it downloads.
     * For each popup it logs an analytics event named after the popup (for "promo":
     * "promo_Fetch_Data"). If an img_link exists, it then logs "_Download_Image_Succeeded" or
     * "_Download_Image_Failed" and saves the bitmap.
     */
    private static void downloadImage(final CustomPopupObject popData,final Context context){
        if(popData==null || popData.popUps == null || context==null)
            return;
            ExecutorService executor;
            executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    for(CustomPopUpData popUp : popData.popUps){
                        Bundle bundle = new Bundle();
                        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(AppContext.getInstance().getContext());
                        mFirebaseAnalytics.logEvent(popUp.popup_name+"_Fetch_Data",bundle);
                        if(popUp.popup_details!=null && popUp.popup_details.img_link  !=null  && popUp.popup_name != null){
                            try {
                                Bitmap  bitmap = Picasso.get().load(popUp.popup_details.img_link).get();
                                if(bitmap!=null) {
                                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(AppContext.getInstance().getContext());
                                    mFirebaseAnalytics.logEvent(popUp.popup_name+"_Download_Image_Succeeded",bundle);

                                    saveToInternalStorage(popUp, bitmap, context);
                                }else{
                                    AppLogger.logDebug("img download failed ,img name:" + popUp.popup_name);
                                }
                            }catch (Exception e){
                                mFirebaseAnalytics = FirebaseAnalytics.getInstance(AppContext.getInstance().getContext());
                                mFirebaseAnalytics.logEvent(popUp.popup_name+"_Download_Image_Failed",bundle);
                                AppLogger.logDebug("img download failed ,img name:" + popUp.popup_name + " Exception: " + e.getMessage());
                            }
                        }
                    }
                }

            });

    }


    /**
     * Stores the raw JSON so the next fetchData can restore it before Remote Config answers;
     * apply() writes asynchronously.
     */
    private void saveData(Context context,String json){
        SharedPreferences sharedPref = context.getSharedPreferences(popupsDataSharedPrefernceKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(CustomPopupsDataKey, json);
        editor.apply();
    }

    private String loadData(Context context){
        SharedPreferences sharedPref = context.getSharedPreferences(popupsDataSharedPrefernceKey, Context.MODE_PRIVATE);
        return sharedPref.getString(CustomPopupsDataKey, "");
    }
    private boolean loadDataTestFlag(Context context){
        SharedPreferences sharedPref = context.getSharedPreferences(popupsDataSharedPrefernceKey, Context.MODE_PRIVATE);
        return sharedPref.getBoolean(CustomPopupsDataTestKey, false);
    }

    private void saveDataTestFlag(Context context,boolean flag){
        SharedPreferences sharedPref = context.getSharedPreferences(popupsDataSharedPrefernceKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(CustomPopupsDataTestKey, flag);
        editor.apply();
    }



    /**
     * If an image file for this popup name already exists, it is kept and the new bitmap is
     * dropped. mkdir() creates the single folder under getFilesDir(). The file is written as PNG,
     * a lossless format, so the quality value of 100 has no effect.
     */
    private static void saveToInternalStorage(CustomPopUpData popUp ,Bitmap bitmap,Context context){
        if(popUp.popup_name == null)
            return;
        File file = new File(context.getFilesDir() + File.separator + BASE_IMG_BATH ,popUp.popup_name);
        if(file.exists())
            return ;
        FileOutputStream fos = null;
        try {
            new File(context.getFilesDir()+ File.separator+ BASE_IMG_BATH ).mkdir();
            fos = new FileOutputStream(file);

            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            AppLogger.logDebug("save new image Exception" + e.getMessage());
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
