/*
 * Builds a bottom action bar from an inflated layout holding two buttons and two texts, and routes
 * their clicks to a ViewListener. During construction, initView inflates the layout, reads the XML
 * attributes, chooses which children are shown through setMode, fills their text and registers
 * this view as each child's click listener. setMode and the text setters can be called again later
 * to change the bar. onClick dispatches by view id and does nothing until setViewListener has
 * supplied a listener.
 */
package com.evnelio.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnelio.common.utils.AppLogger;
import com.evnelio.common.utils.DisplayUtils;

import app.activation.DimenIds;
import app.activation.LayoutIds;
import app.resources.StyleableRes;
import app.activation.ViewIds;

import activator.dialogs.ViewListener;

/**
 * The view itself listens for clicks on all four children, so onClick has to tell them apart by
 * view id.
 */
public class BottomActionView extends LinearLayout implements View.OnClickListener {
    private LinearLayout bottomLayout;
    private TextView topDefaultText;
    private Button primaryButton;
    private Button secondaryButton;
    private TextView bottomLinkText;

    /**
     * Stays null until setViewListener is called; clicks before then are logged and dropped.
     */
    private ViewListener viewListener;

    /**
     * Used when the view is inflated from XML; a defStyleAttr of 0 means no theme attribute
     * supplies default values.
     */
    public BottomActionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public BottomActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Passing this as the root attaches the layout's children directly to this view, so
        // rootView is this view and the lookups below search its children.
        View rootView = inflater.inflate(LayoutIds.bottomActionView, this);

        // The default style resource is 0, so only the XML attributes and defStyleAttr supply
        // values; the array must stay open until the last read.
        final TypedArray styledAttributes = context.obtainStyledAttributes(
                attrs, StyleableRes.bottomActionView, defStyleAttr, 0);

        primaryButton = rootView.findViewById(ViewIds.primaryButton);
        secondaryButton = rootView.findViewById(ViewIds.secondaryButton);
        topDefaultText = rootView.findViewById(ViewIds.topDefaultText);
        bottomLinkText = rootView.findViewById(ViewIds.bottomLinkText);
        bottomLayout = rootView.findViewById(ViewIds.bottomLayout);

        // The mode attribute is an ordinal into ButtonMode: an absent attribute gives 0, which is
        // PRIMARY_BUTTON, and 2 gives PRIMARY_BUTTON_SECONDARY_BUTTON. Any value outside 0..5
        // throws ArrayIndexOutOfBoundsException.
        setMode(ButtonMode.values()[styledAttributes.getInt(StyleableRes.bottomActionViewMode, 0)]);

        // Must run after the findViewById calls, because it writes into the child fields.
        setTextOnFields(styledAttributes);

        primaryButton.setOnClickListener(this);
        secondaryButton.setOnClickListener(this);
        topDefaultText.setOnClickListener(this);
        bottomLinkText.setOnClickListener(this);

        // Comes after every attribute read, since the TypedArray cannot be used once recycled.
        styledAttributes.recycle();
    }

    private void setTextOnFields(final TypedArray styledAttributes) {
        // getString returns null for an attribute that is not set, and TextView.setText shows null
        // as empty text.
        String primary = styledAttributes.getString(StyleableRes.bottomActionViewPrimaryText);
        String secondary = styledAttributes.getString(StyleableRes.bottomActionViewSecondaryText);
        String defaultText = styledAttributes.getString(StyleableRes.bottomActionViewDefaultText);
        String bottomLink = styledAttributes.getString(StyleableRes.bottomActionViewBottomLinkText);

        primaryButton.setText(primary);
        secondaryButton.setText(secondary);
        topDefaultText.setText(defaultText);
        bottomLinkText.setText(bottomLink);
    }

    /**
     * Each case sets the visibility of all four children, so a new mode fully replaces the
     * previous one. A null mode throws when the switch reads it.
     */
    public void setMode(BottomActionView.ButtonMode mode) {
        switch (mode) {
            case PRIMARY_BUTTON: {
                primaryButton.setVisibility(View.VISIBLE);
                secondaryButton.setVisibility(View.GONE);
                topDefaultText.setVisibility(View.GONE);
                bottomLinkText.setVisibility(View.GONE);
                break;
            }
            case PRIMARY_BUTTON_SECONDARY_BUTTON:{
                primaryButton.setVisibility(View.VISIBLE);
                secondaryButton.setVisibility(View.VISIBLE);
                topDefaultText.setVisibility(View.GONE);
                bottomLinkText.setVisibility(View.GONE);
                // Margins are applied only in the two-button mode and are converted to pixels from
                // dimension resources. No other case resets them, so they persist after switching
                // to another mode.
                DisplayUtils.setViewMargins(
                        secondaryButton,
                        getResources().getDimensionPixelOffset(DimenIds.buttonSideMargin),
                        0,
                        getResources().getDimensionPixelOffset(DimenIds.buttonSideMargin),
                        getResources().getDimensionPixelOffset(DimenIds.buttonBottomMargin)
                );
                break;
            }
            case PRIMARY_BUTTON_TEXT: {
                primaryButton.setVisibility(View.VISIBLE);
                secondaryButton.setVisibility(View.GONE);
                topDefaultText.setVisibility(View.GONE);
                bottomLinkText.setVisibility(View.VISIBLE);
                break;
            }
            case TEXT_PRIMARY_BUTTON: {
                primaryButton.setVisibility(View.VISIBLE);
                secondaryButton.setVisibility(View.GONE);
                topDefaultText.setVisibility(View.VISIBLE);
                bottomLinkText.setVisibility(View.GONE);
                break;
            }

            case TEXT_SECONDARY_BUTTON: {
                primaryButton.setVisibility(View.GONE);
                secondaryButton.setVisibility(View.VISIBLE);
                topDefaultText.setVisibility(View.VISIBLE);
                bottomLinkText.setVisibility(View.GONE);
                break;
            }
            case TEXT_TEXT: {
                primaryButton.setVisibility(View.GONE);
                secondaryButton.setVisibility(View.GONE);
                topDefaultText.setVisibility(View.VISIBLE);
                bottomLinkText.setVisibility(View.VISIBLE);
                break;
            }
            // Not reached with the current six constants.
            default:
                break;
        }
    }

    public void setViewListener(ViewListener viewListener) {
        this.viewListener = viewListener;
    }

    public void setPrimaryButtonText(String text){
        primaryButton.setText(text);
    }

    public void setSecondaryButtonText(String text){
        secondaryButton.setText(text);
    }

    public void setBottomLinkText(String text){
        bottomLinkText.setText(text);
    }

    public void setTopDefaultText(String text){
        topDefaultText.setText(text);
    }

    /**
     * Toggles the inner bottomLayout rather than this view, so this view itself stays in its
     * parent's layout.
     */
    public void setIsVisible(boolean isVisible) {
        bottomLayout.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * The getters hand out the child views themselves, so callers can change their text, styling
     * or state directly.
     */
    public TextView getTopDefaultText() {
        return topDefaultText;
    }

    public Button getPrimaryButton() {
        return primaryButton;
    }

    public Button getSecondaryButton() {
        return secondaryButton;
    }


    public TextView getBottomLinkText() {
        return bottomLinkText;
    }

    public void setPrimaryButtonEnabled(boolean enabled) {
        primaryButton.setEnabled(enabled);
    }

    public void setSecondaryButtonEnabled(boolean enabled) {
        secondaryButton.setEnabled(enabled);
    }

    @Override
    public void onClick(View view) {

        // Each id is checked with its own if. topDefaultText also sends clicks here, but its id
        // matches none of the checks, so those clicks are ignored.
        int id = view.getId();
        if (viewListener == null) {
            AppLogger.logDebug("BottomActionView: listener is " + "null.");
            return;
        } else {
            if (id == ViewIds.primaryButton) {
                viewListener.onPrimaryButtonClick();
            }
            if (id == ViewIds.secondaryButton) {
                viewListener.onSecondaryButtonClick();
            }
            if (id == ViewIds.bottomLinkText) {
                viewListener.onBottomLinkClick();
            }
        }
    }

    /**
     * The declaration order defines the integer values used by the XML mode attribute, so
     * reordering the constants changes what existing layouts display.
     */
    public enum ButtonMode
    {
        PRIMARY_BUTTON,
        PRIMARY_BUTTON_TEXT,
        PRIMARY_BUTTON_SECONDARY_BUTTON,
        TEXT_PRIMARY_BUTTON,
        TEXT_SECONDARY_BUTTON,
        TEXT_TEXT
    }
}
