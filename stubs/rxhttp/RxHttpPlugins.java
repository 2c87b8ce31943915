/*
 * Replacement for RxHttp (rxhttp.*), which no registry serves: the members LibNetwork calls,
 * handing the requests to OkHttp and the results to RxJava.
 */
package rxhttp;

import io.reactivex.rxjava3.functions.Function;
import okhttp3.OkHttpClient;
import rxhttp.wrapper.param.Param;

public class RxHttpPlugins {

    private static final RxHttpPlugins INSTANCE = new RxHttpPlugins();
    private static OkHttpClient okClient = new OkHttpClient();
    private static boolean debug;
    private static Function<Param, Param> paramAssembly;

    public static RxHttpPlugins init(OkHttpClient client) {
        okClient = client;
        return INSTANCE;
    }

    public RxHttpPlugins setDebug(boolean enable) {
        debug = enable;
        return this;
    }

    public RxHttpPlugins setOnParamAssembly(Function<Param, Param> assembly) {
        paramAssembly = assembly;
        return this;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static OkHttpClient getOkHttpClient() {
        return okClient;
    }

    /** Runs the assembly hook on a request's parameters just before it is sent. */
    public static Param onParamAssembly(Param param) throws Throwable {
        return paramAssembly == null ? param : paramAssembly.apply(param);
    }
}
