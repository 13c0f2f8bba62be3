/*
 * Stand-in for the action-sheet dialog library the login screens use (not identified, so not
 * fetched): the listener that receives the chosen item. The activity showing the sheet
 * implements it.
 */
package l2;

public interface a_2 {
    /**
     * The chosen item's text and its position in the list.
     */
    void g(CharSequence item, int position, int unused);
}
