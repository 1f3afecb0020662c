/*
 * Stores the clicked point's position as the graph's current title position and redraws; the
 * column argument is ignored.
 */
package com.pelvodex.market.ui.eggsjob;

class LineGraphValueListener implements LineGraph.OnPointClickListener {
    final LineGraph graph;

    LineGraphValueListener(LineGraph graph) {
        this.graph = graph;
    }

    @Override
    public void onPointClick(int column, int position) {
        this.graph.currentTitlePosition = position;
        this.graph.invalidate();
    }
}
