/*
 * Lets OkGo requests deliver typed results by reading the response body as text and parsing it
 * with Gson into the class given to the constructor.
 */
package com.talreno.akai.handsigntreasure.common;

import com.google.gson.Gson;
import com.lzy.okgo.callback.AbsCallback;

import okhttp3.ResponseBody;

/**
 * OkGo 回调：用 Gson 把响应体转换为 clazz 类型；转换失败时走 onError
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {
    private final Class<T> clazz;

    public JsonCallback(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        // A response without a body yields null as the result rather than an error.
        if (body == null) {
            return null;
        }
        // string() reads the whole body into memory and consumes it.
        return new Gson().fromJson(body.string(), clazz);
    }
}
