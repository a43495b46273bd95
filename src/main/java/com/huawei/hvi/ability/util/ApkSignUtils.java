package com.huawei.hvi.ability.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.huawei.hvi.ability.component.log.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * A utility class of the software package signature.
 * 
 */
public final class ApkSignUtils {

    /**
     * Passed to MessageDigest.getInstance as the algorithm name.
     */
    public static final String SHA256 = "SHA256";

    public static final String TAG = "ApkSignUtils";

    /**
     * Returns the DER encoding of the first certificate that signed AndroidManifest.xml in the
     * archive, or an empty array if the file, entry or certificate is missing or reading fails.
     */
    public static byte[] getApkFileSignature(String apkPath) {
        if (!FileUtils.isFileExists(apkPath)) {
            return new byte[0];
        }
        JarFile jarFile = null;
        BufferedInputStream jarInputStream = null;
        try {
            jarFile = new JarFile(apkPath);
            // Constants definition: the manifest file.
            final String mainfestFileName = "AndroidManifest.xml";
            JarEntry jarEntry = jarFile.getJarEntry(mainfestFileName);

            if (jarEntry == null) {
                return new byte[0];
            }
            byte[] rBuffer = new byte[1024 * 4];
            jarInputStream = new BufferedInputStream(jarFile.getInputStream(jarEntry));
            // The entry has to be read fully before its certificates are available
            while (jarInputStream.read(rBuffer, 0, rBuffer.length) != -1) { 
                Logger.d(TAG, "read jarEntry");
            }

            Certificate[] certs = jarEntry.getCertificates();
            if (ArrayUtils.isEmpty(certs)) {
                return new byte[0];
            }
            // Only the first certificate is used; any others are ignored.
            Certificate cert = certs[0];
            if (cert == null) {
                return new byte[0];
            }
            return ((X509Certificate) cert).getEncoded();
        } catch (IOException e) {
            Logger.e(TAG, e);
        } catch (Exception e) {
            // catch all exceptions
            Logger.e(TAG, e);
        } finally {
            // Both closes run on every exit, including the early empty-array returns.
            CloseUtils.close(jarFile);
            CloseUtils.close(jarInputStream);
        }
        return new byte[0];
    }

    /**
     * Obtain the byte array of the software package signature
     *
     * @param context app context
     * @param packagename pkg name of the package
     * @return the signature of the software package
     */
    public static byte[] getPackageSignature(Context context, String packagename) {
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return new byte[0];
        }
        PackageInfo packageinfos;
        try {
            packageinfos = pm.getPackageInfo(packagename, PackageManager.GET_SIGNATURES);
            Signature[] signs = packageinfos.signatures;
            // Only the first signature is returned; a package signed with several keys yields just
            // one.
            if (!ArrayUtils.isEmpty(signs)) {
                // array index protection.
                return signs[0].toByteArray();
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, "getPackageSignature NameNotFoundException");
        }

        return new byte[0];
    }

    /**
     * Compare whether the byte array is equal
     *
     * @param str byte array one
     * @param des byte array two
     * @return true - equal
     */
    public static boolean compareByteArray(byte[] str, byte[] des) {
        // Two empty or null arrays compare as not equal, so an absent signature never matches
        // another absent one.
        if (ArrayUtils.isEmpty(str) || ArrayUtils.isEmpty(des)) {
            return false;
        }
        if (str.length != des.length) {
            return false;
        }

        int strLength = str.length;
        for (int i = 0; i < strLength; i++) {
            if (str[i] != des[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Obtain the fingerprint of the software package signature according to the <tt>uid</tt>
     *
     * @param context app context
     * @param id uid
     * @return the fingerprint of the software package signature
     */
    public static String getSHA256FingerPrintByUid(Context context, int id) {
        if (context == null) {
            return null;
        }
        // Several packages may share a uid; the first one listed decides the fingerprint.
        String[] callingPackage = context.getPackageManager().getPackagesForUid(id);
        if (ArrayUtils.isEmpty(callingPackage)) {
            return null;
        }
        byte[] signature = getPackageSignature(context, callingPackage[0]);
        return getFingerPrintFromSignature(signature);
    }

    /**
     * Acquire the fingerprint of the software package signature according to the <tt>packageName</tt>
     *
     * @param context app context
     * @param packageName pkg name of the package
     * @return the fingerprint of the software package signature
     */
    public static String getSHA256FingerPrintByPackageName(Context context, String packageName) {
        if (context == null) {
            return null;
        }
        byte[] signature = getPackageSignature(context, packageName);
        return getFingerPrintFromSignature(signature);
    }

    /**
     * Parses the bytes as an X.509 certificate and hashes its re-encoded form with SHA-256;
     * returns null on empty input or on a parse or digest failure.
     */
    public static String getFingerPrintFromSignature(byte[] signature) {
        if (ArrayUtils.isEmpty(signature)) {
            return null;
        }
        String fingerPrint = null;
        ByteArrayInputStream bais = null;
        try {
            bais = new ByteArrayInputStream(signature);
            CertificateFactory certFactory = CertificateFactory.getInstance("X509");
            X509Certificate cert = (X509Certificate) certFactory.generateCertificate(bais);
            MessageDigest digest = MessageDigest.getInstance(SHA256);
            // A SHA-256 digest is 32 bytes, giving 32 hex pairs and 31 colons, 95 characters in
            // all.
            fingerPrint = byte2HexFormatted(digest.digest(cert.getEncoded()));
        } catch (CertificateException e) {
            Logger.e(TAG, e);
        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, e);
        } finally {
            CloseUtils.close(bais);
        }
        return fingerPrint;
    }

    /**
     * Convert to hexadecimal, ':' separated
     */
    public static String byte2HexFormatted(byte[] arr) {
        // Empty or null input gives an empty string, not null.
        if (ArrayUtils.isEmpty(arr)) {
            return "";
        }
        StringBuilder str = new StringBuilder(arr.length * 2);
        for (int i = 0; i < arr.length; i++) {
            // Bytes are signed, so toHexString sign-extends them: -1 gives "ffffffff", trimmed
            // below to "ff"; 10 gives "a", padded to "0a".
            String h = Integer.toHexString(arr[i]);
            int l = h.length();
            if (l == 1) {
                h = "0" + h;
            }
            if (l > 2) {
                h = h.substring(l - 2, l);
            }
            str.append(StringUtils.str2UpperCase(h));
            // The separator goes between pairs only, so a single byte yields no colon.
            if (i < (arr.length - 1)) {
                str.append(':');
            }
        }
        return str.toString();
    }

}
