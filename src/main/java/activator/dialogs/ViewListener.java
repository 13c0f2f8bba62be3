/*
 * Three tap targets of one view; only the primary tap has to be implemented, and the secondary and
 * link taps default to doing nothing.
 */
package activator.dialogs;

/**
 * Taps on a BottomActionView. A screen implements the actions its mode shows; the others do
 * nothing.
 */
public interface ViewListener {
    void onPrimaryButtonClick();

    default void onSecondaryButtonClick() {
    }

    default void onBottomLinkClick() {
    }
}
