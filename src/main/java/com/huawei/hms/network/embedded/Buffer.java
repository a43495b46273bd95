/*
 * Holds bytes in a circular, doubly linked ring of segments that starts at head, with size
 * counting the readable bytes. Reads take bytes from head and writes add them at the tail,
 * head.prev. Segments that are drained go back to SegmentPool, and new segments are taken from it,
 * so segment objects are reused. write(Buffer, long) moves whole segments between buffers by
 * relinking them and touches only a partial head. copyTo shares segments with the target instead
 * of copying their bytes. No method here is synchronized. emit, flush and close do nothing because
 * there is nothing downstream.
 */
package com.huawei.hms.network.embedded;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ByteChannel;
import java.nio.charset.StandardCharsets;

/**
 * A growable byte queue made of segments (okio's Buffer, the part these classes use). It is its
 * own source and sink, and a channel so files can transfer to and from it.
 */
public final class Buffer implements BufferedSource, BufferedSink, ByteChannel, Cloneable {
    /**
     * First segment of the ring, or null when the buffer is empty; head.prev is always the tail
     * while head is set.
     */
    public Segment head;

    /**
     * Total readable bytes across all segments; every read, write and skip updates it together
     * with the segment positions.
     */
    public long size;

    public long size() {
        return size;
    }

    @Override
    public Buffer buffer() {
        return this;
    }

    @Override
    public boolean exhausted() {
        return size == 0;
    }

    @Override
    public boolean request(long byteCount) {
        return size >= byteCount;
    }

    @Override
    public void require(long byteCount) throws EOFException {
        if (size < byteCount) {
            throw new EOFException();
        }
    }

    @Override
    public BufferedSource peek() {
        return FileSources.buffer(new PeekSource(this));
    }

    /**
     * Copies byteCount bytes from offset into out, leaving this buffer unchanged.
     */
    public Buffer copyTo(Buffer out, long offset, long byteCount) {
        // Throws when offset and byteCount fall outside size, so neither loop below can walk past
        // the end of the data.
        Util.checkOffsetAndCount(size, offset, byteCount);
        if (byteCount == 0) {
            return this;
        }
        out.size += byteCount;
        Segment s = head;
        // Skips whole segments until offset falls inside one. For example, with segments of 10 and
        // 20 bytes and offset 15, it stops at the second segment with offset 5.
        for (; offset >= s.limit - s.pos; s = s.next) {
            offset -= s.limit - s.pos;
        }
        for (; byteCount > 0; s = s.next) {
            // The copy shares this segment's data array, so only its bounds change: the first copy
            // starts offset bytes in, and limit is cut so that no more than byteCount bytes are
            // taken in total.
            Segment copy = s.sharedCopy();
            copy.pos += (int) offset;
            copy.limit = (int) Math.min(copy.pos + byteCount, copy.limit);
            if (out.head == null) {
                out.head = copy.next = copy.prev = copy;
            } else {
                out.head.prev.push(copy);
            }
            byteCount -= copy.limit - copy.pos;
            // Only the first segment starts partway through; later segments are copied from their
            // own pos.
            offset = 0;
        }
        return this;
    }

    @Override
    public byte readByte() {
        if (size == 0) {
            throw new IllegalStateException("size == 0");
        }
        Segment segment = head;
        // Takes the byte at pos and advances pos. Once pos reaches limit the segment is empty, so
        // head moves on and the segment goes back to the pool.
        byte b = segment.data[segment.pos++];
        size -= 1;
        if (segment.pos == segment.limit) {
            head = segment.pop();
            SegmentPool.recycle(segment);
        }
        return b;
    }

    public byte getByte(long pos) {
        Util.checkOffsetAndCount(size, pos, 1);
        // Subtracts each segment's byte count from pos until pos falls inside a segment; the
        // bounds check above guarantees the loop finds one.
        for (Segment s = head; true; s = s.next) {
            int segmentByteCount = s.limit - s.pos;
            if (pos < segmentByteCount) {
                return s.data[s.pos + (int) pos];
            }
            pos -= segmentByteCount;
        }
    }

    @Override
    public int readInt() {
        if (size < 4) {
            throw new IllegalStateException("size < 4: " + size);
        }
        // Big-endian: Java evaluates the four readByte calls left to right, so the bytes 01 02 03
        // 04 give 0x01020304. Masking each byte with 0xff stops sign extension from setting the
        // upper bits.
        return (readByte() & 0xff) << 24 | (readByte() & 0xff) << 16 | (readByte() & 0xff) << 8 | (readByte() & 0xff);
    }

    @Override
    public byte[] readByteArray(long byteCount) throws EOFException {
        Util.checkOffsetAndCount(size, 0, byteCount);
        // A Java array holds at most Integer.MAX_VALUE elements, so larger counts are refused
        // before anything is allocated.
        if (byteCount > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("byteCount > Integer.MAX_VALUE: " + byteCount);
        }
        byte[] result = new byte[(int) byteCount];
        int offset = 0;
        // read copies from one segment per call, so the loop repeats until the array is full.
        while (offset < result.length) {
            int read = read(result, offset, result.length - offset);
            if (read == -1) {
                throw new EOFException();
            }
            offset += read;
        }
        return result;
    }

    public byte[] readByteArray() throws EOFException {
        return readByteArray(size);
    }

    public int read(byte[] sink, int offset, int byteCount) {
        Util.checkOffsetAndCount(sink.length, offset, byteCount);
        Segment s = head;
        if (s == null) {
            return -1;
        }
        // Copies only from the head segment, so it can return fewer bytes than byteCount; it
        // returns -1 when the buffer is empty.
        int toCopy = Math.min(byteCount, s.limit - s.pos);
        System.arraycopy(s.data, s.pos, sink, offset, toCopy);
        s.pos += toCopy;
        size -= toCopy;
        if (s.pos == s.limit) {
            head = s.pop();
            SegmentPool.recycle(s);
        }
        return toCopy;
    }

    public long indexOf(byte b) {
        long offset = 0;
        Segment s = head;
        if (s == null) {
            return -1;
        }
        do {
            for (int i = s.pos; i < s.limit; i++) {
                if (s.data[i] == b) {
                    // Gives the position from the start of the buffer: the bytes of the earlier
                    // segments plus the index within this one.
                    return offset + i - s.pos;
                }
            }
            offset += s.limit - s.pos;
            s = s.next;
        } while (s != head);
        return -1;
    }

    public String readUtf8(long byteCount) throws EOFException {
        return new String(readByteArray(byteCount), StandardCharsets.UTF_8);
    }

    /**
     * The next line without its terminator (\n or \r\n), or the rest when no newline is left; null
     * when empty.
     */
    @Override
    public String readUtf8Line() throws EOFException {
        long newline = indexOf((byte) '\n');
        if (newline == -1) {
            return size != 0 ? readUtf8(size) : null;
        }
        // A \r just before the \n is part of the terminator. For "ab\r\n", newline is 3, so 2
        // bytes are read and 2 are skipped. The newline > 0 test keeps getByte off index -1 when
        // the line is empty.
        if (newline > 0 && getByte(newline - 1) == '\r') {
            String line = readUtf8(newline - 1);
            skip(2);
            return line;
        }
        String line = readUtf8(newline);
        skip(1);
        return line;
    }

    public void skip(long byteCount) throws EOFException {
        while (byteCount > 0) {
            if (head == null) {
                // Asking to skip more than is buffered throws here, after the bytes before that
                // point have already been consumed.
                throw new EOFException();
            }
            int toSkip = (int) Math.min(byteCount, head.limit - head.pos);
            size -= toSkip;
            byteCount -= toSkip;
            head.pos += toSkip;
            if (head.pos == head.limit) {
                Segment toRecycle = head;
                head = toRecycle.pop();
                SegmentPool.recycle(toRecycle);
            }
        }
    }

    /**
     * A tail segment with room for at least minimumCapacity bytes.
     */
    public Segment writableSegment(int minimumCapacity) {
        // A segment never holds more than Segment.SIZE bytes, so a larger request could never be
        // met.
        if (minimumCapacity < 1 || minimumCapacity > Segment.SIZE) {
            throw new IllegalArgumentException();
        }
        if (head == null) {
            head = SegmentPool.take();
            return head.next = head.prev = head;
        }
        Segment tail = head.prev;
        // A new tail is taken when the current tail lacks room or is not the owner of its data
        // array; only an owner segment is appended to, since the array may be shared with other
        // buffers.
        if (tail.limit + minimumCapacity > Segment.SIZE || !tail.owner) {
            tail = tail.push(SegmentPool.take());
        }
        return tail;
    }

    @Override
    public Buffer write(byte[] source, int offset, int byteCount) {
        Util.checkOffsetAndCount(source.length, offset, byteCount);
        int limit = offset + byteCount;
        while (offset < limit) {
            Segment tail = writableSegment(1);
            // Fills each tail up to Segment.SIZE before taking the next one; size is updated once,
            // after the loop.
            int toCopy = Math.min(limit - offset, Segment.SIZE - tail.limit);
            System.arraycopy(source, offset, tail.data, tail.limit, toCopy);
            offset += toCopy;
            tail.limit += toCopy;
        }
        size += byteCount;
        return this;
    }

    public Buffer write(byte[] source) {
        return write(source, 0, source.length);
    }

    @Override
    public Buffer writeUtf8(String string) {
        return write(string.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public long writeAll(ByteSource source) throws IOException {
        long totalBytesRead = 0;
        for (long readCount; (readCount = source.read(this, Segment.SIZE)) != -1; ) {
            totalBytesRead += readCount;
        }
        return totalBytesRead;
    }

    @Override
    public Buffer writeByte(int b) {
        Segment tail = writableSegment(1);
        tail.data[tail.limit++] = (byte) b;
        size += 1;
        return this;
    }

    @Override
    public Buffer writeShort(int s) {
        writeByte((s >>> 8) & 0xff);
        return writeByte(s & 0xff);
    }

    @Override
    public Buffer writeInt(int i) {
        writeByte((i >>> 24) & 0xff);
        writeByte((i >>> 16) & 0xff);
        writeByte((i >>> 8) & 0xff);
        return writeByte(i & 0xff);
    }

    @Override
    public Buffer writeIntLe(int i) {
        return writeInt(Integer.reverseBytes(i));
    }

    @Override
    public Buffer emitCompleteSegments() {
        return this;
    }

    @Override
    public Buffer emit() {
        return this;
    }

    /**
     * Moves byteCount bytes from source to the end of this buffer.
     */
    @Override
    public void write(Buffer source, long byteCount) {
        // Moving a buffer into itself would unlink segments from the same ring that is being
        // walked.
        if (source == this) {
            throw new IllegalArgumentException("source == this");
        }
        Util.checkOffsetAndCount(source.size, 0, byteCount);
        while (byteCount > 0) {
            // When the source's head segment holds more than byteCount, its bytes are either
            // appended to this tail or split off, so that only whole segments are moved below.
            if (byteCount < source.head.limit - source.head.pos) {
                Segment tail = head != null ? head.prev : null;
                // The tail can take the bytes only if it owns its array and they fit. A tail that
                // is not shared may first shift its data back to index 0, so for it the bytes
                // before pos count as free room.
                if (tail != null && tail.owner
                    && byteCount + tail.limit - (tail.shared ? 0 : tail.pos) <= Segment.SIZE) {
                    source.head.writeTo(tail, (int) byteCount);
                    source.size -= byteCount;
                    size += byteCount;
                    return;
                } else {
                    // split leaves exactly byteCount bytes in a new head segment, which the code
                    // below then moves whole.
                    source.head = source.head.split((int) byteCount);
                }
            }
            Segment segmentToMove = source.head;
            long movedByteCount = segmentToMove.limit - segmentToMove.pos;
            // Segments move by relinking; their bytes are not copied.
            source.head = segmentToMove.pop();
            if (head == null) {
                head = segmentToMove;
                head.next = head.prev = head;
            } else {
                Segment tail = head.prev;
                tail = tail.push(segmentToMove);
                // compact may merge the moved segment into the previous tail when both fit in one
                // segment, which keeps partly filled segments from building up.
                tail.compact();
            }
            source.size -= movedByteCount;
            size += movedByteCount;
            byteCount -= movedByteCount;
        }
    }

    @Override
    public long read(Buffer sink, long byteCount) {
        if (byteCount < 0) {
            throw new IllegalArgumentException("byteCount < 0: " + byteCount);
        }
        if (size == 0) {
            return -1L;
        }
        // Reads at most what is buffered: asking for 100 bytes when 40 are buffered moves 40 and
        // returns 40.
        if (byteCount > size) {
            byteCount = size;
        }
        sink.write(this, byteCount);
        return byteCount;
    }

    @Override
    public int read(ByteBuffer sink) {
        Segment s = head;
        if (s == null) {
            return -1;
        }
        // Fills the ByteBuffer from the head segment only, so a caller that wants more has to call
        // again.
        int toCopy = Math.min(sink.remaining(), s.limit - s.pos);
        sink.put(s.data, s.pos, toCopy);
        s.pos += toCopy;
        size -= toCopy;
        if (s.pos == s.limit) {
            head = s.pop();
            SegmentPool.recycle(s);
        }
        return toCopy;
    }

    @Override
    public int write(ByteBuffer source) {
        int byteCount = source.remaining();
        int remaining = byteCount;
        while (remaining > 0) {
            Segment tail = writableSegment(1);
            int toCopy = Math.min(remaining, Segment.SIZE - tail.limit);
            // Copies into writable tails; size grows by, and the method returns, the count that
            // was remaining in source on entry.
            source.get(tail.data, tail.limit, toCopy);
            remaining -= toCopy;
            tail.limit += toCopy;
        }
        size += byteCount;
        return byteCount;
    }

    public void clear() {
        try {
            // skip(size) cannot run out of bytes, so an EOFException here would mean size and the
            // segments disagree.
            skip(size);
        } catch (EOFException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean isOpen() {
        return true;
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }

    @Override
    public Timeout timeout() {
        // No I/O takes place, so no deadline applies.
        return Timeout.NONE;
    }

    @Override
    public Buffer clone() {
        Buffer result = new Buffer();
        if (size != 0) {
            // copyTo shares segments, so the clone uses the same arrays as this buffer while each
            // keeps its own positions.
            copyTo(result, 0, size);
        }
        return result;
    }

    @Override
    public String toString() {
        // Shows only the size, never the content.
        return "[size=" + size + "]";
    }
}
