/* Part of the RxHttp replacement (see rxhttp/RxHttpPlugins.java). */
package rxhttp.wrapper.callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Response;
import rxhttp.wrapper.OkHttpCompat;
import rxhttp.wrapper.entity.ExpandOutputStream;

/** Writes to a file, appending when the reply resumes a ranged download. */
public class FileOutputStreamFactory implements OutputStreamFactory {

    private final String path;

    public FileOutputStreamFactory(String path) {
        this.path = path;
    }

    @Override
    public ExpandOutputStream getOutputStream(Response response) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        boolean append = OkHttpCompat.getDownloadOffSize(response) != null;
        return new ExpandOutputStream(path, new FileOutputStream(file, append));
    }
}
