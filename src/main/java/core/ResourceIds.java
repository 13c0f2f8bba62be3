package core;

import com.evnelio.apps.activator.R;

/**
 * String resource ids that shared code shows when it has no translation to show.
 */
public final class ResourceIds {
    public static int noInternetConnection = R.string.no_internet_connection;
}
