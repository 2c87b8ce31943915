/* Part of the RxHttp replacement (see rxhttp/RxHttpPlugins.java). */
package rxhttp.wrapper.entity;

/** Bytes already on disk when a ranged download resumes; carried as the request's tag. */
public class DownloadOffSize {

    private final long offSize;

    public DownloadOffSize(long offSize) {
        this.offSize = offSize;
    }

    public long getOffSize() {
        return offSize;
    }
}
