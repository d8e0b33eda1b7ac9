package com.game.sdk.domain;

/**
 * The game's init result: the server's message, or a fixed text when it sent none.
 */
public interface InitCallback {
    void onInitSuccess(String msg);

    void onInitFail(String msg);
}
