/*
 * Answers only a single byte range: a Range header with several ranges, another unit or no digits
 * gets 416 here, where an HTTP server may instead ignore a header it does not understand and send
 * the whole file with 200, or answer several ranges with a multipart 206.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plain file downloads: GET or HEAD /files/NAME serves stubs/data/files/NAME (the folder can be
 * changed with -Dstubs.files, and tests may put files there), with HTTP Range support:
 * "bytes=a-b", "bytes=a-" and "bytes=-n" give 206 with Content-Range, an unsatisfiable range 416.
 */
public final class DownloadRoutes {
    public static final String PREFIX = "/files/";

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    private DownloadRoutes() {
    }

    static void register(StubServer server) {
        server.route(PREFIX, DownloadRoutes::serve);
    }

    /** Folder the files are served from. */
    public static File filesDir() {
        return new File(System.getProperty("stubs.files", "stubs/data/files"));
    }

    /** URL of a served file on the plain HTTP side. */
    public static String url(String name) {
        return StubServer.httpBase() + PREFIX + name;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(PREFIX.length());
        File root = filesDir().getCanonicalFile();
        File file = new File(root, name).getCanonicalFile();
        if (name.isEmpty() || !file.getPath().startsWith(root.getPath() + File.separator) || !file.isFile()) {
            StubServer.send(exchange, 404, "text/plain", "no file " + name);
            return;
        }
        if (!"GET".equals(exchange.getRequestMethod()) && !"HEAD".equals(exchange.getRequestMethod())) {
            StubServer.send(exchange, 405, "text/plain", "method not allowed");
            return;
        }
        String type = URLConnection.guessContentTypeFromName(file.getName());
        sendFile(exchange, file, type == null ? "application/octet-stream" : type);
    }

    /** Sends a file, honouring a Range header; usable by other routes that serve files. */
    public static void sendFile(HttpExchange exchange, File file, String contentType) throws IOException {
        long length = file.length();
        long start = 0;
        long end = length - 1;
        int status = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null) {
            Matcher matcher = RANGE.matcher(range.trim());
            // A header such as "bytes=0-1,5-6" fails the match, so it ends here with 416 rather
            // than with the full file.
            if (!matcher.matches() || (matcher.group(1).isEmpty() && matcher.group(2).isEmpty())) {
                rangeNotSatisfiable(exchange, length);
                return;
            }
            if (matcher.group(1).isEmpty()) {
                start = Math.max(0, length - Long.parseLong(matcher.group(2)));
            } else {
                start = Long.parseLong(matcher.group(1));
                if (!matcher.group(2).isEmpty()) {
                    end = Math.min(end, Long.parseLong(matcher.group(2)));
                }
            }
            if (start >= length || start > end) {
                rangeNotSatisfiable(exchange, length);
                return;
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        long count = end - start + 1;
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        if (head) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(count));
        }
        exchange.sendResponseHeaders(status, head ? -1 : (count == 0 ? -1 : count));
        if (!head && count > 0) {
            try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
                in.seek(start);
                byte[] buffer = new byte[64 * 1024];
                long left = count;
                while (left > 0) {
                    int read = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                    if (read < 0) {
                        break;
                    }
                    out.write(buffer, 0, read);
                    left -= read;
                }
            } catch (IOException e) {
                // the client went away (a paused or cancelled download)
            }
        }
        exchange.close();
    }

    private static void rangeNotSatisfiable(HttpExchange exchange, long length) throws IOException {
        exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
        StubServer.send(exchange, 416, "text/plain", "range not satisfiable");
    }
}
