/*
 * Decides whether to show an informational dialog for four specific part numbers and shows it,
 * remembering per language when the user ticks the do-not-show box. showIfNeeded reads the current
 * part number from SetAppSession and passes it to shouldShow. shouldShow also requires a
 * non-default locale with a language, no pending activator flag and no chatbot on screen. Both
 * dialog buttons go through handleDialogAction, which dismisses the dialog, logs analytics events,
 * saves the opt-out and calls the DialogCallback. Opt-outs are stored as a JSON map of language to
 * true in the ACTIVATOR_SHARED preferences under doNotShowKey.
 */
package app.resources;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.evnelio.common.utils.DisplayUtils;
import com.evnelio.common.utils.AppLogger;

import activator.dialogs.MessageDialog;
import app.activation.SupportManager;
import core.AppContext;
import localization.LocaleProvider;
import localization.TranslationManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class ThreePhaseDialogHelper {
    public final String doNotShowKey = "THREE_PHASE_INSTALLATION_DIALOG_DO_NOT_SHOW_CHECKBOX";

    /**
     * Matches ignore case; a null or empty part number is never supported.
     */
    private boolean isSupportedModel(String part) {
        if (!TextUtils.isEmpty(part)) {
            String[] models = new String[]{
                    "SE5K-RWS48BNN4",
                    "SE7K-RWS48BNN4",
                    "SE8K-RWS48BNN4",
                    "SE10K-RWS48BNN4"
            };
            for (String model : Arrays.asList(models)) {
                if (part.equalsIgnoreCase(model)) return true;
            }
        }
        return false;
    }

    private void saveDoNotShow() {
        // Read-modify-write: the stored JSON map is parsed, the current language is set to true
        // and the whole map is written back, so opt-outs saved under other languages survive; a
        // map holding one language gains a second entry.
        SharedPreferences prefs = AppContext.getInstance().getContext().getSharedPreferences("ACTIVATOR_SHARED", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String doNotShowJson = prefs.getString(doNotShowKey, "");
        com.google.gson.Gson jsonMapper = new com.google.gson.Gson();
        Map<String, Boolean> doNotShow = parseDoNotShowMap(doNotShowJson);
        doNotShow.put(LocaleProvider.getInstance().getLanguage(AppContext.getInstance().getContext()), true);
        String save = jsonMapper.toJson(doNotShow);
        editor.putString(doNotShowKey, save);
        editor.apply();
    }

    /**
     * Empty, malformed or JSON-null input yields an empty map, so callers can put and get without
     * null checks.
     */
    private Map<String, Boolean> parseDoNotShowMap(String doNotShow) {
        Map<String, Boolean> map = new HashMap<>();
        try {
            if (!TextUtils.isEmpty(doNotShow)) {
                com.google.gson.Gson jsonMapper = new com.google.gson.Gson();
                map = (Map<String, Boolean>) jsonMapper.fromJson(doNotShow, new com.google.gson.reflect.TypeToken<Map<String, Boolean>>() {}.getType());
            }
        } catch (Exception ignored) {
        }
        if (map == null) map = new HashMap<>();
        return map;
    }

    private void onDialogClose(DialogCallback callback, MessageDialog dialog) {
        handleDialogAction(false, dialog, callback);
    }

    private void onDialogUrl(DialogCallback callback, MessageDialog dialog) {
        handleDialogAction(true, dialog, callback);
    }

    private void handleDialogAction(boolean openUrl, MessageDialog dialog, DialogCallback callback) {
        if (openUrl) {
            // The link opens 100 ms later on a separate scheduled thread, after the dialog is
            // dismissed below; the target is the href extracted from the translated link HTML.
            Executors.newSingleThreadScheduledExecutor().schedule(new Runnable() {
                @Override
                public void run() {
                    DisplayUtils.openUrl(DisplayUtils.extractHref(TranslationManager.getInstance().translate("API_Three_Phase_Installation_Dialog_Link")));
                }
            }, 100, TimeUnit.MILLISECONDS);
        }
        if (dialog.isShowing()) dialog.dismiss();
        // Analytics and the opt-out are skipped when getLocale is empty, although the opt-out
        // itself is keyed by getLanguage rather than by this locale.
        String lang = LocaleProvider.getInstance().getLocale(AppContext.getInstance().getContext());
        if (!TextUtils.isEmpty(lang)) {
            Bundle bundle = new Bundle();
            bundle.putString("locale", lang.toLowerCase());
            if (openUrl) {
                FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Three_Phase_Dialog_Url", bundle);
            } else {
                // The close event is logged without the locale bundle, unlike the URL and
                // do-not-show events.
                FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Three_Phase_Dialog_Close", new Bundle());
            }
            // A ticked checkbox saves the opt-out whichever button was pressed.
            if (dialog.isShowAgainChecked()) {
                FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Three_Phase_Dialog_Do_Not_Show", bundle);
                saveDoNotShow();
            }
        }
        // The callback runs after dismissal for either button, including when analytics was
        // skipped.
        if (callback != null) callback.onDismissed();
    }

    private void showDialog(Context context, DialogCallback callback) {
        // With a null context no dialog is built, and the callback never fires.
        if (context == null) return;
        AppLogger.logDebug("showing three phase installation Dialog");
        // The primary button shows the link translation as plain text taken from its HTML, and the
        // checkbox starts unticked.
        new MessageDialog.Builder(context)
                .setHeaderImage(DrawableIds.threePhaseHeader)
                .setTitle(TranslationManager.getInstance().translate("API_Three_Phase_Installation_Dialog_Text1"))
                .setBody(TranslationManager.getInstance().translate("API_Three_Phase_Installation_Dialog_Text2"))
                .setPrimaryText(String.valueOf(Html.fromHtml(TranslationManager.getInstance().translate("API_Three_Phase_Installation_Dialog_Link"))))
                .setSecondaryText(TranslationManager.getInstance().translate("API_Dialog_Later__MAX_15"))
                .setShowAgainCheckBox(TranslationManager.getInstance().translate("API_Popup_Dialog_Do_Not_Show_Again__MAX_50"), false)
                .setSecondaryButton(dialog -> onDialogClose(callback, dialog))
                .setPrimaryButton(dialog -> onDialogUrl(callback, dialog))
                .show();
    }

    public boolean shouldShow(String partNumber) {
        String lang = LocaleProvider.getInstance().getLanguage(AppContext.getInstance().getContext());
        // The dialog is suppressed for the default locale or an empty language, while the
        // activator's pending flag is set, and while the chatbot is shown.
        if (LocaleProvider.getInstance().isDefaultLocale() || TextUtils.isEmpty(lang)) return false;
        if (ActivatorManager.getInstance().isPendingFlag()) return false;
        if (SupportManager.getInstance().isChatBotShown()) return false;
        SharedPreferences prefs = AppContext.getInstance().getContext().getSharedPreferences("ACTIVATOR_SHARED", Context.MODE_PRIVATE);
        String doNotShowJson = prefs.getString(doNotShowKey, "");
        Map<String, Boolean> doNotShowMap = parseDoNotShowMap(doNotShowJson);
        // A stored true for the current language suppresses the dialog, while a missing entry
        // allows it.
        Boolean showAgain = doNotShowMap.get(lang);
        if (showAgain != null && showAgain) return false;
        return isSupportedModel(partNumber);
    }

    public boolean showIfNeeded(Context context, DialogCallback callback) {
        // The part number comes from the current session rather than from the caller.
        String partNumber = app.activation.SetAppSession.getInstance().getPartNumber();
        if (shouldShow(partNumber)) {
            showDialog(context, callback);
            // True means the dialog was requested, and the callback fires once it is dismissed.
            return true;
        }
        return false;
    }

    public interface DialogCallback {
        void onDismissed();
    }
}
