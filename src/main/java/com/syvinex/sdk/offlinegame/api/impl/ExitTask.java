/*
 * Runnable that AndGamePayment.exit posts to the UI thread so GameInterface.exitApp runs there.
 */
package com.syvinex.sdk.offlinegame.api.impl;

import cn.cmgame.billing.api.GameInterface;

class ExitTask implements Runnable {
    final AndGamePayment owner;

    ExitTask(final AndGamePayment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        GameInterface.exitApp();
    }
}
