/*
 * Holds its EggGetTask owner, and its run method does nothing.
 */
package com.pelvodex.market.util;

class NoOpTask implements Runnable {
    final EggGetTask owner;

    NoOpTask(EggGetTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
    }
}
