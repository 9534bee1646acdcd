// Stand-in for the OkHttpUtils fork's StringCallback (shrunk name i.h.a.a.c.c): the body as text.
package i.h.a.a.c;

import okhttp3.Response;

public abstract class c extends a<String> {

    @Override
    public String f(Response response, int id) throws Exception {
        return response.body().string();
    }
}
