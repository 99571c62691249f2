/*
 * Runs a form-encoded POST on a pooled background thread, turns the JSON reply into an
 * HttpResultNew and delivers it on the main thread. post submits one task: formBody builds the
 * body from the caller's params plus id and key, request sends it and reads the whole reply as
 * UTF-8 text, and parse reads errcode, msg and data. Any exception along that path becomes an
 * errcode -1 result instead, so a result is always posted to the listener. The shared executor and
 * Gson are the only state kept between calls.
 */
package baselibrary.karision.com.baselibrary.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;

/**
 * Posts form fields to an absolute url on a background thread and hands the answer
 * {"errcode","msg","data"} (data parsed with Gson) to the listener on the main thread.
 */
public class HttpUtils {
    /**
     * Put on every failed result, whatever the cause of the failure.
     */
    private static final String FAIL_MSG = "网络连接失败，请稍后再试";
    /**
     * Milliseconds, used for both the connect and the read timeout, so a stalled server yields a
     * -1 result after about 15 s in either phase.
     */
    private static final int TIMEOUT = 15000;
    /**
     * Cached pool: each post reuses an idle thread or starts a new one, so simultaneous posts run
     * in parallel and replies can arrive in any order; the what code tells them apart.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * One Gson instance serves all worker threads; Gson is thread-safe.
     */
    private static final Gson gson = new Gson();

    /**
     * Posts params plus id and key to url. The listener gets an HttpResultNew with the given
     * what; a network or parse failure gives errcode -1. context and flag are not needed here.
     */
    public static void post(final String id, final String key, final String url, final Map<String, Object> params,
                            Context context, final Class<?> cls, final INetListenner listener, final int what,
                            boolean flag) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpResultNew result;
                try {
                    // request runs synchronously on this worker thread, so the main thread never
                    // waits on the network.
                    String text = request(url, formBody(params, id, key));
                    result = parse(text, cls);
                } catch (Exception e) {
                    result = new HttpResultNew();
                    result.setErrcode(-1);
                    result.setMsg(FAIL_MSG);
                }
                // Set on both success and failure results so the caller can match the reply to its
                // request.
                result.what = what;
                // Copied into a final local because the anonymous Runnable can only capture
                // effectively final variables, and result is assigned in two branches.
                final HttpResultNew answer = result;
                // The listener runs on the main looper, so it may touch views; a new Handler per
                // post is enough since it only forwards one Runnable.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(answer);
                    }
                });
            }
        });
    }

    /** The same as {@link #post}. */
    public static void posts(String id, String key, String url, Map<String, Object> params, Context context,
                             Class<?> cls, INetListenner listener, int what, boolean flag) {
        post(id, key, url, params, context, cls, listener, what, flag);
    }

    /**
     * Map entries come in the map's iteration order and null values are skipped, then id and key
     * are always added last. Example: params {page=2, q=null}, id "a", key "b" gives
     * "page=2&id=a&key=b". Values that are not strings become text through String.valueOf.
     */
    private static String formBody(Map<String, Object> params, String id, String key) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                appendField(body, entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        appendField(body, "id", id);
        appendField(body, "key", key);
        return body.toString();
    }

    /**
     * Puts '&' before every field except the first and percent-encodes name and value as UTF-8, so
     * a space becomes '+' and '&' becomes %26; a null value throws and ends in a -1 result.
     */
    private static void appendField(StringBuilder body, String name, String value) throws IOException {
        if (body.length() > 0) {
            body.append('&');
        }
        body.append(URLEncoder.encode(name, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
    }

    private static String request(String url, String body) throws IOException {
        // A fresh connection per call; the finally block disconnects it even when writing or
        // reading throws.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // Required before getOutputStream, or the request body cannot be written.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            // Closing the output finishes the body before the response is requested.
            out.close();
            // Throws IOException for 4xx and 5xx statuses, which post turns into errcode -1.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Reads 4 KB chunks until -1 and decodes once at the end, so a multi-byte UTF-8
            // character split across two chunks stays intact.
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Requires a JSON object with an integer errcode; a missing or JSON-null msg or data leaves
     * that field null. Example: {"errcode":200,"msg":"ok","data":null} gives errcode 200, msg "ok"
     * and data null. data is bound to cls by Gson, so cls must match its shape.
     */
    private static HttpResultNew parse(String text, Class<?> cls) {
        JsonObject json = JsonParser.parseString(text).getAsJsonObject();
        HttpResultNew result = new HttpResultNew();
        result.setErrcode(json.get("errcode").getAsInt());
        JsonElement msg = json.get("msg");
        if (msg != null && !msg.isJsonNull()) {
            result.setMsg(msg.getAsString());
        }
        JsonElement data = json.get("data");
        if (data != null && !data.isJsonNull()) {
            result.setData(gson.fromJson(data, cls));
        }
        return result;
    }
}
