/*
 * Keeps one process-wide session, reached through getInstance(), holding the QRData and
 * ReplacementMode for the current replacement. Static checks classify product-type strings and
 * validate scanned or typed data. processScannedCode handles camera results and submitCredentials
 * handles manual entry. Both validate against the mode and, only on success, call setData then
 * setMode before notifying their listener. Getters and getDeviceType read the stored data back,
 * and setReplacementImage turns the device type into a DrawableIds cartoon. Some scan details go
 * to Firebase Crashlytics keys and an Analytics user property.
 */
package app.activation;

import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.zxing.BarcodeFormat;
import com.evnelio.common.models.QRData;
import com.evnelio.common.utils.AppLogger;
import com.evnelio.common.utils.QrUtils;

import core.AppContext;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import pl.droidsonroids.gif.GifImageView;

public class SetAppSession {

    public enum ScanError {
        WIRELESS_GATEWAY,
        NOT_RECOGNIZED,
    }

    /**
     * Double-brace initialization makes each list an anonymous ArrayList subclass. final fixes
     * only the reference, so any add() elsewhere changes every check that reads the list.
     */
    public static final List<String> GATEWAY_PRODUCT_TYPES = new ArrayList<String>() {
        {
            add("0");
            add("1");
        }
    };
    public static final List<String> INVERTER_PRODUCT_TYPES = new ArrayList<String>() {
        {
            add("8");
            add("9");
        }
    };
    public static final List<String> LINUX_PRODUCT_TYPES = new ArrayList<String>() {
        {
            add("10");
        }
    };

    public enum ReplacementMode {HO, EV, SETAPP}

    public interface ScanResultListener {
        void onValid();

        void onScanError(ScanError error);

        void onLinuxReplacementScanned();

        void onUnrecognizedDataMatrix();

        void onUnsupportedDataMatrix();
    }

    public interface CredentialsListener {
        void onValid();

        void onSsidMissing();

        void onInvalidPassword();

        void onInvalidPartNumber();

        void onInvalidSerial();

        void onInvalidActivation();

        void onUnsupportedPartNumber();
    }

    /**
     * Only "4" passes. Calling equals on the literal makes a null product type return false
     * instead of throwing.
     */
    public static boolean isEvSaProductType(String productType) {
        return "4".equals(productType);
    }

    /**
     * Returns true for "8", "9" and "10", because isGatewayProductType reads LINUX_PRODUCT_TYPES
     * and isInverterProductType reads INVERTER_PRODUCT_TYPES. "0" and "1" from
     * GATEWAY_PRODUCT_TYPES give false.
     */
    public static boolean isReplacementProductType(String productType) {
        return isGatewayProductType(productType) || isInverterProductType(productType);
    }

    private static boolean isGatewayProductType(String productType) {
        return LINUX_PRODUCT_TYPES.contains(productType);
    }

    private static boolean isInverterProductType(String productType) {
        return INVERTER_PRODUCT_TYPES.contains(productType);
    }

    public static boolean isSupportedBarcode(String barcode) {
        final QRData setAppData = QrUtils.parseWifiQrData(barcode);

        return isReplacementProductType(setAppData.getProductType());
    }

    private static SetAppSession instance;

    private QRData scannedData = new QRData();
    private ReplacementMode currentMode = ReplacementMode.SETAPP;

    /**
     * Returns whether str occurs inside subString, ignoring case. str becomes the pattern, quoted
     * so characters like . or + match literally, and subString is searched.
     * containsIgnoreCase("ab", "xABy") is true, but the reverse order is false. CASE_INSENSITIVE
     * without UNICODE_CASE folds only US-ASCII letters.
     */
    public static boolean containsIgnoreCase(String str, String subString) {
        if (str == null || subString == null) return false;

        Pattern pattern = Pattern.compile(Pattern.quote(str), Pattern.CASE_INSENSITIVE);
        return pattern.matcher(subString).find();
    }

    /**
     * Every mode first requires a non-empty SSID, a password that passes QrUtils.isSerialNumber
     * and a part number that passes isPartNumber. After that, SETAPP needs an inverter serial. HO
     * also rejects product type "4" and EVSA serials. EV needs an EVSA serial with product type
     * "4". A null mode falls through to false.
     */
    public static boolean isValidForMode(ReplacementMode evMode, QRData data) {
        if (data == null) {
            return false;
        }

        if (TextUtils.isEmpty(data.getSsid())
                || !QrUtils.isSerialNumber(data.getPassword())
                || !QrUtils.isPartNumber(data.getPartNumber())) {
            return false;
        }

        if (evMode == ReplacementMode.SETAPP) {
            return QrUtils.isInverterSerial(data.getSerialNumber());

        } else if (evMode == ReplacementMode.HO) {
            return !isEvSaProductType(data.getProductType())
                    && !QrUtils.isEvsaSerial(data.getSerialNumber())
                    && QrUtils.isInverterSerial(data.getSerialNumber());

        } else if (evMode == ReplacementMode.EV) {
            return QrUtils.isEvsaSerial(data.getSerialNumber())
                    && !TextUtils.isEmpty(data.getProductType())
                    && isEvSaProductType(data.getProductType());
        }

        return false;
    }

    /**
     * Parses with parseQrData rather than parseWifiQrData and needs both serial and part number
     * non-empty. Null or empty input returns false before any parsing.
     */
    public static boolean isPortiaBarcode(String serialData) {
        if (TextUtils.isEmpty(serialData)) {
            return false;
        }

        final QRData PortiaData = QrUtils.parseQrData(serialData);
        return !TextUtils.isEmpty(PortiaData.getSerialNumber())
                && !TextUtils.isEmpty(PortiaData.getPartNumber());
    }

    /**
     * The argument is the text searched for: this returns true when it occurs in the stored
     * serial, so with "ABC123XY" stored, "c123" matches. A null stored serial gives false.
     */
    public static boolean isSerialMatching(String serialNumber) {
        return containsIgnoreCase(serialNumber, SetAppSession.getInstance().getSerialNumber());
    }

    private static boolean isGatewayProduct(String productType) {
        if (!TextUtils.isEmpty(productType)) {
            return GATEWAY_PRODUCT_TYPES.contains(productType);
        }

        return false;
    }

    /**
     * A null or empty barcode skips the Barcode key. submitCredentials calls it that way, so typed
     * entries record only the PN key and user property.
     */
    private static void logScanDetails(QRData setAppData, String barcode) {
        if (!TextUtils.isEmpty(barcode)) {
            FirebaseCrashlytics.getInstance().setCustomKey("Barcode", barcode);
        }

        boolean hasSetAppData = setAppData != null;
        if (hasSetAppData
                & !TextUtils.isEmpty(setAppData.getPartNumber())) {
            FirebaseCrashlytics.getInstance().setCustomKey("PN", setAppData.getPartNumber());
            FirebaseAnalytics.getInstance(AppContext.getInstance().getContext())
                    .setUserProperty("PN", setAppData.getPartNumber());
        }
    }

    /**
     * getDeviceType must not return null here, because switching on a null enum throws
     * NullPointerException. Types not listed keep the CARTOON_ST_EV_WAIT default. For
     * LINUX_REPLACEMENT_ST, product types "8" and "9" select the M90 image and "10" selects the
     * connection image. A null imageView skips only the final setImageResource.
     */
    public static void setReplacementImage(GifImageView imageView) {
        QrUtils.PhaseType deviceType = SetAppSession.getInstance().getDeviceType();
        int drawableId = DrawableIds.CARTOON_ST_EV_WAIT;

        switch (deviceType) {
            case THREE_PHASE_NEW:
                drawableId = DrawableIds.CARTOON_ST_REPLACE;
                break;
            case THREE_PHASE_OLD:
                drawableId = DrawableIds.CARTOON_ST_REPLACE_THREE_PHASE;
                break;
            case OLD_PHASE:
                drawableId = DrawableIds.CARTOON_ST_MODIFY_HUMIDITY_TEMP;
                break;
            case LINUX_REPLACEMENT_ST:
                drawableId = getInstance().isInverterReplacement() ? DrawableIds.CARTOON_PORTIA_ST_REPLACE_M90
                        : DrawableIds.CARTOON_PORTIA_ST_CONNECTION;
                break;
            case EV_SA:
                drawableId = DrawableIds.CARTOON_ST_EV_WAIT;
                break;
            default:
        }

        if (imageView != null) {
            imageView.setImageResource(drawableId);
        }
    }

    private void setMode(ReplacementMode mode) {
        currentMode = mode;
    }

    /**
     * Writes serial and part number into the caller's setAppData before storing it, so the
     * caller's object changes too. If setAppData is the object getQRData returned, setData runs
     * clearData on that same object before building the new QRData from it.
     */
    public static void updatePortiaReplacement(ReplacementMode replacementMode, QRData setAppData, String serialNumber, String partNumber) {
        AppLogger.logDebug("UpdatePortiaReplacement: serial: " + serialNumber + " , pn: " + partNumber);

        setAppData.setSerialNumber(serialNumber);
        setAppData.setPartNumber(partNumber);

        SetAppSession.getInstance().setData(setAppData);
        SetAppSession.getInstance().setMode(replacementMode);
    }

    /**
     * Parses the barcode a second time with parseQrData to take its serial and part number. The
     * Crashlytics key 2D_Barcode holds the whole log message. When this returns false, the session
     * is left untouched.
     */
    public static boolean updateFromBarcode(ReplacementMode evMode, QRData setAppData, String barcode) {
        String message = "UpdatePortiaReplacementBarcode: Barcode scanned: " + barcode;
        AppLogger.logDebug(message);

        if (SetAppSession.isPortiaBarcode(barcode)) {
            final QRData data = QrUtils.parseQrData(barcode);
            FirebaseCrashlytics.getInstance().setCustomKey("2D_Barcode", message);

            SetAppSession.updatePortiaReplacement(evMode, setAppData, data.getSerialNumber(), data.getPartNumber());

            return true;
        }

        return false;
    }

    /**
     * Validates without storing: the parsed data only reaches callback.onValid, so saving it is up
     * to the callback. The product type must be "8", "9" or "10", and unlike isValidForMode, the
     * part number and serial are not format-checked here.
     */
    public static void validatePortiaQr(String barcodeValue, ValidationCallback callback) {
        String message = "IsPortiaReplacementValidQR: Barcode scanned: " + barcodeValue;
        AppLogger.logDebug(message);

        final QRData setAppData = QrUtils.parseWifiQrData(barcodeValue);

        if (TextUtils.isEmpty(setAppData.getSsid()) || !QrUtils.isSerialNumber(setAppData.getPassword())
                || !isReplacementProductType(setAppData.getProductType())) {
            callback.onInvalid();
        } else {
            FirebaseCrashlytics.getInstance().setCustomKey("Barcode", message);
            if (!TextUtils.isEmpty(setAppData.getPartNumber())) {
                FirebaseCrashlytics.getInstance().setCustomKey("PN", setAppData.getPartNumber());
                FirebaseAnalytics.getInstance(AppContext.getInstance().getContext())
                        .setUserProperty("PN", setAppData.getPartNumber());
            }

            callback.onValid(setAppData);
        }
    }

    public interface ValidationCallback {
        void onValid(QRData setAppData);

        void onInvalid();
    }

    public static synchronized SetAppSession getInstance() {
        if (instance == null) {
            instance = new SetAppSession();
        }

        return instance;
    }

    public String getSsid() {
        return scannedData.getSsid();
    }

    /**
     * These three read the stored type through getProductType2, so they reflect the last setData:
     * "4" for isEvSaReplacement, "8", "9" or "10" for isLinuxReplacement, and only "8" or "9" for
     * isInverterReplacement.
     */
    public boolean isEvSaReplacement() {
        return isEvSaProductType(getProductType2());
    }

    public boolean isLinuxReplacement() {
        return isReplacementProductType(getProductType2());
    }

    public boolean isInverterReplacement() {
        return isInverterProductType(getProductType2());
    }

    public boolean isValidCredentials() {
        return isValidForMode(currentMode, scannedData);
    }

    public void setActivation(String activation) {
        scannedData.setActivation(activation);
    }

    /**
     * clearData runs on the singleton's current QRData before the field is replaced with a new
     * QRData built from the argument. When updatePortiaReplacement passes in the stored object
     * itself, that ordering matters.
     */
    public void setData(QRData scannedData) {
        SetAppSession.getInstance().clearData();

        this.scannedData = new QRData(scannedData);
    }

    public void setSerialNumber(String serialNumber) {
        scannedData.setSerialNumber(serialNumber);
    }

    /**
     * Every check runs even after one fails, so one call can fire several listener methods; for
     * example, an empty SSID plus a bad password gives onSsidMissing then onInvalidPassword.
     * Nothing is stored unless all checks pass, so a failed call leaves the earlier session data
     * in place.
     */
    public void submitCredentials(ReplacementMode evMode, String serial, String ssid, String password, String pn, String activation, CredentialsListener listener) {
        boolean isValid = true;

        final QRData data = new QRData();
        data.setSerialNumber(serial);
        data.setSSID(ssid);
        data.setPassword(password);
        data.setPartNumber(pn);
        // Product type is set up front only for EV mode. In SETAPP mode it can still become "4"
        // below when the serial is an EVSA serial.
        data.setProductType(evMode == ReplacementMode.EV ? "4" : null);

        if (TextUtils.isEmpty(data.getSsid())) {
            isValid = false;
            listener.onSsidMissing();
        }

        if (!QrUtils.isSerialNumber(data.getPassword())) {
            AppLogger.logDebug("Invalid password");
            isValid = false;
            listener.onInvalidPassword();
        }

        if (!QrUtils.isPartNumber(data.getPartNumber())) {
            AppLogger.logDebug("Invalid partNumber: " + data.getPartNumber());
            isValid = false;
            listener.onInvalidPartNumber();
        }

        // This is separate from the part number format check, so a well-formed part number can
        // still be rejected as unsupported: a battery's.
        if (!QrUtils.isNotBatteryPartNumber(data.getPartNumber())) {
            AppLogger.logDebug("part number not supported.  PN: " + data.getPartNumber());
            isValid = false;
            listener.onUnsupportedPartNumber();
        }

        if (evMode == ReplacementMode.SETAPP) {
            if (!QrUtils.isInverterSerial(data.getSerialNumber())) {
                AppLogger.logDebug("Invalid serial: " + data.getSerialNumber());
                isValid = false;
                listener.onInvalidSerial();
            }

            // An EVSA serial in SETAPP mode sets product type "4", so isEvSaReplacement and
            // getDeviceType later report EV_SA for this entry.
            boolean isEvsaSerial = QrUtils.isEvsaSerial(data.getSerialNumber());
            if (isEvsaSerial) {
                data.setProductType("4");

            } else {
                // Activation text is kept only here: HO mode, EV mode and EVSA serials drop it.
                // Empty activation is accepted, but non-empty text must decode, and a null from
                // decodeBase64Hash triggers onInvalidActivation.
                data.setActivation(activation);

                if (!TextUtils.isEmpty(data.getActivationString())
                        && QrUtils.decodeBase64Hash(data.getActivationString()) == null) {
                    isValid = false;
                    listener.onInvalidActivation();
                }
            }

        } else if (evMode == ReplacementMode.HO) {
            if (!QrUtils.isInverterSerial(data.getSerialNumber())
                    || QrUtils.isEvsaSerial(data.getSerialNumber())) {
                AppLogger.logDebug("Invalid serial: " + data.getSerialNumber());
                isValid = false;
                listener.onInvalidSerial();
            }

        } else if (evMode == ReplacementMode.EV) {
            if (!QrUtils.isEvsaSerial(data.getSerialNumber())) {
                AppLogger.logDebug("Invalid EVSA serial: " + data.getSerialNumber());
                isValid = false;
                listener.onInvalidSerial();
            }
        } else {
            // A null evMode ends here as invalid, with no listener call at all.
            isValid = false;
        }

        // setData comes before setMode and logging, and onValid fires last, so the listener
        // already sees the new session state.
        if (isValid) {
            setData(data);
            setMode(evMode);

            logScanDetails(data, null);

            AppLogger.logDebug("Credentials entered are valid.");
            listener.onValid();
        }
    }

    /**
     * Formats other than QR_CODE and DATA_MATRIX get no listener call at all. DATA_MATRIX codes
     * are never stored in the session.
     */
    public void processScannedCode(ReplacementMode evMode, String value, BarcodeFormat format, ScanResultListener listener) {
        QRData data = QrUtils.parseWifiQrData(value);
        String message = "Barcode scanned: " + value + ", Barcode format: " + format;
        AppLogger.logDebug(message);

        if (format == BarcodeFormat.QR_CODE) {
            // The gateway check ("0" or "1") runs first, so such codes get WIRELESS_GATEWAY even
            // if they would otherwise validate.
            if (isGatewayProduct(data.getProductType())) {
                listener.onScanError(ScanError.WIRELESS_GATEWAY);
            } else if (MappingManager.debugMode && isSupportedBarcode(value)) {
                setData(data);
                setMode(evMode);

                logScanDetails(data, message);

                AppLogger.logDebug("Scanned linux replacement kit barcode: " + value);

                listener.onLinuxReplacementScanned();

            } else if (isValidForMode(evMode, data)) {
                setData(data);
                setMode(evMode);

                logScanDetails(data, message);

                listener.onValid();
            } else {
                listener.onScanError(ScanError.NOT_RECOGNIZED);
            }
        } else if (format == BarcodeFormat.DATA_MATRIX) {
            if (!TextUtils.isEmpty(value)) {
                final QRData PortiaData = QrUtils.parseQrData(value);
                // A present, non-battery part number leads to onUnsupportedDataMatrix. Empty
                // input, a missing part number or a battery part number all end in
                // onUnrecognizedDataMatrix.
                if (!TextUtils.isEmpty(PortiaData.getPartNumber())
                        && QrUtils.isNotBatteryPartNumber(PortiaData.getPartNumber())) {
                    listener.onUnsupportedDataMatrix();
                    return;
                }
            }

            listener.onUnrecognizedDataMatrix();
        }
    }

    public void clearData() {
        scannedData.clear();
    }

    /**
     * Decodes on every call rather than caching. A null result is what submitCredentials treats as
     * bad activation text.
     */
    public byte[] getActivationBytes() {
        return QrUtils.decodeBase64Hash(scannedData.getActivationString());
    }

    public String getActivationString() {
        return scannedData.getActivationString();
    }

    public ReplacementMode getMode() {
        return currentMode;
    }

    public String getPartNumber() {
        return scannedData.getPartNumber();
    }

    public String getPassword() {
        return scannedData.getPassword();
    }

    /**
     * Order matters: "4" wins first, then "8", "9" and "10" give LINUX_REPLACEMENT_ST, and only
     * other types fall through to QrUtils.getPhaseType with the part and serial numbers.
     */
    public QrUtils.PhaseType getDeviceType() {
        QrUtils.PhaseType deviceType;

        if (isEvSaReplacement()) {
            deviceType = QrUtils.PhaseType.EV_SA;

        } else if (isLinuxReplacement()) {
            deviceType = QrUtils.PhaseType.LINUX_REPLACEMENT_ST;

        } else {
            deviceType = QrUtils.getPhaseType(scannedData.getPartNumber(), scannedData.getSerialNumber());
        }

        return deviceType;
    }

    public String getProductType2() {
        return scannedData.getProductType();
    }

    /**
     * Returns the stored object itself, so changes a caller makes to it change the session.
     */
    public QRData getQRData() {
        return scannedData;
    }

    public String getSerialNumber() {
        return scannedData.getSerialNumber();
    }
}
