package com.evnelio.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import core.AppContext;

/**
 * The inverter QR code that opened the app through a link, kept until the scan screen uses it or
 * the user logs out.
 */
public class QrUtils {

    private static final String PREFS = "qr_prefs";
    private static final String KEY_SAVED_QR = "saved_qr";

    public static void saveQrIfPresent(String qr) {
        if (!TextUtils.isEmpty(qr)) {
            prefs().edit().putString(KEY_SAVED_QR, qr).apply();
        }
    }

    /**
     * The saved QR code, or null when there is none.
     */
    public static String getSavedQr() {
        return prefs().getString(KEY_SAVED_QR, null);
    }

    public static void clearSavedQr() {
        prefs().edit().remove(KEY_SAVED_QR).apply();
    }

    private static SharedPreferences prefs() {
        return AppContext.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
