/*
 * Reads a text asset through the app's AssetManager and returns its whole content as one UTF-8
 * decoded string.
 */
package com.talreno.akai.handsigntreasure.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads a text asset as UTF-8, line by line.
 */
public class AssetReader {
    public static String readAssetText(Context context, String fileName) {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line, including the last, gets a trailing "\n". A file without a final
                // newline therefore still ends in one, and CRLF endings come back as plain LF.
                builder.append(line).append("\n");
            }
        } catch (IOException e) {
            // Open or read errors are only logged. The method returns what was read so far, which
            // is "" if the asset could not be opened.
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return builder.toString();
    }
}
