/*
 * Shows release notes: a translated title, the text passed in under EXTRA_DESCRIPTION, and an OK
 * button that acts like back.
 */
package com.evnelio.apps.activator.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;

import localization.TranslationManager;

public class ReleaseNotesActivity extends SetAppBaseActivity {
    /**
     * Key under which the starting intent supplies the notes text.
     */
    public static String EXTRA_DESCRIPTION = "DESCRIPTION_ARG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsSecondary.activity_release_notes);
        setMenuButtonVisible(true);

        TextView title = (TextView) findViewById(ResourceIdsPrimary.title);
        title.setText(TranslationManager.getInstance().translate("API_Activator_Release_Notes_Title__MAX_45"));
        final TextView description = (TextView) findViewById(ResourceIdsPrimary.description);

        Button okButton = findViewById(ResourceIdsPrimary.ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routing OK through onBackPressed makes it leave the screen exactly as the back
                // key would.
                onBackPressed();
            }
        });
        Intent i = getIntent();
        if(i != null){
            String desc = i.getStringExtra(EXTRA_DESCRIPTION);
            // A missing or empty extra leaves the layout's own description text in place.
            if(!TextUtils.isEmpty(desc)){
                description.setText(desc);
            }
        }

        setUpAddressMonitor();
    }
}
