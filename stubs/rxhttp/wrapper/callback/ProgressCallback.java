/* Part of the RxHttp replacement (see rxhttp/RxHttpPlugins.java). */
package rxhttp.wrapper.callback;

public interface ProgressCallback {
    void onProgress(int progress, long currentSize, long totalSize);
}
