/*
 * Decodes a Base64 string into a PDF named after the given filename in the app's external cache
 * directory. It decodes and writes the data chunk by chunk, and on any exception it deletes the
 * partial file. The cache directory path is resolved once, when the class loads.
 */
package com.talreno.akai.handsigntreasure.utils;

import android.util.Base64;

import com.talreno.akai.handsigntreasure.application.HandSignApplication;

import java.io.File;
import java.io.FileOutputStream;

public class PdfFileWriter {
    private static final String cacheDir = HandSignApplication.getAppContext().getExternalCacheDir().getPath();

  public static void saveBase64Pdf(String pdfBase64Data, String filename) {
        FileOutputStream fileoutputstream = null;
        try {
            File myCaptureFile = new File(cacheDir, filename + ".pdf");
            LogUtils2.logError("myCaptureFile.getAbsolutePath() == " + myCaptureFile.getAbsolutePath());
            if (!myCaptureFile.exists()) {
                myCaptureFile.createNewFile();
            }
            String filepath = myCaptureFile.getAbsolutePath();
            LogUtils2.logError("filepath == " + filepath);
            File file = new File(filepath);
            if (file.exists()) {
                file.delete();
            }
            fileoutputstream = new FileOutputStream(file);
            // 500 × 1024 = 512,000 characters is a multiple of 4. Each chunk therefore ends on a
            // Base64 group boundary and decodes on its own, provided the input has no line breaks.
            int pageSize = 500 * 1024;
            int length = pdfBase64Data.length();
            // Rounds up so the short tail gets its own chunk: 1,100,000 characters give 3 chunks,
            // the last covering characters 1,024,000 to 1,100,000.
            int count = (int) Math.ceil((double) length / pageSize);

            for (int i = 0; i < count; i++) {
                int startIndex = i * pageSize;
                int endIndex = (i + 1) * pageSize;
                if (endIndex > length) {
                    endIndex = length;
                }
                String pageBase64 = pdfBase64Data.substring(startIndex, endIndex);
                byte[] bytes = Base64.decode(pageBase64, 0);
                fileoutputstream.write(bytes, 0, bytes.length);
            }

            fileoutputstream.flush();

        } catch (Exception exception) {
            LogUtils2.logErrorWithTag("error catch", exception.toString());
            exception.printStackTrace();
            // Removes whatever was written before the failure, so no truncated PDF is left in the
            // cache.
            new File(cacheDir, filename + ".pdf").delete();
        } finally {
            if (fileoutputstream != null) {
                try {
                    fileoutputstream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
