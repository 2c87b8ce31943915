/* Part of the RxHttp replacement (see rxhttp/RxHttpPlugins.java). */
package rxhttp.wrapper.callback;

import java.io.IOException;

import okhttp3.Response;
import rxhttp.wrapper.entity.ExpandOutputStream;

public interface OutputStreamFactory {
    ExpandOutputStream getOutputStream(Response response) throws IOException;
}
