/*
 * Carries the two outcomes of a two-button dialog back to its caller.
 */
package com.game.sdk;

/**
 * 对话框按钮回调
 */
public interface ClickCallback {

    void confirm();

    void cancel();
}
