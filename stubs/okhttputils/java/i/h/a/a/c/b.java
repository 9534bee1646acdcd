// Stand-in for the OkHttpUtils fork's FileCallBack (shrunk name i.h.a.a.c.b): streams the body into
// destFileDir/destFileName, reporting a(progress, total, id) on the main thread as it goes.
package i.h.a.a.c;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

public abstract class b extends a<File> {

    private final String destFileDir;
    private final String destFileName;

    public b(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File f(Response response, final int id) throws Exception {
        File dir = new File(destFileDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, destFileName);
        final long total = response.body().contentLength();
        long sum = 0;
        long lastReported = -1;
        byte[] buf = new byte[8192];
        try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
                sum += len;
                // at most one report per percent
                long percent = total > 0 ? sum * 100 / total : -1;
                // With an unknown length (total -1), percent stays -1, so progress is reported
                // only once, as 0, after the first read; OkHttpUtils' FileCallBack instead reports
                // on every read.
                if (percent != lastReported) {
                    lastReported = percent;
                    final float progress = total > 0 ? sum * 1.0f / total : 0f;
                    i.h.a.a.a.f(() -> a(progress, total, id));
                }
            }
            out.flush();
        }
        return file;
    }
}
