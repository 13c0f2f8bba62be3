/*
 * Custom view that draws one axis tick label, optionally with a short horizontal tick line. Its
 * height above the origin is in proportion to value / maxValue. configure stores the geometry and
 * the value. onDraw works out the y position and formats the text as a whole number, as a decimal
 * when maxValue is 4 or less, or as fallbackText when value is zero. setWithLine switches between
 * line plus label and label only.
 */
package app.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import localization.LocaleProvider;

import com.evnelio.common.utils.DisplayUtils;

import java.text.NumberFormat;

import core.AppContext;
import app.activation.ColorIds;
import core.FontRes;

public class TickMarkView extends View {
    private float centerX;
    private float originY;
    private float pixelsPerUnit;
    private float value;
    private float maxValue;
    private String fallbackText; //! shown when the value is zero
    private NumberFormat numberFormat;
    /**
     * Length of the tick line, which is centred on centerX.
     */
    private final float lineLength = DisplayUtils.dpToPx(4f, AppContext.getInstance().getContext());
    /**
     * Gap from the start of the tick line back to where the label text begins.
     */
    private final float labelOffset = DisplayUtils.dpToPx(20f, AppContext.getInstance().getContext());
    private final Paint linePaint;
    private final Paint textPaint;
    private boolean withLine = true; //! draw tick line beside the label


    public TickMarkView(Context context) {
        super(context);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DisplayUtils.dpToPx(2, getContext()));
        linePaint.setColor(context.getResources().getColor(ColorIds.tickLineColor));

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(context.getResources().getColor(ColorIds.tickTextColor));
        textPaint.setTextSize(DisplayUtils.dpToPx(10, getContext()));
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTypeface(ResourcesCompat.getFont(context, FontRes.regularFont));
    }

    public void configure(float centerX, float bottomMargin, int height, float pixelsPerUnit, float value, float maxValue, String fallbackText) {
        this.centerX = centerX;
        originY = height - bottomMargin;
        // Negated so the tick moves up the screen as value grows.
        this.pixelsPerUnit = -pixelsPerUnit;
        this.value = value;
        this.maxValue = maxValue;
        this.fallbackText = fallbackText;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (numberFormat == null) { //! lazy init
            numberFormat = NumberFormat.getInstance(LocaleProvider.getInstance().getDeviceLocale(AppContext.getInstance().getContext()));
            // Used only in the label-only branch; it limits output to one fractional digit and
            // uses the device locale's decimal separator.
            numberFormat.setMaximumFractionDigits(1);
        }

        canvas.drawColor(Color.TRANSPARENT);

        // pixelsPerUnit acts as the pixel height at maxValue: value 50, maxValue 100 and
        // pixelsPerUnit 200 give valueY -100, so y is 160 for originY 260; a maxValue of 0 makes y
        // non-finite instead of throwing.
        float valueY = (value / maxValue) * pixelsPerUnit;
        float y = originY + valueY;

        String formattedValue;

        if (withLine) { //! tick line with the label to its left
            float lineStartX = centerX - lineLength / 2f;
            float lineEndX = lineStartX + lineLength;
            canvas.drawLine(lineStartX, y, lineEndX, y, linePaint);

            // The cast truncates, so 7.9 shows as "7"; for maxValue of 4 or less the raw float
            // string is used instead, such as "2.5" or "2.0".
            formattedValue = String.valueOf((int) value);
            if (maxValue <= 4f)
                formattedValue = String.valueOf(value);

            if (value == 0f)
                formattedValue = fallbackText;

            Rect textBounds = new Rect();
            textPaint.getTextBounds(formattedValue, 0, formattedValue.length(), textBounds);

            // With LEFT alignment the label starts labelOffset pixels left of the line's start.
            float xOffset = lineStartX - labelOffset;
            // Adding half the text height, rounded down by int division, roughly centres the label
            // on the tick; a height of 11 adds 5.
            float yOffset = y + textBounds.height() / 2;

            canvas.drawText(formattedValue, xOffset, yOffset, textPaint);
        } else { //! label only
            float xOffset = centerX;

            formattedValue = String.valueOf((int) value);
            // Unlike the line branch, small ranges go through numberFormat, so 2.0 shows as "2"
            // and 2.5 may show as "2,5" depending on the locale.
            if (maxValue <= 4f)
                formattedValue = numberFormat.format(value);

            if (value == 0f)
                formattedValue = fallbackText;

            Rect textBounds = new Rect();
            textPaint.getTextBounds(formattedValue, 0, formattedValue.length(), textBounds);

            float yOffset = y + textBounds.height() / 2;

            canvas.drawText(formattedValue, xOffset, yOffset, textPaint);
        }
    }

    public void setWithLine(boolean withLine) {
        this.withLine = withLine;
    }
}
