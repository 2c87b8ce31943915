/*
 * Stand-in for the app's API server, which is not to be had: a small HTTP server on this machine
 * that speaks LibNetwork's protocol (a form POST of api, token, edata, ts, version and signature;
 * a JSON RespInfo back, its data encrypted with the reply's time) for the sign-in calls:
 * user.get_login_code issues a code for a phone and writes it to its log, user.login logs in by
 * phone and code or by one-key token. Start it with start(), point AppState.setApiBaseUrl at url().
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import f.m.a.a.b;

public class ApiServer {

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private HttpServer server;

    public ApiServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/open.html";
    }

    /** The last code issued for the phone, as its log shows it. */
    public String codeFor(String phone) {
        return codes.get(phone);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        int time = (int) (System.currentTimeMillis() / 1000);
        Map<String, Object> reply = answer(form, time);
        reply.put("time", time);
        byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Map<String, Object> answer(Map<String, String> form, int time) {
        String signature = form.remove("signature");
        if (signature == null || !signature.equals(b.o(form))) {
            return failure("签名错误");
        }
        String json;
        try {
            json = b.c(Long.parseLong(form.get("ts")), form.get("edata"));
        } catch (RuntimeException e) {
            json = "";
        }
        if (json.isEmpty()) {
            return failure("数据解密失败");
        }
        Map<String, Object> params = gson.fromJson(json, new TypeToken<Map<String, Object>>() {}.getType());
        String api = String.valueOf(form.get("api"));
        if ("user.get_login_code".equals(api)) {
            String phone = String.valueOf(params.get("mobile"));
            String code = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
            codes.put(phone, code);
            System.out.println("ApiServer: login code for " + phone + " is " + code);
            return success(null, time);
        }
        if ("user.login".equals(api)) {
            Object token = params.get("AccessToken");
            String phone;
            if (token != null) {
                phone = String.valueOf(token).startsWith(PhoneNumberAuthHelper.TOKEN_PREFIX) ? String.valueOf(token).substring(PhoneNumberAuthHelper.TOKEN_PREFIX.length()) : null;
                if (phone == null || phone.isEmpty()) {
                    return failure("一键登录失败");
                }
            } else {
                phone = String.valueOf(params.get("phone_num"));
                String code = codes.get(phone);
                if (code == null || !code.equals(params.get("code"))) {
                    return failure("验证码错误");
                }
                codes.remove(phone);
            }
            return success(user(phone), time);
        }
        return failure("不支持的接口：" + api);
    }

    private Map<String, Object> user(String phone) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("nickname", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
        user.put("token", UUID.randomUUID().toString());
        user.put("is_vip", false);
        user.put("vip_expire_time", "");
        user.put("register_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        return user;
    }

    private Map<String, Object> success(Object data, int time) {
        Map<String, Object> reply = new HashMap<>();
        reply.put("code", 0);
        reply.put("msg", "ok");
        if (data != null) {
            reply.put("e", true);
            reply.put("data", b.i(time, gson.toJson(data)));
        }
        return reply;
    }

    private Map<String, Object> failure(String msg) {
        Map<String, Object> reply = new HashMap<>();
        reply.put("code", -1);
        reply.put("msg", msg);
        return reply;
    }
}
