/*
 * Mutable holder for two strings. Both are null until set, and each getter returns the last value
 * set, without checks.
 */
package com.pelvodex.market.ui.eggs.exchange;

public class StringPair {
    private String first = null;
    private String second = null;

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }
}
