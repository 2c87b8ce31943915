/*
 * Gives the network library the session token through UserInfoDelegate, reading it from the
 * UserInfo saved in PrefsStore on every call.
 */
package app.delegate;

import android.content.Context;

import com.valsato.privatespace.api.bean.UserInfo;
import com.hy.multiapp.libnetwork.delegate.UserInfoDelegate;

import app.support.PrefsStore;

public class UserInfoProvider extends UserInfoDelegate {

    public UserInfoProvider(Context context) {
        super(context);
    }

    @Override
    public String getToken() {
        UserInfo userInfo = PrefsStore.getUserInfo();
        if (userInfo != null) {
            return userInfo.getToken();
        }
        // With no saved user the token is null, not an empty string.
        return null;
    }
}
