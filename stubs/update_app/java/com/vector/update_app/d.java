// Stand-in for the update library's UpdateAppManager (shrunk name com.vector.update_app.d) and its Builder
// (d.d_2): c(callback) = checkNewApp, the version check through the app's HttpManager; d(callback) = download,
// the APK at the bean's url into the app's external cache folder (or cache folder), with progress.
package com.vector.update_app;

import android.app.Activity;
import android.net.Uri;

import com.vector.update_app.service.DownloadService;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class d {

    private final Activity activity;
    private final a httpManager;
    private final String updateUrl;
    private final boolean post;
    private b updateApp;

    private d(d_2 builder) {
        activity = builder.activity;
        httpManager = builder.httpManager;
        updateUrl = builder.updateUrl;
        post = builder.post;
    }

    /** checkNewApp */
    public void c(final e callback) {
        callback.c();
        a.a_2 httpCallback = new a.a_2() {
            @Override
            public void a(String result) {
                callback.d();
                b bean = callback.e(result);
                // A null bean, or one with no update, ends the check here with no further call,
                // whereas the library's callback is also told through noNewApp.
                if (bean != null && bean.isUpdate()) {
                    updateApp = bean;
                    callback.a(bean, d.this);
                }
            }

            @Override
            public void onError(String error) {
                callback.d();
            }
        };
        // The check sends no parameters, while the library's check adds at least the app's version
        // name.
        Map<String, String> params = new HashMap<>();
        if (post) {
            httpManager.asyncPost(updateUrl, params, httpCallback);
        } else {
            httpManager.asyncGet(updateUrl, params, httpCallback);
        }
    }

    /** download: fetch the new APK; when callback.c(file) answers true the app is asked to install it (b). */
    public void d(final DownloadService.b callback) {
        if (updateApp == null || updateApp.getApkFileUrl() == null) {
            callback.onError("下载地址为空");
            return;
        }
        String url = updateApp.getApkFileUrl();
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        String fileName = Uri.parse(url).getLastPathSegment();
        if (fileName == null || fileName.isEmpty()) {
            fileName = "update.apk";
        }
        httpManager.download(url, dir.getAbsolutePath(), fileName, new a.b() {
            private boolean maxSet;

            @Override
            public void c() {
                callback.onStart();
            }

            @Override
            public void a(float progress, long total) {
                if (!maxSet) {
                    maxSet = true;
                    callback.d(total);
                }
                callback.a(progress, total);
            }

            @Override
            public void b(File file) {
                if (callback.c(file)) {
                    callback.b(file);
                }
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        });
    }

    /** UpdateAppManager.Builder */
    public static class d_2 {
        private Activity activity;
        private a httpManager;
        private String updateUrl;
        private boolean post;

        /** setActivity */
        public d_2 q(Activity activity) {
            this.activity = activity;
            return this;
        }

        /** setHttpManager */
        public d_2 s(a httpManager) {
            this.httpManager = httpManager;
            return this;
        }

        /** setUpdateUrl */
        public d_2 v(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        /** setPost: false checks with GET */
        public d_2 t(boolean post) {
            this.post = post;
            return this;
        }

        /** build */
        public d a() {
            // This build checks none of its fields, unlike the library's build, which throws when
            // the activity, HttpManager or update url is missing.
            return new d(this);
        }
    }
}
