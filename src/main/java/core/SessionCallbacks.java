/*
 * Implemented by the app and handed to SessionManager.setCallbacks; the chat flag given to
 * Session.logout reaches onLogoutRequired, while an ended session passes false.
 */
package core;

import android.app.Activity;

/**
 * What the app does at the turns of a session: the login screen hands over when the login
 * starts and when it has succeeded; an expired or refused session asks for a logout.
 */
public interface SessionCallbacks {
    void onLogoutRequired(boolean chat);

    void onLoginSucceeded(Activity activity);

    void onLoginStarted(Activity activity);
}
