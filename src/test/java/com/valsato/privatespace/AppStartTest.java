/*
 * Runs the app under Robolectric. One test checks that the first start creates the four default
 * private folders and that a later start does not recreate a deleted one. The other starts a local
 * HttpServer that returns three prepared bodies in turn. It then makes the same LibNetwork request
 * three times and checks the outgoing form fields and the success, server-failure and
 * parse-failure callbacks.
 */
package com.valsato.privatespace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hy.multiapp.libnetwork.LibNetwork;
import com.hy.multiapp.libnetwork.bean.ReqInfo;
import com.hy.multiapp.libnetwork.bean.RespInfo;
import com.hy.multiapp.libnetwork.exception.ServerFailureException;
import com.hy.multiapp.libnetwork.listener.OnNetworkCallback;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.media.AppSettings;
import app.media.PrivateFileManager;
import f.m.a.a.b;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private HttpServer server;

    @After
    public void stopServer() {
        // Only the request test creates a server, so the folder test leaves it null.
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void firstStartMakesThePrivateFoldersAndLaterStartsKeepDeletedDefaults() {
        // Lets the background work started by the application's onCreate finish before the folders
        // are checked.
        Helpers.finishTasks();
        File base = new File(PrivateFileManager.INSTANCE.getBaseFolderPath());
        for (String folder : new String[]{"Image/默认相册", "Video/默认视频", "Audio/默认音频", "Doc/默认文档"}) {
            assertTrue(folder, new File(base, folder).isDirectory());
        }
        // The folder cache for the base path lists exactly the four default folders.
        assertEquals(4, PrivateFileManager.INSTANCE.getFolderCache(base.getPath()).get("folder").size());

        // Once the launch-already flag is set, running the application's onCreate again must not
        // recreate the deleted album.
        AppSettings.setLauncherAlready(RuntimeEnvironment.getApplication(), true);
        File album = new File(PrivateFileManager.INSTANCE.getImagePath(), "默认相册");
        assertTrue(album.delete());
        RuntimeEnvironment.getApplication().onCreate();
        Helpers.finishTasks();
        assertFalse(album.exists());
    }

    /** A server of the test's own: answers each signed request with the next body; records the form. */
    private String serve(List<Map<String, String>> forms, String... bodies) throws Exception {
        // Port 0 lets the system pick a free port, which the returned URL reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A one-element array serves as a counter that the handler lambda can change.
        int[] next = {0};
        server.createContext("/", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                // The limit of 2 keeps any '=' inside a value as part of that value.
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
            forms.add(form);
            // Bodies are handed out in the order requests arrive, so the test's three request
            // calls get the three bodies in turn.
            byte[] reply = bodies[next[0]++].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        // The "/" context matches every path, so the /open.html path is only part of the URL the
        // library is given.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/open.html";
    }

    private Object[] request(String url) {
        Object[] result = new Object[2];
        LibNetwork.request("user.get_login_code", new ReqInfo(ReqInfo.Method.POST, url).addBody("mobile", "13800000000"), new OnNetworkCallback() {
            @Override
            public void onSuccess(RespInfo respInfo) {
                result[0] = respInfo;
            }

            @Override
            public void onFailure(Throwable exception, RespInfo respInfo) {
                result[0] = respInfo;
                result[1] = exception;
            }
        });
        // Blocks until either callback has filled in a slot. result[1] stays null on success.
        Helpers.waitFor(() -> result[0] != null || result[1] != null);
        return result;
    }

    @Test
    public void requestsAreSignedAndRepliesParsed() throws Exception {
        List<Map<String, String>> forms = new ArrayList<>();
        String url = serve(forms,
                "{\"code\":0,\"e\":true,\"time\":1700000000,\"data\":\"" + b.i(1700000000, "{\"nickname\":\"n\"}") + "\"}",
                "{\"code\":-1,\"msg\":\"验证码错误\",\"time\":1700000000}",
                "not json");

        Object[] ok = request(url);
        Map<String, String> form = new HashMap<>(forms.get(0));
        // The signature field is removed first, because the assertion compares it with b.o applied
        // to all the other fields.
        String signature = form.remove("signature");
        assertEquals(b.o(form), signature);
        assertEquals("user.get_login_code", form.get("api"));
        assertTrue(b.c(Long.parseLong(form.get("ts")), form.get("edata")).contains("\"mobile\":\"13800000000\""));
        assertEquals("{\"nickname\":\"n\"}", ((RespInfo) ok[0]).getDecryptedData());
        assertNull(ok[1]);

        Object[] failed = request(url);
        // A non-zero code still delivers the parsed RespInfo with its msg, together with a
        // ServerFailureException.
        assertEquals("验证码错误", ((RespInfo) failed[0]).getMsg());
        assertTrue(failed[1] instanceof ServerFailureException);

        Object[] malformed = request(url);
        // A body that is not JSON yields no RespInfo, only the JsonSyntaxException.
        assertNull(malformed[0]);
        assertTrue(malformed[1] instanceof JsonSyntaxException);
    }
}
