/*
 * Builds and parses a minimal MP4 layout in which every sample is its own chunk. Writer must be
 * driven in order: addTrack for each format, start to write ftyp and an mdat header, write for
 * each sample, then finish to append moov. Each write records the sample's absolute offset, size,
 * time and sync flag in its Track's lists, and finish turns those lists into the sample tables.
 * read goes the other way, rebuilding the same Track tables from a file's moov, or one PCM track
 * from a WAV file, for the extractor shadow to serve. Times stay in microseconds throughout.
 */
package com.huawei.hms.videoeditor.sdk;

import android.media.MediaFormat;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Test host: writes and reads plain MP4 files (ftyp, mdat, moov with one sample per chunk) for the
 * muxer and extractor stand-ins. Sample entries: avc1 (avcC), mp4a (esds) and sowt (16-bit PCM).
 * The extractor reads PCM WAV files too, as the platform's does.
 */
public final class Mp4Media {
    /**
     * Media timescale written into every mdhd; at one million ticks per second the stts deltas are
     * microseconds and need no conversion on write.
     */
    static final int TIMESCALE = 1_000_000;

    private Mp4Media() {
    }

    /** One track: its format and its samples. */
    static final class Track {
        final MediaFormat format;
        /**
         * Parallel per-sample lists indexed by sample number: absolute file offset, byte size,
         * time in microseconds and sync flag. Writer.write and readWav append to all four at once,
         * while readTrak fills them from separate tables.
         */
        final List<Long> offsets = new ArrayList<>();
        final List<Integer> sizes = new ArrayList<>();
        final List<Long> timesUs = new ArrayList<>();
        final List<Boolean> sync = new ArrayList<>();
        /**
         * Set only by the readers, from the stts total or the WAV frame count; Writer works out
         * durations from timesUs instead.
         */
        long durationUs;

        Track(MediaFormat format) {
            this.format = format;
        }

        String mime() {
            return format.getString(MediaFormat.KEY_MIME);
        }

        boolean isVideo() {
            // A null MIME counts as audio, so such a track gets no stss and every sample is
            // treated as sync.
            return mime() != null && mime().startsWith("video/");
        }
    }

    /** Writes samples into mdat as they come and the moov box on close. */
    static final class Writer {
        private final RandomAccessFile file;
        /**
         * The index addTrack returns is the position in this list; the trak id written in finish
         * is that index plus one.
         */
        final List<Track> tracks = new ArrayList<>();
        /**
         * File offset of the mdat size field, kept so finish can seek back and overwrite it.
         */
        private long mdatStart;
        /**
         * Rotation in degrees for the video tkhd matrix; only 90, 180 and 270 change the identity
         * matrix, and audio tracks always use 0.
         */
        int orientation;

        Writer(String path) throws IOException {
            file = new RandomAccessFile(path, "rw");
            // Mode "rw" does not truncate an existing file, so this clears old bytes that could
            // otherwise remain past the new end.
            file.setLength(0);
        }

        synchronized int addTrack(MediaFormat format) {
            tracks.add(new Track(format));
            return tracks.size() - 1;
        }

        /**
         * Must run once before any write, because sample offsets come from the file pointer and
         * must land after ftyp and the mdat header.
         */
        synchronized void start() throws IOException {
            byte[] ftyp = box("ftyp", concat("isom".getBytes(StandardCharsets.US_ASCII), u32(512),
                "isomiso2avc1mp41".getBytes(StandardCharsets.US_ASCII)));
            file.write(ftyp);
            mdatStart = file.getFilePointer();
            // Size 0 is written first and overwritten in finish with mdatEnd - mdatStart, which
            // counts the 8-byte header plus all sample bytes.
            file.write(u32(0));
            file.write("mdat".getBytes(StandardCharsets.US_ASCII));
        }

        synchronized void write(int trackIndex, ByteBuffer data, int offset, int size, long timeUs, int flags)
            throws IOException {
            // A size of zero or less adds no sample, so no zero-size entry reaches stsz or stco.
            if (size <= 0) {
                return;
            }
            Track track = tracks.get(trackIndex);
            byte[] bytes = new byte[size];
            // Reading through a duplicate leaves the caller's position and limit unchanged.
            ByteBuffer view = data.duplicate();
            view.limit(offset + size);
            view.position(offset);
            view.get(bytes);
            // The offset is taken before the bytes are written, so it points at this sample's
            // first byte.
            track.offsets.add(file.getFilePointer());
            track.sizes.add(size);
            track.timesUs.add(timeUs);
            // Audio samples are always sync; a video sample is sync when flag bit 1 (MediaCodec's
            // key-frame flag) is set or when it is the track's first sample, so a seek always has
            // a frame to land on.
            track.sync.add(!track.isVideo() || (flags & 1) != 0 || track.sync.isEmpty());
            file.write(bytes);
        }

        /**
         * Order matters: the mdat size is patched, the pointer returns to mdatEnd so moov follows
         * the sample data, and the file is closed, so no write or finish may follow.
         */
        synchronized void finish() throws IOException {
            long mdatEnd = file.getFilePointer();
            file.seek(mdatStart);
            file.write(u32(mdatEnd - mdatStart));
            file.seek(mdatEnd);
            long movieDuration = 0;
            ByteArrayOutputStream traks = new ByteArrayOutputStream();
            for (int i = 0; i < tracks.size(); i++) {
                Track track = tracks.get(i);
                long duration = trackDuration(track);
                // The movie duration is the longest track duration in microseconds; it is divided
                // by 1000 below because mvhd declares a timescale of 1000.
                movieDuration = Math.max(movieDuration, duration);
                traks.write(trak(track, i + 1, duration));
            }
            // The last mvhd field is the next free track id, one above the highest trak id
            // written.
            byte[] mvhd = fullBox("mvhd", 0, concat(u32(0), u32(0), u32(1000), u32(movieDuration / 1000),
                u32(0x00010000), u16(0x0100), new byte[10], matrix(0), new byte[24], u32(tracks.size() + 1)));
            file.write(box("moov", concat(mvhd, traks.toByteArray())));
            file.close();
        }

        /**
         * Span from the first to the last sample plus one more frame, whose length is guessed from
         * the previous gap, or 40,000 µs for a single sample. Example: times 0, 33,333 and 66,666
         * give 66,666 + 33,333 = 99,999 µs. A negative last gap counts as 0.
         */
        private static long trackDuration(Track track) {
            int n = track.timesUs.size();
            if (n == 0) {
                return 0;
            }
            long last = n > 1 ? track.timesUs.get(n - 1) - track.timesUs.get(n - 2) : 40_000;
            return track.timesUs.get(n - 1) - track.timesUs.get(0) + Math.max(last, 0);
        }

        /**
         * Nests trak, then tkhd and mdia, then mdhd, hdlr and minf, then the media header, dinf
         * and stbl. Only video reads width and height from the format; audio uses zero for both.
         */
        private byte[] trak(Track track, int id, long durationUs) throws IOException {
            boolean video = track.isVideo();
            int width = video ? track.format.getInteger(MediaFormat.KEY_WIDTH) : 0;
            int height = video ? track.format.getInteger(MediaFormat.KEY_HEIGHT) : 0;
            // Flags 3 mark the track enabled and in the movie. The duration here is in the mvhd
            // timescale (ms), the volume is full only for audio, and width and height are 16.16
            // fixed point.
            byte[] tkhd = fullBox("tkhd", 3, concat(u32(0), u32(0), u32(id), u32(0), u32(durationUs / 1000),
                new byte[8], u16(0), u16(0), u16(video ? 0 : 0x0100), u16(0), matrix(video ? orientation : 0),
                u32((long) width << 16), u32((long) height << 16)));
            // The mdhd duration is in TIMESCALE units, that is, microseconds.
            byte[] mdhd = fullBox("mdhd", 0, concat(u32(0), u32(0), u32(TIMESCALE), u32(durationUs), u16(0x55c4),
                u16(0)));
            byte[] hdlr = fullBox("hdlr", 0, concat(u32(0), (video ? "vide" : "soun").getBytes(StandardCharsets.US_ASCII),
                new byte[12], "h\0".getBytes(StandardCharsets.US_ASCII)));
            byte[] mediaHeader = video ? fullBox("vmhd", 1, new byte[8]) : fullBox("smhd", 0, new byte[4]);
            // One self-contained url entry (flag 1) says the samples live in this same file.
            byte[] dinf = box("dinf", fullBox("dref", 0, concat(u32(1), fullBox("url ", 1, new byte[0]))));
            // stss returns an empty array for audio, so an audio stbl simply has no stss box.
            byte[] stbl = box("stbl", concat(stsd(track), stts(track), stss(track), stsz(track), stsc(track),
                stco(track)));
            byte[] minf = box("minf", concat(mediaHeader, dinf, stbl));
            return box("trak", concat(tkhd, box("mdia", concat(mdhd, hdlr, minf))));
        }

        /**
         * Writes one sample entry: avc1 with avcC for video/avc, mp4v without decoder config for
         * other video, mp4a with esds for audio/mp4a-latm, and sowt for any other audio. readTrak
         * reads this fixed field layout back at entry offsets 24, 32, 34 and 86.
         */
        private static byte[] stsd(Track track) throws IOException {
            MediaFormat f = track.format;
            String mime = track.mime();
            byte[] entry;
            if (track.isVideo()) {
                byte[] config = new byte[0];
                if ("video/avc".equals(mime)) {
                    config = box("avcC", avcC(f));
                }
                entry = box("video/avc".equals(mime) ? "avc1" : "mp4v", concat(new byte[6], u16(1), new byte[16],
                    u16(f.getInteger(MediaFormat.KEY_WIDTH)), u16(f.getInteger(MediaFormat.KEY_HEIGHT)),
                    u32(0x00480000), u32(0x00480000), u32(0), u16(1), new byte[32], u16(0x18), u16(0xFFFF), config));
            } else {
                int channels = f.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                int rate = f.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                boolean aac = "audio/mp4a-latm".equals(mime);
                byte[] config = aac ? fullBox("esds", 0, esds(f)) : new byte[0];
                // The audio entry always declares 16 bits per sample, and the rate goes in 16.16
                // fixed point at offset 32, which readTrak shifts back with >>> 16.
                entry = box(aac ? "mp4a" : "sowt", concat(new byte[6], u16(1), new byte[8], u16(channels), u16(16),
                    u16(0), u16(0), u32((long) rate << 16), config));
            }
            return fullBox("stsd", 0, concat(u32(1), entry));
        }

        /**
         * csd-0 is used as the SPS and csd-1 as the PPS, each with any four-byte start code
         * removed. Profile, compatibility and level are copied from SPS bytes 1 to 3, which is why
         * an SPS shorter than 4 bytes is replaced. Exactly one SPS and one PPS are written, the
         * layout readTrak expects.
         */
        private static byte[] avcC(MediaFormat f) throws IOException {
            byte[] sps = stripStartCode(bytes(f.getByteBuffer("csd-0")));
            byte[] pps = stripStartCode(bytes(f.getByteBuffer("csd-1")));
            if (sps.length < 4) {
                // Baseline profile, level 3.1, without real parameter sets.
                sps = new byte[] {0x67, 0x42, (byte) 0xC0, 0x1F};
            }
            if (pps.length == 0) {
                pps = new byte[] {0x68, (byte) 0xCE, 0x3C, (byte) 0x80};
            }
            return concat(new byte[] {1, sps[1], sps[2], sps[3], (byte) 0xFF, (byte) 0xE1}, u16(sps.length), sps,
                new byte[] {1}, u16(pps.length), pps);
        }

        /**
         * Nests the ES, decoder config, decoder-specific (csd-0) and SL config descriptors, each
         * with a one-byte length. Decoder config has 13 fixed bytes before its child, and ES has 3
         * bytes plus the 3-byte SL descriptor. readTrak finds csd-0 again by scanning for the 0x05
         * tag.
         */
        private static byte[] esds(MediaFormat f) throws IOException {
            byte[] asc = bytes(f.getByteBuffer("csd-0"));
            byte[] decSpecific = concat(new byte[] {0x05, (byte) asc.length}, asc);
            byte[] decConfig = concat(new byte[] {0x04, (byte) (13 + decSpecific.length), 0x40, 0x15, 0, 0, 0},
                u32(128000), u32(128000), decSpecific);
            byte[] es = concat(new byte[] {0x03, (byte) (3 + decConfig.length + 3), 0, 1, 0}, decConfig,
                new byte[] {0x06, 0x01, 0x02});
            return es;
        }

        /**
         * Run-length encodes the sample deltas, repeating the last gap for the final sample.
         * Example: times 0, 40,000 and 100,000 give deltas 40,000, 60,000 and 60,000, so the runs
         * are {1, 40,000} and {2, 60,000}. Negative deltas, from decreasing times, are clamped to
         * 0.
         */
        private static byte[] stts(Track track) throws IOException {
            List<long[]> runs = new ArrayList<>();
            int n = track.timesUs.size();
            for (int i = 0; i < n; i++) {
                long delta = i + 1 < n ? track.timesUs.get(i + 1) - track.timesUs.get(i)
                    : (n > 1 ? track.timesUs.get(n - 1) - track.timesUs.get(n - 2) : 40_000);
                delta = Math.max(delta, 0);
                if (!runs.isEmpty() && runs.get(runs.size() - 1)[1] == delta) {
                    runs.get(runs.size() - 1)[0]++;
                } else {
                    runs.add(new long[] {1, delta});
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(u32(runs.size()));
            for (long[] run : runs) {
                out.write(u32(run[0]));
                out.write(u32(run[1]));
            }
            return fullBox("stts", 0, out.toByteArray());
        }

        /**
         * Audio gets no stss at all, which readTrak reads as every sample being sync.
         */
        private static byte[] stss(Track track) throws IOException {
            if (!track.isVideo()) {
                return new byte[0];
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int count = 0;
            for (int i = 0; i < track.sync.size(); i++) {
                if (track.sync.get(i)) {
                    // stss numbers samples from 1.
                    out.write(u32(i + 1));
                    count++;
                }
            }
            return fullBox("stss", 0, concat(u32(count), out.toByteArray()));
        }

        private static byte[] stsz(Track track) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // A common sample size of 0 means each sample's size follows in the list.
            out.write(u32(0));
            out.write(u32(track.sizes.size()));
            for (int size : track.sizes) {
                out.write(u32(size));
            }
            return fullBox("stsz", 0, out.toByteArray());
        }

        private static byte[] stsc(Track track) throws IOException {
            // A single run says every chunk, from chunk 1 on, holds one sample of description 1,
            // matching write's one stco offset per sample.
            return fullBox("stsc", 0, concat(u32(1), u32(1), u32(1), u32(1)));
        }

        private static byte[] stco(Track track) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(u32(track.offsets.size()));
            for (long offset : track.offsets) {
                // u32 keeps only the low 32 bits of each offset.
                out.write(u32(offset));
            }
            return fullBox("stco", 0, out.toByteArray());
        }

        /**
         * Matrix rows are a b 0, c d 0 and 0 0 w, with a, b, c and d in 16.16 fixed point, w = 1.0
         * in 2.30, c = -b and d = a. Example for 90: a = 0, b = 1.0, c = -1.0, d = 0. Negative
         * values become two's-complement words through u32.
         */
        private static byte[] matrix(int rotation) throws IOException {
            int a = 0x10000;
            int b = 0;
            if (rotation == 90) {
                a = 0;
                b = 0x10000;
            } else if (rotation == 180) {
                a = -0x10000;
            } else if (rotation == 270) {
                a = 0;
                b = -0x10000;
            }
            return concat(u32(a), u32(b), u32(0), u32(-b), u32(a), u32(0), u32(0), u32(0), u32(0x40000000));
        }
    }

    /** Reads the tracks of an MP4 file written as above (or any file of the same shape). */
    static List<Track> read(String path) throws IOException {
        byte[] data = Files.readAllBytes(Paths.get(path));
        List<Track> tracks = new ArrayList<>();
        // A RIFF header with WAVE at byte 8 selects the WAV path; any other file must hold a moov
        // box among its top-level boxes.
        if (data.length >= 12 && "RIFF".equals(new String(data, 0, 4, StandardCharsets.US_ASCII))
            && "WAVE".equals(new String(data, 8, 4, StandardCharsets.US_ASCII))) {
            tracks.add(readWav(data, path));
            return tracks;
        }
        int moov = find(data, 0, data.length, "moov");
        if (moov < 0) {
            throw new IOException("no moov box in " + path);
        }
        // Each later search starts right after the previous trak's end, so only direct children of
        // moov inside moovEnd are visited.
        int moovEnd = moov + (int) readU32(data, moov);
        for (int trak = find(data, moov + 8, moovEnd, "trak"); trak >= 0;
            trak = find(data, trak + (int) readU32(data, trak), moovEnd, "trak")) {
            tracks.add(readTrak(data, trak));
        }
        return tracks;
    }

    /** Movie duration in ms from mvhd. */
    public static long movieDurationMs(String path) throws IOException {
        // Expects moov and mvhd to exist; version-0 mvhd puts the timescale at +20 and the
        // duration at +24. Example: duration 2,500 at timescale 1000 gives 2,500 ms, and Writer
        // files use timescale 1000, so the value passes straight through.
        byte[] data = Files.readAllBytes(Paths.get(path));
        int moov = find(data, 0, data.length, "moov");
        int mvhd = find(data, moov + 8, moov + (int) readU32(data, moov), "mvhd");
        long timescale = readU32(data, mvhd + 20);
        return readU32(data, mvhd + 24) * 1000 / timescale;
    }

    /** The PCM track of a WAV file (fmt and data chunks), in samples of 1024 frames. */
    private static Track readWav(byte[] d, String path) throws IOException {
        // Walks the RIFF chunks from byte 12. A data chunk is taken only after a fmt chunk has set
        // a nonzero rate and 16 bits, so fmt must come first.
        int channels = 0;
        int rate = 0;
        int bits = 0;
        int pos = 12;
        while (pos + 8 <= d.length) {
            String id = new String(d, pos, 4, StandardCharsets.US_ASCII);
            int size = readLe(d, pos + 4, 4);
            if ("fmt ".equals(id)) {
                // Offsets count from the chunk start: channels at +10, rate at +12 and bits per
                // sample at +22.
                channels = readLe(d, pos + 10, 2);
                rate = readLe(d, pos + 12, 4);
                bits = readLe(d, pos + 22, 2);
            } else if ("data".equals(id) && rate > 0 && bits == 16) {
                MediaFormat format = MediaFormat.createAudioFormat("audio/raw", rate, channels);
                format.setInteger(MediaFormat.KEY_PCM_ENCODING, 2);
                Track track = new Track(format);
                int frameSize = channels * 2;
                // The data size is clipped to the bytes actually present. Example: 44,100 Hz
                // stereo with 1,000,000 data bytes gives frameSize 4 and 250,000 frames, so 245
                // samples whose last has 144 frames (576 bytes), and a duration of 5,668,934 µs.
                long frames = Math.min(size, d.length - pos - 8) / frameSize;
                for (long frame = 0; frame < frames; frame += 1024) {
                    track.offsets.add(pos + 8 + frame * frameSize);
                    track.sizes.add((int) (Math.min(1024, frames - frame) * frameSize));
                    // Sample k starts at frame k × 1024, so its time is that frame count scaled by
                    // the rate.
                    track.timesUs.add(frame * TIMESCALE / rate);
                    track.sync.add(true);
                }
                track.durationUs = frames * TIMESCALE / rate;
                format.setLong(MediaFormat.KEY_DURATION, track.durationUs);
                // One full 1024-frame sample is the largest read ever needed.
                format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 1024 * frameSize);
                return track;
            }
            // RIFF pads odd-sized chunks with one byte, so the next chunk starts at an even
            // offset.
            pos += 8 + size + (size & 1);
        }
        throw new IOException("no 16-bit PCM data in " + path);
    }

    /**
     * Little-endian read of up to 4 bytes; for example 44 AC 00 00 gives 44,100.
     */
    private static int readLe(byte[] d, int at, int length) {
        int value = 0;
        for (int i = length - 1; i >= 0; i--) {
            value = (value << 8) | (d[at + i] & 0xFF);
        }
        return value;
    }

    private static Track readTrak(byte[] d, int trak) throws IOException {
        // Walks trak, mdia, mdhd and minf, then stbl, with find, expecting each box to exist. The
        // sample entry sits 16 bytes into stsd, after the 8-byte header, version and flags, and
        // the entry count.
        int end = trak + (int) readU32(d, trak);
        int mdia = find(d, trak + 8, end, "mdia");
        int mdiaEnd = mdia + (int) readU32(d, mdia);
        int mdhd = find(d, mdia + 8, mdiaEnd, "mdhd");
        long timescale = readU32(d, mdhd + 20);
        int minf = find(d, mdia + 8, mdiaEnd, "minf");
        int stbl = find(d, minf + 8, minf + (int) readU32(d, minf), "stbl");
        int stblEnd = stbl + (int) readU32(d, stbl);
        int stsd = find(d, stbl + 8, stblEnd, "stsd");
        int entry = stsd + 16;
        String type = new String(d, entry + 4, 4, StandardCharsets.US_ASCII);
        MediaFormat format;
        if ("avc1".equals(type) || "mp4v".equals(type)) {
            int width = readU16(d, entry + 32);
            int height = readU16(d, entry + 34);
            format = MediaFormat.createVideoFormat("avc1".equals(type) ? "video/avc" : "video/mp4v-es", width, height);
            // The search starts at entry + 86, just past the fixed visual sample entry fields.
            int avcC = find(d, entry + 86, entry + (int) readU32(d, entry), "avcC");
            if (avcC >= 0) {
                // In avcC the SPS length sits at +14, after the 8-byte header and six fixed bytes;
                // a one-byte PPS count follows the SPS, then the PPS length.
                int spsLen = readU16(d, avcC + 14);
                byte[] sps = java.util.Arrays.copyOfRange(d, avcC + 16, avcC + 16 + spsLen);
                int ppsAt = avcC + 16 + spsLen + 1;
                byte[] pps = java.util.Arrays.copyOfRange(d, ppsAt + 2, ppsAt + 2 + readU16(d, ppsAt));
                // The four-byte start codes that avcC() strips are put back, so csd-0 and csd-1
                // round-trip.
                format.setByteBuffer("csd-0", ByteBuffer.wrap(concat(new byte[] {0, 0, 0, 1}, sps)));
                format.setByteBuffer("csd-1", ByteBuffer.wrap(concat(new byte[] {0, 0, 0, 1}, pps)));
            }
        } else {
            // Channels sit at entry + 24 and the 16.16 rate at entry + 32, the positions stsd
            // writes.
            int channels = readU16(d, entry + 24);
            int rate = (int) (readU32(d, entry + 32) >>> 16);
            boolean aac = "mp4a".equals(type);
            format = MediaFormat.createAudioFormat(aac ? "audio/mp4a-latm" : "audio/raw", rate, channels);
            // sowt and any other non-mp4a entry become 16-bit PCM audio/raw (encoding value 2).
            if (!aac) {
                format.setInteger(MediaFormat.KEY_PCM_ENCODING, 2);
            }
            int esds = find(d, entry + 36, entry + (int) readU32(d, entry), "esds");
            if (esds >= 0) {
                // Takes the first byte 0x05 after the esds full-box header as the decoder-specific
                // descriptor tag; the byte after it is its length.
                int dsi = indexOf(d, esds + 12, esds + (int) readU32(d, esds), (byte) 0x05);
                if (dsi >= 0) {
                    int len = d[dsi + 1];
                    format.setByteBuffer("csd-0", ByteBuffer.wrap(java.util.Arrays.copyOfRange(d, dsi + 2, dsi + 2 + len)));
                }
            }
        }
        Track track = new Track(format);
        int stts = find(d, stbl + 8, stblEnd, "stts");
        long time = 0;
        // Time accumulates in media ticks and is converted per sample. Example: timescale 90,000
        // with delta 3,000 gives 0, 33,333 and 66,666 µs. These are decoding times; no composition
        // offsets are read.
        for (int i = 0, runs = (int) readU32(d, stts + 12); i < runs; i++) {
            long count = readU32(d, stts + 16 + i * 8);
            long delta = readU32(d, stts + 20 + i * 8);
            for (long k = 0; k < count; k++) {
                track.timesUs.add(time * TIMESCALE / timescale);
                time += delta;
            }
        }
        track.durationUs = time * TIMESCALE / timescale;
        int stsz = find(d, stbl + 8, stblEnd, "stsz");
        long fixed = readU32(d, stsz + 12);
        int count = (int) readU32(d, stsz + 16);
        for (int i = 0; i < count; i++) {
            // A nonzero fixed size applies to every sample, and in that case no size list is read.
            track.sizes.add((int) (fixed != 0 ? fixed : readU32(d, stsz + 20 + i * 4)));
        }
        int stco = find(d, stbl + 8, stblEnd, "stco");
        int stsc = find(d, stbl + 8, stblEnd, "stsc");
        int chunks = (int) readU32(d, stco + 12);
        long[] chunkOffsets = new long[chunks];
        for (int i = 0; i < chunks; i++) {
            chunkOffsets[i] = readU32(d, stco + 16 + i * 4);
        }
        // Samples per chunk, expanded from the stsc runs.
        int stscRuns = (int) readU32(d, stsc + 12);
        int sample = 0;
        // For chunk c the last stsc run whose 1-based first chunk is at most c + 1 gives the
        // samples per chunk, with 1 when none matches. Offsets within a chunk advance by each
        // sample's size, and expansion stops once count samples are placed.
        for (int c = 0; c < chunks; c++) {
            int perChunk = 1;
            for (int r = 0; r < stscRuns; r++) {
                if (readU32(d, stsc + 16 + r * 12) <= c + 1) {
                    perChunk = (int) readU32(d, stsc + 20 + r * 12);
                }
            }
            long offset = chunkOffsets[c];
            for (int k = 0; k < perChunk && sample < count; k++, sample++) {
                track.offsets.add(offset);
                offset += track.sizes.get(sample);
            }
        }
        int stss = find(d, stbl + 8, stblEnd, "stss");
        // With no stss every sample is sync; otherwise only the listed 1-based indices are, and
        // indices outside the sample range are ignored.
        for (int i = 0; i < count; i++) {
            track.sync.add(stss < 0);
        }
        if (stss >= 0) {
            for (int i = 0, n = (int) readU32(d, stss + 12); i < n; i++) {
                int index = (int) readU32(d, stss + 16 + i * 4) - 1;
                if (index >= 0 && index < count) {
                    track.sync.set(index, true);
                }
            }
        }
        int max = 0;
        for (int size : track.sizes) {
            max = Math.max(max, size);
        }
        format.setLong(MediaFormat.KEY_DURATION, track.durationUs);
        // The reported input size is at least 1024 bytes, even for tracks with smaller samples.
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, Math.max(max, 1024));
        if (track.isVideo() && track.durationUs > 0 && count > 0) {
            // Example: 25 samples over 1,000,000 µs give 25 frames per second; the result is never
            // below 1.
            format.setInteger(MediaFormat.KEY_FRAME_RATE, (int) Math.max(1, Math.round(count * 1e6 / track.durationUs)));
        }
        return track;
    }

    /**
     * Visits only sibling boxes from `from` up to `to`. A size under 8 ends the search with -1,
     * which covers size 0 (box runs to the end) and size 1 (64-bit size).
     */
    private static int find(byte[] d, int from, int to, String type) {
        int pos = from;
        while (pos + 8 <= to) {
            long size = readU32(d, pos);
            if (size < 8) {
                return -1;
            }
            if (new String(d, pos + 4, 4, StandardCharsets.US_ASCII).equals(type)) {
                return pos;
            }
            pos += (int) size;
        }
        return -1;
    }

    private static int indexOf(byte[] d, int from, int to, byte value) {
        for (int i = from; i < to; i++) {
            if (d[i] == value) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Big-endian and returned as a long, so values at or above 2^31 stay positive.
     */
    static long readU32(byte[] d, int at) {
        return ((d[at] & 0xFFL) << 24) | ((d[at + 1] & 0xFFL) << 16) | ((d[at + 2] & 0xFFL) << 8) | (d[at + 3] & 0xFFL);
    }

    private static int readU16(byte[] d, int at) {
        return ((d[at] & 0xFF) << 8) | (d[at + 1] & 0xFF);
    }

    /**
     * Copies the whole content from index 0 to the limit, whatever the current position; the
     * caller's buffer keeps its position, and null gives an empty array.
     */
    private static byte[] bytes(ByteBuffer buffer) {
        if (buffer == null) {
            return new byte[0];
        }
        ByteBuffer view = buffer.duplicate();
        view.rewind();
        byte[] out = new byte[view.remaining()];
        view.get(out);
        return out;
    }

    private static byte[] stripStartCode(byte[] nal) {
        // Only the four-byte start code 00 00 00 01 is removed; a three-byte one is kept.
        if (nal.length >= 4 && nal[0] == 0 && nal[1] == 0 && nal[2] == 0 && nal[3] == 1) {
            return java.util.Arrays.copyOfRange(nal, 4, nal.length);
        }
        return nal;
    }

    static byte[] box(String type, byte[] body) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        // The size field counts the 8-byte header as well as the body.
        data.writeInt(body.length + 8);
        data.write(type.getBytes(StandardCharsets.US_ASCII));
        data.write(body);
        return out.toByteArray();
    }

    private static byte[] fullBox(String type, int flags, byte[] body) throws IOException {
        // The flags are masked to 24 bits, so the version byte is always 0.
        return box(type, concat(u32(flags & 0xFFFFFF), body));
    }

    private static byte[] u32(long value) {
        // Big-endian low 32 bits: larger values are truncated, and negative ints come out in two's
        // complement.
        return new byte[] {(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    private static byte[] u16(int value) {
        return new byte[] {(byte) (value >>> 8), (byte) value};
    }

    static byte[] concat(byte[]... parts) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part);
        }
        return out.toByteArray();
    }
}
