/*
 * A callback pair from charts to their page: one reports a selected entry and its highlight, the
 * other clears every chart except one.
 */
package communicator;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Lets one chart of a page tell the page what the user selected, so the page can mirror the
 * selection on its other charts or clear theirs.
 */
public interface ChartCommunicator {

    void onEntrySelected(Entry e, Highlight h, String chartType);

    void clearChartsExcept(String unselectedChart);
}
