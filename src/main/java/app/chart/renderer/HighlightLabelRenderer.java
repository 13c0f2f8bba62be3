/*
 * Draws a dashed horizontal marker at a chosen y value, with a text label on a filled box, after
 * the base line-chart pass. setHighlight stores the value and label, and e() draws them only when
 * the value is above 0. drawHighlight maps the value and y = 0 to pixels through the first
 * visible, nonempty data set's transform. It splits the line around the label so the text sits in
 * a gap starting at PADDING. All paints are built once in the constructor.
 */
package app.chart.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;

import androidx.core.content.res.ResourcesCompat;

import com.evnelio.common.utils.DisplayUtils;

import core.AppContext;
import app.common.FontRes;

import u3.e_2;

import x3.g_2;

import y3.c_2;
import y3.f_2;
import y3.i_2;

public class HighlightLabelRenderer extends g_2 {

    /**
     * Computed once at class load, so the app context must be available before the class is first
     * used.
     */
    private static final float PADDING = DisplayUtils.dpToPx(42, AppContext.getInstance().getContext());
    private Paint backgroundPaint;
    private Paint textPaint;
    private Paint fillPaint = new Paint();
    private Paint linePaint;
    /**
     * The -1 default keeps the marker hidden until setHighlight supplies a positive value.
     */
    private float highlightValue = -1;
    private String labelText = "";

    /**
     * Base constructor.
     *  @param chart           chart which will react on highlight
     * @param animator        animator
     * @param viewPortHandler viewportHandler
     */
    public HighlightLabelRenderer(t3.d_2 chart,
                                  n3.a_2 animator,
                                  i_2 viewPortHandler) {
        super(chart, animator, viewPortHandler);
        initPaints();
    }

    private void drawHighlight(Canvas canvas) {
        if (i.getLineData() == null) {
            return;
        }
        for (e_2 dataSet : i.getLineData().h()) {
            if (dataSet.isVisible() && dataSet.getEntryCount() != 0) {
                if (highlightValue < 0) {
                    continue;
                }
                Rect textBounds = new Rect();
                textPaint.getTextBounds(labelText, 0, labelText.length(), textBounds);
                f_2 trans = i.c(dataSet.X());
                c_2 valueC = trans.b(0f, highlightValue);
                c_2 zeroC = trans.b(0f, 0f);
                float horPadding = DisplayUtils.dpToPx(5, AppContext.getInstance().getContext());
                float dividLRadius = DisplayUtils.dpToPx(1, AppContext.getInstance().getContext());
                // Canvas y grows downward. Example with a 3 px radius, 30 px text height and the
                // zero line at y 410: value y 400 gives midpoint 415, and 427 > 410, so the
                // baseline is 410 - 12 - 6 = 392; value y 200 gives 215 + 12 < 410, so the
                // baseline is 200 + 15 - 6 = 209.
                double textYMidPoint = valueC.d + textBounds.height() / 2;
                float textYpadding = -2 * dividLRadius;
                float textY;
                // Keep the label above the zero line
                if (textYMidPoint + 4 * dividLRadius > zeroC.d) {
                    textY = (float) (zeroC.d - 4 * dividLRadius) + textYpadding;
                } else {
                    textY = (float) valueC.d + textBounds.height() / 2 + textYpadding;
                }
                // The gap between the two segments is the text width plus two horizontal paddings,
                // e.g. 40 + 2 × 15 = 70 px measured from PADDING.
                canvas.drawLine(a_7.h(),
                                (float) valueC.d,
                                PADDING,
                                (float) (valueC.d),
                                linePaint);
                canvas.drawLine(PADDING + textBounds.width() + horPadding * 2,
                                (float) valueC.d,
                                a_7.i(),
                                (float) (valueC.d),
                                linePaint);
                // The box extends 2 radii past the text on each side, and from 4 radii below the
                // baseline to 2 radii above the text.
                canvas.drawRect(PADDING + horPadding - 2 * dividLRadius,
                                textY + 4 * dividLRadius,
                                PADDING + horPadding + 2 * dividLRadius + textBounds.width(),
                                textY - 2 * dividLRadius - textBounds.height(),
                                backgroundPaint);
                canvas.drawText(labelText, PADDING + horPadding, textY, textPaint);
                // Stops after the first drawn set so the marker appears once.
                break;
            }
        }

    }

    /**
     * drawHighlight needs textPaint, linePaint and backgroundPaint to be built here before the
     * first draw.
     */
    private void initPaints() {
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(DisplayUtils.dpToPx(1, AppContext.getInstance().getContext()));
        fillPaint.setColor(0xFF142C68);
        fillPaint.setAntiAlias(true);
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DisplayUtils.dpToPx(1, AppContext.getInstance().getContext()));
        linePaint.setColor(Color.parseColor("#667799"));
        linePaint.setAntiAlias(true);
        // 20 px dashes with 4 px gaps.
        linePaint.setPathEffect(new DashPathEffect(new float[]{20f, 4f}, 0));
        textPaint = new Paint();
        textPaint.setTextSize(DisplayUtils.dpToPx(10, AppContext.getInstance().getContext()));
        textPaint.setColor(Color.parseColor("#667799"));
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTypeface(ResourcesCompat.getFont(AppContext.getInstance().getContext(),
                FontRes.labelFont));
        backgroundPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(Color.parseColor("#B3FFFFFF"));
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setTypeface(ResourcesCompat.getFont(AppContext.getInstance().getContext(),
                FontRes.labelFont));
    }

    @Override
    public void b(Canvas canvas) {
        super.b(canvas);
    }

    @Override
    public void e(Canvas canvas) {
        super.e(canvas);
        if (highlightValue > 0) {
            drawHighlight(canvas);
        }
    }

    @Override
    protected void n(Canvas canvas) {
        super.n(canvas);
    }

    /**
     * Only stores state; the marker changes on the next e() call.
     */
    public void setHighlight(float highlightValue, String label) {
        this.highlightValue = highlightValue;
        this.labelText = label;
    }
}
