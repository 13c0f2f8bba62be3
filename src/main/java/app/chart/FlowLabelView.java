/*
 * Draws a connector line from a point on the chart to a one-line label made of an icon, a
 * formatted value and a text. setData stores the anchor points and series, decides from the series
 * whether the label sits left of startX, and calls buildLayout. buildLayout picks the icon, builds
 * the spanned text and measures the widths that onDraw and getRectTop rely on. setData must run
 * before drawing or calling getRectTop, since icon, layout and the widths are only set there.
 */
package app.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.os.Build;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ImageSpan;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.evnelio.common.R;
import com.evnelio.common.utils.DisplayUtils;

import app.energy.ChartSeries;
import app.activation.DimenIds;
import core.FontRes;

public class FlowLabelView extends View {
    private final Paint linePaint;
    private final TextPaint labelPaint;
    private final TextPaint valuePaint;
    private String label;
    private ChartSeries flowType;
    private float startX;
    private float startY;
    private float endY;
    private float value;
    private boolean toLeft;
    private String displayText;
    private StaticLayout layout;
    private int labelWidth;
    private float totalWidth;
    private Bitmap icon = null;


    public FlowLabelView(Context context) {
        super(context);
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setPathEffect(new PathEffect());
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(DisplayUtils.dpToPx(1.5F, context));
        valuePaint = new TextPaint();
        valuePaint.setAntiAlias(true);
        valuePaint.setColor(Color.parseColor("#000000"));
        valuePaint.setTextSize(context.getResources().getDimensionPixelSize(DimenIds.flowValueTextSize));
        valuePaint.setTextAlign(Paint.Align.LEFT);
        valuePaint.setTypeface(ResourcesCompat.getFont(context, FontRes.regular));
        labelPaint = new TextPaint();
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(Color.parseColor("#000000"));
        labelPaint.setTextSize(context.getResources().getDimensionPixelSize(DimenIds.flowLabelTextSize));
        labelPaint.setTextAlign(Paint.Align.LEFT);
        labelPaint.setTypeface(ResourcesCompat.getFont(context, FontRes.regular));
    }

    private void buildLayout() {
        if (getContext() == null) {
            return;
        }
        String formattedNumber = DisplayUtils.formatNumber(String.valueOf(value));
        displayText = formattedNumber + " " + label;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // With inScaled false the bitmap keeps the resource's pixel size without density scaling,
        // so the icon width and height used below are those raw pixels.
        opts.inScaled = false;
        if (flowType.equals(ChartSeries.PRODUCTION_TO_GRID)) {
            icon = BitmapFactory.decodeResource(getResources(), R.drawable.grid_16, opts);
        } else if (flowType.equals(ChartSeries.PRODUCTION_TO_BATTERY)) {
            icon = BitmapFactory.decodeResource(getResources(), R.drawable.battery_16, opts);
        } else if (flowType.equals(ChartSeries.PRODUCTION_TO_HOME)) {
            icon = BitmapFactory.decodeResource(getResources(), R.drawable.house_16, opts);
        } else if (flowType.equals(ChartSeries.CONSUMPTION_FROM_GRID)) {
            icon = BitmapFactory.decodeResource(getResources(), R.drawable.grid_16, opts);
        } else if (flowType.equals(ChartSeries.CONSUMPTION_FROM_BATTERY)) {
            icon = BitmapFactory.decodeResource(getResources(), R.drawable.battery_16, opts);
        } else {
            icon = BitmapFactory.decodeResource(getResources(), R.drawable.solar_16, opts);
        }
        // Left-side labels get the two spaces at the end and right-side labels at the start, which
        // in both cases is next to startX.
        if (toLeft) {
            displayText += "  ";
        } else {
            displayText = "  " + displayText;
        }
        Rect labelBounds = new Rect();
        labelPaint.getTextBounds(label, 0, label.length(), labelBounds);
        Rect valueBounds = new Rect();
        valuePaint.getTextBounds(formattedNumber, 0, formattedNumber.length(), valueBounds);
        float spaceWidth = valuePaint.measureText("    ");
        ImageSpan imageSpan = new ImageSpan(getContext(), icon, ImageSpan.ALIGN_BASELINE);

        SpannableString spannableString = new SpannableString(displayText);
        int valueFontSize = getContext().getResources().getDimensionPixelSize(DimenIds.flowValueTextSize);
        int labelFontSize = getContext().getResources().getDimensionPixelSize(DimenIds.flowLabelTextSize);
        // Spans are placed with indexOf, which finds the first match. For number "12" and label
        // "kWh" with toLeft, displayText is "12 kWh  ", giving the number [0,2), the label [3,6)
        // and the icon [7,8). Without toLeft it is "  12 kWh", with the icon [0,1), the number
        // [2,4) and the label [5,8).
        spannableString.setSpan(new AbsoluteSizeSpan(valueFontSize, false), displayText.indexOf(formattedNumber), displayText.indexOf(formattedNumber) + formattedNumber.length(), 0);
        spannableString.setSpan(new AbsoluteSizeSpan(labelFontSize, false), displayText.indexOf(label), displayText.indexOf(label) + label.length(), 0);


        // The icon sits on the padding added on the side facing the line
        if (toLeft) {
            spannableString.setSpan(imageSpan, displayText.length() - 1, displayText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // Adds the ink widths of value and label, the width of four spaces in valuePaint and the
        // icon width, rounded to whole pixels. This is the layout width and, through totalWidth,
        // sets the line length.
        labelWidth = Math.round(valueBounds.width() + labelBounds.width() + spaceWidth + icon.getWidth());

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // ALIGN_OPPOSITE pushes left-side text to the far edge of the layout, toward startX.
            // Only the builder branch also limits the layout to one line.
            layout = new StaticLayout(spannableString, valuePaint, labelWidth, toLeft ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
        } else {
            layout = StaticLayout.Builder.obtain(spannableString, 0, spannableString.length(), valuePaint, labelWidth).setMaxLines(1).setAlignment(toLeft ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_NORMAL).build();
        }
        // The connector spans the label plus two gaps; labelWidth 80 and gap 10 give 100 pixels.
        totalWidth = labelWidth + (BarView.gap * 2);
    }

    public void setData(float startX, float startY, float endY, float value, ChartSeries flowType, String label) {
        this.startX = startX;
        this.startY = startY;
        this.endY = endY;
        this.value = value;
        this.flowType = flowType;
        this.label = label;
        // Only the three PRODUCTION_* series are labeled left of startX; all others go to the
        // right.
        this.toLeft = flowType.equals(ChartSeries.PRODUCTION_TO_HOME) || flowType.equals(ChartSeries.PRODUCTION_TO_BATTERY) || flowType.equals(ChartSeries.PRODUCTION_TO_GRID);
        buildLayout();
    }

    public float getRectTop() {
        // Returns the same y that onDraw translates to before drawing the layout, i.e. the label
        // block's top. It needs setData first because icon is assigned only there.
        return this.endY - (BarView.verticalGap * 3) - icon.getHeight() / 2f;

    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        if (toLeft) {
            // Equal y values give one level line. Otherwise a horizontal run at endY is drawn,
            // plus a diagonal back to (startX, startY). PRODUCTION_TO_HOME gets no level line,
            // only its label.
            if (startY == endY) {
                if (!flowType.equals(ChartSeries.PRODUCTION_TO_HOME)) {
                    canvas.drawLine(startX - totalWidth, startY, startX, startY, linePaint);
                }
                // With startX 300, labelWidth 80 and gap 10, the layout spans x 200 to 280, two
                // gaps short of startX, while the line covers 200 to 300.
                canvas.translate(startX - labelWidth - (BarView.gap * 2), endY - (BarView.verticalGap * 3) - icon.getHeight() / 2);
                layout.draw(canvas);
            } else {
                // With the same numbers, the horizontal part runs from 200 to 280 at endY, and the
                // diagonal joins (280, endY) to (300, startY).
                canvas.drawLine(startX - totalWidth, endY, startX - (BarView.gap * 2), endY, linePaint);
                canvas.drawLine(startX - (BarView.gap * 2), endY, startX, startY, linePaint);
                canvas.translate(startX - labelWidth - (BarView.gap * 2), endY - (BarView.verticalGap * 3) - icon.getHeight() / 2);
                layout.draw(canvas);
            }
        } else {
            if (startY == endY) {
                // Mirrors the left side: the level line is skipped for CONSUMPTION_FROM_SOLAR, and
                // the layout starts two gaps right of startX.
                if (!flowType.equals(ChartSeries.CONSUMPTION_FROM_SOLAR)) {
                    canvas.drawLine(startX + totalWidth, startY, startX, startY, linePaint);
                }
                canvas.translate(startX + (BarView.gap * 2), endY - (BarView.verticalGap * 3) - icon.getHeight() / 2);
                layout.draw(canvas);
            } else {
                canvas.drawLine(startX + totalWidth, endY, startX + (BarView.gap * 2), endY, linePaint);
                canvas.drawLine(startX + (BarView.gap * 2), endY, startX, startY, linePaint);
                canvas.translate(startX + (BarView.gap * 2), endY - (BarView.verticalGap * 3) - icon.getHeight() / 2);
                layout.draw(canvas);
            }


        }

    }
}
