/*
 * Encodes an object as tagged fields in a parcel. beginObjectHeader opens the object, the typed
 * writes append fields, and finishObjectHeader, given the position that beginObjectHeader
 * returned, patches in the object's size. Fixed-size values carry their size in the header int.
 * Variable ones get a placeholder size that finishVariable fills once the value is written, so
 * begin and finish calls must pair up in nesting order. ParcelReader depends on these sizes to
 * skip fields.
 */
package com.huawei.hms.base.common;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Writes an object into a parcel as a header followed by fields, each tagged with its id and
 * size, so a reader can find fields by id, skip unknown ones and tolerate missing ones.
 * A null value with writeNull false leaves the field out; with writeNull true it is written empty.
 */
public class ParcelWriter {
    /**
     * Id of an object header.
     */
    public static final int OBJECT_HEADER = 20293;

    /**
     * When the high 16 bits are all set, the reader takes the size from the following int.
     */
    private static final int LONG_SIZE_MARK = 0xFFFF0000;

    private final Parcel parcel;

    public ParcelWriter(Parcel parcel) {
        this.parcel = parcel;
    }

    /**
     * Starts the object; returns the position to pass to finishObjectHeader.
     */
    public int beginObjectHeader() {
        return beginVariable(OBJECT_HEADER);
    }

    public void finishObjectHeader(int position) {
        finishVariable(position);
    }

    public void writeInt(int id, int value) {
        // The size 4 goes into the header itself, so the reader needs no extra int.
        writeFixedHeader(id, 4);
        parcel.writeInt(value);
    }

    public void writeLong(int id, long value) {
        writeFixedHeader(id, 8);
        parcel.writeLong(value);
    }

    public void writeFloat(int id, float value) {
        writeFixedHeader(id, 4);
        parcel.writeFloat(value);
    }

    public void writeBoolean(int id, boolean value) {
        writeFixedHeader(id, 4);
        // Written as a 4-byte int, either 1 or 0.
        parcel.writeInt(value ? 1 : 0);
    }

    public void writeIntegerObject(int id, Integer value, boolean writeNull) {
        if (value == null) {
            // With writeNull false nothing is written and the reader returns its default; with
            // true, an empty field makes the reader return null.
            writeEmpty(id, writeNull);
            return;
        }
        writeInt(id, value);
    }

    public void writeFloatObject(int id, Float value, boolean writeNull) {
        if (value == null) {
            writeEmpty(id, writeNull);
            return;
        }
        writeFloat(id, value);
    }

    public void writeString(int id, String value, boolean writeNull) {
        if (value == null) {
            writeEmpty(id, writeNull);
            return;
        }
        int position = beginVariable(id);
        parcel.writeString(value);
        finishVariable(position);
    }

    public void writeByteArray(int id, byte[] value, boolean writeNull) {
        if (value == null) {
            writeEmpty(id, writeNull);
            return;
        }
        int position = beginVariable(id);
        parcel.writeByteArray(value);
        finishVariable(position);
    }

    public void writeBundle(int id, Bundle value, boolean writeNull) {
        if (value == null) {
            writeEmpty(id, writeNull);
            return;
        }
        int position = beginVariable(id);
        parcel.writeBundle(value);
        finishVariable(position);
    }

    public void writeParcelable(int id, Parcelable value, int flags, boolean writeNull) {
        if (value == null) {
            writeEmpty(id, writeNull);
            return;
        }
        int position = beginVariable(id);
        value.writeToParcel(parcel, flags);
        finishVariable(position);
    }

    public <T extends Parcelable> void writeTypedList(int id, List<T> value, boolean writeNull) {
        if (value == null) {
            writeEmpty(id, writeNull);
            return;
        }
        int position = beginVariable(id);
        parcel.writeTypedList(value);
        finishVariable(position);
    }

    public <T extends Parcelable> void writeTypedArray(int id, T[] value, int flags, boolean writeNull) {
        if (value == null) {
            writeEmpty(id, writeNull);
            return;
        }
        int position = beginVariable(id);
        parcel.writeTypedArray(value, flags);
        finishVariable(position);
    }

    public void writeStringList(int id, List<String> value, boolean writeNull) {
        if (value == null) {
            writeEmpty(id, writeNull);
            return;
        }
        int position = beginVariable(id);
        parcel.writeStringList(value);
        finishVariable(position);
    }

    private void writeEmpty(int id, boolean writeNull) {
        if (writeNull) {
            writeFixedHeader(id, 0);
        }
    }

    private void writeFixedHeader(int id, int size) {
        // Ids take the low 16 bits and sizes the high 16, so both must fit in 16 bits for the
        // reader's masks to split them back; e.g. id 3 and size 4 give 0x00040003.
        parcel.writeInt((size << 16) | id);
    }

    private int beginVariable(int id) {
        parcel.writeInt(LONG_SIZE_MARK | id);
        // A placeholder for the size, filled in by finishVariable.
        parcel.writeInt(0);
        // The returned position is where the value starts, just after the placeholder.
        return parcel.dataPosition();
    }

    private void finishVariable(int position) {
        int end = parcel.dataPosition();
        // The placeholder sits 4 bytes before the value; e.g. a field begun at 100 has its value
        // at 108, and if it ends at 128 the placeholder gets 20 and writing resumes at 128.
        parcel.setDataPosition(position - 4);
        parcel.writeInt(end - position);
        parcel.setDataPosition(end);
    }
}
