/*
 * An RxHttp parser that streams a download into a file and decrypts each chunk before writing when
 * the APK content is judged encrypted. onParse finds the resume offset and the file head, then
 * opens the output through FileOutputStreamFactory. It copies through writeTo when a progress
 * callback is set and calls writeStream directly otherwise; both paths end in writeStream.
 * writeStream asks EncryptorDelegate whether to decrypt, and decrypts at absolute file offsets.
 * The result is the output path string, cast to T.
 */
package com.hy.multiapp.libnetwork.parser;

import com.hy.multiapp.libnetwork.delegate.EncryptorDelegate;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

import rxhttp.wrapper.OkHttpCompat;
import rxhttp.wrapper.callback.FileOutputStreamFactory;
import rxhttp.wrapper.callback.OutputStreamFactory;
import rxhttp.wrapper.callback.ProgressCallback;
import rxhttp.wrapper.entity.DownloadOffSize;
import rxhttp.wrapper.entity.ExpandOutputStream;
import rxhttp.wrapper.entity.Progress;
import rxhttp.wrapper.exception.HttpStatusCodeException;
import rxhttp.wrapper.parse.Parser;
import rxhttp.wrapper.utils.LogUtil;

public class ApkStreamParser<T> implements Parser<T> {

    /**
     * Read buffer size: 1024 * 8 * 1024 = 8,388,608 bytes (8 MiB), allocated once per writeStream
     * call.
     */
    public static final int LENGTH_BYTE = 1024 * 8 * 1024;

    public ProgressCallback progressCallback;
    public OutputStreamFactory osFactory;

    public EncryptorDelegate encryptorDelegate;

    public String destPath;
    public String packageName;

    public ApkStreamParser(String path, String packageName, EncryptorDelegate encryptorDelegate) {
        this.osFactory = new FileOutputStreamFactory(path);
        this.destPath = path;
        this.packageName = packageName;
        this.encryptorDelegate = encryptorDelegate;
    }

    private void close(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            // Null entries are skipped and close failures are ignored, so one failing stream does
            // not stop the rest from closing.
            if (closeable == null) continue;
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    private boolean isFile(File file) {
        return file.exists() && file.isFile();
    }

    private void writeTo(Response response, String packageName, byte[] head, ResponseBody body,
                         OutputStream os, ProgressCallback callback) throws IOException {

        //如果是Rang断点下载，前面断点的长度不能省略
        DownloadOffSize downloadOffSize = OkHttpCompat.getDownloadOffSize(response);
        long offSize = downloadOffSize != null ? downloadOffSize.getOffSize() : 0;

        long rawLength = OkHttpCompat.getContentLength(response);
        // The total is the resume offset plus the bytes still to come: 40 bytes already on disk
        // plus a 60-byte body gives 100. An unknown length stays -1.
        final long totalLength = rawLength != -1 ? rawLength + offSize : rawLength;

        // One-element arrays let the lambda below update these values, because captured locals
        // must be effectively final.
        final long[] lastProgress = {0};
        final long[] currentProgress = {0};

        final long[] lastTimeStamp = {0};

        InputStream is = body.byteStream();
        this.writeStream(packageName, head, offSize, is, os, readLength -> {
            // writeStream counts only this response's bytes, so the offset is added back to report
            // the position in the whole file.
            long progress = offSize + readLength;
            currentProgress[0] = progress;
            if (totalLength == -1) {
                long currentTimeStamp = System.currentTimeMillis();
                if (currentTimeStamp - lastTimeStamp[0] > 500) { //每0.5秒更新一次进度
                    Progress p = new Progress(0, progress, totalLength);
                    callback.onProgress(p.getProgress(), p.getCurrentSize(), p.getTotalSize());
                    lastTimeStamp[0] = currentTimeStamp;
                }
            } else {
                // This is an integer percent of the whole file: with a total of 100, an offset of
                // 40 and 10 bytes read, progress 50 gives 50. Only a rise above the last sent
                // percent fires the callback, so each value is sent once and 0 is never sent.
                int currentProgressInt = (int) (100 * progress / totalLength);
                if (currentProgressInt > lastProgress[0]) {
                    lastProgress[0] = currentProgressInt; //避免重复调用onProgress
                    Progress p = new Progress(currentProgressInt, progress, totalLength);
                    callback.onProgress(p.getProgress(), p.getCurrentSize(), p.getTotalSize());
                }
            }
        });  //执行相应的下载逻辑

        if (totalLength == -1) {  //结束时，如果长度为-1，再回调最后当前下载进度
            Progress p = new Progress(100, currentProgress[0], totalLength);
            callback.onProgress(p.getProgress(), p.getCurrentSize(), p.getTotalSize());
        }
    }

    public ProgressCallback getProgressCallback() {
        return progressCallback;
    }

    @Override
    public T onParse(@NotNull Response response) throws IOException {
        //如果是Rang断点下载，前面断点的长度不能省略
        DownloadOffSize downloadOffSize = OkHttpCompat.getDownloadOffSize(response);
        long offSize = downloadOffSize != null ? downloadOffSize.getOffSize() : 0;
        // A resumed stream starts mid-file, so the encryption check uses the first two bytes
        // already on disk; a fresh one replaces the file and is checked by its own head.
        byte[] head = offSize > 0 ? readHead(destPath) : null;

        ResponseBody body = response.body();

        // A response with no body is reported as an HTTP status error before any output stream is
        // opened.
        if (body == null) throw new HttpStatusCodeException(response);

        ExpandOutputStream outputStream = osFactory.getOutputStream(response);
        String outputPath = outputStream.toString();  //获取输出地址
        //打印请求结果
        LogUtil.log(response, outputPath);
        try {
            if (getProgressCallback() != null) {
                writeTo(response, packageName, head, body, outputStream.getOs(), getProgressCallback());
            } else {
                writeStream(packageName, head, offSize, body.byteStream(), outputStream.getOs(), readLength -> {
                });
            }
        } finally {
            // Closes the file and the body whether the copy finished or failed midway.
            close(outputStream.getOs(), body);
        }
        // The written file's path is the parse result, so the cast holds only when T is a String
        // type.
        return (T) outputPath;
    }


    /**
     * Returns the first two bytes of an existing file. Returns null when the path is not a regular
     * file, when the read returned fewer than two bytes, or when reading failed.
     */
    public byte[] readHead(String path) {
        try {
            File file = new File(path);
            if (isFile(file)) {
                FileInputStream is = new FileInputStream(file);
                byte[] bytes = new byte[2];
                int len = is.read(bytes);
                close(is);
                return len >= 2 ? bytes : null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    public void setProgressCallback(ProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }

    public void writeStream(String packageName, byte[] head,
                            long offset, InputStream is, OutputStream os, OnReadLengthCallback callback) throws IOException {
        if (is == null || os == null) {
            throw new IllegalArgumentException("inStream or outStream can not be null");
        }
        boolean isEncrypt = false;
        byte[] buf = new byte[LENGTH_BYTE];
        // The first chunk is read before the loop so it can serve as the header for the encryption
        // check when no on-disk head was passed in.
        int len = is.read(buf, 0, LENGTH_BYTE);
        if (head != null) {
            isEncrypt = encryptorDelegate.isEncryptApk(head);
        } else {
            isEncrypt = encryptorDelegate.isEncryptApk(buf);
        }


        byte[] key = encryptorDelegate.getKey(packageName);
        // Start position in the key, taken from its CRC32: a 16-byte key with a CRC of 35 gives
        // keyIndex 3.
        long keyIndex = encryptorDelegate.crc32(key) % key.length;
        long total = 0;

        while (len != -1) {
            if (isEncrypt) {
                // offset is the absolute file position, so a download resumed at byte 1000
                // decrypts its first chunk at 1000 rather than 0. The returned array replaces buf;
                // it is the array written here and refilled by the next read.
                buf = encryptorDelegate.onDecryptBin(key, buf, len, offset, keyIndex);
            }
            offset = offset + len;
            os.write(buf, 0, len);

            if (callback != null) {
                // total counts only bytes from this stream and does not include the starting
                // offset.
                total += len;
                callback.onReadLength(total);
            }

            len = is.read(buf, 0, buf.length);
        }
    }

    public interface OnReadLengthCallback {
        void onReadLength(long readLength);
    }
}
