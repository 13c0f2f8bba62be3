/*
 * Keeps one process-wide SessionManager whose inner Session holds a single active flag and reports
 * its changes to the app's SessionCallbacks. A login marks the session active through
 * startLoginFlow or notifyLoggedIn. Logout and setSessionActive(false) end it and reach
 * onLogoutRequired, while promptLogin and clearGuestSession clear the flag silently, and
 * clearGuestSession also turns off demo mode in LocaleProvider. The preference-key getters return
 * fixed names except the API key, which setServerUrlKey can replace. The account flags are only
 * passed through to AccountState.
 */
package core;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import app.AccountState;
import localization.LocaleProvider;

/**
 * The login session: the preference keys under which the login screen keeps its server URLs,
 * whether a session is active, and the app's callbacks for login and logout.
 */
public class SessionManager {

    /**
     * Set by the app when it hands its callbacks over.
     */
    public static boolean enabled;

    /**
     * Whether the login screen keeps portrait orientation.
     */
    public static boolean lockPortrait;

    /**
     * Views of the login screen that this app does not show.
     */
    public static List<Integer> hiddenViewIds = new ArrayList<>();

    /**
     * Created on first use under the class lock and never reset, so the callbacks and keys last
     * for the whole process.
     */
    private static SessionManager instance;

    private final Session session = new Session();
    /**
     * Default API-URL key; getApiUrlKey and getApiUrlPrefKey both return whatever setServerUrlKey
     * stored last.
     */
    private String serverUrlKey = "api_url";
    /**
     * Null until setCallbacks runs; each Session method checks it, so transitions before then only
     * change the flag.
     */
    private SessionCallbacks callbacks;

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public void setServerUrlKey(String serverUrlKey) {
        this.serverUrlKey = serverUrlKey;
    }

    public void setCallbacks(SessionCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public String getApiUrlKey() {
        return serverUrlKey;
    }

    public String getHaUrlKey() {
        return "ha_url";
    }

    public String getAccountKey() {
        return "account";
    }

    public String getApiUrlPrefKey() {
        return getApiUrlKey();
    }

    public String getHaUrlPrefKey() {
        return getHaUrlKey();
    }

    public String getServicesUrlPrefKey() {
        return "services_server_url";
    }

    /**
     * getLoginManager, getSession and getLoginState all return this same Session.
     */
    public Session getLoginManager() {
        return session;
    }

    /**
     * The site whose charts are open.
     */
    public com.evnelio.common.models.SolarField getCurrentSite() {
        return repository.ChartsRepository.getInstance().getSite();
    }

    public Session getSession() {
        return session;
    }

    public Session getLoginState() {
        return session;
    }

    /**
     * Drops a guest (demo) session without asking the app to log out.
     */
    public void clearGuestSession() {
        session.active = false;
        LocaleProvider.getInstance().setDemoMode(false);
    }

    public void setLimitedAccount(boolean limited) {
        AccountState.getInstance().setLimitedAccount(limited);
    }

    public void setPendingApprovalAccount(boolean pending) {
        AccountState.getInstance().setPendingApprovalAccount(pending);
    }

    public boolean isLimitedAccount() {
        return AccountState.getInstance().isLimitedAccount();
    }

    public boolean isPendingApprovalAccount() {
        return AccountState.getInstance().isPendingApprovalAccount();
    }

    /**
     * The signed-in session. Ending an active session asks the app to log out.
     */
    public class Session {
        private boolean active;

        /**
         * The credentials were accepted: the app takes over from the login screen.
         */
        public void startLoginFlow(Activity activity) {
            // A repeated call while already active fires both callbacks again; nothing here guards
            // against a repeat.
            if (callbacks != null) {
                callbacks.onLoginStarted(activity);
            }
            active = true;
            if (callbacks != null) {
                callbacks.onLoginSucceeded(activity);
            }
        }

        /**
         * The login screen waits for the user's credentials; no session is active.
         */
        public void promptLogin(Activity activity) {
            active = false;
        }

        public void notifyLoggedIn(Activity activity) {
            startLoginFlow(activity);
        }

        public void setLoggedIn(boolean loggedIn) {
            setSessionActive(loggedIn);
        }

        public void setSessionActive(boolean sessionActive) {
            // Only a true-to-false change ends the session: false on an inactive session, or true
            // at any time, calls no callback.
            boolean ended = active && !sessionActive;
            active = sessionActive;
            if (ended && callbacks != null) {
                callbacks.onLogoutRequired(false);
            }
        }

        /**
         * Unlike setSessionActive, this notifies even when no session was active.
         */
        public void logout(boolean chat) {
            active = false;
            if (callbacks != null) {
                callbacks.onLogoutRequired(chat);
            }
        }
    }
}
