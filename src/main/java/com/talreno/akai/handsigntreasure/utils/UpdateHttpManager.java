/*
 * Implements the update interface a on top of the i.h.a.a request builders. Each method obtains a
 * builder, sets the url through a(url), casts the builder to its concrete request type and
 * registers an anonymous callback. That callback's overrides hand successes, progress and errors
 * on to the caller's callBack. The error overrides pass the OkHttp Response and the Exception
 * through g and send the result to callBack.onError.
 */
package com.talreno.akai.handsigntreasure.utils;

import androidx.annotation.NonNull;

import com.vector.update_app.a;

import i.h.a.a.b.c;
import i.h.a.a.b.d;

import java.io.File;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class UpdateHttpManager implements a {

    @Override
    public void asyncGet(@NonNull String url, @NonNull Map<String, String> params, @NonNull final a.a_2 callBack) {
        c getBuilder;
        getBuilder = i.h.a.a.a.b();
        getBuilder.a(url);
        // The cast requires the builder from i.h.a.a.a.b() to be an i.h.a.a.b.a; any other type
        // throws ClassCastException.
        i.h.a.a.b.a getRequest = (i.h.a.a.b.a) getBuilder;
        // The params map is attached before the request is built and the callback is registered.
        getRequest.d(params);
        getRequest.c().b(new i.h.a.a.c.c() {

            @Override
            public void d(Call call, Response response, Exception e, int id) {
                callBack.onError(g(e, response));
            }

            @Override
            public void e(String response, int id) {
                callBack.a(response);
            }
        });
    }

    @Override
    public void asyncPost(@NonNull String url, @NonNull Map<String, String> params, @NonNull final a.a_2 callBack) {
        c postBuilder;
        postBuilder = i.h.a.a.a.h();
        postBuilder.a(url);
        // The same cast requirement holds for the builder from i.h.a.a.a.h(), which must be a d.
        d postRequest = (d) postBuilder;
        postRequest.c(params);
        postRequest.b().b(new i.h.a.a.c.c() {
            @Override
            public void d(Call call, Response response, Exception e, int id) {
                callBack.onError(g(e, response));
            }

            @Override
            public void e(String response, int id) {
                callBack.a(response);
            }
        });
    }

    @Override
    public void download(@NonNull String url, @NonNull String path, @NonNull String fileName, @NonNull final a.b callBack) {
        c getBuilder;
        getBuilder = i.h.a.a.a.b();
        getBuilder.a(url);
        ((i.h.a.a.b.a) getBuilder).c().b(new i.h.a.a.c.b(path, fileName) {
            @Override
            public void c(Request request, int id) {
                // The superclass's c runs before callBack.c() is notified.
                super.c(request, id);
                callBack.c();
            }

            @Override
            public void a(float progress, long total, int id) {
                // Progress and total are forwarded; the request id is dropped.
                callBack.a(progress, total);
            }

            @Override
            public void d(Call call, Response response, Exception e, int id) {
                callBack.onError(g(e, response));
            }

            @Override
            public void e(File response, int id) {
                callBack.b(response);
            }
        });
    }


}
