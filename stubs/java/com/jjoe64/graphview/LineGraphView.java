// Stand-in for GraphView 3.x (jjoe64), whose 3.x API no registry serves: the members the app calls, written from its callers.
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.jjoe64.graphview.GraphView.GraphViewData;
import com.jjoe64.graphview.GraphViewSeries.GraphViewSeriesStyle;

/**
 * A graph that joins each series' points with straight lines.
 */
public class LineGraphView extends GraphView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineGraphView(Context context, String title) {
        super(context, title);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void drawSeries(Canvas canvas, GraphViewData[] values, float left, float top, float width, float height,
                              double minX, double minY, double diffX, double diffY, GraphViewSeriesStyle style) {
        paint.setColor(style.color);
        paint.setStrokeWidth(style.thickness);
        float lastX = 0, lastY = 0;
        for (int i = 0; i < values.length; i++) {
            float x = left + (float) ((values[i].valueX - minX) / diffX * width);
            float y = top + height - (float) ((values[i].valueY - minY) / diffY * height);
            if (i > 0)
                canvas.drawLine(lastX, lastY, x, y, paint);
            lastX = x;
            lastY = y;
        }
        if (values.length == 1)
            canvas.drawPoint(lastX, lastY, paint);
    }
}
