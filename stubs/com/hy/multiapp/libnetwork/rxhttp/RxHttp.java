/*
 * Part of the RxHttp replacement (see rxhttp/RxHttpPlugins.java): the request classes that RxHttp's
 * annotation processor would generate for the library. Requests run on RxJava's io scheduler.
 */
package com.hy.multiapp.libnetwork.rxhttp;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.exception.HttpStatusCodeException;
import rxhttp.wrapper.param.FormParam;
import rxhttp.wrapper.param.NoBodyParam;
import rxhttp.wrapper.param.Param;
import rxhttp.wrapper.parse.Parser;
import rxhttp.wrapper.utils.LogUtil;

/**
 * RxHttp's generated class also has builders for JSON and body requests and for other methods
 * (postJson, putForm, and more); this stub gives only get and postForm.
 */
public class RxHttp<P extends Param> {

    public final P param;

    protected RxHttp(P param) {
        this.param = param;
    }

    public static RxHttpNoBodyParam get(String url) {
        return new RxHttpNoBodyParam(new NoBodyParam(url));
    }

    public static RxHttpFormParam postForm(String url) {
        return new RxHttpFormParam(new FormParam(url));
    }

    public P getParam() {
        return param;
    }

    /** Sends the request; a status other than 2xx ends in HttpStatusCodeException. */
    protected Response execute() throws Throwable {
        Response response = RxHttpPlugins.getOkHttpClient()
                .newCall(RxHttpPlugins.onParamAssembly(param).buildRequest()).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new HttpStatusCodeException(response);
        }
        return response;
    }

    public Observable<String> asString() {
        return asParser(response -> {
            ResponseBody body = response.body();
            String text = body == null ? "" : body.string();
            LogUtil.log(response, text);
            return text;
        });
    }

    public <T> Observable<T> asParser(Parser<T> parser) {
        return Observable.<T>create(emitter -> {
            try (Response response = execute()) {
                emitter.onNext(parser.onParse(response));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }
}
