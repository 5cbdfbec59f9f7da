// Stand-in for GraphView 3.x (jjoe64), whose 3.x API no registry serves: the members the app calls, written from its callers.
package com.jjoe64.graphview;

import com.jjoe64.graphview.GraphView.GraphViewData;

/**
 * One line of a graph: a description, its colour and thickness, and its points in ascending x order.
 */
public class GraphViewSeries {
    final String description;
    final GraphViewSeriesStyle style;
    final GraphViewData[] values;

    public GraphViewSeries(String description, GraphViewSeriesStyle style, GraphViewData[] values) {
        this.description = description;
        this.style = style != null ? style : new GraphViewSeriesStyle(0xFF1565C0, 3);
        this.values = values;
    }

    public static class GraphViewSeriesStyle {
        public int color;
        public int thickness;

        public GraphViewSeriesStyle(int color, int thickness) {
            this.color = color;
            this.thickness = thickness;
        }
    }
}
