// Stand-in for the update library's DownloadService: only its DownloadCallback (shrunk name DownloadService.b)
// is used; the download itself runs in-process through the app's HttpManager (see com.vector.update_app.d).
package com.vector.update_app.service;

import java.io.File;

public class DownloadService {

    /** DownloadCallback */
    public interface b {
        void onStart();

        /** onProgress, progress 0..1 */
        void a(float progress, long totalSize);

        /** setMax, once, before the first progress */
        void d(long totalSize);

        /** onFinish: true asks the app to install the file (b) */
        boolean c(File file);

        /** onInstallAppAndAppOnForeground */
        boolean b(File file);

        void onError(String msg);
    }
}
