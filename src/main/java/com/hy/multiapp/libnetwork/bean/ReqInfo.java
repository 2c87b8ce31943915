/*
 * Collects a request's method, base URL, body and query parameters. Both maps are LinkedHashMaps
 * created on first use, so parameters keep the order they were added in.
 */
package com.hy.multiapp.libnetwork.bean;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class ReqInfo {

    public Map<String, Object> mapBody;
    public Map<String, String> mapQuery;

    public String baseUrl;
    public Method method;

    public ReqInfo(Method method, String baseUrl) {
        this.method = method;
        this.baseUrl = baseUrl;
    }

    public ReqInfo addBody(String key, Object value) {

        if (mapBody == null) {
            mapBody = new LinkedHashMap<>();
        }

        // An empty or null key is dropped, but the map is still created. A repeated key replaces
        // its earlier value. Returns this so calls can be chained; addQuery returns nothing.
        if(!TextUtils.isEmpty(key)){
            mapBody.put(key, value);
        }

        return this;
    }

    public void addQuery(String key, String value) {
        if (mapQuery == null) {
            mapQuery = new LinkedHashMap<>();
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        mapQuery.put(key, value);
    }

    public Map<String, Object> getMapBody() {
        if (mapBody == null) {
            mapBody = new LinkedHashMap<>();
        }
        return mapBody;
    }

    /**
     * Returns baseUrl as stored; mapQuery is not added to it here.
     */
    public String getRequestUrl() {
        return baseUrl;
    }

    public enum Method {
        GET,
        POST,
        DELETE,
        PUT
    }
}
