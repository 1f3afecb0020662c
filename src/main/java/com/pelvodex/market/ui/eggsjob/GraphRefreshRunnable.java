/*
 * Loops on its own thread, calling postInvalidate on the graph once a second until
 * graph.forceRedraw is seen true before a redraw. An interrupt during the sleep also ends the
 * loop.
 */
package com.pelvodex.market.ui.eggsjob;

class GraphRefreshRunnable implements Runnable {
    final LineGraph graph;

    GraphRefreshRunnable(LineGraph graph) {
        this.graph = graph;
    }

    @Override
    public void run() {
        try {
            while (true) {
                if (this.graph.forceRedraw)
                    return;
                this.graph.postInvalidate();
                Thread.sleep(1000L);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
