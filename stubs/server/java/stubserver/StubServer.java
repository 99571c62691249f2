/*
 * Stand-in for the app's servers (app server, shop server, movie server): a small HTTP server that
 * answers every call the app makes from the data its Store keeps. The app reaches it through the
 * JVM's http and https proxies, so it routes by path whatever the host: a plain request is handed to
 * its HTTP listener, a CONNECT is tunnelled to its HTTPS listener (a self-signed certificate for
 * config.example, movies.example and movies-api.example, in config.example.p12 beside the seed).
 * The login's config call and the movie server's calls are answered only over HTTPS.
 * Alone: java stubserver.StubServer <port> [seed.json]; in-process: StubServer.start(port).
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    public static final String DEFAULT_SEED = "stubs/server/seed.json";
    /** key store of the HTTPS listener; its certificate is also the one the app's JVM trusts */
    public static final String KEY_STORE = "stubs/server/config.example.p12";
    public static final String KEY_STORE_PASSWORD = "stubserver";
    private static final List<String> HTTPS_ONLY = Arrays.asList("/api/getconfig", "/api/getmain", "/api/configplay",
            "/api/playcheck");

    /**
     * The only socket on the given port; the HTTP and HTTPS listeners sit on free loopback ports
     * and are reached only through it.
     */
    private final ServerSocket front;
    private final HttpServer http;
    private final HttpsServer https;
    private final Store store;

    private StubServer(ServerSocket front, HttpServer http, HttpsServer https, Store store) {
        this.front = front;
        this.http = http;
        this.https = https;
        this.store = store;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = start(port, args.length > 1 ? args[1] : DEFAULT_SEED);
        System.out.println("stub server on 127.0.0.1:" + server.port()
                + " (use it as the http and https proxy: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.port()
                + " -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + server.port()
                + " -Djavax.net.ssl.trustStore=" + KEY_STORE + " -Djavax.net.ssl.trustStorePassword=" + KEY_STORE_PASSWORD + ")");
    }

    /** Starts on the port (0 = a free one) with the seed at stubs/server/seed.json. */
    public static StubServer start(int port) {
        return start(port, DEFAULT_SEED);
    }

    public static StubServer start(int port, String seedPath) {
        try {
            Store store = Store.load(seedPath);
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            ServerSocket front = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
            StubServer server = new StubServer(front, http, https, store);
            http.createContext("/", server::handle);
            https.createContext("/", server::handle);
            http.start();
            https.start();
            Thread accept = new Thread(server::accept, "stub-server-front");
            accept.setDaemon(true);
            accept.start();
            return server;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(KEY_STORE))) {
            keys.load(in, KEY_STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, KEY_STORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    /** Points this JVM's http and https proxies at the server and trusts its certificate. */
    public void useAsProxy() {
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(port()));
        }
        System.setProperty("javax.net.ssl.trustStore", KEY_STORE);
        System.setProperty("javax.net.ssl.trustStorePassword", KEY_STORE_PASSWORD);
    }

    public int port() {
        return front.getLocalPort();
    }

    public void stop() {
        try {
            front.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        http.stop(0);
        https.stop(0);
    }

    // ---- proxy front ----

    private void accept() {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                Thread connection = new Thread(() -> tunnel(client), "stub-server-connection");
                connection.setDaemon(true);
                connection.start();
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    /** A CONNECT is answered and piped to the HTTPS listener, a plain request to the HTTP one. */
    private void tunnel(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            String first = readLine(in);
            // Reading byte by byte takes nothing past the head from the stream, so what follows
            // reaches the listener whole.
            boolean connect = first.startsWith("CONNECT ");
            int to = connect ? https.getAddress().getPort() : http.getAddress().getPort();
            try (Socket listener = new Socket(InetAddress.getByName("127.0.0.1"), to)) {
                if (connect) {
                    // the rest of the CONNECT's head, up to its empty line
                    while (!readLine(in).isEmpty()) {
                        continue;
                    }
                    c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    c.getOutputStream().flush();
                } else {
                    // The first line was already read from the client, so it is written again and
                    // the HTTP listener gets the whole request.
                    listener.getOutputStream().write((first + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
                }
                Thread back = new Thread(() -> pipe(listener, c), "stub-server-pipe");
                back.setDaemon(true);
                back.start();
                pipe(c, listener);
                // Waits for the reverse copy, so the sockets close only after both directions have
                // ended.
                back.join();
            }
        } catch (IOException | InterruptedException e) {
            // the connection ended
        }
    }

    /** A line of a request's head, without its line end; "" at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                line.append((char) b);
            }
        }
        return line.toString();
    }

    /** Copies one side's bytes to the other until it ends, then ends the other's output. */
    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // the connection was closed
        }
    }

    public Store store() {
        return store;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            // a doubled slash after the domain is joined, spaces around the path are dropped
            String path = ex.getRequestURI().getPath().trim().replaceAll("/{2,}", "/");
            // Over plain HTTP these paths get 403, so the app must reach them through a CONNECT
            // tunnel.
            if (!(ex instanceof HttpsExchange) && HTTPS_ONLY.contains(path)) {
                send(ex, 403, "text/plain; charset=utf-8", "HTTPS only: " + path);
                return;
            }
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            // The body is read as a form whatever its content type, and its pairs overwrite query
            // pairs of the same name.
            parseForm(readBody(ex.getRequestBody()), p);
            Object answer;
            synchronized (store) {
                answer = route(path, p);
            }
            if (answer == null) {
                send(ex, 404, "text/plain; charset=utf-8", "not found: " + path);
            } else if (answer instanceof byte[]) {
                send(ex, 200, "image/png", (byte[]) answer);
            } else if (answer instanceof String) {
                send(ex, 200, "text/html; charset=utf-8", (String) answer);
            } else {
                send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(answer));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            // A name given twice keeps its last value.
            into.put(decode(name), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The answer for a path: a JSON object, an HTML page (String), a PNG (bytes), or null for an unknown path. */
    private Object route(String path, Map<String, String> p) {
        switch (path) {
            // app server, HttpRequest: {errcode, errmsg, data}
            case "/apisc/clientVersion": return clientVersion();
            case "/apisc/loadadsimg": return ok("", store.config.getJSONObject("ads"));
            case "/needv2/newsendmsg": return newSendMsg(p);
            case "/needv2/Newreg": return newReg(p);
            case "/apisc/loginStep1": return loginStep1(p);
            case "/apisc/loginStep2": return loginStep2(p);
            case "/apisc/reloadcodebylogin": return reloadCode(p);
            case "/apisc/payment": return payment(p);
            case "/apisc/mzacctlist": return businessList(p);
            case "/share/spread": return spread(p);
            case "/apisc/authmobile": return authMobile(p);
            case "/apisc/callervoiceverify": return callerVoiceVerify(p);
            case "/need3/signday": return signDay(p);
            case "/diycontact/number": return contactNumbers(p);
            case "/apisc/callback": return callback(p);
            case "/apisc/wxconfig": return ok("", store.config.getJSONObject("wx"));
            case "/apisc/uploadcontact": return uploadContact(p);
            case "/apisc/location": return location(p);
            // shop and app-server calls of HttpUtils: {errcode, msg, data}, 200 = success
            case "/api/getpush": return keyed("shop", p, () -> ok200(obj("push_appid", store.config.getString("push_appid"))));
            case "/api/updated": return keyed("shop", p, () -> updated(p));
            case "/api/getshareconfig": return keyed("shop", p, this::shareConfig);
            case "/api/items": return keyed("shop", p, () -> items(p));
            // movie server
            case "/api/getmain": return keyed("movies", p, () -> getMain(p));
            case "/api/configplay": return keyed("movies", p, () -> configPlay(p));
            case "/api/playcheck": return keyed("movies", p, () -> playCheck(p));
            // config call of every login, over HTTPS
            case "/api/getconfig": return keyed("shop", p, () -> getConfig(p));
            // pictures
            case "/wap/qrcode": return qrCode(str(p, "text"));
            default:
                if (path.startsWith("/img/")) {
                    return solidPng(path);
                }
                JSONObject movie = store.config.getJSONObject("movie");
                if (movie.getJSONObject("pages").containsKey(path)) {
                    return movie.getJSONObject("pages").getString(path);
                }
                // For /play/3, substring(6) gives "3".
                if (path.matches("/play/[1-6]")) {
                    return playPage(path.substring(6), p);
                }
                return null;
        }
    }

    // ---- answers ----

    private static JSONObject obj(Object... pairs) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < pairs.length; i += 2) {
            o.put((String) pairs[i], pairs[i + 1]);
        }
        return o;
    }

    /** Success; a null data is left out. */
    private static JSONObject ok(String msg, Object data) {
        return obj("errcode", 0, "errmsg", msg, "data", data);
    }

    private static JSONObject err(int code, String msg) {
        return obj("errcode", code, "errmsg", msg);
    }

    private static JSONObject ok200(Object data) {
        return obj("errcode", 200, "msg", "成功", "data", data);
    }

    private static JSONObject err200(int code, String msg) {
        return obj("errcode", code, "msg", msg);
    }

    private static JSONObject badLogin() {
        return err(1, "账号或密码错误");
    }

    private static String str(Map<String, String> p, String name) {
        String v = p.get(name);
        return v == null ? "" : v.trim();
    }

    private static int integer(Map<String, String> p, String name, int def) {
        try {
            return Integer.parseInt(str(p, name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** HttpUtils calls carry the id and key of their host group. */
    private Object keyed(String group, Map<String, String> p, Supplier<Object> answer) {
        JSONObject keys = store.keys(group);
        // A missing or wrong id or key gets errcode 401 instead of the answer.
        if (!keys.getString("id").equals(str(p, "id")) || !keys.getString("key").equals(str(p, "key"))) {
            return err200(401, "id或key错误");
        }
        return answer.get();
    }

    /** The login's config: a token made from the number and the device, and the app's settings. */
    private JSONObject getConfig(Map<String, String> p) {
        // The token is only derived, never stored or checked later; the same number and device
        // always give the same 32 hex digits.
        String token = md5(str(p, "n_username") + "|" + str(p, "n_imei"));
        return ok200(obj("token", token, "app_config", store.config.getJSONObject("app_config")));
    }

    private static String md5(String text) {
        try {
            return String.format("%032x", new BigInteger(1,
                    MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A PNG of the QR code of the text. */
    private static byte[] qrCode(String text) {
        try {
            return png(MatrixToImageWriter.toBufferedImage(new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240)));
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A small PNG of one solid colour made from the path, so that pictures tell apart. */
    private static byte[] solidPng(String path) {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        // The colour is the low 24 bits of the path's hash, so a path always gets the same colour.
        int rgb = path.hashCode() & 0xffffff;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        return png(image);
    }

    private static byte[] png(BufferedImage image) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "PNG", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private JSONObject clientVersion() {
        Store.Version v = store.version;
        return ok("", obj("version", v.version, "forced", v.forced ? "1" : "0", "msg", v.msg, "url", v.url));
    }

    private JSONObject newSendMsg(Map<String, String> p) {
        String username = str(p, "username");
        if (username.isEmpty()) {
            return err(1, "请输入手机号码");
        }
        store.sendSms(username);
        return ok("验证码已发送", null);
    }

    private JSONObject newReg(Map<String, String> p) {
        String username = str(p, "username");
        Store.Account a = store.account(username);
        if (a != null && a.verified) {
            return err(1, "该号码已注册，请直接登录");
        }
        if (!store.checkSms(username, str(p, "code"))) {
            return err(1, "验证码错误");
        }
        if (a == null) {
            store.addAccount(username, p.get("password"), true);
        } else {
            // a number that got its account from a recharge card is confirmed by the code
            a.verified = true;
        }
        return ok("注册成功，请登录", null);
    }

    private JSONObject loginStep1(Map<String, String> p) {
        String username = str(p, "username");
        Store.Account a = store.account(username);
        if (a == null) {
            return err(1, "该号码尚未注册，请先注册");
        }
        if (store.login(username, p.get("password")) == null) {
            return err(1, "密码错误");
        }
        // An unverified account with the right password gets errcode 2 and a new SMS code;
        // loginStep2 with that code sets verified.
        if (!a.verified) {
            store.sendSms(username);
            JSONObject answer = err(2, "首次登录需要验证，验证码已发送");
            answer.put("type", "1");
            answer.put("setp", "1");
            return answer;
        }
        return ok("登录成功", userInfo(a));
    }

    private JSONObject userInfo(Store.Account a) {
        JSONObject sip = store.config.getJSONObject("sip");
        String shareUrl = shareUrl(a.username);
        JSONObject app = store.config.getJSONObject("app").clone();
        app.put("recommend_msg", app.getString("recommend_msg").replace("{share_url}", shareUrl));
        double[] at = where(a);
        JSONArray productrec = new JSONArray();
        for (Store.Product pr : store.products) {
            Store.Business b = store.business(pr.business);
            productrec.add(obj("id", pr.id, "name", pr.name, "dec", pr.dec, "product_thumb", pr.product_thumb,
                    "max_price", pr.max_price,
                    "distance", b == null ? "" : km(distance(at[0], at[1], b.lat, b.lng))));
        }
        return obj("siphost", sip.getString("host"), "sipport", sip.getString("port"),
                "balance", money(a.balance), "point", String.valueOf(a.point), "vip1", a.vip1,
                "expdate", a.expdate, "authMobile", a.authMobile, "app", app,
                "banner", store.config.getJSONArray("banner"), "module", store.config.getJSONArray("module"),
                "productrec", productrec, "clientapp", store.config.getJSONArray("clientapp"));
    }

    private JSONObject loginStep2(Map<String, String> p) {
        String username = str(p, "username");
        Store.Account a = store.login(username, p.get("password"));
        if (a == null) {
            return badLogin();
        }
        if (!store.checkSms(username, str(p, "captcha"))) {
            return err(1, "验证码错误");
        }
        a.verified = true;
        return ok("验证成功", null);
    }

    private JSONObject reloadCode(Map<String, String> p) {
        String username = str(p, "username");
        if (store.login(username, p.get("password")) == null) {
            return badLogin();
        }
        store.sendSms(username);
        return ok("验证码已重新发送", null);
    }

    private JSONObject payment(Map<String, String> p) {
        String username = str(p, "username");
        if (username.isEmpty()) {
            return err(1, "请输入手机号码");
        }
        Store.Card card = store.cards.get(str(p, "cardname"));
        if (card == null || !card.cardpass.equals(str(p, "cardpass"))) {
            return err(1, "卡号或密码错误");
        }
        if (card.used) {
            return err(1, "该卡已被使用");
        }
        Store.Account a = store.account(username);
        String extcode = "0";
        if (a == null) {
            // a number without an account gets one; its first login confirms the number by SMS
            a = store.addAccount(username, "", false);
            extcode = "1";
        }
        card.used = true;
        card.usedBy = username;
        a.balance = a.balance.add(card.value);
        return ok("充值成功，到账" + money(card.value) + "元",
                obj("extcode", extcode, "balance", money(a.balance)));
    }

    /** The account's last location, or the default point. */
    private double[] where(Store.Account a) {
        if (a != null && a.lat != null && a.lng != null) {
            return new double[]{a.lat, a.lng};
        }
        return new double[]{store.defaultLat, store.defaultLng};
    }

    /** Great-circle distance in km. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // Haversine formula with a mean earth radius of 6371 km.
        return 6371.0 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    private static String km(double d) {
        return String.format("%.2f", d);
    }

    private JSONObject businessList(Map<String, String> p) {
        Store.Account a = store.login(str(p, "username"), p.get("password"));
        if (a == null) {
            return badLogin();
        }
        final double[] at = where(a);
        List<Store.Business> list = new ArrayList<>();
        boolean recommended = "1".equals(str(p, "type"));
        for (Store.Business b : store.businesses) {
            if (!recommended || b.recommended) {
                list.add(b);
            }
        }
        if (!recommended) {
            list.sort(Comparator.comparingDouble(b -> distance(at[0], at[1], b.lat, b.lng)));
        }
        JSONArray data = new JSONArray();
        for (Store.Business b : list) {
            data.add(obj("id", b.id, "appname", b.appname, "brand_ico", b.brand_ico, "address", b.address,
                    "hotcall", b.hotcall, "distance", km(distance(at[0], at[1], b.lat, b.lng))));
        }
        return ok("", data);
    }

    private String shareUrl(String username) {
        return store.config.getJSONObject("share").getString("spread_url").replace("{username}", encode(username));
    }

    private JSONObject spread(Map<String, String> p) {
        Store.Account a = store.login(str(p, "username"), p.get("password"));
        if (a == null) {
            return badLogin();
        }
        String url = shareUrl(a.username);
        String qr = store.config.getJSONObject("share").getString("qr_url").replace("{share_url}", encode(url));
        return ok("", obj("share_url", url, "share_qrurl", qr));
    }

    private JSONObject authMobile(Map<String, String> p) {
        Store.Account a = store.login(str(p, "username"), p.get("password"));
        if (a == null) {
            return badLogin();
        }
        store.callVoice(a.username);
        return ok("验证电话已拨出，请注意接听", null);
    }

    private JSONObject callerVoiceVerify(Map<String, String> p) {
        Store.Account a = store.login(str(p, "username"), p.get("password"));
        if (a == null) {
            return badLogin();
        }
        if (!store.checkVoice(a.username, str(p, "captcha"))) {
            return err(1, "验证号错误");
        }
        a.authMobile = "1";
        return ok("验证成功", null);
    }

    private JSONObject signDay(Map<String, String> p) {
        Store.Account a = store.login(str(p, "username"), p.get("password"));
        if (a == null) {
            return badLogin();
        }
        String today = store.today();
        // lastSignDay holds one day, so a second sign-in on the same day is refused and the next
        // day gives signPoints again.
        if (today.equals(a.lastSignDay)) {
            return err(1, "今天已经签到过了");
        }
        a.lastSignDay = today;
        a.point += store.signPoints;
        return ok("签到成功，获得" + store.signPoints + "积分，当前积分" + a.point, null);
    }

    private JSONObject contactNumbers(Map<String, String> p) {
        Store.Account a = store.login(str(p, "username"), p.get("password"));
        if (a == null) {
            return badLogin();
        }
        JSONArray call = new JSONArray();
        // Numbers are sent only when the app's dataver is older: seed 3 with dataver 3 gives an
        // empty call list, dataver 2 gives all.
        if (store.contactDataVersion > integer(p, "dataver", 0)) {
            for (String n : store.contactNumbers) {
                call.add(obj("n", n));
            }
        }
        return ok("", obj("dataver", store.contactDataVersion, "name", store.contactName, "call", call));
    }

    private JSONObject callback(Map<String, String> p) {
        Store.Account a = store.login(str(p, "username"), p.get("password"));
        if (a == null) {
            return badLogin();
        }
        String phone = str(p, "phone");
        if (phone.isEmpty()) {
            return err(1, "请输入被叫号码");
        }
        Store.Callback c = new Store.Callback();
        c.username = a.username;
        c.phone = phone;
        c.time = System.currentTimeMillis();
        // The call-back is only recorded and printed; no call is placed.
        store.callbacks.add(c);
        System.out.println("[call-back to " + a.username + "] then " + phone);
        return ok("回拨请求已提交，请注意接听来电", null);
    }

    private JSONObject uploadContact(Map<String, String> p) {
        Store.Account a = store.login(str(p, "username"), p.get("password"));
        if (a == null) {
            return badLogin();
        }
        a.contactCount = integer(p, "count", 0);
        return ok("", null);
    }

    private JSONObject location(Map<String, String> p) {
        Store.Account a = store.login(str(p, "username"), p.get("password"));
        if (a == null) {
            return badLogin();
        }
        try {
            a.lat = Double.parseDouble(str(p, "lat"));
            a.lng = Double.parseDouble(str(p, "lng"));
        } catch (NumberFormatException e) {
            return err(1, "位置信息错误");
        }
        return ok("", null);
    }

    private JSONObject updated(Map<String, String> p) {
        Store.Version v = store.version;
        // Seed version 12 with ver 12 gives errcode 201; ver 11 gives the update.
        if (v.version <= integer(p, "ver", 0)) {
            return err200(201, "已是最新版本");
        }
        return ok200(obj("force", v.forced ? 1 : 0, "version", v.version, "msg", v.msg, "url", v.url));
    }

    private JSONObject shareConfig() {
        JSONObject share = store.config.getJSONObject("share");
        return ok200(obj("share_title", share.getString("title"), "share_desc", share.getString("desc"),
                "share_url", share.getString("url")));
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private JSONObject items(Map<String, String> p) {
        String q = str(p, "q");
        List<Store.Goods> found = new ArrayList<>();
        List<Store.Goods> all = store.goods.get(str(p, "cid"));
        if (all != null) {
            for (Store.Goods g : all) {
                if (q.isEmpty() || g.title.contains(q)) {
                    found.add(g);
                }
            }
        }
        Comparator<Store.Goods> order = null;
        switch (str(p, "sort_field")) {
            case "price": order = Comparator.comparingDouble(g -> number(g.price)); break;
            case "sales": order = Comparator.comparingDouble(g -> number(g.sales)); break;
            case "discount":
            case "discunt": order = Comparator.comparingDouble(g -> number(g.discount)); break;
            default: break;
        }
        if (order != null) {
            found.sort("desc".equalsIgnoreCase(str(p, "sort_direction")) ? order.reversed() : order);
        }
        int page = Math.max(1, integer(p, "page", 1));
        int size = integer(p, "pagesize", 10);
        if (size <= 0) {
            size = 10;
        }
        // With 25 hits and pagesize 10, page 3 starts at 20 and gives items 20 to 24; page 4
        // starts at 30, so item is left out, while page 1 always has it, empty or not.
        int from = (page - 1) * size;
        JSONObject data = obj("record_total", String.valueOf(found.size()));
        // past the end of a later page the list is left out, which ends loading more
        if (page == 1 || from < found.size()) {
            data.put("item", JSON.toJSON(found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()))));
        }
        return ok200(data);
    }

    private JSONObject getMain(Map<String, String> p) {
        JSONObject m = store.config.getJSONObject("movie");
        String username = str(p, "n_username");
        Store.Account a = store.account(username);
        // An 11-character number keeps its first three and last four characters: 12345678901 shows
        // as 123****8901.
        String user = username.length() == 11 ? username.substring(0, 3) + "****" + username.substring(7)
                : username.isEmpty() ? "游客" : username;
        String left = store.isVip(a) ? "不限" : String.valueOf(store.playsLeft(username));
        return ok200(obj("top_group_btn", m.getJSONArray("top_group_btn"), "top_banner", m.getJSONArray("top_banner"),
                "led", m.getString("led").replace("{user}", user).replace("{left}", left),
                "movie_btn", m.getJSONArray("movie_btn"), "other_btn", m.getJSONArray("other_btn"),
                "url_list_notload", m.getJSONArray("url_list_notload"),
                "play_img_base64", m.getString("play_img_base64"), "page_js", m.getJSONArray("page_js")));
    }

    private JSONObject configPlay(Map<String, String> p) {
        JSONObject m = store.config.getJSONObject("movie");
        String url = str(p, "url");
        if (url.isEmpty()) {
            return err200(1, "播放地址为空");
        }
        JSONArray lines = m.getJSONArray("play_lines");
        JSONObject data = new JSONObject(true);
        for (int i = 0; i < lines.size(); i++) {
            data.put("line" + (i + 1), lines.getString(i).replace("{url}", encode(url)).replace("{title}", encode(str(p, "title"))));
        }
        // A default_line with no matching line puts null under default.
        data.put("default", data.getString("line" + m.getIntValue("default_line")));
        return ok200(data);
    }

    private JSONObject playCheck(Map<String, String> p) {
        String username = str(p, "username");
        Store.Account a = store.account(username);
        String configmsg = "";
        if (!store.isVip(a)) {
            // Every check by a non-VIP user with plays left counts a play, so checking again for
            // the same video counts again.
            if (store.playsLeft(username) > 0) {
                store.countPlay(username);
            } else {
                configmsg = "今日免费次数已用完，开通会员后可继续观看";
            }
        }
        return ok200(obj("configmsg", configmsg));
    }

    /** The page of a play line: names the line and the video it plays. */
    private String playPage(String line, Map<String, String> p) {
        String title = escape(str(p, "title"));
        return "<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + title + "</title></head><body>"
                + "<h3>线路" + line + "</h3><p>正在播放：" + title + "</p><p>" + escape(str(p, "url")) + "</p></body></html>";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
    }
}
