/*
 * Supplies the one small-icon drawable used for the app's notifications.
 */
package notification;

import android.content.Context;

/**
 * The icon of the app's notifications.
 */
public class NotificationIcons {

    public static int getSmallIcon(Context context) {
        return com.evnelio.apps.activator.R.drawable.ic_notification;
    }
}
