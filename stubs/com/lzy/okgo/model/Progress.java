// Replacement for OkGo 3's Progress (com.lzy.okgo): how far a download has come.
package com.lzy.okgo.model;

public class Progress {

    /** Bytes received so far. */
    public long currentSize;
    /** Bytes expected in all, -1 when the server does not say. */
    public long totalSize = -1;
    /** currentSize / totalSize, 0 to 1 (0 while the total is unknown). */
    public float fraction;

    public void update(long current, long total) {
        currentSize = current;
        totalSize = total;
        fraction = total > 0 ? (float) current / total : 0f;
    }
}
