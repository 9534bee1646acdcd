// Stand-in for OkGo 3.x's com.lzy.okgo.request.PostRequest: a POST with a form or JSON body.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.BodyRequest;

import java.util.Map;

public class PostRequest<T> extends BodyRequest<T, PostRequest<T>> {

    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request generateRequest() {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url).tag(tag);
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        return builder.post(generateRequestBody()).build();
    }
}
