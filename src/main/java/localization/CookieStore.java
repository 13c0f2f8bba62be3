/*
 * Persists HTTP cookies as name-to-value pairs in a private SharedPreferences file and rebuilds
 * them as OkHttp Cookie objects on load. saveCookies writes each incoming cookie unless the store
 * is disabled, loadCookies turns every stored pair back into a cookie, and hasSessionCookie reads
 * those cookies back through the application context to decide whether a usable session token
 * exists. All callers share one lazily created instance, so the flag set through setEnabled
 * affects every later save.
 */
package localization;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evnelio.common.ui.activities.LoginActivity;
import com.evnelio.common.utils.AppLogger;
import com.evnelio.common.utils.TokenUtil;

import core.AppContext;
import okhttp3.Cookie;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CookieStore {

    private final String cookieStoreName = "cookie_store";
    private final String designerCookieStoreName = "designer_cookie_store";
    private static CookieStore instance;
    /**
     * Checked only by saveCookies; when false, saves are dropped while loading and clearing still
     * work.
     */
    private boolean enabled = true;

    public static synchronized CookieStore getInstance() {
        if (instance == null)
            instance = new CookieStore();
        return instance;
    }

    public void saveCookies(Context context, List<Cookie> cookies) {
        if (!enabled || cookies == null || cookies.size() == 0) {
            return;
        }

        SharedPreferences prefs = context.getSharedPreferences(
                cookieStoreName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        for (Cookie cookie : cookies) {
            // The mapper app keeps only the CSRF token
            if (TokenUtil.isMapperApp() && !cookie.name().equals("CSRF-TOKEN")) {
                continue;
            }
            // Keys are cookie names, so a later cookie with the same name overwrites the earlier
            // value; domain, path and expiry are not kept.
            editor.putString(cookie.name(), cookie.value());
        }

        editor.apply();
    }

    public void clearCookies(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(cookieStoreName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.apply();
    }

    public List<Cookie> loadCookies(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                cookieStoreName, Context.MODE_PRIVATE);


        List<Cookie> cookies = new ArrayList<>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // Every pair is rebuilt with the same fixed domain; since only name and value were
            // saved, the other attributes take the Builder defaults.
            cookies.add(new Cookie.Builder().domain("portal.example").name(entry.getKey())
                    .value(entry.getValue().toString()).build());
        }

        return cookies;
    }

    public boolean hasSessionCookie() {
        Context context = AppContext.getInstance().getContext();
        List<Cookie> cookies = loadCookies(context);
        if (cookies != null) {
            for (Cookie cookie : cookies) {
                if (TokenUtil.isMapperApp()) {
                    // A value must be longer than one character to count, so an empty or
                    // single-character token means no session.
                    if ("CSRF-TOKEN".equalsIgnoreCase(cookie.name()) && !TextUtils.isEmpty(cookie.value()) && cookie.value().length() > 1) {
                        return true;
                    }
                } else {
                    if ("SPRING_SECURITY_REMEMBER_ME_COOKIE".equalsIgnoreCase(cookie.name()) && !TextUtils.isEmpty(cookie.value()) && cookie.value().length() > 1) {
                        return true;
                    }
                }
            }
        }
        AppLogger.logDebug(LoginActivity.class.getSimpleName() + ": Session cookie not found.");
        return false;
    }


    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


}
