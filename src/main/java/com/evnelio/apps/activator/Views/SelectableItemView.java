/*
 * Selectable list row with an icon, a label and a top divider, set up from XML attributes. Both
 * constructors reach initViews(context, attrs), which inflates the layout and reads the styled
 * attributes once. Selection shows the icon and switches the background between the selected color
 * and white.
 */
package com.evnelio.apps.activator.Views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.activation.ColorIds;

import app.activation.LayoutIds;
import app.resources.StyleableRes;
import app.activation.ViewIds;

public class SelectableItemView extends LinearLayout {
    private View divider;
    private ImageView icon;
    private TextView label;

    /**
     * Reaches the same setup with null attributes, so only the defaults listed below apply.
     */
    public SelectableItemView(Context context) {
        super(context);
        initViews(context);
    }

    public SelectableItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    private void initViews(Context context) {
        initViews(context, null);
    }

    private void initViews(Context context, AttributeSet attrs) {
        View.inflate(context, LayoutIds.LAYOUT_STRINGING_SELECTABLE_ITEM_VIEW, this);

        icon = findViewById(ViewIds.STRINGING_SELECTABLE_ITEM_ICON);
        label = findViewById(ViewIds.STRINGING_SELECTABLE_ITEM_LABEL);
        divider = findViewById(ViewIds.STRINGING_SELECTABLE_DIVIDER);

        // Values written in the XML are read when an AttributeSet is given. Otherwise only theme
        // values or the defaults apply: not selected, divider shown, and text size 14.
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, StyleableRes.STYLEABLE_SELECTABLE_ITEM_VIEW);

        setSelected(styledAttrs.getBoolean(StyleableRes.STYLEABLE_SELECTABLE_ITEM_VIEW_SELECTED, false));
        // INVISIBLE rather than GONE keeps the divider's space, so rows have the same height with
        // or without it.
        divider.setVisibility(styledAttrs.getBoolean(StyleableRes.STYLEABLE_SELECTABLE_ITEM_VIEW_SHOW_TOP_DIVIDER, true) ? VISIBLE : INVISIBLE);
        label.setText(styledAttrs.getString(StyleableRes.STYLEABLE_SELECTABLE_ITEM_VIEW_TEXT));
        // The integer is passed to setTextSize, which reads it as scaled pixels.
        label.setTextSize(styledAttrs.getInt(StyleableRes.STYLEABLE_SELECTABLE_ITEM_VIEW_TEXT_SIZE, 14));

        // The TypedArray must be recycled once its values are read.
        styledAttrs.recycle();
    }

    public void setImageById(int id) {
        icon.setImageResource(id);
    }

    public void setImageDrawable(Drawable drawable) {
        icon.setImageDrawable(drawable);
    }

    /**
     * Does not call super, so selection here only toggles icon visibility and the background.
     * INVISIBLE keeps the icon's space so the label does not shift.
     */
    @Override
    public void setSelected(boolean selected) {
        icon.setVisibility(selected ? VISIBLE : INVISIBLE);
        setBackgroundColor(selected ? getResources().getColor(ColorIds.SELECTED_BACKGROUND) : Color.WHITE);
    }

    public void setText(String text) {
        label.setText(text);
    }
}
