package app.chart.renderer;

import android.graphics.Canvas;

import p3.j_2;

import x3.m_2;

import y3.f_2;
import y3.i_2;

/**
 * X-axis renderer that skips grid lines for entries whose value is 0.
 */
public class DashedGridRenderer extends m_2 {

    public DashedGridRenderer(i_2 viewPortHandler, j_2 xAxis, f_2 trans) {
        super(viewPortHandler, xAxis, trans);
    }

    @Override
    public void k(Canvas canvas) {
        if (!h.f())
            return;
        // Each grid line is drawn as its own path, so single positions can be skipped. The path is
        // reset after every line.
        if (h.C()) {
            int clipRestoreCount = canvas.save();
            canvas.clipRect(f());

            // positions holds x,y pairs, so i / 2 is the entry index used to look up values in
            // h.l.
            float[] positions = g();

            d.setColor(h.s());
            d.setStrokeWidth(h.u());
            d.setPathEffect(h.t());

            j.reset();
            for (int i = 0; i < positions.length; i += 2) {
                if (h != null) {
                    // Skip the grid line where the axis entry value is 0
                    float[] vals = h.l;
                    // The length check keeps positions beyond h.l's size drawn instead of
                    // throwing.
                    if (h.l.length > (i / 2) && vals[i / 2] == 0)
                        continue;
                }
                canvas.drawPath(h(j, i, positions), d);
                j.reset();
            }
            canvas.restoreToCount(clipRestoreCount);
        }

        if (h.k0())
            e(canvas);
    }
}
