// Stand-in for OkGo 3.x's com.lzy.okgo.callback.AbsCallback: a Callback whose onStart, onError and onFinish
// do nothing, so a subclass (StringCallback, the app's JsonCallback) gives onSuccess and convertResponse.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public abstract class AbsCallback<T> implements Callback<T> {

    @Override
    public void onStart(Request<T, ? extends Request> request) {
    }

    @Override
    public void onError(Response<T> response) {
        if (response.getException() != null) {
            response.getException().printStackTrace();
        }
    }

    @Override
    public void onFinish() {
    }
}
