/*
 * An HTTP/2 header held as name and value byte strings; the String constructor UTF-8-encodes both,
 * and two headers are equal only when both their names and their values are equal.
 */
package com.huawei.hms.network.embedded;

/**
 * One HTTP/2 header field.
 */
public final class Header {
    public final ByteString name;

    public final ByteString value;

    public Header(String name, String value) {
        this(ByteString.encodeUtf8(name), ByteString.encodeUtf8(value));
    }

    public Header(ByteString name, ByteString value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Header && ((Header) other).name.equals(name) && ((Header) other).value.equals(value);
    }

    @Override
    public int hashCode() {
        // Combines both hashes so that headers which are equal also hash alike.
        return name.hashCode() * 31 + value.hashCode();
    }

    @Override
    public String toString() {
        return name.utf8() + ": " + value.utf8();
    }
}
