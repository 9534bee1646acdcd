// Stand-in for the OkHttpUtils fork bundled with the update library (shrunk name i.h.a.a.a = OkHttpUtils), which
// no registry serves: b() = get(), h() = post(). Calls go out through okhttp3; callbacks come on the main thread.
package i.h.a.a;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class a {

    private static OkHttpClient client;
    private static Handler handler;

    /** get() */
    public static i.h.a.a.b.a b() {
        return new i.h.a.a.b.a();
    }

    /** post() */
    public static i.h.a.a.b.d h() {
        return new i.h.a.a.b.d();
    }

    /** The shared client. */
    public static synchronized OkHttpClient e() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /** Runs r on the main thread. */
    public static synchronized void f(Runnable r) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(r);
    }
}
