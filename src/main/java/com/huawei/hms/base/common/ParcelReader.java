/*
 * Decodes the tagged layout that ParcelWriter produces. The constructor checks the object header,
 * walks the fields once to build an id-to-offset table and rewinds, and each typed read then seeks
 * by id, so fields can be read in any order. The parcel position is shared state that every read
 * moves. Call finish() last so that the next reader of the parcel starts after this object.
 */
package com.huawei.hms.base.common;

import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import java.util.List;

/**
 * Reads an object written by ParcelWriter: the constructor reads the header and notes where each
 * field id starts; each read finds its field by id and gives the default when it is absent.
 * finish() moves the parcel past the object.
 */
public class ParcelReader {
    /**
     * A size value in a header's high half that means the real size follows in the next int.
     */
    private static final int LONG_SIZE = 0xFFFF;

    private final Parcel parcel;

    private final SparseArray<int[]> fields = new SparseArray<>();

    private final int end;

    public ParcelReader(Parcel parcel) {
        this.parcel = parcel;
        // The low 16 bits must hold the object header id; any other value at this position is
        // rejected.
        int header = parcel.readInt();
        if ((header & 0xFFFF) != ParcelWriter.OBJECT_HEADER) {
            throw new BadParcelableException("no object header: 0x" + Integer.toHexString(header));
        }
        // Must run straight after the header is read, because a long size comes from the next int;
        // e.g. size 20 read there, leaving position 8, gives start 8 and end 28.
        int size = sizeOf(header);
        int start = parcel.dataPosition();
        end = start + size;
        // A negative size, or one that reaches past dataSize, is rejected before any field is
        // scanned.
        if (size < 0 || end > parcel.dataSize()) {
            throw new BadParcelableException("object size " + size + " beyond the parcel");
        }
        while (parcel.dataPosition() < end) {
            int fieldHeader = parcel.readInt();
            int fieldSize = sizeOf(fieldHeader);
            int fieldStart = parcel.dataPosition();
            // Each field must end inside the object, so a corrupt size cannot carry the scan past
            // end.
            if (fieldSize < 0 || fieldSize > end - fieldStart) {
                throw new BadParcelableException("field size " + fieldSize + " beyond the object");
            }
            // A later field with the same id replaces the earlier one; unknown ids are stored but
            // never read, which lets writers add fields that older readers skip.
            fields.put(fieldHeader & 0xFFFF, new int[] {fieldStart, fieldSize});
            parcel.setDataPosition(fieldStart + fieldSize);
        }
        // Rewinds to the first field so that reads start from a known position.
        parcel.setDataPosition(start);
    }

    private int sizeOf(int header) {
        int size = (header >>> 16) & 0xFFFF;
        return size == LONG_SIZE ? parcel.readInt() : size;
    }

    /**
     * Moves to the field's value; false when the field is absent or was written empty.
     */
    private boolean seek(int id) {
        int[] field = fields.get(id);
        // Size 0 is how ParcelWriter marks a null written with writeNull true.
        if (field == null || field[1] == 0) {
            return false;
        }
        parcel.setDataPosition(field[0]);
        return true;
    }

    public int readInt(int id, int defaultValue) {
        return seek(id) ? parcel.readInt() : defaultValue;
    }

    public long readLong(int id, long defaultValue) {
        return seek(id) ? parcel.readLong() : defaultValue;
    }

    public float readFloat(int id, float defaultValue) {
        return seek(id) ? parcel.readFloat() : defaultValue;
    }

    public boolean readBoolean(int id, boolean defaultValue) {
        // Any non-zero int reads as true, matching the 1 or 0 that ParcelWriter writes.
        return seek(id) ? parcel.readInt() != 0 : defaultValue;
    }

    public Integer readIntegerObject(int id, Integer defaultValue) {
        return seek(id) ? Integer.valueOf(parcel.readInt()) : emptyOr(id, defaultValue);
    }

    public Float readFloatObject(int id, Float defaultValue) {
        return seek(id) ? Float.valueOf(parcel.readFloat()) : emptyOr(id, defaultValue);
    }

    public String createString(int id, String defaultValue) {
        return seek(id) ? parcel.readString() : emptyOr(id, defaultValue);
    }

    public byte[] createByteArray(int id, byte[] defaultValue) {
        return seek(id) ? parcel.createByteArray() : emptyOr(id, defaultValue);
    }

    public Bundle readBundle(int id, Bundle defaultValue) {
        return seek(id) ? parcel.readBundle(getClass().getClassLoader()) : emptyOr(id, defaultValue);
    }

    public <T extends Parcelable> T readParcelable(int id, Parcelable.Creator<T> creator, T defaultValue) {
        return seek(id) ? creator.createFromParcel(parcel) : emptyOr(id, defaultValue);
    }

    public <T> List<T> createTypedList(int id, Parcelable.Creator<T> creator, List<T> defaultValue) {
        return seek(id) ? parcel.createTypedArrayList(creator) : emptyOr(id, defaultValue);
    }

    public <T> T[] createTypedArray(int id, Parcelable.Creator<T> creator, T[] defaultValue) {
        return seek(id) ? parcel.createTypedArray(creator) : emptyOr(id, defaultValue);
    }

    public List<String> createStringList(int id, List<String> defaultValue) {
        return seek(id) ? parcel.createStringArrayList() : emptyOr(id, defaultValue);
    }

    /**
     * A field written empty stands for null; an absent field gives the default.
     */
    private <T> T emptyOr(int id, T defaultValue) {
        // Reached only when seek failed: an absent id gives the caller's default and an empty
        // field gives null, whereas the primitive reads return the default in both cases.
        return fields.get(id) == null ? defaultValue : null;
    }

    public void finish() {
        // Skips any unread fields; without this the parcel stays wherever the last read left it.
        parcel.setDataPosition(end);
    }
}
