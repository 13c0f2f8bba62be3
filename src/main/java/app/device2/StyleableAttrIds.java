/*
 * Holds attribute id arrays for three styleable groups. Each companion int is the position of one
 * attribute within its group's array, used to read a TypedArray obtained with that array.
 */
package app.device2;

public final class StyleableAttrIds {

    /**
     * The index constants that follow point into this array; for example, headerText is index 3,
     * the fourth id.
     */
    public static int[] styleableSensorAttrs = {
        2_130_970_023, 2_130_970_024, 2_130_970_026, 2_130_970_029
        };

    public static int StyleableSensorAttrs_customJson = 0;

    public static int StyleableSensorAttrs_customProtobuf = 1;

    public static int StyleableSensorAttrs_enabledAttr = 2;

    public static int StyleableSensorAttrs_headerText = 3;

    /**
     * Order differs from the sensor group: headerText is index 2 here but index 3 there, so
     * indexes must be taken from the matching group.
     */
    public static int[] styleableSliderAttrs = {
        2_130_970_025, 2_130_970_027, 2_130_970_030, 2_130_970_031
        };

    public static int StyleableSliderAttrs_customProtobuf = 0;

    public static int StyleableSliderAttrs_enabledAttr = 1;

    public static int StyleableSliderAttrs_headerText = 2;

    public static int StyleableSliderAttrs_valueAttr = 3;

    public static int[] styleableBadgeAttrs = { 2_130_970_028 };

    public static int StyleableBadgeAttrs_customJson = 0;
}
