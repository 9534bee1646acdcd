// Stand-in for the OkHttpUtils fork's OkHttpRequestBuilder (shrunk name i.h.a.a.b.c): a(url) = url(url).
package i.h.a.a.b;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class c {

    protected String url;
    protected final Map<String, String> params = new LinkedHashMap<>();

    /** url(String) */
    public c a(String url) {
        this.url = url;
        return this;
    }

    protected void addParams(Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    this.params.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }
}
