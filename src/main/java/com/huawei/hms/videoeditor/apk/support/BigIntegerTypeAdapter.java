/*
 * Gson adapter that reads a BigInteger from the decimal text of a JSON string or number token and
 * maps JSON null to null. It writes the value back as a JSON number.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.math.BigInteger;

public final class BigIntegerTypeAdapter extends TypeAdapter<BigInteger> {
    @Override
    public BigInteger read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        try {
            String value = in.nextString();
            return new BigInteger(value);
        } catch (NumberFormatException e) {
            // Malformed digits, such as "12a", surface wrapped in JsonFormatException instead of
            // as a bare NumberFormatException.
            throw new JsonFormatException(e);
        }
    }

    @Override
    public void write(JsonWriter out, BigInteger value) throws IOException {
        out.value(value);
    }
}
