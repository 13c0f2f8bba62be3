/*
 * Horizontal three-segment bar whose segments share space by layout weight, with percentage labels
 * for the first two segments. setSegmentWeights sets the weights and labels, and setEnabled either
 * shows the labels or collapses the bar into the third segment and hides them.
 */
package com.evnelio.common.charts.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.activation.LayoutIds;
import app.activation.ViewIds;

public class UtilizationMeasuresBarView extends LinearLayout {

    private View firstSegment;
    private View secondSegment;
    private View thirdSegment;
    private TextView firstLabel;
    private TextView secondLabel;
    /**
     * Records the state passed to setEnabled.
     */
    private boolean enabled = true;
    /**
     * The two-argument constructor is the one used when the view is inflated from XML.
     */
    public UtilizationMeasuresBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews(){
        this.setOrientation(VERTICAL);

        View view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(LayoutIds.utilization_measures_bar, this);

        firstSegment = (View) view.findViewById(ViewIds.utilization_first_segment);
        secondSegment = (View) view.findViewById(ViewIds.utilization_second_segment);
        thirdSegment = (View) view.findViewById(ViewIds.utilization_third_segment);

        firstLabel = (TextView) view.findViewById(ViewIds.utilization_first_label);
        secondLabel = (TextView) view.findViewById(ViewIds.utilization_second_label);
    }

    /**
     * Weights are treated as percentages; a sum below 99.9 is completed by giving the remainder to
     * the third segment, so 30, 20 and 10 become 30, 20 and 50.
     */
    public void setSegmentWeights(float firstWeight, float secondWeight, float thirdWeight){

        // Sums at or above 99.9 are kept as given, so 60, 30 and 20 stay unchanged and the layout
        // shares space in the ratio 60:30:20.
        if (firstWeight + secondWeight + thirdWeight < 99.9)
            thirdWeight = 100 - firstWeight - secondWeight;

        ((LayoutParams)firstSegment.getLayoutParams()).weight = firstWeight;
        ((LayoutParams)secondSegment.getLayoutParams()).weight = secondWeight;
        ((LayoutParams)thirdSegment.getLayoutParams()).weight = thirdWeight;

        // Rounded to whole percents with a literal percent sign, so 33.6 shows as "34%"; the third
        // segment has no label.
        firstLabel.setText(String.format("%1$.0f%%", firstWeight));
        secondLabel.setText(String.format("%1$.0f%%", secondWeight));
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling also overwrites the weights, while re-enabling only shows the labels again and
        // keeps the weights of the last setSegmentWeights call.
        this.enabled = enabled;

        if (enabled) {
            firstLabel.setVisibility(VISIBLE);
            secondLabel.setVisibility(VISIBLE);
        } else {
            // The whole bar is handed to the third segment, which gives 0% to the first two before
            // their labels are hidden.
            setSegmentWeights(0f, 0f, 100);
            firstLabel.setVisibility(GONE);
            secondLabel.setVisibility(GONE);
        }
    }
}
