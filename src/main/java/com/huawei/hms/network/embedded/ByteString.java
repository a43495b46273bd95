/*
 * Wraps a byte array that no method here writes to after construction. of copies the caller's
 * array and the string factories make fresh arrays, while the protected constructor keeps the
 * array it is given, for subclasses and internal results. Equality and hashCode follow the bytes,
 * and ordering compares them as unsigned values. sha256 and hex build new objects rather than
 * changing data.
 */
package com.huawei.hms.network.embedded;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;

/**
 * An immutable byte string (okio's ByteString, the part these classes use).
 */
public class ByteString implements Comparable<ByteString> {
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    public final byte[] data;

    protected ByteString(byte[] data) {
        this.data = data;
    }

    public static ByteString of(byte... data) {
        // Cloning keeps later changes to the caller's array out of this string.
        return new ByteString(data.clone());
    }

    public static ByteString encodeUtf8(String s) {
        return new ByteString(s.getBytes(StandardCharsets.UTF_8));
    }

    public static ByteString encodeString(String s, Charset charset) {
        return new ByteString(s.getBytes(charset));
    }

    public String utf8() {
        return new String(data, StandardCharsets.UTF_8);
    }

    public String base64() {
        return Base64.getEncoder().encodeToString(data);
    }

    public ByteString sha256() {
        return digest("SHA-256");
    }

    private ByteString digest(String algorithm) {
        try {
            return new ByteString(MessageDigest.getInstance(algorithm).digest(data));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so its absence is treated as an impossible
            // state.
            throw new AssertionError(e);
        }
    }

    public String hex() {
        char[] result = new char[data.length * 2];
        int c = 0;
        for (byte b : data) {
            // High nibble first, so byte 0xAF gives "af". The 0xf mask keeps the index in range
            // for negative bytes.
            result[c++] = HEX_DIGITS[(b >> 4) & 0xf];
            result[c++] = HEX_DIGITS[b & 0xf];
        }
        return new String(result);
    }

    public byte getByte(int pos) {
        return data[pos];
    }

    public int size() {
        return data.length;
    }

    public byte[] toByteArray() {
        // Returns a copy so callers cannot change this string's bytes.
        return data.clone();
    }

    public boolean startsWith(ByteString prefix) {
        if (prefix.size() > size()) {
            return false;
        }
        for (int i = 0; i < prefix.size(); i++) {
            if (data[i] != prefix.data[i]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object o) {
        return o == this || (o instanceof ByteString && Arrays.equals(((ByteString) o).data, data));
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }

    /**
     * Compares bytes as unsigned values, then by length.
     */
    @Override
    public int compareTo(ByteString other) {
        int sizeA = size();
        int sizeB = other.size();
        for (int i = 0, size = Math.min(sizeA, sizeB); i < size; i++) {
            // Masking makes each byte unsigned, so 0x80 sorts after 0x7f; when one string is a
            // prefix of the other, the shorter one sorts first.
            int byteA = getByte(i) & 0xff;
            int byteB = other.getByte(i) & 0xff;
            if (byteA != byteB) {
                return byteA < byteB ? -1 : 1;
            }
        }
        return Integer.compare(sizeA, sizeB);
    }

    @Override
    public String toString() {
        return "[hex=" + hex() + "]";
    }
}
