/*
 * Static helpers that write strings and streams to files and read file or asset text back as
 * strings. Writing goes through writeInputStreamToFile, which copies in 2048-byte chunks; the read
 * helpers log IOExceptions and return an empty string instead of throwing.
 */
package com.huawei.hms.license.util;

import android.content.Context;

import com.huawei.hms.license.common.SmartLog;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * File operation.
 *
 */
public class FileUtil {
    public static final String TAG = "FileUtil";

    /**
     * Encodes with the platform default charset. Returns false only when the write throws
     * IOException; a failure while closing is logged and still returns true.
     */
    public static boolean writeContentToFile(File file, String content) {
        InputStream inputStream = null;
        try {
            inputStream = new ByteArrayInputStream(content.getBytes(Charset.defaultCharset()));
            writeInputStreamToFile(file, inputStream);
        } catch (IOException e) {
            return false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    SmartLog.e(TAG, "writeContentToFile failed");
                }
            }
        }
        return true;
    }

    /**
     * Decodes as UTF-8 one character at a time. The result is assigned only after the whole file
     * is read, so a failure partway through returns an empty string, not the partial text.
     */
    public static String readContentFromFile(File file) {
        Reader in = null;
        String result = "";
        try {
            in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
            StringBuilder sb = new StringBuilder();
            int c;
            while ((c = in.read()) != -1) {
                sb.append((char) c);
            }
            result = sb.toString();
        } catch (IOException e) {
            SmartLog.e(TAG, "IOException: " + e.toString());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    SmartLog.e(TAG, "IOException: " + e.toString());
                }
            }
        }
        return result;
    }

    public static String readAssetsFile(Context context, String fileName) {
        InputStreamReader isr = null;
        BufferedReader bufferedReader = null;
        try {
            // Uses the default charset. readLine drops line endings, so an asset holding "a" and
            // "b" on two lines comes back as "ab".
            isr = new InputStreamReader(context.getResources().getAssets().open(fileName));
            bufferedReader = new BufferedReader(isr);
            StringBuilder stringBuilder = new StringBuilder();
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            return stringBuilder.toString();
        } catch (IOException e) {
            SmartLog.e(TAG, "readAssetsFile failed");
        } finally {
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    SmartLog.e(TAG, "readAssetsFile failed");
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    SmartLog.e(TAG, "readAssetsFile failed");
                }
            }
        }
        return "";
    }

    /**
     * FileOutputStream replaces any existing content of the target, and both streams are closed on
     * exit, including the caller's input stream. IOExceptions propagate to the caller.
     */
    public static void writeInputStreamToFile(File targetFile, InputStream inputStream) throws IOException {
        try (InputStream in = inputStream;
             OutputStream out = new FileOutputStream(targetFile)) {
            byte[] buf = new byte[2048];
            int len;
            while ((len = in.read(buf, 0, buf.length)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
        }
    }
}
