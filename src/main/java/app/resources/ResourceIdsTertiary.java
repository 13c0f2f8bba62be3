/*
 * Holds two consecutive plain numbers, 2131689472 and 2131689473, as mutable public static ints,
 * each named after its own value.
 */
package app.resources;

public final class ResourceIdsTertiary {
    public static int ID_2131689472 = 2131689472;

    public static int ID_2131689473 = 2131689473;
}
