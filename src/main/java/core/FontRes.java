/*
 * Every chart font slot except boldFont points at the same regular font resource, so a view may
 * read any of these names and get the same font; the fields are mutable statics, so a reassignment
 * changes every later reader.
 */
package core;

import com.evnelio.apps.activator.R;

/**
 * Font resource ids of the chart views.
 */
public final class FontRes {
    public static int regular = R.font.regular;

    public static int regularFont = R.font.regular;

    public static int main_font = R.font.regular;

    public static int labelFont = R.font.regular;

    public static int legendFont = R.font.regular;

    public static int tablet_legend_font = R.font.regular;

    public static int tooltipFont = R.font.regular;

    public static int primary_chart_font = R.font.regular;

    public static int secondary_chart_font = R.font.regular;

    public static int alternate = R.font.regular;

    public static int boldFont = R.font.bold;

    private FontRes() {
    }
}
