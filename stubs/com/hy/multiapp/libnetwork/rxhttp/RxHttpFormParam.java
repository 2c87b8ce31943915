/* Part of the RxHttp replacement (see RxHttp.java). */
package com.hy.multiapp.libnetwork.rxhttp;

import rxhttp.wrapper.param.FormParam;

/**
 * Only add is given here; RxHttp's class can also take files and parts (addFile, addPart).
 */
public class RxHttpFormParam extends RxHttp<FormParam> {

    public RxHttpFormParam(FormParam param) {
        super(param);
    }

    public RxHttpFormParam add(String key, Object value) {
        param.add(key, value);
        return this;
    }
}
