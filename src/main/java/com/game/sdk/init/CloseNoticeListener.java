/*
 * One no-argument method; implementers react when onCloseNotice is invoked.
 */
package com.game.sdk.init;

/**
 * 公告关闭回调
 */
public interface CloseNoticeListener {

    void onCloseNotice();
}
