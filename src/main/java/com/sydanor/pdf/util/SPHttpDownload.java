/*
 * Static helpers that fetch HTTP content and save streams under the external storage root.
 * getJsonContent sends a GET with a 10 second connect timeout and reads the body with
 * changeInputString only on status 200. downloadFile first checks whether the target file exists.
 * It then opens the URL stream and passes it to write2SDFromInput, which creates the directory and
 * file and copies the data in 4 KiB chunks. The result maps to 0, 1 or -1. Exceptions are printed
 * and swallowed, and they become an empty string, a null file or -1.
 */
package com.sydanor.pdf.util;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 类说明：网络数据请求的工具类。
 */
public class SPHttpDownload {

    /**
     * 请求某个URL，返回InputStream
     */
    private static InputStream getInputStreamFromUrl(String urlStr)
            throws IOException, InterruptedException {
        // Uses HttpURLConnection defaults such as GET; getInputStream throws IOException for error
        // statuses, and downloadFile turns that into -1.
        HttpURLConnection urlConn = (HttpURLConnection) new URL(urlStr)
                .openConnection();
        InputStream in = urlConn.getInputStream();
        return in;
    }

    /**
     * 将输入流转换成字符串
     * @param inStream 从网络获取的输入流
     */
    public static String changeInputString(InputStream inStream) {
        
        // Stays empty if reading throws, so callers cannot tell a failure from an empty body.
        String jsonString = "";
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int len = 0;
        try {
            // read returns -1 at end of stream; each pass copies up to 1024 bytes.
            while ((len = inStream.read(data)) != -1) {
                outStream.write(data, 0, len);
            }
            
            // String(byte[]) decodes with the platform default charset.
            jsonString = new String(outStream.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return jsonString;
    }
    
    /**
     * 得到网页json信息
     */
    public static String getJsonContent(String urlStr) {
        String jsonString = "";
        try {
            URL url = new URL(urlStr);
            HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
            // Only the connect phase is bounded, to 10000 ms; no read timeout is set.
            urlConn.setConnectTimeout(10000);
            urlConn.setRequestMethod("GET");
            urlConn
                    .setRequestProperty("User-Agent",
                            "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1; Trident/4.0; SLCC2; .NET CLR 2.0.50727; .NET CLR 3.5.30729; .NET CLR 3.0.30729; Media Center PC 6.0; .NET4.0C; .NET4.0E)");
            int responseCode = urlConn.getResponseCode();
            
            System.out.println(responseCode + "****");
            
            // Any status other than 200 leaves the empty string.
            if (responseCode == 200) {
                
                InputStream inStream = urlConn.getInputStream();
                jsonString = changeInputString(inStream);
                inStream.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
            
        }

        return jsonString;
    }

    public static File createFileInSDCard(String fileDir, String fileName)
            throws IOException {
        File file = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + File.separator
                + fileDir
                + File.separator + fileName);
        // createNewFile returns false when the file already exists; that is ignored, and the later
        // FileOutputStream truncates and reuses the file.
        file.createNewFile();
        return file;
    }

    public static void createSDDir(String dir) {
        File file = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + File.separator + dir + File.separator);

        // mkdir creates only the last level and fails quietly if the directory exists or its
        // parent is missing; the result is ignored.
        file.mkdir();
    }

    public static boolean isFileExist(String fileDir, String fileName) {
        File file = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + File.separator
                + fileDir
                + File.separator
                + fileName);
        return file.exists();
    }

    /**
     * 将一个InputStream里面的数据写入到SD卡中
     */
    public static File write2SDFromInput(String fileDir, String fileName,
            InputStream input) {
        File file = null;
        OutputStream output = null;
        try {
            // A null directory becomes "", so the file goes straight under the storage root and no
            // directory is created.
            if (fileDir == null) {
                fileDir = "";
            } else {
                createSDDir(fileDir);
            }
            file = createFileInSDCard(fileDir, fileName);
            output = new FileOutputStream(file);
            byte buffer[] = new byte[1024 * 4];
            int temp;
            while ((temp = input.read(buffer)) != -1) {
                output.write(buffer, 0, temp);
            }
            output.flush();
        } catch (Exception e) {
            e.printStackTrace();
            if (file != null) {
                file.delete();
                file = null;
            }
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Non-null once the file has been created and fully copied. Null when creation or the
        // copy failed; a partial file is deleted.
        return file;
    }
    
    /**
     * download file
     * fileDir 文件所在位置
     * fileName 文件名字
     * @return
     *      0： 下载成功
     *      1： 本地已存在该文件
     *      -1： 下载不成功
     */
    public static int downloadFile(String urlStr, String fileDir, String fileName) {
        
        // Any file with that name counts, whatever its content, and no request is made.
        if(isFileExist(fileDir, fileName)) {
            return 1;
        }
        
        InputStream inStream = null;
        File ret = null;
        try {
            inStream = getInputStreamFromUrl(urlStr);
            if(inStream != null) {
                ret = write2SDFromInput(fileDir, fileName, inStream);
            } else {
                return -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            // The input stream is closed here because write2SDFromInput closes only its output.
            try {
                if(inStream != null) {
                    inStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        // A null file means creation or the copy failed.
        if(ret == null) {
            return -1;
        }
        
        return 0;
    }
}
