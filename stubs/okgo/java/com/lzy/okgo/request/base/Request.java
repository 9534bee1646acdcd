// Stand-in for OkGo 3.x's com.lzy.okgo.request.base.Request: url, tag, headers and params of one call, and
// execute(Callback), which sends it through okhttp3 on okhttp's own threads and hands the callback, on the main
// thread, onStart, then onSuccess (2xx and convertResponse succeeded) or onError, then onFinish.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {

    protected final String url;
    protected Object tag;
    protected final LinkedHashMap<String, String> headers = new LinkedHashMap<>();
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    private static Handler mainHandler;

    public Request(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** A null value is left out, as OkGo does. */
    public R headers(String key, String value) {
        if (key != null && value != null) {
            headers.put(key, value);
        }
        return (R) this;
    }

    /**
     * isReplace is ignored here, so a second value for a key always replaces the first; OkGo keeps
     * both values when isReplace is false.
     */
    public R params(String key, String value, boolean... isReplace) {
        if (key != null && value != null) {
            params.put(key, value);
        }
        return (R) this;
    }

    public R params(String key, int value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public R params(Map<String, String> params, boolean... isReplace) {
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                params(entry.getKey(), entry.getValue(), isReplace);
            }
        }
        return (R) this;
    }

    /** The okhttp3 request this call sends; may throw IllegalArgumentException for a bad url. */
    protected abstract okhttp3.Request generateRequest();

    public void execute(final Callback<T> callback) {
        post(() -> callback.onStart(this));
        okhttp3.Request request;
        try {
            request = generateRequest();
        } catch (RuntimeException e) {
            deliverError(callback, e);
            return;
        }
        final Call call = OkGo.getInstance().getOkHttpClient().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response rawResponse) {
                if (!rawResponse.isSuccessful()) {
                    rawResponse.close();
                    deliverError(callback, new IOException("HTTP " + rawResponse.code() + " " + rawResponse.message()));
                    return;
                }
                T body;
                try {
                    body = callback.convertResponse(rawResponse);
                } catch (Throwable e) {
                    deliverError(callback, e);
                    return;
                } finally {
                    rawResponse.close();
                }
                final Response<T> response = Response.success(body);
                post(() -> {
                    callback.onSuccess(response);
                    callback.onFinish();
                });
            }
        });
    }

    private void deliverError(final Callback<T> callback, Throwable e) {
        final Response<T> response = Response.error(e);
        post(() -> {
            callback.onError(response);
            callback.onFinish();
        });
    }

    private static synchronized void post(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }
}
