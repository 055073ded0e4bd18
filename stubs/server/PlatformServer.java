// Stand-in for the lending platform's server: an in-memory HTTP server on 127.0.0.1 that speaks the app's
// API protocol (GET <base>?method=&value=<3DES(JSON)>&sign=...) and serves the depository/payment pages,
// help/H5 pages, images, contracts and uploaded avatars.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Seed users (login name or phone / password / trade password):
 * <ul>
 * <li>13800000000 or demo01 / abc123 / 123456 — depository (JX) account 50000.00 with a card, Yeepay account 1200.00 with a card,
 * investments in all three states, H-plan holdings, coupons, 25 fund flows</li>
 * <li>13900000000 or demo02 / abc123 / none — no accounts (open-account flow)</li>
 * <li>13700000000 or demo03 / abc123 / none — JX account 100.00 with a card, Yeepay account 5000.00 without a card</li>
 * </ul>
 * SMS codes are printed on the console ("[SMS] ...") and readable through {@link #lastSmsCode(String)}.
 */
public final class PlatformServer {
    /** The API path: the app's AppConfig.baseUrl is http://host:port + API_PATH; the upload goes to API_PATH/addHeadImage. */
    public static final String API_PATH = "/app";
    /** The depository/payment pages redirect here when an operation has been done (the app's callback/return URL test). */
    public static final String CALLBACK_PATH = "/trusteeship/callback";
    // The protocol's keys, as the app writes them: requests (ApiClient) and replies (ApiResponseParser).
    private static final String REQUEST_KEY = "REPLACE_WITH_24_BYTE_KEY", REQUEST_IV = "p2p_s2iv";
    private static final String REPLY_KEY = "<DESEDE_KEY_PLACEHOLDER>", REPLY_IV = "<IV_KEY>";

    private final Platform st = new Platform();
    private final HttpServer http;

    private PlatformServer(int port, String newestVersion, boolean forcedUpdate) throws IOException {
        st.newestVersion = newestVersion;
        st.forcedUpdate = forcedUpdate;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        http.createContext("/", this::handle);
        http.start();
    }

    public static PlatformServer start(int port) {
        return start(port, null, false);
    }

    /** Starts a server that announces an update to clients older than newestVersion (forced or optional). */
    public static PlatformServer start(int port, String newestVersion, boolean forcedUpdate) {
        try {
            return new PlatformServer(port, newestVersion, forcedUpdate);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the platform server on port " + port, e);
        }
    }

    public static void main(String[] args) {
        // PORT [NEWEST_CLIENT_VERSION [forced]]
        PlatformServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : null,
                args.length > 2 && "forced".equals(args[2]));
        System.out.println("Platform server running. AppConfig.baseUrl = " + s.baseUrl());
        System.out.println("Web root = " + s.rootUrl() + ", callback URLs start with " + s.rootUrl() + CALLBACK_PATH);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String rootUrl() {
        return "http://127.0.0.1:" + port();
    }

    public String baseUrl() {
        return rootUrl() + API_PATH;
    }

    public void stop() {
        http.stop(0);
    }

    // ---- read accessors for tests

    private <T> T read(Supplier<T> f) {
        synchronized (st) {
            return f.get();
        }
    }

    public String lastSmsCode(String phone) {
        return read(() -> st.lastSms.get(phone));
    }

    /** Balance of the user's depository ("1") or Yeepay ("2") account; null when the user has no such account. */
    public BigDecimal balance(String phone, String platType) {
        return read(() -> Optional.ofNullable(Platform.acct(st.byName(phone), platType)).map(a -> a.balance).orElse(null));
    }

    public BigDecimal loanRemaining(int loanId) {
        return read(() -> st.loans.get(loanId).residual);
    }

    public BigDecimal hplanPrincipal(String phone) {
        return read(() -> st.byName(phone).hp);
    }

    public int investmentCount(String phone) {
        return read(() -> (int) st.invests.values().stream().filter(iv -> iv.u == st.byName(phone)).count());
    }

    public int bankCardCount(String phone, String platType) {
        return read(() -> Optional.ofNullable(Platform.acct(st.byName(phone), platType)).map(a -> a.cards.size()).orElse(0));
    }

    public boolean hasTradePassword(String phone) {
        return read(() -> st.byName(phone).tradePwd != null);
    }

    public String couponStatus(String couponId) {
        return read(() -> st.users.values().stream().flatMap(u -> u.coupons.stream()).filter(c -> c.id.equals(couponId))
                .map(c -> c.status).findFirst().orElse(null));
    }

    /** Id of the last depository/payment order; its page posts to rootUrl()/gateway/{id}. */
    public String lastOrderId() {
        return read(() -> st.lastOrderId);
    }

    /** Phone of the user a push client id is registered for ("" for none); null when the id is not registered. */
    public String pushClientPhone(String clientId) {
        return read(() -> Optional.ofNullable(st.pushClients.get(clientId)).map(id -> st.users.containsKey(id) ? st.users.get(id).phone : "").orElse(null));
    }

    // ---- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null ? "127.0.0.1:" + port() : host);
            synchronized (st) {
                st.base = base;
                route(ex, path, base);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain;charset=utf-8", "server error".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, String path, String base) throws IOException {
        if (path.equals(API_PATH) || path.equals(API_PATH + "/")) {
            api(ex);
        } else if (path.equals(API_PATH + "/addHeadImage")) {
            upload(ex);
        } else if (path.startsWith("/gateway/")) {
            gateway(ex, path.substring("/gateway/".length()), base);
        } else if (path.startsWith(CALLBACK_PATH)) {
            html(ex, 200, Pages.done(st.orders.get(query(ex.getRequestURI().getRawQuery()).get("orderId"))));
        } else if (path.startsWith("/static/") && path.endsWith(".png")) {
            send(ex, 200, "image/png", Pages.image(path));
        } else if (st.uploads.containsKey(path)) {
            byte[] img = st.uploads.get(path);
            send(ex, 200, img.length > 1 && img[0] == (byte) 0x89 ? "image/png" : "image/jpeg", img);
        } else if (path.startsWith("/contract/") && path.endsWith(".pdf")) {
            Platform.Invest iv = st.invests.get(Platform.parse(path.substring(10, path.length() - 4), -1));
            if (iv == null) html(ex, 404, Pages.text404());
            else send(ex, 200, "application/pdf", Pages.contractPdf(iv));
        } else {
            String page = Pages.web(st, path);
            html(ex, page == null ? 404 : 200, page == null ? Pages.text404() : page);
        }
    }

    private void api(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String method = q.getOrDefault("method", ""), v = q.getOrDefault("value", "");
        Platform.Reply r;
        Map<String, Object> req = null;
        try {
            req = v.isEmpty() ? new HashMap<>() : Json.parseObject(decryptRequest(v));
            String sign = md5(q.getOrDefault("deviceId", "") + q.getOrDefault("requestId", "") + method + v);
            if (sign.equals(q.get("sign"))) {
                r = st.call(method, req);
            } else {
                r = new Platform.Reply();
                r.code = "SIGN_ERROR";
                r.msg = "签名错误";
            }
        } catch (GeneralSecurityException | IllegalArgumentException | IndexOutOfBoundsException | com.alibaba.fastjson.JSONException e) {
            r = new Platform.Reply();
            r.code = "PARAM_ERROR";
            r.msg = "请求参数无法解析";
        }
        Map<String, Object> out = Json.obj("resultCode", r.code, "resultMsg", r.plainMsg ? r.msg : encrypt(r.msg));
        out.putAll(r.plain);
        if (r.result != null) out.put("result", encrypt(r.result instanceof String ? (String) r.result : Json.write(r.result)));
        Map<String, Object> shown = req == null ? null : new HashMap<>(req);
        if (shown != null) shown.replaceAll((k, val) -> k.toLowerCase().contains("pwd") || k.toLowerCase().contains("password") ? "***" : val);
        System.out.println("[API] " + method + " " + (shown == null ? "(undecryptable)" : Json.write(shown)) + " -> " + r.code
                + ("SUCCESS".equals(r.code) ? "" : " " + r.msg));
        send(ex, 200, "application/json;charset=utf-8", Json.write(out).getBytes(StandardCharsets.UTF_8));
    }

    private void gateway(HttpExchange ex, String orderId, String base) throws IOException {
        Platform.Order o = st.orders.get(orderId);
        if (o == null) {
            html(ex, 404, Pages.page("存管银行", "业务不存在", "<h3>业务不存在或已过期</h3><p>请返回应用重新发起。</p>"));
            return;
        }
        String callback = base + CALLBACK_PATH + "?orderId=" + o.id + "&kind=" + o.kind;
        if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
            html(ex, 200, o.done ? Pages.done(o) : Pages.gateway(st, o, null));
            return;
        }
        try {
            st.confirm(o, query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        } catch (Platform.Fail f) {
            html(ex, 200, o.done ? Pages.done(o) : Pages.gateway(st, o, f.getMessage()));
            return;
        }
        html(ex, 200, Pages.redirect(callback)); // a new navigation, so the app's WebView sees the callback URL start
    }

    private void upload(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        byte[] image = null;
        String ext = ".jpg";
        int b = ct.indexOf("boundary=");
        if (b >= 0) {
            byte[] delim = ("--" + ct.substring(b + 9).trim()).getBytes(StandardCharsets.ISO_8859_1);
            for (int at = indexOf(body, delim, 0); at >= 0; ) {
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), at);
                int next = indexOf(body, delim, at + delim.length);
                if (headEnd < 0 || next < 0) break;
                String head = new String(body, at, headEnd - at, StandardCharsets.UTF_8);
                if (head.contains("name=\"upfile\"")) {
                    int end = next - 2 >= headEnd + 4 ? next - 2 : next; // drop the CRLF before the delimiter
                    image = java.util.Arrays.copyOfRange(body, headEnd + 4, end);
                    if (head.toLowerCase().contains(".png")) ext = ".png";
                }
                at = next;
            }
        }
        Map<String, Object> r = st.upload(String.valueOf(ex.getRequestHeaders().getFirst("userId")), image, ext);
        System.out.println("[UPLOAD] addHeadImage -> " + r.get("status") + " " + r.get("imageUrl"));
        send(ex, 200, "application/json;charset=utf-8", Json.write(r).getBytes(StandardCharsets.UTF_8));
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int k = Math.max(0, from); k <= hay.length - needle.length; k++) {
            for (int j = 0; j < needle.length; j++) if (hay[k + j] != needle[j]) continue outer;
            return k;
        }
        return -1;
    }

    static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            try {
                m.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                m.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return m;
    }

    private static void html(HttpExchange ex, int status, String page) throws IOException {
        send(ex, status, "text/html;charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    // ---- crypto (DESede/CBC/PKCS5Padding, Base64)

    private static Cipher cipher(int mode, String key, String iv) throws GeneralSecurityException {
        Cipher c = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        c.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key.getBytes(StandardCharsets.UTF_8))),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return c;
    }

    /** The app zero-pads the JSON to 8 bytes before encrypting; strip that after decrypting. */
    static String decryptRequest(String v) throws GeneralSecurityException {
        byte[] d = cipher(Cipher.DECRYPT_MODE, REQUEST_KEY, REQUEST_IV).doFinal(Base64.getMimeDecoder().decode(v));
        int n = d.length;
        while (n > 0 && d[n - 1] == 0) n--;
        return new String(d, 0, n, StandardCharsets.UTF_8);
    }

    static String encrypt(String text) {
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, REPLY_KEY, REPLY_IV).doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String s) {
        return org.apache.commons.codec.digest.DigestUtils.md5Hex(s.getBytes(StandardCharsets.UTF_8));
    }
}
