/*
 * Wraps LocaleProvider's view-only flag and combines it with other singletons' state into one
 * check.
 */
package app.resources;

import app.activation.SupportManager;
import localization.CookieStore;
import localization.LocaleProvider;

public class FeatureToggles {

    public void disableSetting() {
        LocaleProvider.getInstance().setViewOnly(false);
    }


    public void setSetting(boolean enabled) {
        LocaleProvider.getInstance().setViewOnly(enabled);
    }

    /**
     * True if the pending flag is set, if the chat bot is shown, or if view-only is on while no
     * session cookie exists.
     */
    public boolean isFeatureEnabled() {
        return ActivatorManager.getInstance().isPendingFlag() || SupportManager.getInstance().isChatBotShown() || (!CookieStore.getInstance().hasSessionCookie() && LocaleProvider.getInstance().isViewOnly());
    }
}
