package com.game.sdk.init;

/**
 * Sends the init request once more, to the same result handler.
 */
final class InitRetryRunnable implements Runnable {

    private InitResultHandler handler;

    InitRetryRunnable(InitResultHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        SdkInitializer.getInstance(handler.context).requestInit(handler.context, handler);
    }
}
