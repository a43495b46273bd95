/*
 * Wraps one HTTP response from the speech service and reads it either as a JSON status reply or as
 * a binary audio stream. isOctetStream tells the two apart. A JSON body goes through parseResult,
 * while an audio body is read with readAudioHeader followed by readBytes for the payload. All
 * readers consume the same response body, so they must run in stream order, and parseResult cannot
 * be combined with the binary readers.
 */
package com.huawei.hms.mlsdk.audio;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tts response analyzer
 */
public class TtsResponseAnalyzer {
    public final Response response;

    /**
     * Rejecting null here lets every reader dereference the response without its own check.
     */
    public TtsResponseAnalyzer(Response response) throws NullPointerException {
        if (response == null) {
            throw new NullPointerException();
        }
        AudioLog.info("TtsResponseAnalyzer", "Response is " + response);
        this.response = response;
    }

    /**
     * tts result parse
     *
     * @return TtsResponse
     * @throws IOException IOException
     */
    public TtsResponse parseResult() throws IOException {
        // string() reads the entire body at once. A body that is not valid JSON, or that lacks
        // either key, makes this method return null instead of throwing.
        String body = response.body().string();
        TtsResponse ttsResponse = new TtsResponse();
        try {
            ttsResponse.fromJson(new JSONObject(body));
        } catch (JSONException jsonException) {
            ttsResponse = null;
        }
        return ttsResponse;
    }

    /**
     * whether the response content type is octet-stream
     *
     * @return boolean
     */
    public boolean isOctetStream() {
        // headers returns every Content-Type value as a list, and the list's string form is
        // searched. A value with extra parameters after the media type therefore still matches.
        return response.headers("Content-Type").toString().contains("application/octet-stream");
    }

    /**
     * read audio header
     *
     * @return TtsAudioHeader
     * @throws IOException IOException
     */
    public TtsAudioHeader readAudioHeader() throws IOException {
        // Blocks until exactly eight bytes are read, and throws EOFException if the body ends
        // sooner.
        byte[] bytes = response.body().source().readByteArray(8L);
        // Byte 0 splits into a 4-bit version and a 4-bit type. Bytes 1-3 give a 22-bit frame size
        // in their top bits, and the last 2 bits are padding. Bytes 4-5 and 6-7 are unsigned
        // big-endian 16-bit values. Example: bytes 1-3 of 0x00,0x01,0x05 give frameSize 64 + 1 =
        // 65 and padding 1, and bytes 4-5 of 0x01,0x02 give offset 258.
        int version = (bytes[0] >> 4) & 0xf;
        int type = bytes[0] & 0xf;
        int frameSize = ((bytes[1] & 0xff) << 14) + ((bytes[2] & 0xff) << 6) + ((bytes[3] & 0xff) >> 2);
        int padding = bytes[3] & 0x03;
        int offset = ((bytes[4] & 0xff) << 8) + (bytes[5] & 0xff);
        int currentLength = ((bytes[6] & 0xff) << 8) + (bytes[7] & 0xff);
        AudioLog.info("TtsResponseAnalyzer",
                "The start offset is " + offset + ", and the currentLength is " + currentLength);
        TtsAudioHeader ttsAudioHeader = new TtsAudioHeader(version, type, frameSize, padding);
        ttsAudioHeader.setOffset(offset);
        ttsAudioHeader.setCurrentLength(currentLength);
        return ttsAudioHeader;
    }

    /**
     * read bytes
     *
     * @param length byte length
     * @return byte[]
     * @throws IOException IO exception
     */
    public byte[] readBytes(int length) throws IOException {
        AudioLog.info("TtsResponseAnalyzer", "Reply len: " + length);
        // Reads from the same source as the header, so after readAudioHeader it returns the bytes
        // that follow the header. It blocks until length bytes arrive and raises EOFException if
        // the body ends early.
        return response.body().source().readByteArray(length);
    }
}
