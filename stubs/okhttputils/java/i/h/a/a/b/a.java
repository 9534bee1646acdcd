// Stand-in for the OkHttpUtils fork's GetBuilder (shrunk name i.h.a.a.b.a): d(params) = params(map),
// c() = build(): a GET with the params in the query.
package i.h.a.a.b;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class a extends c {

    /** params(Map) */
    public a d(Map<String, String> params) {
        addParams(params);
        return this;
    }

    /** build() */
    public i.h.a.a.d.h c() {
        return new i.h.a.a.d.h(() -> {
            HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
            if (httpUrl == null) {
                throw new IllegalArgumentException("unexpected url: " + url);
            }
            HttpUrl.Builder builder = httpUrl.newBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            return new Request.Builder().url(builder.build()).get().build();
        });
    }
}
