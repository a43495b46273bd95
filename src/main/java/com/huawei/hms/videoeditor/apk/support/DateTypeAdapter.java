/*
 * Gson type adapter that turns dates into strings through one DateFormat and parses them back,
 * converting the result to the requested Date class. JSON null maps to null in both directions.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Locale;

/**
 * Writes dates as text in one pattern or style and reads them back as the given Date class
 * (java.util.Date, java.sql.Timestamp or java.sql.Date).
 */
public final class DateTypeAdapter extends TypeAdapter<Date> {
    private final Class<? extends Date> dateType;
    private final DateFormat format;

    public DateTypeAdapter(Class<? extends Date> dateType, String datePattern) {
        this.dateType = dateType;
        // Locale.US keeps month and day names the same whatever the device locale, so text written
        // on one device parses on another.
        this.format = new SimpleDateFormat(datePattern, Locale.US);
    }

    public DateTypeAdapter(Class<? extends Date> dateType, int dateStyle, int timeStyle) {
        this.dateType = dateType;
        this.format = DateFormat.getDateTimeInstance(dateStyle, timeStyle, Locale.US);
    }

    @Override
    public void write(JsonWriter out, Date value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        // DateFormat keeps mutable state and is not thread-safe, and this one instance is shared
        // by every read and write of the adapter.
        synchronized (format) {
            out.value(format.format(value));
        }
    }

    @Override
    public Date read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        String text = in.nextString();
        Date date;
        synchronized (format) {
            try {
                date = format.parse(text);
            } catch (ParseException e) {
                // An unparseable string fails the read, carrying the offending text, rather than
                // returning null.
                throw new JsonFormatException(text, e);
            }
        }
        if (dateType == Timestamp.class) {
            return new Timestamp(date.getTime());
        }
        if (dateType == java.sql.Date.class) {
            return new java.sql.Date(date.getTime());
        }
        // Any other dateType, including java.util.Date, gets the parsed Date unchanged.
        return date;
    }
}
