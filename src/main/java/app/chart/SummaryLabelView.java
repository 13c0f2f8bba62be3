/*
 * Custom view that draws a formatted number, a unit-style prefix next to it and a caption label
 * above them, anchored to one edge of a column of the given width. setData stores the position and
 * text. onDraw uses left alignment for the consumption or import label and right alignment for the
 * production or export label. Any other label draws nothing. All three paints share one color,
 * take their sizes from dimension resources and use the bold font when the screen counts as large.
 * setData must run before the first draw, since onDraw calls equals on label.
 */
package app.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.evnelio.common.utils.DisplayUtils;

import core.AppContext;
import app.activation.DimenIds;
import core.FontRes;

import app.energy.ChartSeries;
import localization.TranslationManager;

public class SummaryLabelView extends View {
    private float centerX;
    private float baselineY;
    private float value;
    private String prefix;
    private String label;
    private final TextPaint valuePaint;
    private final TextPaint prefixPaint;
    private final TextPaint labelPaint;
    /**
     * Column width, used to find the left or right anchor edge and the layout width.
     */
    public float width;
    private final int labelTextSize;

    public SummaryLabelView(Context context, float width) {
        super(context);
        this.width = width;

        valuePaint = new TextPaint();
        valuePaint.setAntiAlias(true);
        valuePaint.setColor(Color.parseColor("#333333"));
        valuePaint.setTextSize(getContext().getResources().getDimensionPixelSize(DimenIds.summaryValueTextSize));
        valuePaint.setTextAlign(Paint.Align.CENTER);
        // The font is chosen once here, so the typeface stays as it was at construction.
        valuePaint.setTypeface(ResourcesCompat.getFont(context, useBoldTypeface() ? FontRes.boldFont : FontRes.regularFont));

        prefixPaint = new TextPaint();
        prefixPaint.setAntiAlias(true);
        prefixPaint.setColor(Color.parseColor("#333333"));
        prefixPaint.setTextSize(getContext().getResources().getDimensionPixelSize(DimenIds.summaryPrefixTextSize));
        prefixPaint.setTextAlign(Paint.Align.CENTER);
        prefixPaint.setTypeface(ResourcesCompat.getFont(context, useBoldTypeface() ? FontRes.boldFont : FontRes.regularFont));

        labelTextSize = getContext().getResources().getDimensionPixelSize(DimenIds.summaryLabelTextSize);
        labelPaint = new TextPaint();
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(Color.parseColor("#333333"));
        labelPaint.setTextSize(labelTextSize);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTypeface(ResourcesCompat.getFont(context, useBoldTypeface() ? FontRes.boldFont : FontRes.regularFont));
    }

    private void refresh() {
    }

    public boolean useBoldTypeface() {
        return DisplayUtils.isLargeScreen(AppContext.getInstance().getContext());
    }

    public void setData(float centerX, float baselineY, float value, String prefix, String label) {
        this.centerX = centerX;
        this.baselineY = baselineY;
        this.value = value;
        // The leading space separates the prefix from the number; a prefix "kWh" is stored as "
        // kWh".
        this.prefix = " " + prefix;
        this.label = label;

        refresh();
    }

    @Override
    public void onDraw(Canvas canvas) {
        Rect valueRect = new Rect();
        Rect prefixRect = new Rect();
        Rect labelRect = new Rect();

        String formattedValue = DisplayUtils.formatNumber(String.valueOf(value));
        StaticLayout labelLayout = new StaticLayout(label, labelPaint, (int) (width + (BarView.gap * 18)), Layout.Alignment.ALIGN_NORMAL, 1f, 0.0f, false);
        Paint.FontMetrics labelFontMetrics = labelPaint.getFontMetrics();

        // The label's text size serves as the smallest allowed label baseline, which keeps the
        // caption's top inside the view.
        float labelHeight = labelPaint.getTextSize();

        // Left-anchored case: the number starts at the column's left edge, and the prefix follows
        // it.
        if (label.equals(ChartSeries.CONSUMPTION.getLabel()) || label.equals(TranslationManager.getInstance().translate("API_MyEvneLio_Dashboard_EB_Label_Import__MAX_25"))) {
            valuePaint.setTextAlign(Paint.Align.LEFT);
            prefixPaint.setTextAlign(Paint.Align.LEFT);
            labelPaint.setTextAlign(Paint.Align.LEFT);

            valuePaint.getTextBounds(formattedValue, 0, formattedValue.length(), valueRect);
            prefixPaint.getTextBounds(prefix, 0, prefix.length(), prefixRect);
            labelPaint.getTextBounds(label, 0, label.length(), labelRect);

            float valueX = centerX - width / 2f;
            float prefixX = valueX + valueRect.width() + BarView.gap;
            // For baselineY 100, value height 30 and verticalGap 8, labelY is max(100 - 30 - 12,
            // labelHeight) = 58; a baselineY of 40 gives -2, which is raised to labelHeight.
            float labelY = Math.max(baselineY - valueRect.height() - (BarView.verticalGap * 1.5f), labelHeight); // label should be min at labelHeight
            // The field is written back: when no clamp applied, this gives the old baseline again,
            // and when it did, the baseline moves down and later draws keep that value.
            baselineY = valueRect.height() + (BarView.verticalGap * 1.5f) + labelY;

            canvas.drawText(formattedValue, valueX, baselineY, valuePaint);
            canvas.drawText(prefix, prefixX, baselineY, prefixPaint);
            canvas.drawText(label, valueX, labelY, labelPaint);
        }

        // Right-anchored case: all three paints switch to RIGHT alignment, so each x marks where a
        // text ends.
        if (label.equals(ChartSeries.PRODUCTION.getLabel()) || label.equals(TranslationManager.getInstance().translate("API_MyEvneLio_Dashboard_EB_Label_Export__MAX_25"))) {
            valuePaint.setTextAlign(Paint.Align.RIGHT);
            prefixPaint.setTextAlign(Paint.Align.RIGHT);
            labelPaint.setTextAlign(Paint.Align.RIGHT);

            valuePaint.getTextBounds(formattedValue, 0, formattedValue.length(), valueRect);
            prefixPaint.getTextBounds(prefix, 0, prefix.length(), prefixRect);
            labelPaint.getTextBounds(label, 0, label.length(), labelRect);

            float valueX = centerX + width / 2f;
            // Under RIGHT alignment the prefix is drawn ending at the right edge (valueX), and the
            // number ends at prefixX, which is the prefix width plus one gap further left.
            float prefixX = valueX - prefixRect.width() - BarView.gap;
            // The caption ends on the same right edge as the prefix.
            float labelX = centerX + width / 2f;
            float labelY = Math.max(baselineY - valueRect.height() - (BarView.verticalGap * 1.5f), labelHeight); // label should be min at labelHeight
            baselineY = valueRect.height() + (BarView.verticalGap * 1.5f) + labelY;

            canvas.drawText(formattedValue, prefixX, baselineY, valuePaint);
            canvas.drawText(prefix, valueX, baselineY, prefixPaint);
            canvas.drawText(label, labelX, labelY, labelPaint);
        }
    }
}
