package com.huawei.hms.network.embedded;

/**
 * One HTTP/2 header field.
 */
public final class Header {
    public final ByteString2 name;

    public final ByteString2 value;

    public Header(String name, String value) {
        this(ByteString2.encodeUtf8(name), ByteString2.encodeUtf8(value));
    }

    public Header(ByteString2 name, ByteString2 value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Header && ((Header) other).name.equals(name) && ((Header) other).value.equals(value);
    }

    @Override
    public int hashCode() {
        return name.hashCode() * 31 + value.hashCode();
    }

    @Override
    public String toString() {
        return name.utf8() + ": " + value.utf8();
    }
}
