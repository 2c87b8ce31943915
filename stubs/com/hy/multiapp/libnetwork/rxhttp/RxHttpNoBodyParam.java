/* Part of the RxHttp replacement (see RxHttp.java). */
package com.hy.multiapp.libnetwork.rxhttp;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.Response;
import rxhttp.wrapper.OkHttpCompat;
import rxhttp.wrapper.callback.FileOutputStreamFactory;
import rxhttp.wrapper.entity.DownloadOffSize;
import rxhttp.wrapper.entity.Progress;
import rxhttp.wrapper.param.NoBodyParam;

/**
 * RxHttp's class also takes query parameters (add, addAll); this stub gives only the Range header
 * and the resumable download.
 */
public class RxHttpNoBodyParam extends RxHttp<NoBodyParam> {

    public RxHttpNoBodyParam(NoBodyParam param) {
        super(param);
    }

    /** Asks for bytes from startIndex to endIndex (-1: to the end); with connectLastProgress a 206 reply resumes at startIndex. */
    public RxHttpNoBodyParam setRangeHeader(long startIndex, long endIndex, boolean connectLastProgress) {
        param.builder.header("Range", "bytes=" + startIndex + "-" + (endIndex < 0 ? "" : String.valueOf(endIndex)));
        if (connectLastProgress) {
            param.builder.tag(DownloadOffSize.class, new DownloadOffSize(startIndex));
        }
        return this;
    }

    /**
     * Downloads to path, continuing a partial file, and gives each whole percent to
     * progressConsumer on the scheduler; emits the path when done.
     */
    public Observable<String> asAppendDownload(String path, Scheduler scheduler, Consumer<Progress> progressConsumer) {
        setRangeHeader(new File(path).length(), -1, true);
        return Observable.create(emitter -> {
            try (Response response = execute()) {
                DownloadOffSize offSize = OkHttpCompat.getDownloadOffSize(response);
                long done = offSize == null ? 0 : offSize.getOffSize();
                long length = OkHttpCompat.getContentLength(response);
                long total = length == -1 ? -1 : length + done;
                int lastPercent = -1;
                try (InputStream in = response.body().byteStream();
                     OutputStream os = new FileOutputStreamFactory(path).getOutputStream(response).getOs()) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        os.write(buffer, 0, read);
                        done += read;
                        int percent = total > 0 ? (int) (100 * done / total) : 0;
                        if (percent > lastPercent) {
                            lastPercent = percent;
                            emitter.onNext(new Progress(percent, done, total));
                        }
                    }
                }
                if (total <= 0) {
                    emitter.onNext(new Progress(100, done, total));
                }
                emitter.onNext(path);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(scheduler)
                .doOnNext(item -> {
                    if (item instanceof Progress) {
                        progressConsumer.accept((Progress) item);
                    }
                })
                .filter(item -> item instanceof String).map(item -> (String) item);
    }
}
