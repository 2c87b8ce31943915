/* Part of the RxHttp replacement (see rxhttp/RxHttpPlugins.java). */
package rxhttp.wrapper.entity;

import java.io.OutputStream;

/** An output stream together with what it writes to (a file path); toString() gives that path. */
public class ExpandOutputStream {

    private final String expand;
    private final OutputStream os;

    public ExpandOutputStream(String expand, OutputStream os) {
        this.expand = expand;
        this.os = os;
    }

    public OutputStream getOs() {
        return os;
    }

    @Override
    public String toString() {
        return expand;
    }
}
