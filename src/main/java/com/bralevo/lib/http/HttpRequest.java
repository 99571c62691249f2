/*
 * Sends form-encoded POST requests through the xUtils http client and turns each JSON answer into
 * an HttpResult for a callback. The singleton holds one HttpBaseParams, which must be set before
 * any post, because the domain and the shared body fields are read from it on every call. A parse
 * exception or a network error becomes the errcode -1 result, while a cancelled request never
 * calls the listener.
 */
package com.bralevo.lib.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.ArrayList;
import java.util.Map;

/**
 * Posts form fields to the app server through xUtils and hands the parsed answer to the
 * listener on the main thread.
 */
public class HttpRequest {
    private static final String FAIL_MSG = "网络连接失败，请稍后再试";
    private static final HttpRequest single = new HttpRequest();

    private HttpBaseParams httpBaseParams;

    private HttpRequest() {
    }

    public static HttpRequest getSingle() {
        return single;
    }

    public void setHttpBaseParams(HttpBaseParams httpBaseParams) {
        this.httpBaseParams = httpBaseParams;
    }

    /**
     * The API domain of the base params, asked each time so a domain change applies at once.
     */
    public String getApiDomain() {
        // Throws a NullPointerException until setHttpBaseParams has been called.
        return httpBaseParams.getApiDomain();
    }

    /**
     * Posts params plus the base params to the API domain + path. The answer's data is parsed
     * into cls (an array into an ArrayList of cls; for String.class the data's text). A network
     * or parse failure reaches the listener as errcode -1.
     */
    public <T> void post(String path, Map<String, String> params, final Class<T> cls,
                         final HttpCallBackListener<T> listener) {
        RequestParams requestParams = new RequestParams(getApiDomain() + path);
        // Base fields are added first and the caller's fields after them, in map iteration order.
        for (Map.Entry<String, String> entry : httpBaseParams.getBaseParams().entrySet()) {
            requestParams.addBodyParameter(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            requestParams.addBodyParameter(entry.getKey(), entry.getValue());
        }
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                HttpResult<T> httpResult;
                try {
                    // Any exception from parse, such as text that is not JSON, is caught here so
                    // the listener still gets one answer.
                    httpResult = parse(result, cls);
                } catch (Exception e) {
                    httpResult = failure();
                }
                listener.onBack(httpResult);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (isOnCallback) {
                    // The listener itself threw: it has had its answer, so only report the fault.
                    android.util.Log.e("HttpRequest", "listener failed", ex);
                } else {
                    listener.onBack(HttpRequest.<T>failure());
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> HttpResult<T> parse(String text, Class<T> cls) {
        JSONObject json = JSON.parseObject(text);
        HttpResult<T> httpResult = new HttpResult<>();
        httpResult.text = text;
        // getIntValue yields 0 when errcode is absent, so such an answer reads as success.
        httpResult.errcode = json.getIntValue("errcode");
        httpResult.errmsg = json.getString("errmsg");
        Object data = json.get("data");
        // Without data, errcode, errmsg and text are still filled and data stays null.
        if (data == null) {
            return httpResult;
        }
        if (cls == String.class) {
            // A string is kept as is, while an object or array is serialized back; for example,
            // data {"a":1} gives the text {"a":1}.
            httpResult.data = (T) (data instanceof String ? data : JSON.toJSONString(data));
        } else if (data instanceof JSONArray) {
            // Each element is bound to cls, so data holds an ArrayList of cls while typed as T;
            // callers expecting a list pass the element class.
            httpResult.data = (T) new ArrayList<>(((JSONArray) data).toJavaList(cls));
        } else {
            // Serializing back to text and parsing again binds the object to cls.
            httpResult.data = JSON.parseObject(JSON.toJSONString(data), cls);
        }
        return httpResult;
    }

    private static <T> HttpResult<T> failure() {
        HttpResult<T> httpResult = new HttpResult<>();
        httpResult.errcode = -1;
        httpResult.errmsg = FAIL_MSG;
        return httpResult;
    }
}
