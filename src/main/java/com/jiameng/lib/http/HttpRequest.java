/*
 * Every request passes through send: a pooled worker runs request, then the result is posted to
 * the listener. request encodes params as a form body, reads the whole reply, takes errcode and
 * errmsg, and converts data into clazz, a List of clazz, or text. An exception of any kind becomes
 * errcode -1 instead of a throw, whether it is a network error, an error status, a non-object
 * reply or a missing errcode.
 */
package com.jiameng.lib.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.jiameng.App;
import com.jiameng.R;
import com.wongxd.common.GsonKt;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Form POST; reply {"errcode":0,"errmsg":"..","data":...}; the listener runs on the main thread. */
public class HttpRequest {
    /**
     * Core and maximum are both four and the queue is unbounded, so at most four requests run at
     * once and later ones wait.
     */
    public static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    private static HttpRequest single;

    /**
     * Read when the singleton is first built, so App.instance must already be set by then.
     */
    public String apiDomain = App.instance.getString(R.string.api_domain);

    public static synchronized HttpRequest getSingle() {
        if (single == null) single = new HttpRequest();
        return single;
    }

    public <T> void post(String path, Map<String, String> params, Class<?> clazz, HttpCallBackListener<T> listener) {
        send(apiDomain + path, params, clazz, listener);
    }

    /** The one mechanism of HttpRequest, HttpUtils and oilHttp: data is parsed to clazz, or to a list of it. */
    public static <T> void send(final String url, final Map<String, ?> params, final Class<?> clazz, final HttpCallBackListener<T> listener) {
        EXECUTOR.execute(() -> {
            final HttpResult<T> result = request(url, params, clazz);
            new Handler(Looper.getMainLooper()).post(() -> listener.onBack(result));
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> HttpResult<T> request(String url, Map<String, ?> params, Class<?> clazz) {
        HttpResult<T> result = new HttpResult<>();
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, ?> e : params.entrySet()) {
                // Entries are joined with & in map iteration order. A value "x y" is encoded as
                // x+y, and a null value is sent as the text null.
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(10000);
            c.setReadTimeout(20000);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            // For a status of 400 or more, getInputStream throws, and the catch reports errcode
            // -1.
            try (InputStream in = c.getInputStream()) {
                byte[] b = new byte[8192];
                for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
            }
            result.body = buf.toString("UTF-8");
            JsonObject o = new JsonParser().parse(result.body).getAsJsonObject();
            result.errcode = o.get("errcode").getAsInt();
            // A missing or JSON-null errmsg becomes an empty string rather than null.
            result.errmsg = o.has("errmsg") && !o.get("errmsg").isJsonNull() ? o.get("errmsg").getAsString() : "";
            JsonElement data = o.get("data");
            // A null clazz, as OilHttp passes, leaves data null, so callers read body instead. An
            // array reply yields a List of clazz even where one object was expected, so the
            // caller's cast must match.
            if (clazz != null && data != null && !data.isJsonNull()) {
                // A String target gets a primitive as its text, and an object or array as raw
                // JSON: 5 gives "5", and {"k":1} gives {"k":1}.
                if (clazz == String.class) result.data = (T) (data.isJsonPrimitive() ? data.getAsString() : data.toString());
                else if (data.isJsonArray()) result.data = (T) GsonKt.getGson().fromJson(data, TypeToken.getParameterized(List.class, clazz).getType());
                else result.data = (T) GsonKt.getGson().fromJson(data, clazz);
            }
        } catch (Exception e) {
            // data is always null here, because it is assigned last in the try. body keeps the
            // reply text if reading finished before the failure.
            result.errcode = -1;
            result.errmsg = "网络请求失败：" + e.getMessage();
        }
        return result;
    }
}
