/* Part of the RxHttp replacement (see rxhttp/RxHttpPlugins.java). */
package rxhttp.wrapper.param;

import okhttp3.Request;

/** A request's URL, headers and tag, from which the OkHttp request is built. */
public abstract class Param {

    public final Request.Builder builder;

    protected Param(String url) {
        builder = new Request.Builder().url(url);
    }

    public abstract Request buildRequest();
}
