/*
 * Exposes a masked input field under activation-code names. getActivationStr returns the inherited
 * getPassword value, and maskInput calls the inherited maskPassword.
 */
package com.evnelio.apps.activator.Views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The activation code field: masked like the Wi-Fi password, with the same eye toggle and error
 * line.
 */
public class ActivationHashInputView extends WiFiPasswordInputView {

    public ActivationHashInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getActivationStr() {
        return getPassword();
    }

    public void maskInput() {
        maskPassword();
    }
}
