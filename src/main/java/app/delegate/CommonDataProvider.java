/*
 * Supplies the network library's shared request fields through CommonDataDelegate, building a new
 * one-entry map on every call.
 */
package app.delegate;

import android.content.Context;

import app.support.AppState;

import com.hy.multiapp.libnetwork.delegate.CommonDataDelegate;

import java.util.HashMap;
import java.util.Map;

public class CommonDataProvider extends CommonDataDelegate {

    public CommonDataProvider(Context context) {
        super(context);
    }

    @Override
    public Map<String, Object> getCommonData() {
        // The map is new on each call, so a caller may change it without affecting later requests;
        // its single value comes from AppState.getOaidFromApp().
        Map<String, Object> map = new HashMap<>();
        map.put("package_name", AppState.getOaidFromApp());
       return map;
    }
}
