package com.huawei.hms.videoeditor.apk.support;

import org.apache.http.conn.ssl.StrictHostnameVerifier;

/**
 * Strict host name check: the host must match the certificate's names, wildcards one level deep.
 */
public class yY extends StrictHostnameVerifier {
}
