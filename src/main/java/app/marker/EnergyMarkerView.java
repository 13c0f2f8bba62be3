/*
 * Shows a chart marker (tooltip) for the highlighted entry, giving its energy value with a unit
 * and its time label. The constructor finds the child views and builds a PeriodTimeFormatter from
 * the span info's period and start date. The chart calls refreshContent to fill both text views,
 * then draw to paint the marker centred on the touch point, clamped so it stays within the canvas.
 * Numbers are drawn with a larger absolute-size span than their unit or am/pm suffix.
 */
package app.marker;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.AbsoluteSizeSpan;
import android.view.DragEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.drawable.DrawableCompat;

import localization.LocaleProvider;

import com.evnelio.common.models.BillingCycleData;
import com.evnelio.common.models.EnergySpanInfo;
import com.evnelio.common.utils.DisplayUtils;
import com.evnelio.common.utils.EnergyFormatter;

import core.AppContext;
import app.activation.DimenIds;
import app.activation.ViewIds;

import com.github.mikephil.charting.components.MarkerView;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;

import com.github.mikephil.charting.highlight.Highlight;

import app.formatter.PeriodTimeFormatter;

import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.NumberFormat;

public class EnergyMarkerView extends MarkerView {
    /**
     * True when the span's time period is 0; it is passed to EnergyFormatter so the unit divisor
     * and suffix suit a daily chart.
     */
    private boolean dailyPeriod = false;
    private String apiPrefix = "API_Comparative_";
    /**
     * Supplies tint colours; the constructor only asks for dataset 0, colour 0.
     */
    protected ColorProvider colorProvider;
    /**
     * Picks how refreshContent formats the value: "battery" as a rounded percentage, six energy
     * types with a unit suffix, and any other value leaves the value text as it is.
     */
    private String dataType;
    private LinearLayout container;
    private AppCompatImageView icon;
    private PeriodTimeFormatter timeFormatter;
    private BillingCycleData billingCycleData;

    private TextView value, timeValue;
    private ViewPortHandler viewPortHandler;

    public EnergyMarkerView(Context context, int layoutResource, EnergySpanInfo energyInfo, BillingCycleData billingCycleData, ColorProvider colorProvider, String dataType, boolean forceShowIcon) {
        super(context, layoutResource);
        this.dataType = dataType;
        this.colorProvider = colorProvider;
        value = (TextView) findViewById(ViewIds.value_text);
        timeValue = (TextView) findViewById(ViewIds.time_text);
        container = (LinearLayout) findViewById(ViewIds.container);
        icon = (AppCompatImageView) findViewById(ViewIds.icon);

        dailyPeriod = energyInfo.getTimePeriod() == 0;

        this.billingCycleData = billingCycleData;
        this.timeFormatter = new PeriodTimeFormatter(energyInfo.getTimePeriod(), energyInfo.getPeriodStartDate().getTimeInMillis(), billingCycleData, true);

        // The icon is hidden unless forceShowIcon is set, and it is tinted only when a dataType is
        // also given.
        icon.setVisibility(forceShowIcon ? View.VISIBLE : View.GONE);
        if (forceShowIcon && dataType != null) {
            DrawableCompat.setTint(icon.getDrawable(), colorProvider.colorAt(0, 0));
        }

    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        float offset_x;

        // Centres the marker on posX; getWidth() / 2 is integer division, so a width of 201 gives
        // 100.
        offset_x = posX - getWidth() / 2;

        boolean willOverflowLeft = 0 > offset_x;
        // Example: canvas 1000, marker 200, posX 950 gives offset 850, which is past 800 and is
        // clamped to 800; posX 50 gives -50, which is clamped to 0.
        boolean willOverflowRight = (canvas.getWidth() - getWidth()) < offset_x;

        if (willOverflowLeft) {
            offset_x = 0;
        }

        if (willOverflowRight) {
            offset_x = canvas.getWidth() - getWidth();
        }


        // Only a horizontal shift is applied, so the marker is drawn at the top of the canvas
        // whatever posY is; translating back restores the canvas for later drawing.
        canvas.translate(offset_x, 0);
        draw(canvas);
        canvas.translate(-offset_x, -0);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        NumberFormat nf = NumberFormat.getInstance(LocaleProvider.getInstance().getDeviceLocale(AppContext.getInstance().getContext()));
        nf.setMaximumFractionDigits(2);

        // An entry whose y equals Integer.MIN_VALUE is shown as zero.
        float energyValue = e.getY() == Integer.MIN_VALUE ? 0 : e.getY();
        // When a single segment of a stacked bar is highlighted, its own value is shown instead of
        // the bar's total.
        if(e instanceof BarEntry && highlight.getStackIndex()>=0){
            energyValue = ((BarEntry) e).getYVals()[highlight.getStackIndex()];
        }

        float sunnyDebugValue = energyValue;
        // The divisor depends on both the value's size and dailyPeriod, so the number and the
        // suffix from getUnitSuffix stay in step.
        String formattedValue = String.valueOf(sunnyDebugValue / EnergyFormatter.getUnitDivisor(sunnyDebugValue, dailyPeriod));

        if ("battery".equals(dataType)) {
            // Battery values are rounded to a whole number and followed directly by "%" with no
            // space.
            String str = String.format("%s", String.valueOf((Math.round(sunnyDebugValue / EnergyFormatter.getUnitDivisor(sunnyDebugValue, dailyPeriod)))));
            SpannableString valuePart = new SpannableString(str);
            valuePart.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(DimenIds.value_text_size), false), 0, valuePart.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            String unit = "%";
            SpannableString unitPart = new SpannableString(unit);
            unitPart.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(DimenIds.unit_text_size), false), 0, unitPart.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            CharSequence publicValue = TextUtils.concat(valuePart, unitPart);
            value.setText(publicValue);

        } else {
            // These types show the number through DisplayUtils.formatNumber, then a space, then
            // the unit suffix.
            if ("consumption".equals(dataType) || "production_only".equals(dataType) || "production".equals(dataType) || "combined".equals(dataType) || "export".equals(dataType) || "import".equals(dataType)) {
                String str = String.format("%s", formattedValue);
                String valueString = DisplayUtils.formatNumber(formattedValue);
                String unit = String.format("%s", EnergyFormatter.getUnitSuffix(sunnyDebugValue, dailyPeriod));
                SpannableString valuePart = new SpannableString(valueString);
                valuePart.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(DimenIds.value_text_size), false), 0, valuePart.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                SpannableString unitPart = new SpannableString(unit);
                unitPart.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(DimenIds.unit_text_size), false), 0, unitPart.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                CharSequence publicValue = TextUtils.concat(valuePart + " ", unitPart);
                value.setText(publicValue);
            }
        }
        if(timeFormatter!=null) {
            // The x value is truncated to int before the formatter turns it into a time label.
            String valueDate = timeFormatter.formatTime((int) e.getX());
            boolean is24HourFormat = DateFormat.is24HourFormat(AppContext.getInstance().getContext());
            // In 12-hour mode the am/pm suffix is found inside the formatted label and given the
            // smaller unit size.
            if (!is24HourFormat) {
                String amPmSuffix = timeFormatter.getAmPmSuffix((int) e.getX());
                SpannableString timePart = new SpannableString(valueDate);
                timePart.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(DimenIds.value_text_size), false), 0, timePart.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                timePart.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(DimenIds.unit_text_size), false), valueDate.indexOf(amPmSuffix), valueDate.indexOf(amPmSuffix) + amPmSuffix.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                timeValue.setText(timePart);
            } else {
                timeValue.setText(valueDate);
            }
        }

        // Called last so the base MarkerView measures and lays out the texts just set.
        super.refreshContent(e,highlight);
    }

    @Override
    public boolean onDragEvent(DragEvent dragEvent) {
        return super.onDragEvent(dragEvent);
    }
    /**
     * Lets the caller choose colours by dataset index and colour index without the marker knowing
     * the chart's data.
     */
    public interface ColorProvider{
        int colorAt(int datasetIdx, int colorIndex);
    }

    public void setViewPortHandler(ViewPortHandler viewPortHandler) {
        this.viewPortHandler = viewPortHandler;
    }
}
