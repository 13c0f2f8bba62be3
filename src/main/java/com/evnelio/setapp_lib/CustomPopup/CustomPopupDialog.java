/*
 * Builds and shows a modal popup described by a CustomPopUpData. showDialog inflates a layout,
 * then setupAndLocalize fills in the image, title, main text, "do not show again" checkbox and
 * close icon, and addButtons adds one Button for each configured entry. A click on a button goes
 * to onButtonClicked, which finds the matching entry by view id, and buttonClicked then acts on
 * that entry's action string. Depending on the action, buttonClicked calls the caller's
 * CustomPopupDialogInterface, logs Firebase events, updates CustomPopupManager and opens URLs.
 * Before a URL is opened, cleanBeforeOpeningURL releases the network binding and drops any
 * inverter Wi-Fi connection.
 */
package com.evnelio.setapp_lib.CustomPopup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import localization.TranslationManager;
import localization.LocaleProvider;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.evnelio.common.utils.AppLogger;
import com.evnelio.common.utils.DisplayUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.activation.DrawableIds;
import app.activation.ViewIds;
import app.activation.LayoutIds;

import activator.connection.NetworkBinder;
import activator.connection.WifiUtils;

import core.AppContext;

public class CustomPopupDialog {
    /**
     * Source of all texts, buttons and the popup_name; popup_name is used both to build analytics
     * event names and as the key for the don't-show-again flag.
     */
    private CustomPopUpData popData;
    /**
     * Assigned only at the end of showDialog, so it stays null until the dialog is built; every
     * handler checks it before dismissing.
     */
    private Dialog dialog;

    public CustomPopupDialog(CustomPopUpData popData) {
        this.popData = popData;
    }

    public void showDialog(final Activity activity, final CustomPopupDialogInterface cpdi) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Without a popup_name there is no event name and no don't-show-again key, so nothing is
        // shown.
        if (popData == null || popData.popup_name == null) {
            AppLogger.logDebug("CustomPopDialog data is null");
            return;
        }

        AppLogger.logDebug("showing" + popData.popup_name + "Dialog");
        Bundle bundleShow = new Bundle();
        FirebaseAnalytics.getInstance(activity).logEvent(popData.popup_name + "_Dialog_Show", bundleShow);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflatedView = layoutInflater.inflate(LayoutIds.custom_popup_dialog, null);
        // Content and buttons are filled in before the view is handed to the builder; the click
        // listeners read the dialog field only when clicked, after it has been assigned.
        setupAndLocalize(inflatedView, popData.popup_details, activity, cpdi);
        addButtons(inflatedView, activity, popData.buttons, cpdi);

        builder.setView(inflatedView);
        dialog = builder.create();
        // With both flags false, neither the back key nor a touch outside closes the popup; only
        // buttons or the close icon can dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    private void addButtons(final View inflatedView, final Context context, List<CustomPopupButton> buttons, final CustomPopupDialogInterface cpdi){
        String selectedLanguage = LocaleProvider.getInstance().getLanguage(context);
        if (buttons == null) {
            return;
        }
        LinearLayout buttonsLayout = (LinearLayout) inflatedView.findViewById(ViewIds.buttons_layout);
        // Horizontal only when is_buttons_layout_vertical is explicitly false; if it is null or
        // true, the layout keeps the orientation set in its XML.
        boolean isButtonsLayoutHorizontally = popData.popup_details != null && popData.popup_details.is_buttons_layout_vertical != null && !popData.popup_details.is_buttons_layout_vertical;
        if (isButtonsLayoutHorizontally) {
            buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
        }
        for (final CustomPopupButton cpb : buttons) {
            // Null entries are skipped but are still counted in buttons.size() for the weight
            // below.
            if (cpb == null) {
                continue;
            }

            Button button = new Button(context);
            button.setAllCaps(false);
            if (cpb.text_Button != null) {
                button.setText(Html.fromHtml(popData.getTranslation(cpb.text_Button, selectedLanguage)));
            }
            if (cpb.background_color != null) {
                button.setBackgroundColor(Color.parseColor(cpb.background_color));
            }
            // The configured button_id becomes the view id, and onButtonClicked maps a click back
            // to its entry through view.getId(). A button without a button_id keeps View.NO_ID, so
            // it matches no entry and a click just dismisses.
            if (cpb.button_id != null) {
                button.setId(cpb.button_id);
            }
            if (cpb.text_color != null) {
                button.setTextColor(Color.parseColor(cpb.text_color));
            }
            // This runs after the background_color step, so a "link" button is always transparent
            // even when a color was given.
            if (cpb.button_type != null && cpb.button_type.equalsIgnoreCase("link")) {
                button.setBackgroundColor(0);
            }

            LinearLayout.LayoutParams params = null;
            if (isButtonsLayoutHorizontally) {
                // buttons share the row width evenly
                params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(12, 24, 12, 0);
                // With 4 entries each button gets weight 100/4 = 25; the weights are all equal, so
                // the row is split evenly whatever the count. The margins are raw pixel values.
                params.weight = 100 / ((float)buttons.size());
            }else {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 24, 0, 0);
            }
            button.setLayoutParams(params);
            buttonsLayout.addView(button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onButtonClicked(view.getId(), cpdi);
                }
            });
        }
    }

    /**
     * Finds the entry by a linear scan; if several entries share an id, the last one wins. When no
     * entry matches or the entry has no action, the dialog is dismissed without notifying cpdi.
     */
    private void onButtonClicked(Integer buttonId, CustomPopupDialogInterface cpdi) {
        AppLogger.logDebug("Custom popup onButtonClicked " + buttonId);

        CustomPopupButton cpb = null;
        for (CustomPopupButton button : popData.buttons) {
            if (button != null && buttonId.equals(button.button_id)) {
                cpb = button;
            }
        }

        if (cpb == null || cpb.button_action == null){
            if (dialog != null) {
                dialog.dismiss();
            }
            return;
        }

        Bundle bundle = new Bundle();
        // The event name includes the raw action string, for example
        // "<popup_name>_Dialog_Click_On_<action>".
        FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent(popData.popup_name + "_Dialog_Click_On_" + cpb.button_action, bundle);

        buttonClicked(cpb.button_action, cpb, cpdi);
    }

    /**
     * Action strings are compared case-insensitively. If the dialog or cpdi is null, or the action
     * is not recognised, nothing happens and the dialog stays open.
     */
    private void buttonClicked(String buttonAction, final CustomPopupButton cpb, CustomPopupDialogInterface cpdi) {
        if(buttonAction == null){
            if (dialog != null) {
                dialog.dismiss();
            }
            return;
        }

        if (dialog == null) {
            return;
        }

        if (cpdi == null) {
            return;
        }

        // Notifies the caller before dismissing, so the callback runs while the dialog is still
        // showing.
        if (buttonAction.equalsIgnoreCase(CustomPopupButtonActions.DISMISS)) {
            Bundle bundle = new Bundle();
            FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent(popData.popup_name + "_Close", bundle);
            cpdi.close();
            dialog.dismiss();
        } else if (buttonAction.equalsIgnoreCase(CustomPopupButtonActions.OPEN_URL)) {
            // The dialog stays open here; the URL is opened first and the network cleanup runs
            // afterwards.
            if (cpb.link != null) {
                DisplayUtils.openUrl(cpb.link);
                cleanBeforeOpeningURL();
            }
        } else if (buttonAction.equalsIgnoreCase(CustomPopupButtonActions.OPEN_URL_DISMISS)) {
            // Dismisses at once, then cleans up and opens the link 100 ms later on a separate
            // scheduler thread, off the UI thread.
            cpdi.close();
            dialog.dismiss();
            if (cpb.link != null) {
                Executors.newSingleThreadScheduledExecutor().schedule(new Runnable() {
                    @Override
                    public void run() {
                        cleanBeforeOpeningURL();
                        DisplayUtils.openUrl(cpb.link);
                    }
                }, 100, TimeUnit.MILLISECONDS);
            }
            Bundle bundle = new Bundle();
            FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent(popData.popup_name + "_Close", bundle);
        } else if (buttonAction.equalsIgnoreCase(CustomPopupButtonActions.OPEN_URL_GO_TO_SCAN_SCREN)) {
            Bundle bundle = new Bundle();
            FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent(popData.popup_name + "_Close", bundle);
            cpdi.startScanScreen();
            dialog.dismiss();
            if (cpb.link != null) {
                cleanBeforeOpeningURL();
                DisplayUtils.openUrl(cpb.link);
            }
        } else if (buttonAction.equalsIgnoreCase(CustomPopupButtonActions.OPEN_URL_GO_TO_WIFI_CONNECTION)) {
            // The link is passed to the callback even when it is null; the URL itself is opened
            // only when a link is set.
            cpdi.openUrlAndStartSearchingForWiFiScreen(cpb.link);
            Bundle bundle = new Bundle();
            FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent(popData.popup_name + "_Close", bundle);
            dialog.dismiss();
            if (cpb.link != null) {
                cleanBeforeOpeningURL();
                DisplayUtils.openUrl(cpb.link);
            }
        } else if (buttonAction.equalsIgnoreCase(CustomPopupButtonActions.START_SCAN_SCREN)) {
            Bundle bundle = new Bundle();
            FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent(popData.popup_name + "_Close", bundle);
            dialog.dismiss();
            cpdi.startScanScreen();
        } else if (buttonAction.equalsIgnoreCase(CustomPopupButtonActions.SKIP_DONT_SHOW_AGAIN)) {
            Bundle bundle = new Bundle();
            FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent(popData.popup_name + "_Close", bundle);
            // Stores the flag whether or not the checkbox was ticked.
            CustomPopupManager.getInstance().setDontShowAgain(popData.popup_name , true);
            dialog.dismiss();
            cpdi.close();
        }
    }

    /**
     * Releases the network binding first, then disconnects and clears saved networks only while
     * connected to an inverter.
     */
    private void cleanBeforeOpeningURL(){
        NetworkBinder.getInstance().releaseBinding();
        if (WifiUtils.isConnectedToAnyInverter()){
            WifiUtils.disconnectAndCleanSavedNetworks();
        }


    }

    /**
     * Decodes the file that CustomPopupManager resolves for this popup. Any exception, such as a
     * missing file, falls back to setDefaultImage; a decode that returns null leaves the image
     * view as the layout defines it.
     */
    private void loadImageFromStorage(View inflatedView, Context context, final CustomPopUpDetails popup_details){
        ImageView imageView = null;
        try {
            imageView = (ImageView) inflatedView.findViewById(ViewIds.popup_image);
            File imageFile = CustomPopupManager.getInstance().getImgDir(popData);
            Bitmap selectedImage = BitmapFactory.decodeStream(new FileInputStream(imageFile));
            if (selectedImage != null) {
                imageView.setImageBitmap(selectedImage);
            }

        } catch (Exception e) {
            e.printStackTrace();
            setDefaultImage(inflatedView, popup_details);
        }
    }

    /**
     * When popup_details is null, the image, texts, checkbox and close icon keep their layout
     * defaults. Texts are translated for the current locale and rendered as HTML.
     */
    private void setupAndLocalize(final View inflatedView, final CustomPopUpDetails popup_details, final Context context, final CustomPopupDialogInterface cpdi) {
        if (popup_details == null) {
            return;
        }
        loadImageFromStorage(inflatedView, context, popup_details);

        String language = LocaleProvider.getInstance().getLanguage(context);

        TextView titleTextView = (TextView) inflatedView.findViewById(ViewIds.title_text);
        titleTextView.setText(Html.fromHtml(popData.getTranslation(popup_details.title_text, language)));

        TextView mainTextTextView = (TextView) inflatedView.findViewById(ViewIds.main_text);
        mainTextTextView.setText(Html.fromHtml(popData.getTranslation(popup_details.main_text, language)));

        LinearLayout do_not_show_again_layout = (LinearLayout) inflatedView.findViewById(ViewIds.do_not_show_again_layout);
        CheckBox do_not_show_checkbox = (CheckBox) inflatedView.findViewById(ViewIds.do_not_show_again_checkbox);

        // A Boolean that is null counts as false, which hides the row.
        if (popup_details.do_not_show_again_box != null && popup_details.do_not_show_again_box) {
            do_not_show_again_layout.setVisibility(View.VISIBLE);
            if (popup_details.do_not_show_again_text != null) {
                do_not_show_checkbox.setText(Html.fromHtml(popData.getTranslation(popup_details.do_not_show_again_text, language)));
            } else {
                // Used when the popup supplies no checkbox text of its own.
                do_not_show_checkbox.setText(Html.fromHtml(TranslationManager.getInstance().translate("API_Popup_Dialog_Do_Not_Show_Again__MAX_50")));
            }
            do_not_show_checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CheckBox cb = (CheckBox) view;
                    if (cb != null) {
                        // Each click writes the flag immediately, not when the dialog closes; only
                        // ticking is logged as an analytics event.
                        if (cb.isChecked()) {
                            Bundle bundle = new Bundle();
                            FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent(popData.popup_name + "_Dialog_Do_Not_Show_Again", bundle);
                            CustomPopupManager.getInstance().setDontShowAgain(popData.popup_name , true);

                        } else {
                            CustomPopupManager.getInstance().setDontShowAgain(popData.popup_name , false);
                        }
                    }
                }
            });
        } else {
            do_not_show_again_layout.setVisibility(View.GONE);
        }

        ImageView closeButton = (ImageView) inflatedView.findViewById(ViewIds.close_button);
        // A click acts only while the dialog is showing; it calls cpdi.close() before dismissing,
        // and a null cpdi just skips the callback.
        if (popup_details.close_button != null && popup_details.close_button) {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent(popData.popup_name + "_Dialog_Close_Button", bundle);
                    if (dialog != null && dialog.isShowing()) {
                        if (cpdi != null) {
                            cpdi.close();
                        }
                        dialog.dismiss();
                    }
                }
            });
        } else {
            closeButton.setVisibility(View.GONE);
        }
    }


    /**
     * Shows the bundled default drawable only when default_image is true; otherwise the whole
     * image container is hidden, not just left empty.
     */
    private void setDefaultImage(View inflatedView, CustomPopUpDetails popup_details) {
        ImageView img = (ImageView) inflatedView.findViewById(ViewIds.popup_image);
        FrameLayout imageContainer = (FrameLayout) inflatedView.findViewById(ViewIds.image_container);

        if(popup_details != null && popup_details.default_image != null && popup_details.default_image) {

            imageContainer.setVisibility(View.VISIBLE);
            img.setImageResource(DrawableIds.default_popup_image);
        }
        else{
            imageContainer.setVisibility(View.GONE);
        }
    };

    /**
     * Callbacks that buttonClicked and the close icon hand control to: close for dismiss-style
     * actions, startScanScreen for scan actions and openUrlAndStartSearchingForWiFiScreen for the
     * Wi-Fi action.
     */
    public interface CustomPopupDialogInterface {
        void openUrl(String link);

        void openUrlAndStartSearchingForWiFiScreen(String link);

        void openUrlAndStartScanScreen(String link);

        void startScanScreen();

        void close();
    }
}
