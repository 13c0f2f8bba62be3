/*
 * Top panel of an update process, showing a title, a description, the current item, and either an
 * indeterminate spinner or a determinate progress bar with percent text. initViews runs from the
 * constructor and resolves all child views, which every setter relies on. setProgressState
 * switches between spinner and bar mode, while setProgressValue keeps the bar and percent text in
 * step.
 */
package com.evnelio.apps.activator.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import pl.droidsonroids.gif.GifImageView;

import app.activation.LayoutIds;
import app.activation.ViewIds;

public class ProcessUpdateTopView extends LinearLayout {

    private MaterialProgressBar progressBar;

    private GifImageView spinner;
    private TextView descriptionText;
    private TextView titleText;
    private TextView percentText;
    private TextView currentItemText;



    public ProcessUpdateTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }


    public void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(LayoutIds.LAYOUT_FIRMWARE_DOWNLOAD_MANAGER_UPDATE_PROCESS_TOP, this);
        titleText = view.findViewById(ViewIds.FW_UPDATE_TOP_TITLE);
        spinner = view.findViewById(ViewIds.FW_UPDATE_TOP_SPINNER);
        descriptionText = view.findViewById(ViewIds.FW_UPDATE_TOP_DESCRIPTION);
        progressBar = view.findViewById(ViewIds.FW_UPDATE_TOP_PROGRESS_BAR);
        percentText = view.findViewById(ViewIds.FW_UPDATE_TOP_PERCENTS);
        currentItemText = view.findViewById(ViewIds.FW_UPDATE_CURRENT_ITEM);
    }

    /**
     * true shows only the spinner; false shows the bar and percent text with range 0 to 100 and
     * progress 0.
     */
    public void setIndeterminate(boolean state) {
        setProgressState(state,0, 100);
    }

    /**
     * state true means indeterminate. The max is set before setProgressValue so that its range
     * check uses the new maximum.
     */
    public void setProgressState(boolean state, int progrees, int max) {
        spinner.setVisibility(state ? VISIBLE : GONE);
        progressBar.setVisibility(state ? GONE : VISIBLE);
        progressBar.setMax(max);
        percentText.setVisibility(state ? GONE : VISIBLE);
        setProgressValue(progrees);
    }

    /**
     * Returns to spinner mode and hides every text line; the title, description and current item
     * reappear only when their setters are called again.
     */
    public void reset() {
        setIndeterminate(true);
        descriptionText.setVisibility(GONE);
        titleText.setVisibility(GONE);
        percentText.setVisibility(GONE);
        currentItemText.setVisibility(GONE);
    }

    public void setProgressValue(int value) {
        // Values outside 0 to max are ignored and leave the bar and text unchanged; with max 100,
        // 150 is dropped and 42 shows "42%".
        if (value <= progressBar.getMax() && value >= 0) {
            progressBar.setProgress(value);
            percentText.setText(String.format("%d%%", value));
        }
    }

    public void setTitle(String title) {
        titleText.setText(title);
        titleText.setVisibility(VISIBLE);
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setCurrentlyInstallingItemVisible(boolean visible) {
        currentItemText.setVisibility(visible ? VISIBLE: GONE);
    }

    /**
     * Makes the line visible before setting its text, so one call is enough to show it.
     */
    public void setCurrentlyInstallingText(String text) {
        setCurrentlyInstallingItemVisible(true);
        currentItemText.setText(text);
    }

    public void setProgressDescriptiveText(String text) {
        descriptionText.setText(text);
        descriptionText.setVisibility(VISIBLE);
    }

    public void setProgressDescriptiveTextVisible(boolean visible) {
        descriptionText.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setProgressTextVisible(boolean visible) {
        percentText.setVisibility(visible ? VISIBLE : GONE);
    }
}
