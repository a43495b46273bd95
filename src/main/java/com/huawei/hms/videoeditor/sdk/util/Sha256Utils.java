/*
 * Computes SHA-256 digests of a file or a UTF-8 string and renders them as lowercase hex. Both
 * hash paths return null when the input is unusable or hashing fails, logging the error instead of
 * throwing.
 */
package com.huawei.hms.videoeditor.sdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha256Utils {
    public static final String TAG = "Sha256Utils";

    /**
     * With isRapidJudge only the first chunk (at most 4096 bytes) is hashed, so the cost stays
     * fixed whatever the file size; otherwise the whole file is streamed in 4096-byte blocks. Two
     * files sharing their first 4096 bytes give the same rapid hash.
     */
    public static String getBytesSha256(File file, boolean isRapidJudge) {
        if (file == null || !file.isFile()) {
            return null;
        }

        MessageDigest digest;
        FileInputStream fin = null;
        byte[] buffer = new byte[4096];
        int len;
        try {
            digest = MessageDigest.getInstance("SHA-256");
            fin = new FileInputStream(file);
            if (!isRapidJudge) {
                while ((len = fin.read(buffer, 0, 4096)) != -1) {
                    digest.update(buffer, 0, len);
                }
            } else {
                // An empty file yields -1 here, so the digest is that of no data.
                if ((len = fin.read(buffer, 0, 4096)) != -1) {
                    digest.update(buffer, 0, len);
                }
            }

            byte[] bytes = digest.digest();
            return bytesToHex(bytes);
        } catch (NoSuchAlgorithmException | IOException e) {
            com.huawei.hms.ml.common.utils.SmartLog.e(TAG, "getFileSha256 failed: " + e.getMessage());
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    com.huawei.hms.ml.common.utils.SmartLog.e(TAG, "getFileSha256 failed " + e.getMessage());
                }
            }
        }

        return null;
    }

    public static String getSha256ByString(String str) {
        if (null == str || str.isEmpty()) {
            return null;
        }

        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] bytes = digest.digest(str.getBytes(StandardCharsets.UTF_8));
            return bytesToHex(bytes);
        } catch (NoSuchAlgorithmException e) {
            com.huawei.hms.ml.common.utils.SmartLog.e(TAG, "getSha256ByString failed: " + e.getMessage());
        }

        return null;
    }

    /**
     * 0xff & b turns signed bytes into 0–255 (-1 becomes 255, "ff"), and single digits get a
     * leading zero (10 becomes "0a"), so each byte is exactly two chars and 32 digest bytes give
     * 64 chars.
     */
    public static String bytesToHex(byte[] hash) {
        StringBuilder hexString = new StringBuilder(2 * hash.length);
        for (byte b : hash) {
            String hex = Integer.toHexString(0xff & b);
            if (hex.length() == 1) {
                hexString.append('0');
            }
            hexString.append(hex);
        }
        return hexString.toString();
    }
}
