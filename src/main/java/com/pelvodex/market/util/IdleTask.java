/*
 * Runnable with an empty run body; it only keeps a reference to its owning EggGetTask.
 */
package com.pelvodex.market.util;

class IdleTask implements Runnable {
    final EggGetTask owner;

    IdleTask(EggGetTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
    }
}
