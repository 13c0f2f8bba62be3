/*
 * Extends RoundedBarRenderer with a highlight pass that overlays one fixed colour at reduced
 * alpha, and a bar pass that fills bars with vertical linear gradients or per-bar colours. When a
 * data set has more than one gradient or colour, drawn bars alternate lower and upper: each upper
 * bar is narrowed by a sixth and shifted so its bottom meets the canvas clip bottom. The highlight
 * pass reads the grouped flag fixed at construction, and both passes draw into rectangles
 * inherited from the base class.
 */
package app.chart.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;

import com.evnelio.common.utils.DisplayUtils;

import app.chart.data.BarRangeProvider;
import core.AppContext;

import y3.f_2;
import y3.i_2;

/**
 * Draws gradient bars
 */
public class GradientBarRenderer extends RoundedBarRenderer {

    public GradientBarRenderer(t3.a_2 chart, n3.a_2 animator, i_2 viewPortHandler,
                               BarRangeProvider animator1, boolean grouped) {
        super(chart, animator, viewPortHandler, animator1, grouped);
    }

    /**
     * Grouped highlights draw two rectangles, one at the first entry's x and one shifted right by
     * barData.w(); otherwise only the first entry is drawn.
     */
    @Override
    public void d(Canvas canvas, s3.c_2[] indices) {
        q3.a_2 barData = h.getBarData();
        for (s3.c_2 high : indices) {
            // Slot 1 is filled only when grouped and a second set exists; a highlight is skipped
            // if any filled slot fails b0().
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
            // Entries are assigned inside the conditions, so one stays null when its set slot is
            // empty.
            if (set[0] == null || h(e[0] = set[0].j(high.g(), high.i()), set[0])) {
                if (set[1] == null || h(e[1] = set[1].j(high.g(), high.i()), set[1])) {
                    f_2 trans = h.c(set[0].X());
                    d.setColor(Color.parseColor("#001446"));
                    d.setAlpha(102);

                    if (grouped && e[1] != null) {
                        if (e[1] != null && e[1].p()) {

                            if (e[0] != null) {
                                float top = e[0].c();
                                l(e[0].g(), top, 0, barData.w() / 2, trans);
                                m(high, i);
                                canvas.drawRect(i, d);
                            }
                            if (e[1] != null) {
                                // The second bar's top comes from o()[0], not c(): with a first x
                                // of 3 and w() of 0.8, its x is 3.8.
                                float top = e[1].o()[0];
                                l(e[0].g() + barData.w(), top, 0,
                                        barData.w() / 2, trans);
                                m(high, i);
                                canvas.drawRect(i, d);
                            }
                        }
                    } else {
                        if (e[0] != null) {
                            float top = e[0].c();
                            l(e[0].g(), top, 0, barData.w() / 2, trans);
                            m(high, i);
                            canvas.drawRect(i, d);
                        }
                    }
                }
            }
        }
    }

    /**
     * Order matters: the optional shadow pass runs first, then buffer j[index] is loaded and
     * mapped through trans, then the shader is cleared before any bar is drawn with c and, if
     * bordered, with l.
     */
    @Override
    protected void j(Canvas canvas, u3.a_2 dataSet, int index) {
        f_2 trans = h.c(dataSet.X());
        l.setColor(dataSet.h());
        // o() is taken as dp; a value of 0 or less disables the outline.
        l.setStrokeWidth(DisplayUtils.dpToPx(dataSet.o(), AppContext.getInstance().getContext()));
        final boolean drawBorder = dataSet.o() > 0f;
        float phaseX = b.e();
        float phaseY = b.f();
        if (h.b()) {
            k.setColor(dataSet.G());
            float barWidth = h.getBarData().w() / 2f;
            // Shadows cover only the revealed share of entries, rounded up: 10 entries at phaseX
            // 0.55 give ceil(5.5) = 6.
            int maxDataShadow = Math.min((int) Math.ceil((float) (dataSet.getEntryCount() * phaseX)),
                    dataSet.getEntryCount());
            for (int j = 0; j < maxDataShadow; j++) {
                q3.c_2 e = dataSet.z(j);
                float x = e.g();
                barRect.left = x - barWidth;
                barRect.right = x + barWidth;
                trans.m(barRect);
                // A bar failing the right-edge check is skipped; the first bar failing the
                // left-edge check ends the loop.
                if (!a_7.z(barRect.right))
                    continue;
                if (!a_7.A(barRect.left))
                    break;
                barRect.top = a_7.j();
                barRect.bottom = a_7.f();
                canvas.drawRect(barRect, k);
            }
        }
        o3.b_2 buffer = j[index];
        buffer.b(phaseX, phaseY);
        buffer.g(index);
        buffer.h(h.a(dataSet.X()));
        buffer.f(h.getBarData().w());
        buffer.e(dataSet);
        // buffer.b holds four floats per bar, read as left, top, right, bottom, so j = 8 is bar 2.
        trans.h(buffer.b);

        final boolean isSingleColor = dataSet.K().size() == 1;

        // A Paint's shader overrides its colour, so a gradient left over from an earlier set must
        // be cleared first.
        c.setShader(null);
        if (isSingleColor) {
            c.setColor(dataSet.Z());
        }

        if ((dataSet.P() != null &&
                dataSet.P().size() > 1) ||
                (dataSet.K() != null &&
                        dataSet.K().size() > 1)) {
            int seriesIndex = 0;
            // isLower flips only after a bar is drawn, so skipped bars do not shift the
            // lower/upper pairing.
            boolean isLower = true;
            for (int j = 0; j < buffer.c(); j += 4) {

                if (!a_7.z(buffer.b[j + 2]))
                    continue;

                if (!a_7.A(buffer.b[j]))
                    break;

                if (dataSet.P() != null) {
                    // Each bar gets a vertical gradient from e0(bar index), with b() at the bottom
                    // and a() at the top, mirrored beyond that span.
                    c.setShader(new LinearGradient(buffer.b[j],
                            buffer.b[j + 3],
                            buffer.b[j],
                            buffer.b[j + 1],
                            dataSet.e0((int) Math.floor(j / 4)).b(),
                            dataSet.e0((int) Math.floor(j / 4)).a(),
                            Shader.TileMode.MIRROR));

                } else if (dataSet.K() != null) {
                    seriesIndex = j / 4;
                    c.setColor(dataSet.E(seriesIndex));
                }
                if (isLower) {
                    canvas.drawRect(buffer.b[j],
                            buffer.b[j + 1],
                            buffer.b[j + 2],
                            buffer.b[j + 3],
                            c);
                    if (drawBorder) {
                        canvas.drawRect(buffer.b[j],
                                buffer.b[j + 1],
                                buffer.b[j + 2],
                                buffer.b[j + 3],
                                l);
                    }
                    isLower = false;
                } else {
                    // Shift the upper bar so its bottom sits on the clip bottom, and narrow it
                    float diff = buffer.b[j + 3] - canvas.getClipBounds().bottom;
                    // Only the right edge moves in: left 60, right 120 becomes right 110. With a
                    // bottom of 300 and a clip bottom of 280, diff is 20 and the bar moves up 20.
                    buffer.b[j + 2] = buffer.b[j + 2] - (buffer.b[j + 2] - buffer.b[j]) / 6f;
                    canvas.drawRect(buffer.b[j],
                            buffer.b[j + 1] - diff,
                            buffer.b[j + 2],
                            buffer.b[j + 3] - diff,
                            c);
                    if (drawBorder) {
                        canvas.drawRect(buffer.b[j],
                                buffer.b[j + 1] - diff,
                                buffer.b[j + 2],
                                buffer.b[j + 3] - diff,
                                l);
                    }
                    isLower = true;
                }
            }

        } else {

            for (int j = 0; j < buffer.c(); j += 4) {
                if (!a_7.z(buffer.b[j + 2]))
                    continue;

                if (!a_7.A(buffer.b[j]))
                    break;

                // One gradient from s() serves all bars, each stretched from its own bottom to its
                // top.
                if (dataSet.s() != null) {
                    w3.a_2 grad = dataSet.s();
                    c.setShader(new LinearGradient(buffer.b[j],
                            buffer.b[j + 3],
                            buffer.b[j],
                            buffer.b[j + 1],
                            grad.b(),
                            grad.a(),
                            Shader.TileMode.MIRROR));
                } else if (isSingleColor) {
                    c.setColor(dataSet.E(j / 4));
                }

                canvas.drawRect(buffer.b[j],
                        buffer.b[j + 1],
                        buffer.b[j + 2],
                        buffer.b[j + 3],
                        c);
                if (drawBorder) {
                    canvas.drawRect(buffer.b[j],
                            buffer.b[j + 1],
                            buffer.b[j + 2],
                            buffer.b[j + 3],
                            l);
                }
            }
        }
    }

    /**
     * Same as the base version: trans.k gets b.f(), the value j() reads as phaseY.
     */
    @Override
    void setBarRect(float left, float right, float top, float bottom, f_2 trans) {
        i.set(left, top, right, bottom);
        trans.k(i, b.f());
    }
}
