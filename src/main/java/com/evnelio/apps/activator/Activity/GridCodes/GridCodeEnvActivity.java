/*
 * Shows the three grid-code environments as selectable rows, marks the one CountryTableCodeManager
 * reports, and switches only after confirmation. A tap opens a MessageDialog. Its primary button
 * dismisses the dialog, marks the new row, stores the environment through
 * CountryTableCodeManager.Companion.setEnv and finishes with RESULT_OK; the secondary button only
 * dismisses. onCreate must call initViews before setClickListeners, because the listeners attach
 * to the views found there.
 */
package com.evnelio.apps.activator.Activity.GridCodes;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evnelio.apps.activator.Activity.SetAppBaseActivity;
import com.evnelio.apps.activator.Views.SelectableItemView;
import com.evnelio.common.utils.AppLogger;
import com.evnelio.kmmsharedmodule.countryTableCode.CountryTableCodeManager;
import com.evnelio.kmmsharedmodule.countryTableCode.DeviceStatus;

import activator.dialogs.MessageDialog;

import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;

import localization.TranslationManager;

public class GridCodeEnvActivity extends SetAppBaseActivity {

    private SelectableItemView productionView;
    private SelectableItemView devView;
    private SelectableItemView testingView;
    /**
     * Holds the last dialog built by showSwitchDialog, so a new tap can dismiss one that is still
     * showing before replacing it.
     */
    private MessageDialog dialog;

    private void initViews() {
        productionView = findViewById(ResourceIdsPrimary.gridEnvProduction);
        devView = findViewById(ResourceIdsPrimary.gridEnvDev);
        testingView = findViewById(ResourceIdsPrimary.gridEnvTesting);

        // Row labels are the enum constant names, so renaming a DeviceStatus constant changes the
        // visible text.
        testingView.setText(DeviceStatus.TESTING.name());
        devView.setText(DeviceStatus.DEV.name());
        productionView.setText(DeviceStatus.PRODUCTION.name());

        updateSelection(CountryTableCodeManager.Companion.getEnv());
    }

    /**
     * Called only from the confirmation dialog's primary button. The selection is updated before
     * the environment is stored and the screen finishes, so the row already reflects the choice
     * while the activity closes.
     */
    private void applyEnvironment(DeviceStatus selectedEnv, MessageDialog dialog) {
        dialog.dismiss();
        updateSelection(selectedEnv);
        AppLogger.logDebug("Grid Code Testers: Switched to a new Grid code environment: " + selectedEnv.name());
        CountryTableCodeManager.Companion.setEnv(selectedEnv);

        Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);
        finish();
    }



    private void setClickListeners() {
        productionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSwitchDialog(DeviceStatus.PRODUCTION);
            }
        });

        devView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSwitchDialog(DeviceStatus.DEV);
            }
        });

        testingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSwitchDialog(DeviceStatus.TESTING);
            }
        });
    }

    /**
     * A row is selected only when it equals the given value, so at most one row is marked; a value
     * matching none of the three, or null, clears all of them.
     */
    private void updateSelection(DeviceStatus selectedEnv) {
        testingView.setSelected(selectedEnv == DeviceStatus.TESTING);
        devView.setSelected(selectedEnv == DeviceStatus.DEV);
        productionView.setSelected(selectedEnv == DeviceStatus.PRODUCTION);
    }

    @Override
    protected String getScreenName() {
        return "Grid Code Environment";
    }

    public void showSwitchDialog(DeviceStatus toEnv){
        Dialog current = dialog;
        if (current != null && current.isShowing()) {
            dialog.dismiss();
        }
        // The button texts come from TranslationManager keys, while the body is built here as an
        // untranslated string holding the enum name.
        dialog = new MessageDialog.Builder(this)
                .setBody("You are about to switch to " + toEnv.name())
                .setPrimaryText(TranslationManager.getInstance().translate("API_OK"))
                .setSecondaryText(TranslationManager.getInstance().translate("API_Cancel"))
                .setPrimaryButton(dialog -> applyEnvironment(toEnv, dialog))
                .setSecondaryButton(Dialog::dismiss)
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsSecondary.activityGridCodeEnv);
        getMenuController().hideOptionalMenuItems();
        setMenuButtonVisible(true);
        initViews();
        setClickListeners();
    }
}
