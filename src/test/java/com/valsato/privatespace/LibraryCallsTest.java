/*
 * Calls into bundled libraries and checks their observable results. The download tests run
 * LibNetwork against a local HttpServer started by serve, record the callbacks in Download, and
 * wait through Helpers.waitFor until success or an error is reported. The server is stopped after
 * each test. The last two tests feed fixed input to TrieParser and ElementGroup and compare the
 * output exactly.
 */
package com.valsato.privatespace;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.ImmutableMap;
import com.hy.multiapp.libnetwork.LibNetwork;
import com.hy.multiapp.libnetwork.bean.ErrorInfo;
import com.sun.net.httpserver.HttpServer;
import com.wutka.dtd.DTDCardinal;
import com.wutka.dtd.DTDName;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.tree.ElementGroup;
import f.k.e.a.PublicSuffixType;
import f.k.e.a.TrieParser;

@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {

    /**
     * Set by serve; stopServer stops it after each test so the port is freed.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        // Null in tests that never call serve.
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * A file server of the test's own at /file that honours "Range: bytes=N-", and at /whole that
     * sends the whole file whatever the range; other paths are 404.
     */
    private String serve(byte[] content) throws Exception {
        // Port 0 lets the system choose a free port, which the returned URL then carries.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            String path = exchange.getRequestURI().getPath();
            // For "bytes=1000-" the pattern keeps only the first number, so from is 1000; /whole
            // and a request with no Range header start at 0.
            int from = range == null || path.equals("/whole") ? 0 : Integer.parseInt(range.replaceAll("\\D*(\\d+)-.*", "$1"));
            if (!path.equals("/file") && !path.equals("/whole")) {
                // Length -1 sends the 404 with no body.
                exchange.sendResponseHeaders(404, -1);
            } else if (from > 0) {
                // For 300000 bytes from 1000 this reads "bytes 1000-299999/300000".
                exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (content.length - 1) + "/" + content.length);
                // A 206 with the remaining length, 299000 in the same example.
                exchange.sendResponseHeaders(206, content.length - from);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(content, from, content.length - from);
                }
            } else {
                exchange.sendResponseHeaders(200, content.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(content);
                }
            }
            exchange.close();
        });
        server.start();
        // The base URL; each test appends the path it wants.
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Records what a download reports. */
    private static class Download implements LibNetwork.OnDownloadCallback {
        /**
         * Percentages in the order reported, so the last one is the final state.
         */
        final List<Integer> progress = new ArrayList<>();
        boolean done;
        ErrorInfo error;

        @Override
        public void onSuccess() {
            done = true;
        }

        @Override
        public void onProgress(int percent, long currentSize, long totalSize) {
            progress.add(percent);
        }

        @Override
        public void onError(ErrorInfo errorInfo) {
            error = errorInfo;
        }
    }

    /** Whether this process still holds the file open. */
    private static boolean held(File file) throws Exception {
        // Reads the Linux per-process descriptor table, so this check only works where /proc
        // exists.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                // Each descriptor is a link to an open file; the target's real path is compared,
                // so symlinks in the files directory do not cause a miss.
                if (Files.readSymbolicLink(fd.toPath()).equals(file.toPath().toRealPath())) {
                    return true;
                }
            } catch (java.io.IOException closedMeanwhile) {
                // The listing's own descriptor, gone once the listing ends.
            }
        }
        return false;
    }

    private static byte[] bytes(String head, int size) {
        // Filler bytes of 7 with the head written at the start: bytes("PK", 100000) starts with P,
        // K and then 99998 sevens. The head is copied by its character count, so it must be plain
        // ASCII.
        byte[] content = new byte[size];
        Arrays.fill(content, (byte) 7);
        System.arraycopy(head.getBytes(), 0, content, 0, head.length());
        return content;
    }

    @Test
    public void downloadFileFetchesTheBytesWithProgress() throws Exception {
        byte[] content = bytes("data", 300_000);
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "download/a.bin");
        Download download = new Download();
        // The download directory is not created first, so the call has to create it to succeed.
        LibNetwork.downloadFile(serve(content) + "/file", target.getPath(), download);
        Helpers.waitFor(() -> download.done || download.error != null);
        assertNull(download.error);
        // Progress ends at 100 when the whole file has arrived.
        assertEquals(100, (int) download.progress.get(download.progress.size() - 1));
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void downloadApkOfAPlainPackageLandsWithProgressReplacesAnOlderOneAndAFailureReportsItsError() throws Exception {
        byte[] content = bytes("PK", 100_000);
        String base = serve(content);
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "app.apk");
        Download download = new Download();
        LibNetwork.downloadApk(base + "/file", target.getPath(), "com.example.app", download);
        Helpers.waitFor(() -> download.done || download.error != null);
        assertNull(download.error);
        assertTrue(download.progress.contains(100));
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
        // Checked after the success callback, so the file must be closed by then.
        assertFalse("the download closes its file", held(target));

        // An older, enciphered package at the path, and a server that sends the whole file anew.
        Files.write(target.toPath(), bytes("XX", 10));
        Download again = new Download();
        // The server ignores any range here, so the result matches content only if the older ten
        // bytes are not kept in front of it.
        LibNetwork.downloadApk(base + "/whole", target.getPath(), "com.example.app", again);
        Helpers.waitFor(() -> again.done || again.error != null);
        assertNull(again.error);
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));

        Download missing = new Download();
        LibNetwork.downloadFile(base + "/missing", new File(target.getParent(), "missing.bin").getPath(), missing);
        Helpers.waitFor(() -> missing.done || missing.error != null);
        // The server's 404 comes back as the error's code.
        assertEquals(404, missing.error.getErrorCode());
    }

    @Test
    public void trieParserMapsEachEncodedSuffixToItsType() {
        // The parsed map has to equal these five suffixes with these types exactly, so an extra or
        // missing entry fails.
        ImmutableMap<String, PublicSuffixType> suffixes = TrieParser.parseTrie("moc?ku!.oc??oi:.bew,,");
        assertEquals(ImmutableMap.of("com", PublicSuffixType.REGISTRY, "uk", PublicSuffixType.REGISTRY, "co.uk", PublicSuffixType.REGISTRY,
                "io", PublicSuffixType.PRIVATE, "web.io", PublicSuffixType.PRIVATE), suffixes);
    }

    @Test
    public void elementGroupWritesItsItemsAsASequence() throws Exception {
        ElementGroup group = new ElementGroup();
        group.add(new DTDName("title"));
        group.add(new DTDName("body"));
        // ZEROMANY adds the "*" after the group.
        group.setCardinal(DTDCardinal.ZEROMANY);
        StringWriter out = new StringWriter();
        group.write(new PrintWriter(out, true));
        // Items are joined with commas inside parentheses; trim removes any line end the writer
        // adds.
        assertEquals("(title,body)*", out.toString().trim());
    }
}
