/* Part of the RxHttp replacement (see rxhttp/RxHttpPlugins.java). */
package rxhttp.wrapper.param;

import okhttp3.Request;

/** A GET request. */
public class NoBodyParam extends Param {

    public NoBodyParam(String url) {
        super(url);
    }

    @Override
    public Request buildRequest() {
        return builder.get().build();
    }
}
