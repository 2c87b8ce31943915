/* Part of the RxHttp replacement (see rxhttp/RxHttpPlugins.java). */
package rxhttp.wrapper.exception;

import java.io.IOException;

import okhttp3.Response;

/** A reply whose status is not 2xx; getLocalizedMessage() is the status code. */
public class HttpStatusCodeException extends IOException {

    private final int statusCode;

    public HttpStatusCodeException(Response response) {
        super("HTTP " + response.code() + " " + response.message() + " " + response.request().url());
        statusCode = response.code();
    }

    @Override
    public String getLocalizedMessage() {
        return String.valueOf(statusCode);
    }
}
