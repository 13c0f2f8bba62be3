/*
 * Keeps one shared slot for the current InverterModel, reached through the static instance.
 */
package app.session;

import activator.popup.InverterModel;

public class SessionHolder {
    public static SessionHolder instance = new SessionHolder();
    InverterModel session;


    /**
     * After this call getSession returns null until setSession is called again.
     */
    public void clear() {
        this.session = null;
    }

    public InverterModel getSession() {
        return session;
    }

    public void setSession(InverterModel session) {
        this.session = session;
    }

    private SessionHolder() {
    }
}
