/*
 * Base bar renderer whose highlight pass draws one rectangle per highlight over the first data
 * set's entry, coloured and faded from that set's own settings. Unless h.e() is true, stacked
 * entries take their bottom from the BarRangeProvider for the highlighted stack index. Stack index
 * 0 is drawn through setBarRect, from half of barData.w() left of the entry's x up to that x. The
 * grouped flag, fixed at construction, decides whether a second data set is fetched and checked.
 */
package app.chart.renderer;

import android.graphics.Canvas;
import android.graphics.RectF;

import app.chart.data.BarRangeProvider;

import y3.f_2;
import y3.i_2;

/**
 * Bar renderer that draws highlights for single or grouped bar data sets.
 */
public class RoundedBarRenderer extends x3.b_2 {

    /**
     * Holds the BarRangeProvider passed as bat, not the animator given to super.
     */
    protected BarRangeProvider animator;
    protected float offset = 0f;
    boolean showTop = true;
    boolean showBottom = true;
    private boolean roundTop = true, roundBottom = true;
    /**
     * Reused scratch rectangle for the subclass shadow pass.
     */
    protected RectF barRect = new RectF();
    protected final boolean grouped;

    public RoundedBarRenderer(t3.a_2 chart, n3.a_2 animator, i_2 viewPortHandler,
                              BarRangeProvider bat, boolean grouped) {
        super(chart, animator, viewPortHandler);
        this.animator = bat;
        this.grouped = grouped;
    }

    @Override
    public void d(Canvas canvas, s3.c_2[] indices) {
        q3.a_2 barData = h.getBarData();
        for (s3.c_2 high : indices) {

            u3.a_2[] set = new u3.a_2[2];
            if (barData.g() > 0) {
                set[0] = barData.f(0);
                if (!(set[0] != null && set[0].b0()))
                    continue;
            }
            if (barData.g() > 1 && grouped) {
                set[1] = barData.f(1);
                if (!(set[1] != null && set[1].b0()))
                    continue;
            }

            q3.c_2[] e = new q3.c_2[2];
            if (set[0] == null || h(e[0] = set[0].j(high.g(), high.i()), set[0])) {
                if (set[1] == null || h(e[1] = set[1].j(high.g(), high.i()), set[1])) {
                    f_2 trans = h.c(set[0].X());
                    d.setColor(set[0].V());
                    d.setAlpha(set[0].O());

                    for (int i = 0; i >= 0; i--) {
                        if (e[i] == null)
                            continue;
                        float top = 0;
                        float bottom = 0;
                        boolean cont = false;
                        // For example, with h.e() false and stack index 0, top stays 0, bottom is
                        // range[0].b, and cont selects setBarRect; index 1 keeps cont false. The
                        // index must be below the number of ranges returned.
                        if (high.f() >= 0 && e[i].p()) {
                            if (h.e()) {
                                top = e[i].m();
                                bottom = -e[i].l();
                            } else {
                                s3.f_2 range[] = animator.getRanges(e[i]);
                                bottom = range[high.f()].b;
                                cont = high.f() == 0;
                            }
                        } else {
                            top = e[i].c();
                            cont = false;
                        }
                        if (cont)
                            setBarRect(e[i].g() - barData.w() / 2, e[i].g(),
                                    top, bottom, trans);
                        else
                            l(e[i].g(), top, bottom, barData.w() / 2, trans);


                        m(high, this.i);

                        canvas.drawRect(this.i, d);
                    }
                }
            }
        }
    }

    /**
     * Overridden in GradientBarRenderer with the same body.
     */
    void setBarRect(float left, float right, float top, float bottom, f_2 trans) {
        i.set(left, top, right, bottom);
        trans.k(i, b.f());
    }

}
