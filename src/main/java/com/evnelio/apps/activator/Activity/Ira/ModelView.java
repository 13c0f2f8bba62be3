/*
 * A row for one inverter model: it inflates the item layout into itself, shows the model name and
 * reports taps to a listener with that name. setSelectedModel, which IraSelectModelActivity calls
 * on every row, swaps the icon and background depending on whether the given name matches this
 * row's name, ignoring case.
 */
package com.evnelio.apps.activator.Activity.Ira;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import core.AppContext;

import app.resources.DrawableIds;
import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;

public class ModelView  extends LinearLayout {
    View itemView;
    ImageView logoView;
    TextView nameView;
    String modelName;

    public interface ModelSelectListener {
        public void onModelSelected(String modelName);
    }
    public ModelView(Context context, String modelName, ModelSelectListener listener) {
        super(context);
        bindView(context, modelName, listener);
    }

    private void bindView(Context context,  String modelName, ModelSelectListener listener) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // With this as the root, the layout is attached to this LinearLayout and inflate returns
        // the root, so itemView is this view itself.
        itemView = inflater.inflate(ResourceIdsSecondary.iraModelItem, this);
        this.logoView = (ImageView) itemView.findViewById(ResourceIdsPrimary.iraModelImage);
        this.nameView = (TextView) itemView.findViewById(ResourceIdsPrimary.iraModelName);

        this.nameView.setText(modelName);
        this.modelName = modelName;

        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the name captured at construction; the listener must be non-null, since
                // it is called without a check.
                listener.onModelSelected(modelName);
            }
        });
    }

    public void setSelectedModel(String modelName) {
        // A null name leaves the current icon and background unchanged.
        if (logoView == null || modelName == null) {
            return;
        }

        if(modelName.equalsIgnoreCase(this.modelName)) {
            logoView.setImageDrawable(ResourcesCompat.getDrawable(AppContext.getInstance().getContext().getResources(),
                    DrawableIds.modelSelected, null));
            itemView.setBackgroundColor(Color.parseColor("#EEF6FF"));
        }
        else {
            logoView.setImageDrawable(ResourcesCompat.getDrawable(AppContext.getInstance().getContext().getResources(),
                    DrawableIds.modelUnselected, null));
            itemView.setBackgroundColor(Color.WHITE);
        }
    }
}
