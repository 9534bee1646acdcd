// Stand-in for the OkHttpUtils fork's Callback<T> (shrunk name i.h.a.a.c.a): c = onBefore, a = inProgress,
// d = onError (the fork's 4-argument form), e = onResponse, f = parseNetworkResponse (network thread),
// g = the fork's validateError, the text told to the user for a failure.
package i.h.a.a.c;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class a<T> {

    /** onBefore */
    public void c(Request request, int id) {
    }

    /** inProgress, progress 0..1 of total bytes */
    public void a(float progress, long total, int id) {
    }

    /** onError; response is null when no answer came */
    public abstract void d(Call call, Response response, Exception e, int id);

    /** onResponse */
    public abstract void e(T response, int id);

    /** parseNetworkResponse */
    public abstract T f(Response response, int id) throws Exception;

    /** validateError */
    public String g(Exception e, Response response) {
        if (response != null && !response.isSuccessful()) {
            return "网络请求失败，错误码：" + response.code();
        }
        if (e != null && e.getMessage() != null) {
            return "网络异常：" + e.getMessage();
        }
        return "网络异常";
    }
}
