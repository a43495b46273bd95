package com.huawei.hms.network.embedded;

import com.huawei.hms.framework.common.IoUtils;
import com.huawei.hms.framework.common.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

/**
 * <p>
 * Description: Execute the ping command.</br>
 *
 */
public class PingExecutor {
    public static final String TAG = "PingNet";

    /**
     * Fill the ping result object.
     *
     * @param line      ping result
     * @param pingResult PingResult object.
     * @return Return the ping result object.
     */
    public static PingResult fillPingResult(String line, PingResult pingResult) {
        String time = extractPingTime(line);
        if (time != null) {
            pingResult.setTime(time);
            Logger.v(TAG, "ping time:" + time);
        }
        // fill data of average time
        if (line.contains("avg")) {
            // Searching from index 20 skips the slashes in the "rtt min/avg/max/mdev" label. For
            // "rtt min/avg/max/mdev = 10.123/20.456/30.789/5.000 ms", the first '/' after 20 is at
            // 29 and the next '.' is at 32, so the average becomes "20ms" with the fraction
            // dropped.
            int startIndex = line.indexOf("/", 20);
            int endIndex = line.indexOf(".", startIndex);
            Logger.v(TAG, "ping avg time:" + line.substring(startIndex + 1, endIndex) + "ms");
            pingResult.setAvgTime(line.substring(startIndex + 1, endIndex) + "ms");
        }
        // fill data of packet loss
        if (line.contains("packet loss")) {
            // Takes the characters between the last space before the first '%' and the '%', so
            // "25% packet loss" yields "25".
            int startIndex = line.indexOf("%");
            int numberStart = line.lastIndexOf(" ", startIndex) + 1;
            Logger.v(TAG, "packet loss rate:" + line.substring(numberStart, startIndex));
            pingResult.setPacketLossRate(line.substring(numberStart, startIndex));
        }
        return pingResult;
    }

    /**
     * Extract the ping time.
     *
     * @param line ping result
     * @return Return the ping time.
     */
    public static String extractPingTime(String line) {
        String pingRes = null;
        String[] everyLine = line.split("\n");
        for (String lineMsg : everyLine) {
            if (lineMsg.contains("time=")) {
                // Adding 5 skips "time=" itself, so "time=12.3 ms" yields "12.3 ms". If several
                // lines match, the last one wins.
                pingRes = lineMsg.substring(lineMsg.indexOf("time=") + 5);
                Logger.v(TAG, "the ping time is : " + pingRes);
            }
        }
        return pingRes;
    }

    /**
     * Appends the specified string and a newline character to the current
     * StringBuffer object.
     *
     * @param sb  StringBuffer instance.
     * @param log The specified string.
     */
    public static void appendLine(StringBuffer sb, String log) {
        // A null buffer turns log appending into a no-op.
        if (sb != null) {
            sb.append(log);
            sb.append("\n");
        }
    }

    public static String[] buildPingCommand(PingResult result) {
        // Only count, timeout (-w) and host reach the command; intervalTime is not passed to ping.
        String[] command = {"ping", "-c", String.valueOf(result.getCount()), "-w",
            String.valueOf(result.getTimeout()), result.getHost()};
        return command;
    }

    /**
     * Execute the ping command.
     *
     * @param host         Domain name or IP address of the host to be diagnosed.
     * @param count        Number of ping packets to be sent.
     * @param intervalTime Interval time of the ping.
     * @param sb           StringBuffer object.
     * @return Return the ping result.
     */
    public PingResult executePing(String host, int count, int intervalTime, StringBuffer sb) {
        PingResult pingResult = new PingResult(host, count, intervalTime, sb);
        String[] command = buildPingCommand(pingResult);
        ProcessBuilder processBuilder = new ProcessBuilder(command);
        Process process = null;
        BufferedReader successReader = null;
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        // Combine error stream with normal stream.
        processBuilder.redirectErrorStream(true);

        try {
            process = processBuilder.start();
            inputStream = process.getInputStream();
            inputStreamReader = new InputStreamReader(inputStream, Charset.forName("utf-8"));

            successReader = new BufferedReader(inputStreamReader);
            String line = null;

            // Output is read to EOF before waitFor, so ping cannot stall on a full output pipe
            // while this thread waits for it to exit.
            while ((line = successReader.readLine()) != null) {
                // Append the result at the same time.
                appendLine(pingResult.getLog(), line);
                fillPingResult(line, pingResult);
            }
            int status = process.waitFor();

            if (status == 0) {
                Logger.v(TAG, "exec cmd success.");
                appendLine(pingResult.getLog(), "exec cmd success.");
                pingResult.setSuccess(true);
            } else {
                Logger.v(TAG, "exec cmd fail.");
                appendLine(pingResult.getLog(), "exec cmd fail.");
                // On a non-zero exit, any reply time parsed from partial output is cleared so it
                // is not reported as a result.
                pingResult.setTime(null);
                pingResult.setSuccess(false);
            }

            appendLine(pingResult.getLog(), "exec finished.");
        } catch (IOException e) {
            // On either exception the partially filled result is still returned, without the "exec
            // finished." line.
            Logger.w(TAG, "the ping has ioException:" + e.getClass().getSimpleName());
        } catch (InterruptedException e) {
            Logger.w(TAG, "the ping has interruptedException:" + e.getClass().getSimpleName());
        } finally {
            if (process != null) {
                // Runs on every path, so a ping still alive after an exception is terminated.
                process.destroy();
            }
            // Close the stream.
            IoUtils.closeSecure(inputStream);
            IoUtils.closeSecure(inputStreamReader);
            IoUtils.closeSecure(successReader);
        }
        return pingResult;
    }
}
