/*
 * Holds fixed integer resource ids for the prompt, error and confirm strings.
 */
package app.device2;

public final class StringIds {

    public static int stringPrompt = 2_131_951_988;

    public static int stringError = 2_131_951_989;

    public static int stringConfirm = 2_131_951_990;
}
