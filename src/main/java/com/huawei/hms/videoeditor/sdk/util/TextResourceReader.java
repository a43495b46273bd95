/*
 * Reads the file line by line through a UTF-8 BufferedReader into one string, then closes both the
 * raw stream and the reader in finally, logging rather than throwing on any I/O error.
 */
package com.huawei.hms.videoeditor.sdk.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads a UTF-8 text file, ending every line with '\n'.
 */
public class TextResourceReader {
    public static final String TAG = "TextResourceReader";

    public static String readTextFileFromResource(File file) {
        StringBuilder body = new StringBuilder();
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        try {
            inputStream = new FileInputStream(file);
            InputStreamReader inputStreamReader =
                new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            bufferedReader = new BufferedReader(inputStreamReader);

            // readLine strips '\n', "\r\n" or '\r' terminators, so CRLF files come back with plain
            // '\n', and a final line gains a '\n' even if the file lacked one.
            String nextLine = bufferedReader.readLine();
            while (nextLine != null) {
                body.append(nextLine);
                body.append('\n');
                nextLine = bufferedReader.readLine();
            }
        } catch (IOException ioe) {
            // A missing or unreadable file returns whatever was appended so far, which is empty
            // when opening fails.
            SmartLog.e(TAG, "Could not open file:" + file);
        }
        finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    SmartLog.e(TAG, e.getMessage());
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    SmartLog.e(TAG, e.getMessage());
                }
            }
        }

        return body.toString();
    }

}
