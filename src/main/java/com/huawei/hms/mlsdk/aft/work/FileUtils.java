package com.huawei.hms.mlsdk.aft.work;

import android.content.ContentResolver;
import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.hms.mlsdk.common.MLApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;
import java.util.UUID;

/**
 * File helpers of audio file transcription: task ids, audio properties, copies of the source
 * audio into task folders, names and deletion.
 */
public final class FileUtils {
    private static final String TAG = "FileUtils";

    private FileUtils() {
    }

    public static String generateTaskId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Properties of the audio: {"0", duration in microseconds, sample rate, encoding}, or {"-1"}
     * plus empty fields when the audio cannot be read. A WAV header is read directly; other
     * formats go through MediaExtractor.
     */
    public static String[] getAudioInfo(Context context, Uri uri) {
        try (InputStream in = open(context, uri)) {
            byte[] riff = new byte[12];
            if (readFully(in, riff) == riff.length && "RIFF".equals(new String(riff, 0, 4, "US-ASCII"))
                && "WAVE".equals(new String(riff, 8, 4, "US-ASCII"))) {
                return wavInfo(in);
            }
        } catch (IOException e) {
            LogUtils.logError(TAG, "read audio failed: " + e.getMessage());
            return new String[] {"-1", "", "", ""};
        }
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(context, uri, null);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    long duration = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;
                    int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    String encoding = mime.substring("audio/".length());
                    return new String[] {"0", String.valueOf(duration), String.valueOf(sampleRate),
                        "mpeg".equals(encoding) ? "mp3" : encoding};
                }
            }
        } catch (IOException | RuntimeException e) {
            LogUtils.logError(TAG, "extract audio failed: " + e.getMessage());
        } finally {
            extractor.release();
        }
        return new String[] {"-1", "", "", ""};
    }

    /**
     * Walks the chunks after the RIFF header: "fmt " gives the sample and byte rates, "data" the
     * length of the samples.
     */
    private static String[] wavInfo(InputStream in) throws IOException {
        int sampleRate = 0;
        int byteRate = 0;
        byte[] header = new byte[8];
        while (readFully(in, header) == header.length) {
            String id = new String(header, 0, 4, "US-ASCII");
            long size = ByteBuffer.wrap(header, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() & 0xffffffffL;
            if ("data".equals(id)) {
                long durationUs = byteRate <= 0 ? 0 : size * 1000000L / byteRate;
                return new String[] {"0", String.valueOf(durationUs), String.valueOf(sampleRate), "wav"};
            }
            byte[] body = new byte[(int) size + (int) (size & 1)];
            if (readFully(in, body) != body.length) {
                break;
            }
            if ("fmt ".equals(id) && size >= 16) {
                ByteBuffer fmt = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
                sampleRate = fmt.getInt(4);
                byteRate = fmt.getInt(8);
            }
        }
        return new String[] {"-1", "", "", ""};
    }

    private static InputStream open(Context context, Uri uri) throws FileNotFoundException {
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new FileInputStream(uri.getPath());
        }
        Context ctx = context != null ? context : MLApplication.getInstance().getAppContext();
        InputStream in = ctx.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return in;
    }

    private static int readFully(InputStream in, byte[] buffer) throws IOException {
        int total = 0;
        for (int count; total < buffer.length && (count = in.read(buffer, total, buffer.length - total)) != -1;) {
            total += count;
        }
        return total;
    }

    /**
     * Makes sure the folder exists: 0 when it does, -1 when it cannot be made.
     */
    public static int checkFileStatus(String dirPath) {
        File dir = new File(dirPath);
        if (dir.isDirectory() || dir.mkdirs()) {
            return 0;
        }
        LogUtils.logError(TAG, "create folder failed");
        return -1;
    }

    /**
     * A file name for the source: the last segment of its encoded path.
     */
    public static String getEncodedFileName(String encodedPath) {
        String name = getFileName(encodedPath);
        return TextUtils.isEmpty(name) ? "audio" : name;
    }

    /**
     * Copies the audio the URI string names (a file path, file: or content: URI) to filePath.
     */
    public static boolean convertFile(String uriString, String filePath) {
        Uri uri = Uri.parse(uriString);
        try (InputStream in = open(null, uri); OutputStream out = openOutputStream(new File(filePath), false)) {
            byte[] buffer = new byte[8192];
            for (int count; (count = in.read(buffer)) != -1;) {
                out.write(buffer, 0, count);
            }
            return true;
        } catch (IOException | SecurityException e) {
            LogUtils.logError(TAG, "copy audio failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * True when the path must not be used: empty, or climbing out of its folder with "..".
     */
    public static boolean isValidPath(String path) {
        return TextUtils.isEmpty(path) || path.contains(".." + File.separator) || path.endsWith("..");
    }

    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        int slash = path.lastIndexOf('/');
        return slash < 0 ? path : path.substring(slash + 1);
    }

    /**
     * Extension of the file name, without the dot; null when it has none.
     */
    public static String extensionOf(String path) {
        String name = getFileName(path);
        if (name == null) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        return dot <= 0 || dot == name.length() - 1 ? null : name.substring(dot + 1).toLowerCase(Locale.ENGLISH);
    }

    /**
     * The path without its extension, characters other than letters, digits, '/', '.', '-'
     * and '_' replaced by '_'.
     */
    public static String sanitizeName(String path) {
        if (path == null) {
            return "";
        }
        String ext = extensionOf(path);
        String base = ext == null ? path : path.substring(0, path.length() - ext.length() - 1);
        return base.replaceAll("[^A-Za-z0-9/._-]", "_");
    }

    public static FileOutputStream openOutputStream(File file, boolean append) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent.getName());
        }
        return new FileOutputStream(file, append);
    }

    public static byte[] readFileToByteArray(File file) throws IOException {
        try (InputStream in = new FileInputStream(file); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[8192];
            for (int count; (count = in.read(buffer)) != -1;) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        }
    }

    /**
     * Deletes a file or a folder with its content.
     */
    public static void deleteFile(File file) {
        if (file == null) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        if (file.exists() && !file.delete()) {
            LogUtils.logError(TAG, "delete failed");
        }
    }

    public static void deleteIfExists(File file) {
        if (file != null && file.exists()) {
            deleteFile(file);
        }
    }
}
