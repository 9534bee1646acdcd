// Stand-in for the OkHttpUtils fork's PostFormBuilder (shrunk name i.h.a.a.b.d): c(params) = params(map),
// b() = build(): a POST with the params as a form.
package i.h.a.a.b;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class d extends c {

    /** params(Map) */
    public d c(Map<String, String> params) {
        addParams(params);
        return this;
    }

    /** build() */
    public i.h.a.a.d.h b() {
        return new i.h.a.a.d.h(() -> {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
            return new Request.Builder().url(url).post(form.build()).build();
        });
    }
}
