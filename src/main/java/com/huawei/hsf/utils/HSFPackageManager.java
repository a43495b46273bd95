/*
 * Finds an installed app that exposes the core-service action and whose service metadata carries a
 * signer and a certificate chain, and caches its package name, fingerprint and version code once
 * the chain and signature check out. getInstance builds the one shared instance and runs
 * initHmsPackageInfo, which calls findHmsPackage, which calls verifySigner for each candidate. The
 * getters read those cached fields. getHSFPackageStates reruns the lookup when the fields are
 * empty, and otherwise compares the live fingerprint with the cached one. When nothing is found,
 * the name and fingerprint getters fall back to fixed default strings.
 */
package com.huawei.hsf.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.huawei.hms.videoeditor.apk.support.HSFLogger;
import com.huawei.hms.videoeditor.apk.support.PackageStateChecker;
import com.huawei.hms.videoeditor.apk.support.Preconditions;

import java.security.cert.X509Certificate;
import java.util.List;

public class HSFPackageManager {
    /**
     * Guards creation of the shared instance in getInstance.
     */
    public static final Object lock = new Object();
    public static HSFPackageManager instance;

    public String hmsPackageName;

    public String hmsFingerprint;

    public int hmsVersion;

    /**
     * Set by findHmsPackage when any candidate service declares both signer and cert chain
     * metadata, whether or not its signature then verifies. It is reset to false at the start of
     * every lookup.
     */
    public boolean hasAppSigner = false;

    public final PackageStateChecker packageChecker;
    public final Context context;

    public HSFPackageManager(Context context) {
        this.context = context;
        packageChecker = new PackageStateChecker(context);
    }

    /**
     * Creates the single instance lazily under lock and runs the package lookup once. Later calls
     * return that same instance, whatever context they pass.
     */
    public static HSFPackageManager getInstance(Context context) {
        synchronized (lock) {
            if (null == instance) {
                // Keeps the application context where one exists, so the long-lived instance does
                // not hold on to the component that passed in its own context.
                if (null != context.getApplicationContext()) {
                    instance = new HSFPackageManager(context.getApplicationContext());
                } else {
                    instance = new HSFPackageManager(context);
                }
                instance.initHmsPackageInfo();
            }
        }
        return instance;
    }

    /**
     * get HSF fingerprint
     *
     * @return HSF fingerprint.
     */
    public String getHSFFingerprint() {
        HSFLogger.i("HSFPackageManager", " getHMSFingerprint hmsFingerprint = " + hmsPackageName);
        // A null fingerprint means no verified package was found, so a fixed default value is
        // returned instead.
        if (hmsFingerprint == null) {
            return "6CC46663C9CFCAF30194F61A6E188A4C4A9D6B5B15BA0CF443B19708AFED3040";
        }
        return hmsFingerprint;
    }

    /**
     * get HSF package name
     *
     * @return HSF package name.
     */
    public String getHSFPackageName() {
        HSFLogger.i("HSFPackageManager", " getHMSPackageName hmsPackageName = " + hmsPackageName);
        // Same fallback as the fingerprint getter: a fixed default package name when the lookup
        // found nothing.
        if (hmsPackageName == null) {
            return "com.huawei.android.hsf";
        }
        return hmsPackageName;
    }

    /**
     * get HSF package state
     *
     * @return package state.
     */
    public PackageStateChecker.PackageState getHSFPackageStates() {
        // With no cached name or fingerprint, the lookup is rerun. The state of whatever name it
        // then caches is returned without the fingerprint comparison below.
        if (TextUtils.isEmpty(hmsPackageName) || TextUtils.isEmpty(hmsFingerprint)) {
            initHmsPackageInfo();
            return packageChecker.getPackageState(hmsPackageName);
        }

        PackageStateChecker.PackageState hmsState = packageChecker.getPackageState(hmsPackageName);
        if (hmsState == PackageStateChecker.PackageState.ENABLED) {
            // check the fingerprint
            String fingerprint = packageChecker.getFingerprint(hmsPackageName);
            // An enabled package whose current fingerprint differs from the one recorded at lookup
            // is reported as NOT_INSTALLED, so a package now signed differently is not treated as
            // the verified one.
            if (!hmsFingerprint.equals(fingerprint)) {
                hmsState = PackageStateChecker.PackageState.NOT_INSTALLED;
            }
        }
        return hmsState;
    }

    /**
     * get HMS version code
     *
     * @return HMS version code.
     */
    public int getHSFVersionCode() {
        // Goes through getHSFPackageName, so with no verified package it asks for the version of
        // the default package name.
        return packageChecker.getVersionCode(getHSFPackageName());
    }

    /**
     * determine if the app has a signature
     *
     * @return true or false
     */
    public boolean isHasAppSigner() {
        return hasAppSigner;
    }

    public void setHasAppSigner(boolean hasAppSigner) {
        this.hasAppSigner = hasAppSigner;
    }

    public final void initHmsPackageInfo() {
        // On failure the earlier cached values stay as they were. Only a successful lookup
        // overwrites the name, fingerprint and version.
        Pair<String, String> pkg = findHmsPackage();
        if (pkg == null) {
            HSFLogger.e("HSFPackageManager", "Failed to find HMS apk");
            HSFLogger.i("HSFPackageManager", " initHmsPackageInfo isHasAppSigner = " + hasAppSigner);
            return;
        }

        hmsPackageName = pkg.first;
        hmsFingerprint = pkg.second;
        hmsVersion = packageChecker.getVersionCode(getHSFPackageName());

        HSFLogger.i("HSFPackageManager", " initHmsPackageInfo hmsPackageName = " + hmsPackageName);
        HSFLogger.i("HSFPackageManager", " initHmsPackageInfo hmsFingerprint = " + hmsFingerprint);
        HSFLogger.i("HSFPackageManager", " initHmsPackageInfo hmsVersion = " + hmsVersion);
        HSFLogger.i("HSFPackageManager", " initHmsPackageInfo isHasAppSigner = " + hasAppSigner);
        HSFLogger.i("HSFPackageManager", "Succeed to find HMS apk: " + hmsPackageName + " version: " + hmsVersion);
    }

    /**
     * Queries the services that answer the core-service action and returns the first whose
     * metadata has both keys and whose signer verifies, as (package name, fingerprint). Candidates
     * are tried in the order the package manager returns them, and null comes back when none
     * qualifies.
     */
    public final Pair<String, String> findHmsPackage() {
        hasAppSigner = false;
        Intent intent = new Intent("com.huawei.android.hsf.service.CoreService");
        PackageManager packageManager = context.getPackageManager();
        // GET_META_DATA is needed so that serviceInfo.metaData is filled. Without it, every
        // candidate would be skipped as having null metadata.
        List<ResolveInfo> services = packageManager.queryIntentServices(intent, PackageManager.GET_META_DATA);
        if (services.size() == 0) {
            return null;
        }

        // verify the signature
        for (ResolveInfo resolveInfo : services) {
            String pkgName = resolveInfo.serviceInfo.applicationInfo.packageName;
            Bundle metaData = resolveInfo.serviceInfo.metaData;
            if (metaData == null) {
                HSFLogger.e("HSFPackageManager", "skip package " + pkgName + " for metadata is null");
            } else if (!metaData.containsKey("hsf_app_signer")) {
                HSFLogger.e("HSFPackageManager", "skip package " + pkgName + " for no signer");
            } else if (!metaData.containsKey("hsf_app_cert_chain")) {
                HSFLogger.e("HSFPackageManager", "skip package " + pkgName + " for no cert chain");
            } else {
                hasAppSigner = true;
                String fingerprint = packageChecker.getFingerprint(pkgName);
                // The signed data is the package name and its current fingerprint joined by '&',
                // so a signature matches only that exact package with that exact fingerprint.
                String data = pkgName + "&" + fingerprint;
                String signer = metaData.getString("hsf_app_signer");
                String certChain = metaData.getString("hsf_app_cert_chain");
                if (verifySigner(data, signer, certChain)) {
                    Pair<String, String> result = new Pair<>(pkgName, fingerprint);
                    return result;
                } else {
                    HSFLogger.e("HSFPackageManager", "checkSinger failed");
                }
            }
        }
        return null;
    }

    /**
     * Checks run in order and stop at the first failure: both arguments non-empty, a non-empty
     * parsed chain, the chain verified against the root certificate loaded from the context, the
     * expected common name and organizational unit on the last certificate, and finally signer as
     * a signature over data under that certificate.
     */
    public final boolean verifySigner(String data, String signer, String certChainStr) {
        if (TextUtils.isEmpty(signer) || TextUtils.isEmpty(certChainStr)) {
            HSFLogger.e("HSFPackageManager", "args is invalid");
            return false;
        }

        // check certChain
        List<X509Certificate> certChain = Preconditions.parseCertChain(certChainStr);
        if (certChain.size() == 0) {
            HSFLogger.e("HSFPackageManager", "certChain is empty");
            return false;
        }
        X509Certificate root = Preconditions.loadRootCerts(context);
        if (!Preconditions.verifyCertChain(root, certChain)) {
            HSFLogger.e("HSFPackageManager", "failed to verify cert chain");
            return false;
        }

        // check commonName
        X509Certificate x509 = certChain.get(certChain.size() - 1);
        // The last element of the parsed list is the certificate whose subject is checked and
        // which is used to verify the signature.
        if (!Preconditions.checkCommonName(x509, "Huawei CBG HSF")) {
            HSFLogger.e("HSFPackageManager", "CN is invalid");
            return false;
        }

        // check OU
        if (!Preconditions.checkOrganizationalUnit(x509, "Huawei CBG Cloud Security Signer")) {
            HSFLogger.e("HSFPackageManager", "OU is invalid");
            return false;
        }

        // verify the signature
        if (!Preconditions.verifySignature(x509, data, signer)) {
            HSFLogger.e("HSFPackageManager", "signature is invalid: " + data);
            return false;
        }

        return true;
    }

}
