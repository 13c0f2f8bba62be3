/*
 * Custom view that draws up to two axis lines from a shared origin: a horizontal line running
 * right and a vertical line running up. configure sets the origin from the view height and bottom
 * margin, sets both lengths and picks the stroke color. setDrawXAxis and setDrawYAxis choose which
 * lines appear, and both start off. These calls only store values, and the lines show on the next
 * onDraw.
 */
package app.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.evnelio.common.utils.DisplayUtils;

import core.AppContext;

public class AxisLineView extends View {
    private float originX;
    private float originY;
    private float lengthY;
    private float lengthX;
    /**
     * Extra length added past the end of each axis; negativePadding applies it upward, because
     * screen y grows downward.
     */
    private final float padding = DisplayUtils.dpToPx(0f, AppContext.getInstance().getContext());
    private final float negativePadding = -padding;
    private final Paint paint;
    private boolean highlighted;
    private boolean drawXAxis;
    private boolean drawYAxis;

    public AxisLineView(Context context) {
        super(context);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DisplayUtils.dpToPx(2, getContext()));
        // highlighted is still false during construction, so the first color is always the grey
        // one until configure runs.
        paint.setColor(Color.parseColor(highlighted ? "#001E66" : "#CCCCCC"));
    }

    public void configure(float centerX, float bottomMargin, int height, float lengthY, float lengthX, boolean highlighted) {
        originX = centerX;
        // The origin is measured from the top; for height 300 and bottomMargin 40, originY is 260.
        originY = height - bottomMargin;
        this.lengthY = -lengthY; //! length is negative, because y axis increases top to bottom
        this.lengthX = lengthX;
        this.highlighted = highlighted;
        paint.setColor(Color.parseColor(highlighted ? "#001E66" : "#CCCCCC"));
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);

        if (this.drawXAxis)
            canvas.drawLine(originX, originY, originX + lengthX + padding, originY, paint);

        if (this.drawYAxis)
            canvas.drawLine(originX, originY, originX, originY + lengthY + negativePadding, paint);
    }

    public void setDrawXAxis(boolean drawXAxis) {
        this.drawXAxis = drawXAxis;
    }

    public void setDrawYAxis(boolean drawYAxis) {
        this.drawYAxis = drawYAxis;
    }
}
