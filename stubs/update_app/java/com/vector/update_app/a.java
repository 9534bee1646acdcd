// Stand-in for the update library's HttpManager (shrunk name com.vector.update_app.a), which no registry serves:
// the HTTP the app hands the update check and the download to (the app's utils/UpdateHttpManager implements it).
package com.vector.update_app;

import java.io.File;
import java.util.Map;

public interface a {

    void asyncGet(String url, Map<String, String> params, a_2 callBack);

    void asyncPost(String url, Map<String, String> params, a_2 callBack);

    void download(String url, String path, String fileName, b callback);

    /** HttpManager.Callback */
    interface a_2 {
        /** onResponse */
        void a(String result);

        void onError(String error);
    }

    /** HttpManager.FileCallback */
    interface b {
        /** onProgress */
        void a(float progress, long total);

        /** onResponse */
        void b(File file);

        /** onBefore */
        void c();

        void onError(String error);
    }
}
