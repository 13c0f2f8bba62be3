/*
 * A text view for side-menu entries that only passes its constructor arguments to
 * AppCompatTextView and adds no behaviour of its own.
 */
package com.evnelio.apps.activator.Views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One entry of the side menu: its text, tapped as a whole.
 */
public class DrawerItemView extends AppCompatTextView {

    public DrawerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
