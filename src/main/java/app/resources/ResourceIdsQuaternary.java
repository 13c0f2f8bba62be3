/*
 * Holds one plain number under the ID_ naming used in the other holders, plus one value copied
 * from R.string.drawer_title when the class initializes.
 */
package app.resources;

public final class ResourceIdsQuaternary {
    public static int ID_2131951700 = 2131951700;

    public static int drawer_title = com.evnelio.apps.activator.R.string.drawer_title;
}
