/*
 * Builds a cache file name from the MD5 hex of the whole URL, plus the path's extension when one
 * to four characters follow the last dot of the last path segment.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.net.Uri;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Names a cache file after the MD5 of its URL, keeping a short file extension of the URL's path.
 */
public class FileNameGenerator {
    private static final int MAX_EXTENSION_LENGTH = 4;

    public String generate(String url) {
        // getPath is null for URIs without a path part, such as opaque ones; then no extension is
        // added.
        String path = Uri.parse(url).getPath();
        String extension = "";
        if (path != null) {
            // For /a/clip.mp4 the dot follows the last slash and three characters follow it, so
            // .mp4 is kept; /a.b/c, /a/file. and /a/x.json5 get no extension.
            int dot = path.lastIndexOf('.');
            int slash = path.lastIndexOf('/');
            if (dot > slash && path.length() - dot - 1 <= MAX_EXTENSION_LENGTH && dot < path.length() - 1) {
                extension = path.substring(dot);
            }
        }
        return md5(url) + extension;
    }

    private static String md5(String text) {
        try {
            return HexCodec.encode(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Without MD5 the name falls back to the URL's string hash in hex.
            return Integer.toHexString(text.hashCode());
        }
    }
}
