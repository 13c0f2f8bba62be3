package com.evnelio.common.views;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

import com.evnelio.common.utils.DisplayUtils;

/**
 * Spinner that hides the soft keyboard when opened and reports a reselection of the current item.
 */
public class HintSpinner extends AppCompatSpinner {
    public HintSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {
        // The view may sit in a wrapped context (dialog or theme), so the Activity is looked up
        // through the wrappers; if none is found the keyboard is left alone.
        Activity activity = findActivity(getContext());
        if (activity != null) {
            DisplayUtils.hideKeyboard(activity);
        }
        return super.performClick();
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public void setSelection(int position, boolean animate) {
        // Checked before super changes the selection, because afterwards the position always
        // matches.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        if (sameSelected && getOnItemSelectedListener() != null) {
            // Spinner does not call the OnItemSelectedListener if the same item is selected, so do it manually now
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }

    @Override
    public void setSelection(int position) {
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);
        if (sameSelected) {
            if (getOnItemSelectedListener() != null) {
                // Spinner does not call the OnItemSelectedListener if the same item is selected, so do it manually now
                getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
            }
        }
    }
}
