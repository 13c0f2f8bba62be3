/*
 * Two-label switch between commissioning and view-only mode, with a slider that moves under them.
 * A click on the inactive label calls setViewOnlyMode, which stores the mode, logs it to the debug
 * log and Firebase Analytics, and starts animateSlider. The listener hears the new mode only when
 * the slide ends, while two ValueAnimators fade the label colors alongside it. The mode starts as
 * commissioning and changes only through clicks.
 */
package com.evnelio.apps.activator.Views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.evnelio.common.utils.AppLogger;

import core.AppContext;
import app.activation.ColorIds;

import localization.TranslationManager;

import app.activation.LayoutIds;
import app.activation.ViewIds;

public class ViewOnlyToggleView extends LinearLayout {

    private boolean viewOnly = false;

    private TextView commissioningLabel;
    private TextView viewOnlyLabel;

    private View slider;

    /**
     * May be null; it is told the mode only from onAnimationEnd, never at the moment of the click.
     */
    private OnModeChangeListener listener;

    public ViewOnlyToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * fallBack true, meaning view-only, slides the slider right by its own width, and false
     * returns it to translation 0. Both moves take 200 ms with deceleration, and a single target
     * value makes ObjectAnimator start from the current translation.
     */
    private void animateSlider(final boolean fallBack) {
        long ANIMATION_DURATION_MILLIS = 200;
        ObjectAnimator sliderAnimator = ObjectAnimator.ofFloat(
                slider,
                "translationX",
                fallBack
                        ? slider.getWidth()
                        : 0
        );
        sliderAnimator.setDuration(ANIMATION_DURATION_MILLIS);
        sliderAnimator.setInterpolator(new DecelerateInterpolator());
        sliderAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                if (listener != null) {
                    listener.onModeChanged(fallBack);
                }
            }

            @Override
            public void onAnimationStart(Animator animator, boolean isReverse) {
                super.onAnimationStart(animator, isReverse);
                // Sets the label that is leaving the active mode to white at once; the color
                // animator below also ends that label at white.
                if (fallBack) {
                    commissioningLabel.setTextColor(ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.WHITE));
                } else {
                    viewOnlyLabel.setTextColor(ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.WHITE));
                }
            }
        });
        sliderAnimator.start();

        ValueAnimator commLabelColor = ValueAnimator.ofObject(new ArgbEvaluator(),
                ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.WHITE),
                ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.PRIMARY));
        ValueAnimator viewOnlyLabelColor = ValueAnimator.ofObject(new ArgbEvaluator(),
                ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.PRIMARY),
                ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.WHITE));

        commLabelColor.setDuration(ANIMATION_DURATION_MILLIS);
        viewOnlyLabelColor.setDuration(ANIMATION_DURATION_MILLIS);

        // Each animator colors a label chosen by fallBack, not by its name. For view-only, the
        // view-only label fades from white to primary and the commissioning label from primary to
        // white; returning to commissioning reverses both.
        commLabelColor.addUpdateListener((evaluator) -> updateViewOnlyLabelColor(fallBack, evaluator));
        viewOnlyLabelColor.addUpdateListener((evaluator) -> updateCommissioningLabelColor(fallBack, evaluator));

        commLabelColor.start();
        viewOnlyLabelColor.start();
    }

    /**
     * The click guards ignore a tap on the label of the mode already active, so no animation or
     * analytics event is repeated.
     */
    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(LayoutIds.LAYOUT_VIEW_ONLY_TOGGLE_VIEW, this);

        slider = view.findViewById(ViewIds.VIEW_ONLY_TOGGLE_SLIDER);

        commissioningLabel = view.findViewById(ViewIds.VIEW_ONLY_TOGGLE_COMMISSIONING_LABEL);
        commissioningLabel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!viewOnly) {
                    return;
                }
                setViewOnlyMode(false);
            }
        });
        viewOnlyLabel =  view.findViewById(ViewIds.VIEW_ONLY_TOGGLE_VIEW_ONLY_LABEL);
        viewOnlyLabel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewOnly) {
                    return;
                }
                setViewOnlyMode(true);
            }
        });
        // Texts are not in the layout; they come from TranslationManager here and can be reloaded
        // by calling updateLabels again.
        updateLabels();
    }

    /**
     * For view-only, this moves the view-only label from white to primary; otherwise it moves the
     * commissioning label.
     */
    private void updateViewOnlyLabelColor(boolean fallBack, ValueAnimator evaluator) {
        if(fallBack) {
            viewOnlyLabel.setTextColor((int) evaluator.getAnimatedValue());
        } else {
            commissioningLabel.setTextColor((int) evaluator.getAnimatedValue());
        }
    }

    /**
     * For view-only, this moves the commissioning label from primary to white; otherwise it moves
     * the view-only label.
     */
    private void updateCommissioningLabelColor(boolean fallBack, ValueAnimator evaluator) {
        if(fallBack) {
            commissioningLabel.setTextColor((int) evaluator.getAnimatedValue());
        } else {
            viewOnlyLabel.setTextColor((int) evaluator.getAnimatedValue());
        }
    }

    /**
     * The flag changes before the animation, so a tap on the other label during the slide is
     * accepted and starts a new slide from wherever the slider is.
     */
    private void setViewOnlyMode(boolean mode) {
        viewOnly = mode;

        AppLogger.logDebug("ViewOnlyToggleView:  user clicked on:" +
                (viewOnly ? "View Only" : "Commissioning"));
        // Sends a different event name for each mode, with an empty Bundle.
        FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent(viewOnly ? "View_Only_Toggle_View_Only" : "View_Only_Toggle_Commissioning", new Bundle());
        animateSlider(viewOnly);
    }

    public void setListener(OnModeChangeListener listener) {
        this.listener = listener;
    }

    public interface OnModeChangeListener {
        void onModeChanged(boolean viewOnly);
    }

    /**
     * Null checks allow a call before initViews has found the labels.
     */
    public void updateLabels() {
        if (viewOnlyLabel != null) {
            viewOnlyLabel.setText(
                     TranslationManager.getInstance()
                    .translate("API_Activator_View_Only_Toggle_View_Only")
            );
        }
        if (commissioningLabel != null) {
            commissioningLabel.setText(
                    TranslationManager.getInstance().translate("API_Activator_View_Only_Toggle_Commissioning")
            );
        }
    }

}
