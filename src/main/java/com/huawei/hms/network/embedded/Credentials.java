/*
 * Builds an HTTP Basic Authorization value. The user name and password are joined by a colon,
 * encoded with the chosen charset (ISO-8859-1 by default), then Base64-encoded.
 */
package com.huawei.hms.network.embedded;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** Factory for HTTP authorization credentials. */
public final class Credentials {
    public static String getBasicAuthorization(String userName, String password) {
        return getBasicAuthorization(userName, password, StandardCharsets.ISO_8859_1);
    }

    public static String getBasicAuthorization(String userName, String password, Charset charset) {
        // A null user name or password becomes the text "null" through string concatenation.
        String usernameAndPassword = userName + ":" + password;
        String encoded = ByteString.encodeString(usernameAndPassword, charset).base64();
        return "Basic " + encoded;
    }
}
