/*
 * Static Android UI helpers that pick a supported locale, measure screens, hide the keyboard,
 * validate input, format numbers, animate views, request permissions, upload a file to Firebase
 * Storage, and launch browser, store and email intents. Most helpers read app-wide singletons
 * (AppContext, SessionManager, TranslationManager, MessageDisplay) rather than taking them as
 * parameters. formatNumber keeps a cached device-locale NumberFormat in the static fields
 * numberFormat and formatLocale, and configureFractionDigits reconfigures it on each call.
 * getDeviceLocale records the system locale in AppContext, where getSupportedLocale later reads
 * it. expandView and collapseView both drive a view's height through createHeightAnimator, and
 * showUnknownError goes through the offline check before showing a generic error.
 */
package com.evnelio.common.utils;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import core.AppContext;
import app.ArrayResources;
import app.BoolResources;
import localization.AccessChecker;
import localization.LocaleProvider;
import localization.TranslationManager;
import localization.MessageDisplay;
import localization.SessionManager;

import java.io.File;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DisplayUtils {


    /**
     * Get supported locale
     *
     * @return the stored device locale if it is supported, otherwise en_US
     */
    public static String getSupportedLocale() {
        // This can be the value that getDeviceLocale stores in AppContext.
        String locale = AppContext.getInstance().getDeviceLocale();
        List<String> supportedLocales = SessionManager.getInstance().getSupportedLocales();

        // A null supported list counts as "nothing supported". contains is an exact,
        // case-sensitive match, so "en_us" would not match "en_US".
        if ((supportedLocales == null) || !supportedLocales.contains(locale)) {
            return "en_US";
        }
        return locale;
    }

    /**
     * Returns the first href value in the text, or null when there is none. For example, text with
     * <a href="abc">Help</a> gives "abc". The lazy .*? stops at the first closing quote, so a
     * later attribute is never swallowed.
     */
    public static String extractHref(String text) {
        Pattern pattern = Pattern.compile("href=\"(.*?)\"");
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            // The pattern has exactly one group, so this test passes on the first match and the
            // loop never goes past it.
            if (1 <= matcher.groupCount()) {
                return matcher.group(1);
            }
        }
        return null;
    }

    /**
     * Returns the default display's height in pixels, or 0 when context is null. getScreenWidth
     * below does the same for the width.
     */
    public static int getScreenHeight(Context context){
        int screenHeight = 0;
        if(context != null) {
            WindowManager windowManager = (WindowManager)  context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenHeight = size.y;
        }
        return screenHeight;
    }

    public static int getScreenWidth(Context context){
        int screenWidth = 0;
        if(context != null){
            WindowManager windowManager = (WindowManager)  context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;
        }
        return screenWidth;
    }

    /**
     * Maps a state name to its localized form through two parallel string arrays per country. The
     * index found in the plain array selects the same index in the localized one, so both arrays
     * must share order and length. For an unknown state or any other country, the input state is
     * returned unchanged.
     */
    public static String localizeRegionName(String country, String state, Context context){
        String localizedState = state;
        if (country.equalsIgnoreCase("AU")) {
            List<String> list = Arrays.asList(context.getApplicationContext().getResources().getStringArray(ArrayResources.auStates));
            List<String> listLocalized = Arrays.asList(context.getApplicationContext().getResources().getStringArray(ArrayResources.auStatesLocalized));
            // indexOf uses equals, so the state must match an array entry exactly, including case.
            int stateIndex = list.indexOf(state);
            if (stateIndex != -1) {
                localizedState = listLocalized.get(stateIndex);
            }
        } else if (country.equalsIgnoreCase("CA")) {
            List<String> list = Arrays.asList(context.getApplicationContext().getResources().getStringArray(ArrayResources.caStates));
            List<String> listLocalized = Arrays.asList(context.getApplicationContext().getResources().getStringArray(ArrayResources.caStatesLocalized));
            int stateIndex = list.indexOf(state);
            if (stateIndex != -1) {
                localizedState = listLocalized.get(stateIndex);
            }
        } else if (country.equalsIgnoreCase("US")) {
            List<String> list = Arrays.asList(context.getApplicationContext().getResources().getStringArray(ArrayResources.usStates));
            List<String> listLocalized = Arrays.asList(context.getApplicationContext().getResources().getStringArray(ArrayResources.usStatesLocalized));
            int stateIndex = list.indexOf(state);
            if (stateIndex != -1) {
                localizedState = listLocalized.get(stateIndex);
            }
        }
        return localizedState;
    }

    public static void showUnknownError() {
        // When offline, notifyIfOfflineDefault has already shown the no-internet message, so the
        // generic error is shown only when the device is online.
        if (!notifyIfOfflineDefault()) {
            MessageDisplay.getInstance().showMessage(TranslationManager.getInstance().translate("API_Unknown_Error"), 0);
        }
    }

    public static void hideKeyboard(Activity activity) {

        // The decor view's window token identifies the window whose soft keyboard is hidden. The
        // null checks make the call a no-op for a missing activity or window.
        if (activity != null && activity.getWindow()!= null && activity.getWindow().getDecorView()!= null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }


    /**
     * Splits the int into four big-endian bytes, with each cast keeping the low 8 bits. For
     * example, 0x01020304 gives {1, 2, 3, 4}, and -1 gives four 0xFF bytes.
     */
    public static byte[] intToBytes(int value) {
        return new byte[] {
                (byte)(value >> 24),
                (byte)(value >> 16),
                (byte)(value >> 8),
                (byte)value};
    }

    private static final AtomicInteger idCounter = new AtomicInteger(1);

    public static boolean notifyIfOfflineDefault() {
        return notifyIfOffline(true);
    }

    /**
     * Returns true, after showing the translated no-internet message, when no network is
     * available, and false otherwise. showIt is passed through to MessageDisplay unchanged.
     */
    public static boolean notifyIfOffline(boolean showIt) {
        if (!AccessChecker.getInstance().isNetworkAvailable(AppContext.getInstance().getContext())) {
            MessageDisplay.getInstance().showMessage(TranslationManager.getInstance().translate("API_List_No_Internet_Connection"), 0, showIt);

            return true;
        }
        return false;
    }

    /**
     * Whether the app asked for portrait-only screens (SessionManager.lockPortrait).
     */
    public static boolean shouldLockPortrait(Context context) {
        return core.SessionManager.lockPortrait;
    }

    public static boolean isTablet(Context context) {
        // Returns false when context or its resources are null. Otherwise Android supplies the
        // boolean resource value chosen for the current device configuration. isLargeScreen below
        // works the same way.
        return context != null && context.getResources() != null && context.getResources().getBoolean(BoolResources.isTablet);
    }

    public static boolean isLargeScreen(Context context) {
        return context != null && context.getResources() != null && context.getResources().getBoolean(BoolResources.isLargeScreen);
    }

    public static boolean isValidEmail(String emailNorm) {
        String expression = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,64}";
        CharSequence inputStr = emailNorm;
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        return matcher.matches();
    }

    public static void openSupportLink(Context context){
        // The translated text is expected to hold an HTML anchor. If it has no href, extractHref
        // returns null and nothing is opened.
        String supportLink = extractHref(TranslationManager.getInstance().translate("API_MyEvneLio_Support_Link__MAX_30"));
        if (!TextUtils.isEmpty(supportLink)) {
            openUrlInBrowser(supportLink, context);
        }
    }
    public static void openUrl(String url) {
        // Uses the application context, which is why openUrlInBrowser adds FLAG_ACTIVITY_NEW_TASK.
        openUrlInBrowser(url, AppContext.getInstance().getContext());
    }

    /**
     * Any failure, such as no app able to view the URI, is caught, logged and reported to
     * Crashlytics instead of being thrown to the caller.
     */
    public static void openUrlInBrowser(String url,Context context) {
        try {
            Uri uri = Uri.parse(url);
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, uri);
            mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mapIntent);
        } catch (Exception e) {
            String errorMessage = "openUrlInBrowser failure: " + e.getMessage()
                    + " (URL: " + url + ").";
            AppLogger.logError(errorMessage);
            FirebaseCrashlytics.getInstance().recordException(new Exception(errorMessage));

        }
    }

    public static String getDeviceLocale(){
        // Gives the system locale as a string such as "de_DE".
        String locale = Resources.getSystem().getConfiguration().locale.toString();

        // The raw system locale is stored before the support check. A device on "de_DE" with no
        // German support therefore returns "en_US" here while AppContext still holds "de_DE".
        AppContext.getInstance().setDeviceLocale(locale);
        List<String> supportedLocales = SessionManager.getInstance().getSupportedLocales();

        if ((supportedLocales == null) || !supportedLocales.contains(locale)) {
            return "en_US";
        }
        return locale;
    }


    public static void setViewMargins(View v, int l, int t, int r, int b) {
        // A view with null or non-margin layout params fails the instanceof test and is left
        // untouched. requestLayout is needed so the new margins take effect.
        if ( v.getLayoutParams( ) instanceof ViewGroup.MarginLayoutParams ) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams( );
            p.setMargins(l, t, r, b);
            v.requestLayout( );
        }
    }

    /**
     * A cached formatter for the device locale, shared by every formatNumber call. formatLocale
     * records which locale it was built for, so formatNumber can tell when to rebuild it.
     */
    public static NumberFormat numberFormat;
    private static Locale formatLocale;
    private static int decimalPlaces = 3;
    /**
     * Mutates the given format so the number of decimals shrinks as the magnitude grows: 0 gets
     * none, below 10 gets two, below 100 gets one, and anything larger gets none. With HALF_EVEN
     * rounding, 3.14159 gives 3.14, 42.25 gives 42.2 and 1234.5 gives 1234.
     */
    public static void configureFractionDigits(NumberFormat reverseNumberFormat, double value) {

        reverseNumberFormat.setRoundingMode(RoundingMode.HALF_EVEN);

        if (value == 0) {
            reverseNumberFormat.setMaximumFractionDigits(0);
        } else {
            if (Math.abs(value) < Math.pow(10,1)) {
                reverseNumberFormat.setMaximumFractionDigits(2);
            } else if (Math.abs(value) < Math.pow(10,2)) {
                reverseNumberFormat.setMaximumFractionDigits(1);
            } else {
                reverseNumberFormat.setMaximumFractionDigits(0);
            }
        }
    }

    public static void toggleLoadingState(boolean show, final ProgressBar progressBar, final View viewToAlpha) {
        // Showing dims the content to 60% and fades the bar in over 200 ms. Hiding fades the bar
        // out, and only when that fade ends does it make the bar invisible and restore the
        // content's alpha.
        if (show) {
            viewToAlpha.setAlpha(0.6f);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setAlpha(0f);
            // A view's ViewPropertyAnimator keeps its listener between animations. Clearing it
            // stops a listener left by an earlier hide from hiding the bar when this fade-in ends.
            progressBar.animate().alpha(1f).setDuration(200).setListener(null).start();
        } else {
            progressBar.animate().alpha(0f).setDuration(200).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    progressBar.setVisibility(View.INVISIBLE);
                    viewToAlpha.setAlpha(1f);
                }
            }).start();
        }
    }

    /**
     * Each frame writes the animated int into layoutParams.height and reassigns the params so the
     * view relayouts. This requires the view to already have layout params. DecelerateInterpolator
     * makes the motion slow down near the end.
     */
    private static ValueAnimator createHeightAnimator(int start, int end, final View view, int duration) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        return animator;
    }

    /**
     * Parses the hex text as a long, keeps its low 32 bits, adds up those four bytes and returns
     * the sum's low 8 bits. For example, "01020304" gives 1+2+3+4 = 10, and "FFFFFFFF" gives 4 ×
     * 255 = 1020, which masks to 252. Input that Long.parseLong rejects returns 0, the same value
     * a real zero sum gives.
     */
    public static int calculateChecksum(String hex) {
        int checksum = 0;
        try {
            BigInteger bigint = BigInteger.valueOf(Long.parseLong(hex, 16));
            int s = bigint.intValue();
            byte[] bytes = DisplayUtils.intToBytes(s);
            for (int i = 0; i < bytes.length; i++) {
                // The shifts take bytes at offsets 0, 8, 16 and 24. The 0xff mask removes the sign
                // bits that >> copies in for negative values.
                checksum += ((s) >> (i * 8)) & 0xff;
            }
        } catch (Exception e) {
            AppLogger.logDebug("CalculateCheckSum failure: " + e.getMessage());
            return 0;
        }
        return checksum & 0xff;
    }

    /**
     * Returns true only when all five permissions are already granted. Otherwise it requests just
     * the missing ones and returns false, and the user's answer arrives later in the activity's
     * permission result callback with request code 55. A null activity returns false without
     * requesting anything.
     */
    public static boolean requestMissingPermissions(Activity activity) {
        if (activity == null) {
            return false;
        }
        int cameraGrantResult = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        int coarse = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
        int fine = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        int wf = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_WIFI_STATE);
        int cwf = ContextCompat.checkSelfPermission(activity,  Manifest.permission.CHANGE_WIFI_STATE);

        List<String> permissionsList = new ArrayList<>();

        if (cwf != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.CHANGE_WIFI_STATE);
        }
        if (coarse != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (fine != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (cameraGrantResult != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.CAMERA);
        }
        if (wf!= PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.ACCESS_WIFI_STATE);
        }

        if (!permissionsList.isEmpty()) {
            ActivityCompat.requestPermissions(activity, permissionsList.toArray(new String[permissionsList.size()]), 55);
            return false;
        } else {
            return true;
        }
    }

    public static void hideKeyboardFromView(View view){
        // The input method service is taken from the application context, so any view works. The
        // keyboard is hidden for that view's window token.
        InputMethodManager inputMethodManager = (InputMethodManager) AppContext.getInstance().getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * A null or empty list gives false. equalsIgnoreCase returns false for a null str, so null is
     * never found.
     */
    public static boolean containsIgnoreCase(List<String> list, String str) {
        if (list!= null && !list.isEmpty()) {
            for(String currentListStr : list) {
                if (currentListStr.equalsIgnoreCase(str)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isHexString(String s) {
        // Accepts only one or more hex digits. For example, "1aF" passes, while "0x1A", "-1" and
        // an empty or null string fail.
        return !TextUtils.isEmpty(s) && Pattern.compile("^[0-9a-fA-F]+$").matcher(s).matches();
    }

    public static boolean isDecimalNumber(String s) {
        return isValidInteger(s,10);
    }

    /**
     * Allows one leading minus, then requires every character to be a digit in the radix according
     * to Character.digit. For example, "-ff" passes with radix 16, but "-" alone fails. Length is
     * not checked, so a passing string may not fit in an int.
     */
    public static boolean isValidInteger(String s, int radix) {
        if(s.isEmpty()) return false;
        for(int i = 0; i < s.length(); i++) {
            if(i == 0 && s.charAt(i) == '-') {
                if(s.length() == 1) return false;
                else continue;
            }
            if(Character.digit(s.charAt(i),radix) < 0) return false;
        }
        return true;
    }

    /**
     * The flags with FLAG_IMMUTABLE added, which Android 12 and later require of a PendingIntent.
     */
    public static int getPendingIntentFlags(int flags) {
        // On API 23 and later, FLAG_IMMUTABLE is ORed into the given flags, so FLAG_UPDATE_CURRENT
        // becomes FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE. On older versions the flags come back
        // unchanged.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? flags | PendingIntent.FLAG_IMMUTABLE : flags;
    }

    public static boolean isCompanyEmail(String email){
        // Lower-casing with Locale.US keeps the comparison the same under locales whose case rules
        // differ, such as Turkish dotted and dotless i.
        return !TextUtils.isEmpty(email) && email.toLowerCase(Locale.US).endsWith("@corp.example");
    }
    public static boolean isCompanyUser() {
        String userEmail = LocaleProvider.getInstance().getUserEmail(AppContext.getInstance().getContext());
        return !TextUtils.isEmpty(userEmail) && isCompanyEmail(userEmail);
    }

    /**
     * Treats a message starting with "Unable to resolve host", as produced by a DNS lookup
     * failure, as no connection. In that case it shows the no-internet text and returns true so
     * the caller can skip its own error. Other messages, and null, return false.
     */
    public static boolean handleNoInternetError(String message, boolean showMessage) {
        if (message != null && message.startsWith("Unable to resolve host")) {
            String noInternetMessage = TranslationManager.getInstance().getTextOrNoInternet("API_List_No_Internet_Connection");
            MessageDisplay.getInstance().showMessage(noInternetMessage, 0, showMessage);
            return true;
        }
        return false;
    }

    public static void openPlayStore(Activity activity) {
        // Does nothing for a null or finishing activity. It first tries the market: scheme, and
        // when no app handles that, opens the web store page for the same package name.
        if ((null != activity) && !activity.isFinishing()) {
            String appPackageName = AppContext.getInstance().getContext().getPackageName();
            Uri marketUri = Uri.parse("market://details?id=" + appPackageName);
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            // FLAG_ACTIVITY_NO_HISTORY keeps the store activity out of the history stack once the
            // user leaves it.
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                activity.startActivity(marketIntent);
            } catch (ActivityNotFoundException e) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + AppContext.getInstance().getContext().getPackageName())));
            }
        }
    }

    public static void enableAllCapsInput(EditText editText) {
        // Appends AllCaps after the existing filters so earlier ones, such as a length limit, keep
        // working. Each call adds one more filter.
        InputFilter[] filterArray = editText.getFilters();
        InputFilter[] newArray = new InputFilter[filterArray.length + 1];
        System.arraycopy(filterArray, 0, newArray, 0, filterArray.length);
        newArray[filterArray.length] = new InputFilter.AllCaps();
        editText.setFilters(newArray);
    }

    public static int withLightStatusBar(int systemUiVisibility) {
        // On API 23 and later, the returned value asks for dark status bar icons. The caller must
        // still apply it to a view.
        if (Build.VERSION.SDK_INT >= 23) {
            systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }

        return systemUiVisibility;
    }

    public static void showConfirmDialog(String message, DialogInterface.OnClickListener dialogClickListener, Activity activity) {

        // Non-cancelable, so only the two buttons close the dialog. Both buttons share one
        // listener, which tells them apart by the which argument (BUTTON_POSITIVE or
        // BUTTON_NEGATIVE).
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false).setMessage(message).setPositiveButton(TranslationManager.getInstance().translate("API_OK"), dialogClickListener)
                .setNegativeButton(TranslationManager.getInstance().translate("API_Cancel"),dialogClickListener)
                .create().show();
    }

    public static void uploadFileToStorage (final String filePath, final String authority, final String folderPath, String fileType){
        FirebaseStorage storage = FirebaseStorage.getInstance();
        // putFile writes the file to this reference itself, so folderPath is the full object path
        // in the default bucket.
        StorageReference storageRef = storage.getReference().child(folderPath);
        // On API 24 and later, the file is shared through the FileProvider named by authority,
        // which must match a provider the app declares. Older versions use a plain file URI.
        Uri file = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(AppContext.getInstance().getContext(),
                authority, new File(filePath)) : Uri.fromFile(new File(filePath));
        StorageMetadata metadata = new StorageMetadata.Builder().setCustomMetadata("Description", fileType).build();
        // The upload runs asynchronously. Its outcome is only logged, and the caller gets no
        // result.
        UploadTask uploadTask = storageRef.putFile(file,metadata);

        uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                AppLogger.logDebug("UploadFileToStorage: Success uploading file : "+ filePath);
            }
        }) .addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                AppLogger.logDebug("UploadFileToStorage: Error uploading file : "+ filePath);
            }
        });

    }

    public static void collapseView(final View view, int duration, AnimatorListenerAdapter animatorListenerAdapter) {
        // The animation starts from the current on-screen height and ends at 0. The view stays
        // VISIBLE with zero height unless the listener, for example in onAnimationEnd, changes
        // that.
        final int initialHeight = view.getHeight();
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(initialHeight, View.MeasureSpec.AT_MOST));

        ValueAnimator collapseAnimator = createHeightAnimator(initialHeight, 0, view, duration);
       if (animatorListenerAdapter != null) {
           collapseAnimator.addListener(animatorListenerAdapter);
       }
       collapseAnimator.start();
    }

    /**
     * Compares the lists as sets, ignoring order and duplicates, so [a, a, b] equals [b, a]. Two
     * nulls are equal, and exactly one null is not.
     */
    public static boolean areListsEqual(List<String> list1, List<String> list2) {
        if(list1 == null && list2 == null) {return true;}
        if(list1 != null && list2 != null) {
            return list1.containsAll(list2) && list2.containsAll(list1);
        }
        return false;
    }

    /**
     * A null-safe equality test with the same results as java.util.Objects.equals.
     */
    public static boolean objectsEqual(Object a, Object b) {
        if (a == null && b == null) {return true;}
        if (a != null && b != null) {
            return a.equals(b);
        }
        return false;
    }

    public static float dpToPx(float dp, Context context){
        // Scales by densityDpi / 160, the ratio of pixels to density-independent pixels. For
        // example, 16 dp at 480 dpi gives 48 px. The result is not rounded.
        return dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);

    }

    public static void sendEmail(String email, String filePath, String subject, String authority) {
        // An empty content string means no EXTRA_TEXT body is added.
        sendEmailWithAttachment(email, filePath, subject, "", authority);
    }

    public static void sendEmailWithAttachment(String email, String filePath, String subject, String content, String authority) {
        List<String> attachmentsList = new ArrayList<>();
        attachmentsList.add(filePath);
        sendEmailWithAttachments(email, attachmentsList, subject, content, authority);
    }

    /**
     * Builds one ACTION_SEND_MULTIPLE intent that carries every attachment. It then finds the apps
     * that handle mailto: ACTION_SENDTO, so only email clients are offered. With one client, the
     * intent is sent straight to it; with several, a chooser lists a package-pinned copy for each.
     */
    public static void sendEmailWithAttachments(String email, List<String> attachmentsList, String subject, String content, String authority) {

        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
        emailIntent.setType("text/plain");

        Context context = AppContext.getInstance().getContext();
        ArrayList<Uri> uriArrayList = new ArrayList<>();
        for(String filePath : attachmentsList) {
            // Each path becomes a FileProvider content URI on API 24 and later, or a file URI on
            // older versions, as in uploadFileToStorage.
            Uri fileURI  = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(context,
                    authority, new File(filePath)) : Uri.fromFile(new File(filePath));
            uriArrayList.add(fileURI);
        }
        emailIntent.putExtra(Intent.EXTRA_STREAM, uriArrayList);

        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{ email });
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (!TextUtils.isEmpty(content)) {
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, content);
        }

        Intent sendIntent = null;
        // The stack is used as an ordered list: remove(0) later takes the first client found.
        final Stack<Intent> intentStack = new Stack<Intent>();
        // Configure email intent filter
        Intent filter = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", email, null));
        filter.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        PackageManager packageManager = context.getPackageManager();
        //get activities list able to handle email intent
        List<ResolveInfo> activities = packageManager.queryIntentActivities(filter, 0);
        ResolveInfo lastResolveInfo = null;
        Iterator it = activities.iterator();
        while(it.hasNext()) {
            ResolveInfo resolveInfo = (ResolveInfo) it.next();
            // Extract information from resolveInfo
            Intent intent = new Intent(emailIntent); //standard email intent
            // Pinning each copy to one package makes the chooser list only these email clients.
            intent.setPackage(resolveInfo.activityInfo.packageName);
            intentStack.add(intent);
            lastResolveInfo = resolveInfo;
        }
        // Resolve the default handler of the email intent
        ComponentName cn = filter.resolveActivity(packageManager);
        ComponentName fallback = ComponentName.unflattenFromString("com.android.fallback/.Fallback");

        // A real email client resolves to something other than the system fallback
        final boolean launchFallback = cn != null && !cn.equals(fallback);

        // Show an error when no email client can handle the intent
        if (launchFallback && !intentStack.empty()) {
            // If only one item just use it directly
            if (intentStack.size() == 1 && lastResolveInfo != null) {
                // With a single client, the SEND_MULTIPLE intent is addressed explicitly to that
                // client's activity class.
                emailIntent.setComponent(new ComponentName(lastResolveInfo.activityInfo.packageName, lastResolveInfo.activityInfo.name));
                sendIntent = emailIntent;
            }
            else { // Otherwise present chooser
                // The first pinned intent becomes the chooser's target, and the remaining ones are
                // added as extra initial choices. The chooser title is empty.
                sendIntent = Intent.createChooser(intentStack.remove(0), "");
                sendIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,  intentStack.toArray(new Parcelable[intentStack.size()]));
            }
        }
        else {
            // This message is a fixed English string and is not passed through TranslationManager.
            MessageDisplay.getInstance().showMessage("No email client found", 0);
        }
        if (sendIntent != null) {
            // NEW_TASK is needed because the intent is started from the application context rather
            // than an activity.
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(sendIntent);
        }
    }

    public static void showSessionExpiredError() {
        MessageDisplay.getInstance().showMessage(TranslationManager.getInstance().translate("API_Error_Message_498"), Toast.LENGTH_LONG);
    }


    /**
     * Measures the view at its current width with at most height pixels of height, then animates
     * from 0 to the measured height. Content taller than height is therefore capped at height.
     */
    public static void expandView(View view,int height, int duration, AnimatorListenerAdapter animatorListener) {
        int containerWidth = view.getWidth();
        view.measure(View.MeasureSpec.makeMeasureSpec(containerWidth, View.MeasureSpec.EXACTLY),View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        ValueAnimator animator = createHeightAnimator(0, view.getMeasuredHeight(), view, duration);
        if (animatorListener != null) {
            animator.addListener(animatorListener);
        }
        animator.start();
    }

    /**
     * Parses value as a US-format number and reformats it in the device locale with
     * magnitude-based decimals. For example, on de_DE, "1234.5" has magnitude of at least 100, so
     * it gets 0 decimals and rounds HALF_EVEN to 1234, giving "1.234". Text that NumberFormat
     * cannot parse at its start returns "".
     */
    public static String formatNumber(String value) {

        Locale usLocale = new Locale("en", "US");

        // The cached formatter is rebuilt only when it is missing or the device locale differs
        // from the locale it was built with.
        if (numberFormat == null || !LocaleProvider.getInstance().getDeviceLocale(AppContext.getInstance().getContext()).equals(formatLocale)) {
            numberFormat = NumberFormat.getInstance(LocaleProvider.getInstance().getDeviceLocale(AppContext.getInstance().getContext()));
            formatLocale = LocaleProvider.getInstance().getDeviceLocale(AppContext.getInstance().getContext());
        }

        // The US parser is separate from the cache, so input is always read with a dot as the
        // decimal separator, whatever the device locale.
        NumberFormat reverseNumberFormat = NumberFormat.getInstance(usLocale);
        try {
            // NumberFormat.parse reads only the leading number, so "12abc" is read as 12.
            Number number = reverseNumberFormat.parse(value);
            // This rewrites the shared cached formatter's digit limits on every call so they fit
            // the current value.
            DisplayUtils.configureFractionDigits(numberFormat, number.doubleValue());
            return numberFormat.format(number);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return "";
    }


    public static Spanned toSpannedHtml(String htmlStr) {
        // HTML treats raw newlines as spaces, so each one becomes <br /> to keep the line breaks.
        htmlStr = htmlStr.replaceAll("\n", "<br />");
        // API 24 and later need the flags overload. FROM_HTML_MODE_LEGACY keeps the behavior of
        // the older single-argument call used below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(htmlStr, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(htmlStr);
        }
    }

}
