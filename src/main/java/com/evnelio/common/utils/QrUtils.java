/*
 * Parses the text of scanned codes into QRData and classifies serial and part numbers with regular
 * expressions. parseWifiQrData does the key:value splitting. parseQrData keeps only its serial and
 * part number, and parseBarcode falls back to treating the whole text as one bare number. The
 * classifiers all build on isSerialNumber, and the saved QR lives in private shared preferences
 * reached through AppContext.
 */
package com.evnelio.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.evnelio.common.models.QRData;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import core.AppContext;

/**
 * Reads the codes on a device: its Wi-Fi QR ("WIFI:S:ssid;P:password;SN:serial;T:auth;PN:part;
 * M:activation;PT:product type;") and its 2D label (the same key:value pairs, SN and PN), and
 * checks serial and part numbers. Also keeps the inverter QR code that opened the app through a
 * link, until the scan screen uses it or the user logs out.
 */
public class QrUtils {

    /**
     * How the device is to be replaced or connected, as the replacement pictures show it.
     */
    public enum PhaseType {
        OLD_PHASE,
        THREE_PHASE_OLD,
        THREE_PHASE_NEW,
        LINUX_REPLACEMENT_ST,
        EV_SA
    }

    /**
     * What a serial number belongs to, as a support case names it.
     */
    public enum DeviceType {
        INVERTER,
        EV_CHARGER
    }

    /**
     * Eight letters or digits, a dash and a two-character checksum.
     */
    private static final String SERIAL_NUMBER = "[0-9A-Za-z]{8}-[0-9A-Za-z]{2}";
    /** An EV charger's own serial, as its QR carries it: three dash-joined parts ("EV-012345-A1"). */
    private static final String CHARGER_SERIAL_NUMBER = "[0-9A-Za-z]+-[0-9A-Za-z]+-[0-9A-Za-z]+";
    /**
     * The pattern is anchored at the end and exactly eleven characters long, so find() returns the
     * last eleven characters when they form a serial, for example "7E1234AB-5C" from
     * "07E1234AB-5C".
     */
    private static final Pattern SERIAL_NUMBER_AT_END = Pattern.compile(SERIAL_NUMBER + "$");

    private static final String PREFS = "qr_prefs";
    private static final String KEY_SAVED_QR = "saved_qr";

    /**
     * Null or empty input leaves any earlier saved code in place, and apply() writes
     * asynchronously.
     */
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

    /**
     * AppContext must already hold the application, since getContext() returns that field.
     */
    private static SharedPreferences prefs() {
        return AppContext.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static QRData parseWifiQrData(String qr) {
        QRData data = new QRData();
        if (TextUtils.isEmpty(qr)) {
            return data;
        }
        // The "WIFI:" prefix is matched case-insensitively and stripped. Text without it is parsed
        // as bare pairs, which is how parseQrData reads a label.
        String body = qr.regionMatches(true, 0, "WIFI:", 0, 5) ? qr.substring(5) : qr;
        // Splitting on ';' comes first, so a ';' inside a value ends it, while a ':' inside a
        // value survives because only the first colon splits key from value.
        // "WIFI:S:Home;SN:7E1234AB-5C;;" gives SSID "Home" and serial "7E1234AB-5C", and split
        // drops the trailing empty parts.
        for (String part : body.split(";")) {
            int colon = part.indexOf(':');
            // Parts with no colon, or starting with one, carry no key and are skipped.
            if (colon <= 0) {
                continue;
            }
            String value = part.substring(colon + 1);
            // Keys compare case-insensitively in the root locale. A repeated key keeps its last
            // value, and unknown keys are ignored.
            switch (part.substring(0, colon).toUpperCase(Locale.ROOT)) {
                case "S": data.setSSID(value); break;
                case "P": data.setPassword(value); break;
                case "SN": data.setSerialNumber(value); break;
                case "T": data.setAuthType(value); break;
                case "PN": data.setPartNumber(value); break;
                case "M": data.setActivation(value); break;
                case "PT": data.setProductType(value); break;
                default: break;
            }
        }
        return data;
    }

    /**
     * The serial and part number of a 2D label.
     */
    public static QRData parseQrData(String label) {
        QRData parsed = parseWifiQrData(label);
        QRData data = new QRData();
        data.setSerialNumber(parsed.getSerialNumber());
        data.setPartNumber(parsed.getPartNumber());
        return data;
    }

    /**
     * A one-dimensional or Data Matrix code carries a label's fields as a QR label does, or just a
     * serial or a part number.
     */
    public static QRData parseBarcode(String code) {
        QRData data = parseQrData(code);
        // The serial test runs first, and "7E1234AB-5C" also fits the part-number pattern, so a
        // bare serial is taken as the serial. "AB1234-XY5678" has six characters before its dash,
        // fails the serial test and becomes the part number.
        if (data.getSerialNumber() == null && isSerialNumber(code)) {
            data.setSerialNumber(code);
        } else if (data.getPartNumber() == null && isPartNumber(code)) {
            data.setPartNumber(code);
        }
        return data;
    }

    /**
     * A serial number: eight letters or digits, a dash and a two-character checksum
     * ("7E1234AB-5C"), as the device's Wi-Fi name carries it, or with the one character more that
     * the manual entry's template holds ("07E1234AB-5C"; the Wi-Fi name takes its last eleven).
     */
    public static boolean isSerialNumber(String value) {
        return value != null && value.matches("[0-9A-Za-z]?" + SERIAL_NUMBER);
    }

    /**
     * The serial number at the end of a longer one, as its sticker shows it; null when it ends in
     * none.
     */
    public static String getSerialSuffix(String serial) {
        if (serial == null) {
            return null;
        }
        Matcher matcher = SERIAL_NUMBER_AT_END.matcher(serial);
        return matcher.find() ? matcher.group() : null;
    }

    /**
     * An EV charger's serial number starts with "EV".
     */
    public static boolean isEvsaSerial(String serial) {
        // The full serial form is needed first, so a three-part charger code such as
        // "EV-012345-A1" is not counted here; getDeviceType catches it separately.
        return isSerialNumber(serial) && serial.toUpperCase(Locale.ROOT).startsWith("EV");
    }

    public static boolean isInverterSerial(String serial) {
        return isSerialNumber(serial) && !isEvsaSerial(serial);
    }

    /**
     * A part number: groups of letters and digits joined by dashes ("AB1234-XY5678").
     */
    public static boolean isPartNumber(String value) {
        return value != null && value.matches("[0-9A-Za-z]+(-[0-9A-Za-z]+)+");
    }

    /**
     * A part number that is not a battery's; battery part numbers start with "BAT".
     */
    public static boolean isNotBatteryPartNumber(String partNumber) {
        return isPartNumber(partNumber) && !partNumber.toUpperCase(Locale.ROOT).startsWith("BAT");
    }

    /**
     * The checksum is the sum of the body's characters, modulo 256, as two hexadecimal digits.
     */
    public static boolean isValidChecksum(String body, String checksum) {
        if (TextUtils.isEmpty(body) || checksum == null) {
            return false;
        }
        int sum = 0;
        for (char c : body.toCharArray()) {
            sum += c;
        }
        // The sum is masked to its low byte and printed as two uppercase hex digits, then compared
        // ignoring case. For body "AB", 65 + 66 = 131, which formats as "83".
        return String.format(Locale.ROOT, "%02X", sum & 0xFF).equalsIgnoreCase(checksum);
    }

    /**
     * The bytes of a Base64 activation hash, or null when it is empty or not Base64.
     */
    public static byte[] decodeBase64Hash(String hash) {
        if (TextUtils.isEmpty(hash)) {
            return null;
        }
        try {
            // Malformed input makes Base64.decode throw IllegalArgumentException, which becomes
            // null here.
            return Base64.decode(hash, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * A three-phase model (its name, before the first dash, ends in "K") is the new kind when its
     * serial number carries a checksum; every other model is the old phase type.
     */
    public static PhaseType getPhaseType(String partNumber, String serialNumber) {
        // Only the text before the first dash is tested. "AB10K-XY12" gives "AB10K", a three-phase
        // model, which is THREE_PHASE_NEW with serial "7E1234AB-5C" and THREE_PHASE_OLD with a
        // null serial. Only these two values and OLD_PHASE come from this method.
        if (partNumber != null && partNumber.split("-")[0].toUpperCase(Locale.ROOT).endsWith("K")) {
            return isSerialNumber(serialNumber) ? PhaseType.THREE_PHASE_NEW : PhaseType.THREE_PHASE_OLD;
        }
        return PhaseType.OLD_PHASE;
    }

    /**
     * The kind of device a serial number belongs to, or null when it is no serial number.
     */
    public static DeviceType getDeviceType(String serial) {
        // Chargers are checked first, so a serial starting with "EV" is never reported as an
        // inverter. Text matching neither form gives null.
        if (isEvsaSerial(serial) || (serial != null && serial.matches(CHARGER_SERIAL_NUMBER))) {
            return DeviceType.EV_CHARGER;
        }
        return isInverterSerial(serial) ? DeviceType.INVERTER : null;
    }
}
