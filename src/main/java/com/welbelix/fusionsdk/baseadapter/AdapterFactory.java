package com.welbelix.fusionsdk.baseadapter;

import com.welbelix.fusionsdk.util.MkLog;

/**
 * Creates the channel adapter by reflection, once per process: the adapter keeps the channel SDK
 * it inits, so login and pay must reach the same instance.
 */
public final class AdapterFactory {

    private static final String ADAPTER_CLASS = "com.welbelix.fusionsdk.adapter.SDKqifengAdapter";

    private static IAdapter adapter;

    private AdapterFactory() {
    }

    /** The adapter, or null (logged) when it can't be created. */
    public static synchronized IAdapter getAdapter() {
        if (adapter == null) {
            try {
                adapter = (IAdapter) Class.forName(ADAPTER_CLASS).getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                MkLog.e("创建适配器失败:" + ADAPTER_CLASS, e);
            }
        }
        return adapter;
    }
}
