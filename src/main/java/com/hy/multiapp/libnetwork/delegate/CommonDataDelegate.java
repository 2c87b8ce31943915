/*
 * Abstract supplier, holding a Context, of a map of shared parameters that a subclass builds in
 * getCommonData.
 */
package com.hy.multiapp.libnetwork.delegate;

import android.content.Context;

import java.util.Map;

public abstract class CommonDataDelegate {

    public Context context;

    public CommonDataDelegate(Context mContext) {
        this.context = mContext;
    }

    public Context getContext() {
        return context;
    }

    public abstract Map<String, Object> getCommonData();

}
