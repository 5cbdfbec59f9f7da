// Stand-in for GraphView 3.x (jjoe64), whose 3.x API no registry serves: the members the app calls, written from its callers.
package com.jjoe64.graphview;

/**
 * Look of a graph's labels: text size, how many labels on each axis (0 = as many as fit) and the width of
 * the vertical label band (0 = the widest label).
 */
public class GraphViewStyle {
    int labelColor = 0xFF616161;
    int gridColor = 0xFFE0E0E0;
    float textSize = 20f;
    int numVerticalLabels;
    int numHorizontalLabels;
    int verticalLabelsWidth;

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setNumVerticalLabels(int numVerticalLabels) {
        this.numVerticalLabels = numVerticalLabels;
    }

    public void setNumHorizontalLabels(int numHorizontalLabels) {
        this.numHorizontalLabels = numHorizontalLabels;
    }

    public void setVerticalLabelsWidth(int verticalLabelsWidth) {
        this.verticalLabelsWidth = verticalLabelsWidth;
    }
}
