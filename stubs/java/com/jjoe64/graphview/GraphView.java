// Stand-in for GraphView 3.x (jjoe64), whose 3.x API no registry serves: the members the app calls, written from its callers.
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.LinearLayout;

import com.jjoe64.graphview.GraphViewSeries.GraphViewSeriesStyle;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A graph of one or more series over a shared x range: the title on top, y labels on the left, x labels
 * below, a light grid, and each series drawn by the subclass. The viewport (start, size) picks the x range
 * shown; when scrollable a drag moves it, when scalable a pinch widens or narrows it.
 */
public abstract class GraphView extends LinearLayout {

    /** One point of a series. */
    public static class GraphViewData {
        public final double valueX;
        public final double valueY;

        public GraphViewData(double valueX, double valueY) {
            this.valueX = valueX;
            this.valueY = valueY;
        }
    }

    private final String title;
    private final List<GraphViewSeries> series = new ArrayList<GraphViewSeries>();
    private final GraphViewStyle style = new GraphViewStyle();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private final NumberFormat numberFormat = NumberFormat.getNumberInstance();
    private double viewportStart;
    private double viewportSize;
    private boolean scrollable;
    private boolean scalable;
    private float lastTouchX = Float.NaN;
    private float plotWidth = 1;

    public GraphView(Context context, String title) {
        super(context);
        this.title = title == null ? "" : title;
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        numberFormat.setMaximumFractionDigits(2);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                double center = viewportStart + viewportSize / 2;
                viewportSize = Math.min(viewportSize / detector.getScaleFactor(), maxX() - minX());
                viewportStart = center - viewportSize / 2;
                clampViewport();
                invalidateGraph();
                return true;
            }
        });
        addView(new ContentView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Draws one series inside the plot rectangle (left, top, width, height) for the given ranges. */
    protected abstract void drawSeries(Canvas canvas, GraphViewData[] values, float left, float top, float width,
                                       float height, double minX, double minY, double diffX, double diffY,
                                       GraphViewSeriesStyle style);

    /** The text of an axis label; subclasses give their own formats. */
    protected String formatLabel(double value, boolean isValueX) {
        // This stub always formats with at most two fraction digits, unlike GraphView 3.x, which
        // sets each axis's fraction digits from that axis's value range, using more digits for
        // narrower ranges.
        return numberFormat.format(value);
    }

    public void addSeries(GraphViewSeries s) {
        series.add(s);
        invalidateGraph();
    }

    /** Shows x from start to start + size; a size of 0 shows every point. */
    public void setViewPort(double start, double size) {
        viewportStart = start;
        viewportSize = size;
        invalidateGraph();
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public void setScalable(boolean scalable) {
        this.scalable = scalable;
    }

    public GraphViewStyle getGraphViewStyle() {
        return style;
    }

    private void invalidateGraph() {
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).invalidate();
    }

    private double minX() {
        double min = Double.MAX_VALUE;
        for (GraphViewSeries s : series)
            for (GraphViewData d : s.values)
                min = Math.min(min, d.valueX);
        return min == Double.MAX_VALUE ? 0 : min;
    }

    private double maxX() {
        double max = -Double.MAX_VALUE;
        for (GraphViewSeries s : series)
            for (GraphViewData d : s.values)
                max = Math.max(max, d.valueX);
        return max == -Double.MAX_VALUE ? 0 : max;
    }

    private void clampViewport() {
        viewportStart = Math.max(minX(), Math.min(viewportStart, maxX() - viewportSize));
    }

    /** The plot: labels, grid and series, drawn on a canvas, and the scroll and pinch gestures. */
    private class ContentView extends View {

        ContentView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            double minX = viewportSize > 0 ? viewportStart : minX();
            double maxX = viewportSize > 0 ? viewportStart + viewportSize : maxX();
            double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
            for (GraphViewSeries s : series)
                for (GraphViewData d : s.values)
                    if (d.valueX >= minX && d.valueX <= maxX) {
                        minY = Math.min(minY, d.valueY);
                        maxY = Math.max(maxY, d.valueY);
                    }
            if (minY > maxY) {
                minY = 0;
                maxY = 1;
            } else if (minY == maxY) {
                minY -= 1;
                maxY += 1;
            }
            double diffX = maxX > minX ? maxX - minX : 1;
            double diffY = maxY - minY;

            float textSize = style.textSize;
            float pad = textSize / 2;
            paint.setTextSize(textSize);
            paint.setStrokeWidth(1);
            int numV = style.numVerticalLabels > 0 ? style.numVerticalLabels : Math.max(2, (int) (getHeight() / (textSize * 3)));
            int numH = style.numHorizontalLabels > 0 ? style.numHorizontalLabels : Math.max(2, (int) (getWidth() / (textSize * 6)));
            String[] vLabels = new String[numV];
            float labelsWidth = style.verticalLabelsWidth;
            for (int i = 0; i < numV; i++) {
                vLabels[i] = formatLabel(maxY - i * diffY / Math.max(1, numV - 1), false);
                if (style.verticalLabelsWidth <= 0)
                    labelsWidth = Math.max(labelsWidth, paint.measureText(vLabels[i]) + pad);
            }
            float top = title.length() > 0 ? textSize + pad * 2 : pad;
            float left = labelsWidth;
            float width = Math.max(1, getWidth() - left - pad);
            float height = Math.max(1, getHeight() - top - textSize - pad * 2);
            plotWidth = width;

            if (title.length() > 0) {
                paint.setColor(style.labelColor);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(title, getWidth() / 2f, textSize + pad, paint);
            }
            for (int i = 0; i < numV; i++) {
                float y = top + i * height / Math.max(1, numV - 1);
                paint.setColor(style.gridColor);
                canvas.drawLine(left, y, left + width, y, paint);
                paint.setColor(style.labelColor);
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(vLabels[i], left - pad / 2, y + textSize / 3, paint);
            }
            for (int i = 0; i < numH; i++) {
                float x = left + i * width / Math.max(1, numH - 1);
                paint.setColor(style.gridColor);
                canvas.drawLine(x, top, x, top + height, paint);
                paint.setColor(style.labelColor);
                paint.setTextAlign(i == 0 ? Paint.Align.LEFT : i == numH - 1 ? Paint.Align.RIGHT : Paint.Align.CENTER);
                canvas.drawText(formatLabel(minX + i * diffX / Math.max(1, numH - 1), true), x, top + height + textSize + pad / 2, paint);
            }

            canvas.save();
            canvas.clipRect(left, top, left + width, top + height);
            for (GraphViewSeries s : series)
                drawSeries(canvas, s.values, left, top, width, height, minX, minY, diffX, diffY, s.style);
            canvas.restore();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (viewportSize <= 0 || (!scrollable && !scalable))
                return super.onTouchEvent(event);
            if (scalable)
                scaleDetector.onTouchEvent(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchX = event.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (scrollable && !scaleDetector.isInProgress() && !Float.isNaN(lastTouchX)
                            && event.getPointerCount() == 1) {
                        viewportStart -= (event.getX() - lastTouchX) * viewportSize / plotWidth;
                        clampViewport();
                        invalidate();
                    }
                    lastTouchX = event.getX();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    lastTouchX = Float.NaN;
                    break;
                default:
                    break;
            }
            return true;
        }
    }
}
