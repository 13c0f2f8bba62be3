/*
 * Plain stand-in of MPAndroidChart 3.1.0 (com.github.PhilJay:MPAndroidChart, not served by the
 * registry) with only the members this app calls.
 */
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/** A marker inflated from a layout; drawn at the highlight plus its offset. */
public class MarkerView extends RelativeLayout implements IMarker {
    private float offsetX = 0f;
    private float offsetY = 0f;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        View inflated = LayoutInflater.from(getContext()).inflate(layoutResource, this);
        inflated.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        inflated.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        inflated.layout(0, 0, inflated.getMeasuredWidth(), inflated.getMeasuredHeight());
    }

    public void setOffset(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /** Measures and lays the view out again after subclasses have set its content. */
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        int saveId = canvas.save();
        // Translates by the raw offset only. The library routes this through
        // getOffsetForDrawingAtPoint, which also shifts the marker back inside the chart when it
        // would run past an edge.
        canvas.translate(posX + offsetX, posY + offsetY);
        draw(canvas);
        canvas.restoreToCount(saveId);
    }
}
