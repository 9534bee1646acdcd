// Stand-in for OkGo 3.x's com.lzy.okgo.callback.Callback: what a request reports, all on the main thread but
// convertResponse, which runs on the network thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public interface Callback<T> {

    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();

    /** Turns the raw answer into the body handed to onSuccess; a throw ends in onError. */
    T convertResponse(okhttp3.Response response) throws Throwable;
}
