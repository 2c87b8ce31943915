/* Part of the RxHttp replacement (see rxhttp/RxHttpPlugins.java). */
package rxhttp.wrapper;

import okhttp3.Response;
import okhttp3.ResponseBody;
import rxhttp.wrapper.entity.DownloadOffSize;

public class OkHttpCompat {

    /** The resumed offset of a ranged download, or null when the server sent the whole file. */
    public static DownloadOffSize getDownloadOffSize(Response response) {
        DownloadOffSize offSize = response.request().tag(DownloadOffSize.class);
        return response.code() == 206 && offSize != null && offSize.getOffSize() > 0 ? offSize : null;
    }

    public static long getContentLength(Response response) {
        ResponseBody body = response.body();
        return body == null ? -1 : body.contentLength();
    }
}
