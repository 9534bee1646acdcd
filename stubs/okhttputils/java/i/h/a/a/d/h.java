// Stand-in for the OkHttpUtils fork's RequestCall: b(callback) = execute(callback). The request is sent
// through okhttp3; the callback gets c (before), then e (2xx, converted body) or d (failure), on the main thread.
package i.h.a.a.d;

import java.io.IOException;
import java.util.concurrent.Callable;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class h {

    private final Callable<Request> requestFactory;

    public h(Callable<Request> requestFactory) {
        this.requestFactory = requestFactory;
    }

    /** execute(Callback) */
    public <T> void b(final i.h.a.a.c.a<T> callback) {
        // The id is always 0 here, while OkHttpUtils passes the id set on the request builder.
        final int id = 0;
        final Request request;
        try {
            request = requestFactory.call();
        } catch (Exception e) {
            i.h.a.a.a.f(() -> callback.d(null, null, e, id));
            return;
        }
        // onBefore is posted to the main thread here, while OkHttpUtils calls it directly on the
        // thread that calls execute.
        i.h.a.a.a.f(() -> callback.c(request, id));
        i.h.a.a.a.e().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                i.h.a.a.a.f(() -> callback.d(call, null, e, id));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        IOException e = new IOException("HTTP " + response.code() + " " + response.message());
                        i.h.a.a.a.f(() -> callback.d(call, response, e, id));
                        return;
                    }
                    T result = callback.f(response, id);
                    i.h.a.a.a.f(() -> callback.e(result, id));
                } catch (Exception e) {
                    i.h.a.a.a.f(() -> callback.d(call, response, e, id));
                } finally {
                    response.close();
                }
            }
        });
    }
}
