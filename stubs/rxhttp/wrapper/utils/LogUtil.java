/* Part of the RxHttp replacement (see rxhttp/RxHttpPlugins.java). */
package rxhttp.wrapper.utils;

import android.util.Log;

import okhttp3.Response;
import rxhttp.RxHttpPlugins;

public class LogUtil {

    public static void log(Response response, String result) {
        if (RxHttpPlugins.isDebug()) {
            // This stub logs only URL, status and result, unlike RxHttp, which also logs response
            // headers.
            Log.d("RxHttp", response.request().url() + " " + response.code() + " -> " + result);
        }
    }
}
