/*
 * Answers questions about a package through the context's PackageManager, which is held from
 * construction. Each query answers at once for a null or empty name, without asking the package
 * manager, and gives the same answer when the package is not found: NOT_INSTALLED, null or -1. The
 * fingerprint hashes only the first signature returned.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Reads an installed package's state, signing fingerprint and version from the package manager.
 */
public class PackageStateChecker {
    /**
     * State of a package on the device.
     */
    public enum PackageState {
        ENABLED,
        DISABLED,
        NOT_INSTALLED
    }

    private final PackageManager packageManager;

    public PackageStateChecker(Context context) {
        this.packageManager = context.getPackageManager();
    }

    public PackageState getPackageState(String packageName) {
        // TextUtils.isEmpty covers both null and "".
        if (TextUtils.isEmpty(packageName)) {
            return PackageState.NOT_INSTALLED;
        }
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            // Flag 0 asks for no extra data; an installed but disabled package reports DISABLED,
            // not NOT_INSTALLED.
            return info.enabled ? PackageState.ENABLED : PackageState.DISABLED;
        } catch (PackageManager.NameNotFoundException e) {
            return PackageState.NOT_INSTALLED;
        }
    }

    /**
     * Upper-case hexadecimal SHA-256 of the package's first signing certificate, or null.
     */
    @SuppressWarnings("deprecation")
    public String getFingerprint(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            // GET_SIGNATURES is needed to fill info.signatures; it is deprecated, hence the
            // suppression on the method.
            PackageInfo info = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            // A package with no signatures gives null instead of an index error.
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            // SHA-256 yields 32 bytes, so the result has 64 hex characters; Locale.ROOT keeps the
            // upper-casing independent of the device language.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(signatures[0].toByteArray());
            return HexCodec.encode(digest).toUpperCase(Locale.ROOT);
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            // A missing package and a missing digest algorithm are logged and reported alike, as
            // null.
            HSFLogger.e("PackageStateChecker", "no fingerprint for " + packageName);
            return null;
        }
    }

    /**
     * Version code of the package, or -1 when it is not installed.
     */
    @SuppressWarnings("deprecation")
    public int getVersionCode(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return -1;
        }
        try {
            // The int versionCode field is deprecated, hence the suppression; a not-found package
            // falls through to -1.
            return packageManager.getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
