package com.huawei.hms.videoeditor.apk.support;

import com.google.gson.JsonParseException;

/**
 * Thrown when JSON text does not match the expected structure (Gson's syntax error).
 */
public class JsonFormatException extends JsonParseException {
    private static final long serialVersionUID = 1L;

    public JsonFormatException(String msg) {
        super(msg);
    }

    public JsonFormatException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public JsonFormatException(Throwable cause) {
        super(cause);
    }
}
