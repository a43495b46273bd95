/*
 * Computes a hex digest of a file's contents with a named MessageDigest algorithm, and closes
 * Closeable objects while logging close failures. Both methods swallow errors and report them only
 * through HiAppLog.
 */
package com.huawei.hms.framework.network.download.internal.utils;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * the file utils
 *
 */
public abstract class FileUtil {
    /**
     * TAG
     */
    public static final String TAG = "FileUtil";

    /**
     * getFileHashData
     *
     * @param datafile      file name data
     * @param checkDataType hash type
     * @return String
     */
    public static String getFileHashData(String datafile, String checkDataType) {
        FileInputStream fis = null;
        long lenTotal = 0;
        String fileDigest = null;

        try {
            // checkDataType is a MessageDigest algorithm name such as "SHA-256". An unknown name
            // ends in the NoSuchAlgorithmException branch, and the method returns null.
            MessageDigest md = MessageDigest.getInstance(checkDataType);
            fis = CreateFileUtil.newFileInputStream(datafile);
            byte[] dataBytes = new byte[1024];

            int nread;
            // Reads in 1024-byte chunks and feeds the digest only the nread bytes actually read,
            // so a short final chunk does not hash leftover buffer data.
            while ((nread = fis.read(dataBytes)) != -1) {
                md.update(dataBytes, 0, nread);
                lenTotal += nread;
            }

            // An empty file leaves lenTotal at 0, so no digest is taken and null is returned, the
            // same as on any caught failure.
            if (lenTotal > 0) {
                byte[] mdbytes = md.digest();
                fileDigest = ByteUtil.byteArrayToHex(mdbytes);
            }
            return fileDigest;
        } catch (NoSuchAlgorithmException e) {
            HiAppLog.e(TAG, "getFileHashData NoSuchAlgorithmException", e);
        } catch (FileNotFoundException e) {
            HiAppLog.e(TAG, "getFileHashData FileNotFoundException", e);
        } catch (IOException e) {
            HiAppLog.e(TAG, "getFileHashData IOException", e);
        } catch (IllegalArgumentException e) {
            HiAppLog.e(TAG, "getFileHashData IllegalArgumentException", e);
        } catch (IndexOutOfBoundsException e) {
            HiAppLog.e(TAG, "getFileHashData IndexOutOfBoundsException", e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    HiAppLog.e(TAG, "Close FileInputStream failed!");
                }
            }
        }
        return fileDigest;
    }

    /**
     * Accepts null, and an IOException from close is logged, not rethrown.
     */
    public static void close(Closeable stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            HiAppLog.e(TAG, "Closeable exception", e);
        }
    }
}
