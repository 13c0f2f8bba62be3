/*
 * Draws one vertical chart bar with a gradient fill, an outline over the same rectangle and an
 * optional percent label. setValues stores the geometry and colors, then calls updateBar to work
 * out the rectangle, gradient, text color and label. onDraw only reads those derived fields, so
 * until setValues runs the geometry is all zero and the bar has no height. The static gap and
 * verticalGap are shared by every instance and also by FlowLabelView for its offsets.
 */
package app.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextPaint;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.evnelio.common.utils.DisplayUtils;

import core.AppContext;
import app.activation.ColorIds;
import app.activation.DimenIds;
import core.FontRes;

public class BarView extends View {
    private final Paint fillPaint;
    private final Paint strokePaint;
    private final Paint textPaint;
    private final TextPaint labelPaint;
    private float top;
    private float maxHeight;
    private float centerX;
    public float barWidth;
    float barLeft;
    float barHeight;
    float barTop;
    private float value;
    private float total;
    private int gradientEndColor;
    private int gradientStartColor;
    private int strokeColor;
    private int percent;
    /**
     * Static, so one value applies to every bar and every flow label; onDraw shifts the percent
     * text right of centerX by 0.2 of it.
     */
    public static float gap;
    public static float verticalGap;
    private boolean highlighted;
    private boolean showLabel;
    String label = "";

    public BarView(Context context, float barWidth) {
        super(context);
        this.barWidth = barWidth;
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(DisplayUtils.dpToPx(1, getContext()));
        // This color lasts only until updateBar sets a gradient shader on the fill. The stroke
        // color below is replaced by strokeColor at that same point.
        fillPaint.setColor(context.getResources().getColor(ColorIds.chartBar));
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(DisplayUtils.dpToPx(1, getContext()));
        strokePaint.setColor(context.getResources().getColor(ColorIds.chartBar));
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(getContext().getResources().getDimensionPixelSize(DimenIds.barPercentTextSize));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(ResourcesCompat.getFont(context, FontRes.regular));


        labelPaint = new TextPaint();
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(Color.parseColor("#333333"));
        labelPaint.setTextSize(getContext().getResources().getDimensionPixelSize(DimenIds.barLabelTextSize));
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTypeface(ResourcesCompat.getFont(context, isRtl() ? FontRes.alternate : FontRes.regular));
    }

    private void updateBar() {
        barLeft = centerX - (barWidth / 2);
        // maxHeight is stored negated, so this is negative and the bar grows upward from top in
        // screen coordinates. For example, top 480, value 30, total 60 and maxHeight 200 give
        // barHeight -100 and barTop 380.
        barHeight = (value / total) * maxHeight;


        barTop = top + barHeight;
        // Both x values are 0, so the gradient is vertical. It runs from gradientStartColor at the
        // bar's upper edge to gradientEndColor at its base, and is mirrored beyond that span.
        fillPaint.setShader(new LinearGradient(0, barTop,
                0, top, gradientStartColor,
                gradientEndColor, Shader.TileMode.MIRROR));
        strokePaint.setColor(strokeColor);
        textPaint.setColor(Color.parseColor(highlighted ? "#ffffff" : "#667799"));
        // If either check fails, label keeps the text it held before; it starts as an empty
        // string.
        if (showLabel && percent != -1) {
            label = percent + "%";
        }
    }

    public boolean isRtl() {
        return DisplayUtils.isLargeScreen(AppContext.getInstance().getContext());
    }

    public void setValues(float centerX, float offset, int bottom, float maxHeight, float value, float total, int gradientEndColor,
                          int gradientStartColor, int strokeColor, boolean highlighted, boolean showLabel, Integer percent1) {
        this.centerX = centerX;
        this.top = bottom - offset;
        this.maxHeight = -maxHeight;
        this.value = value;
        this.total = total;
        this.gradientEndColor = gradientEndColor;
        this.gradientStartColor = gradientStartColor;
        this.strokeColor = strokeColor;
        this.highlighted = highlighted;
        this.showLabel = showLabel;
        // -1 marks a missing percent, so a passed value of -1 also shows no label.
        this.percent = percent1 != null ? percent1.intValue() : -1;
        updateBar();
    }

    public float getRectTop() {
        return barTop;
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        // The fill is drawn first and the outline second over the same rectangle, from barTop down
        // to top, so the outline stays visible over the gradient.
        canvas.drawRect(barLeft, barTop, barLeft + barWidth, top, fillPaint);
        canvas.drawRect(barLeft, barTop, barLeft + barWidth, top, strokePaint);

        if (showLabel && !label.isEmpty()) {
            // The y is 1.3 verticalGap above top, the bar's base edge, not above its upper edge
            // barTop.
            canvas.drawText(label, centerX + (gap * 0.2f), top - (verticalGap * 1.3f), textPaint);
        }
    }
}
