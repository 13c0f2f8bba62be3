/*
 * Builds a titled single-choice question. It inflates question_layout into itself and adds one
 * RadioButton per option to the FlowLayout inside it. The buttons are not in a RadioGroup, so a
 * checked-change listener on each one unchecks the others and gives the title and the chosen
 * option text to the caller's listener.
 */
package com.evnelio.apps.activator.Activity.BrileVel;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

import setapp.R;

public class SingleChoiceLayout extends LinearLayout {

    /**
     * selectedOptionIndex selects the option that starts checked. Any value outside 0 to
     * options.size()-1, such as -1, leaves every option unchecked.
     */
    public SingleChoiceLayout(
            Context context,
            String title,
            List<String> options,
            int selectedOptionIndex,
            OnOptionSelectedListener listener) {

        super(context);

        buildOptions(context, title, options, selectedOptionIndex, listener);
    }

    private void buildOptions(Context context, final String title, List<String> options, int selectedOptionIndex, final OnOptionSelectedListener listener) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With a root given, inflate attaches the inflated views to this layout, and the returned
        // view is this layout. So the following layout params and lookups apply to this block.
        View layout = inflater.inflate(R.layout.question_layout, this);
        layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        TextView labelTV = (TextView) layout.findViewById(R.id.titleTV);
        labelTV.setText(title);

        final FlowLayout flowLayout = (FlowLayout) layout.findViewById(R.id.checkboxesLayout);

        // For radio group selection to work, RadioButtons must be initialized in the list
        final List<RadioButton> buttons = new ArrayList<>();

        // The tint list covers both the disabled and enabled states with black, so the circles
        // stay black whatever the enabled state.
        int[][] states = new int[][]{{-android.R.attr.state_enabled},{android.R.attr.state_enabled}};
        int[] colors = new int[]{Color.BLACK,Color.BLACK};
        ColorStateList colorStateList = new ColorStateList(states,colors);

        for (int i = 0, count = options.size(); i < count; ++i) {
            RadioButton button = new RadioButton(context);
            // The 50 pixels of right padding keep neighbouring options apart when the FlowLayout
            // puts them on one row.
            button.setPadding(0, 0, 50, 0);
            button.setButtonTintList(colorStateList);
            button.setText(options.get(i));
            // Each button gets a generated id, so ids stay unique across blocks sharing a parent
            // hierarchy.
            button.setId(View.generateViewId()); // Unique id per option
            // The initial check is set before the listener is attached, so it does not trigger a
            // callback to the caller.
            button.setChecked(selectedOptionIndex == i);
            button.invalidate();

            button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
                    // The setChecked(false) calls below make the other buttons' listeners run with
                    // isChecked false, and those return at once. So one tap produces exactly one
                    // callback.
                    if (isChecked) {
                        // Fake radio group
                        for (RadioButton otherButton : buttons) {
                            if (otherButton != buttonView) {
                                otherButton.setChecked(false);
                            }
                        }

                        if (listener != null) {
                            // The question is identified by the title text and the answer by the
                            // option label. Two options with the same text report the same answer.
                            listener.onOptionSelected(labelTV.getText().toString(), buttonView.getText().toString());
                        }
                    }
                }
            });

            // Detach from any previous parent before adding
            if (button.getParent() != null) {
                ((ViewGroup) button.getParent()).removeView(button);
            }

            LayoutParams params = new LayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            // The listener walks this list when a tap happens. By then the loop has added every
            // button, so all options are unchecked correctly.
            buttons.add(button);

            flowLayout.addView(button, params);
        }
    }

    public interface OnOptionSelectedListener {
        /**
         * Receives the question title and the text of the option that was just checked.
         */
        void onOptionSelected(String question, String answer);
    }
}
