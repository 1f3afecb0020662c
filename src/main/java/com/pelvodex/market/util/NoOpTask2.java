/*
 * Runnable whose run does nothing; it only holds its GoldenEggTask owner.
 */
package com.pelvodex.market.util;

/**
 * 不做任何处理
 */
class NoOpTask2 implements Runnable {

    final GoldenEggTask owner;

    NoOpTask2(GoldenEggTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // no operation
    }
}
