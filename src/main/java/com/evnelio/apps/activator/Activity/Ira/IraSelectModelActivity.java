/*
 * Lets the user pick an inverter model for the current part number and confirm it before moving on
 * to processing. onCreate asks MappingManager for the models of SetAppSession's part number, then
 * populateModels adds one ModelView per named model and wires the Set button. Tapping a model
 * highlights it across all rows, enables Set and stores the model in SessionHolder. Set opens a
 * confirmation dialog: confirming saves the session model's name to SetAppBiManager and opens
 * either central commissioning processing or the regular processing screen, while cancelling
 * re-enables Set. Back presses are ignored.
 */
package com.evnelio.apps.activator.Activity.Ira;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.evnelio.apps.activator.Activity.CentralCommissioning.CentralCommissioningProcessingActivity;
import com.evnelio.apps.activator.Activity.SetAppBaseActivity;
import com.evnelio.common.utils.AppLogger;

import java.util.ArrayList;
import java.util.function.Consumer;

import activator.dialogs.MessageDialog;

import activator.popup.InverterModel;

import app.activation.MappingManager;
import app.activation.SetAppSession;

import app.resources.CentralCommissioningHelper;
import app.resources.DrawableIds;
import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;
import app.resources.SetAppBiManager;

import app.session.SessionHolder;

import core.AppContext;
import app.activation.ColorIds;

import localization.TranslationManager;

import translations.SetAppKmmTranslationsKeys;
import translations.TranslationManagerKmm;

public class IraSelectModelActivity extends SetAppBaseActivity {

    LinearLayout modelsContainer;
    /**
     * Stays null when the session has no part number; populateModels then returns before building
     * anything.
     */
    private ArrayList<InverterModel> models;
    private LinearLayout headerLayout;

    private TextView titleView;
    private TextView subtitleView;
    private Button   setButton;

    private void populateModels() {
        // The header is made visible and the Set button gets its listener only past this check, so
        // with no models the screen keeps its layout defaults.
        if(models == null || models.isEmpty()){
            return;
        }
        setButton =(Button) findViewById(ResourceIdsPrimary.iraSetButton);
        titleView = findViewById(ResourceIdsPrimary.iraTitle);
        subtitleView = findViewById(ResourceIdsPrimary.iraSubtitle);

        headerLayout = (LinearLayout) findViewById(ResourceIdsPrimary.iraHeaderLayout);
        headerLayout.setVisibility(View.VISIBLE);

        setButton.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Ira_Dialog_Set_Button(), null));
        titleView.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Ira_Model_Screen_Title(), null));
        subtitleView.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Ira_Model_Screen_Second_Title(), null));

        modelsContainer = (LinearLayout) findViewById(ResourceIdsPrimary.iraModelsContainer);
        models.forEach(new Consumer<InverterModel>() {
            @Override
            public void accept(InverterModel model) {
                // Entries that are null or have an empty name get no row.
                if(model == null || model.getName().isEmpty())
                    return;

                ModelView modelView = new ModelView(IraSelectModelActivity.this,
                        model.getName(), new ModelView.ModelSelectListener() {

                    @Override
                    public void onModelSelected(String modelName) {
                        // Names are matched case-insensitively, so if two entries differ only in
                        // case, e.g. "X1" and "x1", both match and the one later in the list ends
                        // up in the session.
                        models.forEach(new Consumer<InverterModel>() {
                            @Override
                            public void accept(InverterModel model) {
                                if(model != null && model.getName().equalsIgnoreCase(modelName)) {
                                    highlightModel(modelName);
                                    setButtonState(true);
                                    // This session value is what showConfirmDialog and
                                    // onSetConfirmed later read.
                                    SessionHolder.instance.setSession(model);
                                }
                            }
                        });
                    };
                });
                modelsContainer.addView(modelView);
            }
        });


                    setButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Disabled while the dialog is up so repeated taps cannot stack
                            // dialogs; only the cancel path turns it back on.
                            setButton.setEnabled(false);
                            showConfirmDialog();
                        }
                    });
                }


    /**
     * The model parameter feeds only the log line; the saved name is read from SessionHolder
     * again.
     */
    private void onSetConfirmed(String model, MessageDialog dialog) {
        FirebaseAnalytics.getInstance(AppContext.getInstance().getContext())
                .logEvent("Ira_Set_Dialog_Set_Button", new Bundle());

        AppLogger.logDebug("Inverter Model Dialog set button tapped with:" + model);

        dialog.dismiss();
        saveModel(SessionHolder.instance.getSession().getName());

        // When central commissioning is active, this screen is replaced by its processing
        // activity; otherwise openProcessingScreen takes over.
        if (CentralCommissioningHelper.getInstance().isActive()) {
            launchIntentFinishing(new Intent(this, CentralCommissioningProcessingActivity.class));
        } else {
            openProcessingScreen();
        }
    }

    private void onCancelConfirmed(MessageDialog dialog) {
        FirebaseAnalytics.getInstance(AppContext.getInstance().getContext())
                .logEvent("Ira_Set_Dialog_Cancel_Button", new Bundle());

        setButton.setEnabled(true);
        AppLogger.logDebug("Inverter Model Dialog cancel button tapped");
        dialog.dismiss();
    }


    private void showConfirmDialog(){
        // If the session name is null, no dialog appears and Set stays disabled from the click
        // handler.
        String model = SessionHolder.instance.getSession().getName();
        if(model == null ) {
            AppLogger.logDebug("Inverter Model Dialog model in null");
            return;
        }

        // The single argument fills the title translation with the chosen model name.
        ArrayList<String> args = new ArrayList<String>();
        args.add(model);
        String title = TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Ira_Dialog_Title(), args);
        String bodyMessage = TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Ira_Dialog_Body(), null);
        String set_button = TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Ira_Dialog_Set_Button(), null);

        new MessageDialog.Builder(this)
                .setHeaderImage(DrawableIds.iraDialogHeader)
                .setTitle(title)
                .setBody(bodyMessage)
                .setPrimaryText(set_button)
                .setSecondaryText(TranslationManager.getInstance().translate("API_Cancel"))
                .setPrimaryButton(dialog -> onSetConfirmed(model, dialog))
                .setSecondaryButton(this::onCancelConfirmed)
                .show();
    }

    private void setButtonState(boolean isActive) {
        // Looked up again here because onCreate calls this method even when populateModels
        // returned early and never assigned setButton.
        setButton =(Button) findViewById(ResourceIdsPrimary.iraSetButton);
        setButton.setEnabled(isActive);
        if (isActive) {

            setButton.setBackgroundColor(getResources().getColor(ColorIds.buttonEnabled));
            setButton.setTextColor(Color.WHITE);
        } else {

            setButton.setBackgroundColor(getResources().getColor(ColorIds.buttonDisabled));
            setButton.setTextColor(Color.BLACK);
        }
    }

    @Override
    protected String getScreenName() {
        return "ira  select model screen";
    }

    /**
     * Empty override that does not call super, so back never leaves this screen.
     */
    @Override
    public void onBackPressed() {
    }
    private void saveModel(String name){
        SetAppBiManager.getInstance().setInverterModel(name);
    }

    private void highlightModel(String modelName){
        if(modelsContainer == null)
        {
            return;
        }

        // Every ModelView child is told the chosen name, so the matching row is highlighted and
        // all others reset to unselected.
        for ( int i = 0; i< modelsContainer.getChildCount(); i++) {
            AppLogger.logDebug("modelsContainer.getChildCount() " + i);
            if(modelsContainer.getChildAt(i) instanceof ModelView) {
                AppLogger.logDebug("IraModelView at" + i);
                ((ModelView) modelsContainer.getChildAt(i)).setSelectedModel(modelName);
            }
        }
    }


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(ResourceIdsSecondary.activityIraSelectModel);
        setMenuButtonVisible(false);
        String partNumber = SetAppSession.getInstance().getPartNumber();
        if (partNumber != null) {
            models =  MappingManager.getInstance().getMapping().getInverterModels(partNumber);

        }
        populateModels();
        // Called after populateModels so Set starts disabled and only a model tap enables it.
        setButtonState(false);
    }
}
