/*
 * Holds the fusion layer's process-wide state in one eagerly created singleton: the game's
 * listener and the order in progress, each written and read through plain accessors. Nothing ties
 * the two fields together, and no read-then-set is guarded.
 */
package com.welbelix.fusionsdk.helper;

import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.listener.FusionSDKListener;

/**
 * The fusion layer's state in memory: the game's listener and the current order.
 */
public final class UsLocalSaveHelper {

    private static final UsLocalSaveHelper INSTANCE = new UsLocalSaveHelper();

    /**
     * Volatile so a value set on one thread is seen by reads on another without locking.
     */
    private volatile FusionSDKListener usListener;
    private volatile FsOrderInfo usOrderInfo;

    private UsLocalSaveHelper() {
    }

    public static UsLocalSaveHelper getInstance() {
        return INSTANCE;
    }

    public FusionSDKListener getUsListener() {
        return usListener;
    }

    public void setUsListener(FusionSDKListener listener) {
        this.usListener = listener;
    }

    public FsOrderInfo getUsOrderInfo() {
        return usOrderInfo;
    }

    public void setUsOrderInfo(FsOrderInfo orderInfo) {
        this.usOrderInfo = orderInfo;
    }
}
