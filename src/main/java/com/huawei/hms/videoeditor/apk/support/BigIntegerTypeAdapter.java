package com.huawei.hms.videoeditor.apk.support;

import java.io.IOException;
import java.math.BigInteger;

public final class BigIntegerTypeAdapter extends TypeAdapter<BigInteger> {
    /**
     * A JSON null token is consumed and read as null; anything else is read as text.
     */
    @Override
    public BigInteger read(JsonInputReader in) throws IOException {
        if (in.peek() == JsonTokenKind.NULL) {
            in.consumeNull();
            return null;
        }
        try {
            String value = in.readString();
            return new BigInteger(value);
        } catch (NumberFormatException e) {
            throw new JsonFormatException(e);
        }
    }

    @Override
    public void write(JsonOutputWriter out, BigInteger value) throws IOException {
        out.writeValue(value);
    }
}
