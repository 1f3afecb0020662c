/*
 * Runnable with an empty run, kept with a reference to its GoldenEggTask owner.
 */
package com.pelvodex.market.util;

/**
 * 不做任何处理
 */
class NoOpTaskB implements Runnable {

    final GoldenEggTask owner;

    NoOpTaskB(GoldenEggTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // no operation
    }
}
