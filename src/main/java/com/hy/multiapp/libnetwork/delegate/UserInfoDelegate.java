/*
 * Abstract holder of a Context whose subclass supplies the current user's token string.
 */
package com.hy.multiapp.libnetwork.delegate;

import android.content.Context;

public abstract class UserInfoDelegate {

    public Context context;

    public UserInfoDelegate(Context mContext) {
        this.context = mContext;
    }

    public Context getContext() {
        return context;
    }


    public abstract String getToken();

}
