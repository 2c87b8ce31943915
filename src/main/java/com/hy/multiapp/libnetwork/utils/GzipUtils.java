/*
 * Unpacks a whole gzip byte array in memory, returning the plain bytes.
 */
package com.hy.multiapp.libnetwork.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class GzipUtils {

    /** The bytes that gzip data unpacks to. */
    public static byte[] uncompress(byte[] bytes) throws IOException {
        // Reads 4 KB at a time until the end of the stream; input that isn't gzip throws a
        // ZipException, which is an IOException, and the stream closes either way.
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
    }
}
