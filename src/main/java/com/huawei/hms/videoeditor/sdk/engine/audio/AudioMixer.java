/*
 * Mixes several PCM tracks into one by summing their samples. mixAudioPcmBytes takes the first
 * frame of each package, skipping null packages, empty frame lists and null first frames, and
 * collects a copy of each frame's bytes. mixAudioPcmBytesWithDifferentLength folds those arrays
 * together two at a time through mixBytes, which decodes 16-bit little-endian samples, adds them
 * with clamping and re-encodes them. The mixed bytes are wrapped in one new frame inside a new
 * package.
 */
package com.huawei.hms.videoeditor.sdk.engine.audio;

import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.util.ArrayList;
import java.util.List;

public class AudioMixer {
    public final static String TAG = "whl_AudioMixer";

    /**
     * mixAudioPcmBytes
     *
     * Return the mixAudioPcmBytes AudioPackage list.
     *
     * @param audioPackageList playAudioList
     * @return a new audio frames object after mixAudioPcmBytes
     */
    public synchronized AudioPackage mixAudioPcmBytes(List<AudioPackage> audioPackageList) {
        // A null or empty list gives an empty package, whereas a list in which every entry is
        // skipped gives null further down.
        if (audioPackageList == null || audioPackageList.size() == 0) {
            return new AudioPackage();
        }

        byte[] bytesTemp;
        List<byte[]> pcmList = new ArrayList<>();
        AudioPackage temp;
        AudioFrameObject audioFrameObjectTemp = null;

        AudioPackage returnAudioPackage = new AudioPackage();
        List<AudioFrameObject> returnAudioFrameObjectList = new ArrayList<>();

        // Frames after the first in each package are never read.
        for (int i = 0; i < audioPackageList.size(); i++) {
            temp = audioPackageList.get(i);

            if (temp == null) {
                SmartLog.e(TAG, "AudioPackage temp == null");
                continue;
            }

            List<AudioFrameObject> bytesQueue = temp.getAudioFrameObjects();

            if (bytesQueue.size() == 0) {
                SmartLog.e(TAG, "bytesQueue.size() == 0");
                continue;
            }

            if (bytesQueue.get(0) == null) {
                SmartLog.e(TAG, "audioFrameObjectTemp == null");
                continue;
            }
            audioFrameObjectTemp = bytesQueue.get(0);

            bytesTemp = audioFrameObjectTemp.getBytes();
            SmartLog.d(TAG, "pcmData.length is " + bytesTemp.length + " i = " + i);
            pcmList.add(bytesTemp.clone());
        }

        // audioFrameObjectTemp holds the first frame of the last package with a non-null first
        // frame. If no frame was collected, null is returned.
        if (audioFrameObjectTemp == null) {
            return null;
        }

        byte[][] bMulRoadAudios = pcmList.toArray(new byte[pcmList.size()][]);
        // Mix different sound waves to synthesize
        byte[] realMixAudio = mixAudioPcmBytesWithDifferentLength(bMulRoadAudios);
        // An empty fold result also leads to null rather than an empty package.
        if (realMixAudio == null || realMixAudio.length <= 0) {
            SmartLog.d(TAG, "mixAudioPcmBytesWithDifferentLength return null");
            return null;
        } else {
            returnAudioFrameObjectList.clear();
            // Mixed output is 16-bit stereo at 44100 Hz
            AudioFrameObject audioFrameObject = new AudioFrameObject(audioFrameObjectTemp.getTimeUs(), realMixAudio.clone(), 16,
                2, 44100);
            returnAudioFrameObjectList.add(audioFrameObject);
            returnAudioPackage.setAudioFrameObjects(returnAudioFrameObjectList);
            return returnAudioPackage;
        }
    }

    /**
     * mixAudioPcmBytesWithDifferentLength
     *
     * @param bMulRoadAudioes Audio frame data to be synthesized, with one element being one-way Bytes.
     * @return mixed bytes, or an empty array if there is no input.
     */
    private synchronized byte[] mixAudioPcmBytesWithDifferentLength(final byte[][] bMulRoadAudioes) {
        if (bMulRoadAudioes == null || bMulRoadAudioes.length == 0) {
            return new byte[0];
        }
        int row = bMulRoadAudioes.length;

        if (bMulRoadAudioes.length == 1) {
            // A single track is returned as the same array, without being decoded or clamped.
            return bMulRoadAudioes[0];
        }
        // Tracks combine left to right with clamping at each step, so order can matter: 30000 +
        // 30000 clamps to 32767 and adding -30000 then gives 2767, while adding -30000 first would
        // end at 30000.
        byte[] realMixAudio = mixBytes(bMulRoadAudioes[0], bMulRoadAudioes[1]);
        if (row > 2) {
            for (int i = 2; i < row; i++) {
                realMixAudio = mixBytes(realMixAudio, bMulRoadAudioes[i]);
            }
        }

        return realMixAudio;
    }

    /**
     * mixBytes
     *
     * @param bytesOne bytes1
     * @param bytesTwo bytes2
     * @return mixed bytes, as long as the longer input.
     */
    private byte[] mixBytes(byte[] bytesOne, byte[] bytesTwo) {
        int column;
        // Sample counts are byte lengths halved, so an odd trailing byte is dropped.
        int columnOne = bytesOne.length / 2;
        short[] sAudiosOne = new short[columnOne];
        for (int c = 0; c < columnOne; c++) {
            // The low and high bytes are both masked, the high one shifted up, and the cast to
            // short restores the sign of the 16-bit sample.
            sAudiosOne[c] = (short) ((bytesOne[c * 2] & 0xff) | (bytesOne[c * 2 + 1] & 0xff) << 8);
        }

        int columnTwo = bytesTwo.length / 2;
        short[] sAudiosTwo = new short[columnTwo];
        for (int c = 0; c < columnTwo; c++) {
            sAudiosTwo[c] = (short) ((bytesTwo[c * 2] & 0xff) | (bytesTwo[c * 2 + 1] & 0xff) << 8);
        }

        // The output is as long as the longer input; samples past the end of the shorter one are
        // copied unchanged from the longer.
        column = Math.max(columnOne, columnTwo);

        short[] sMixAudio = new short[column];
        int mixVal;
        int sr = 0;

        // When the two Bytes are of different lengths
        if (columnOne > columnTwo) {
            for (sr = 0; sr < columnTwo; sr++) {
                mixVal = 0;
                mixVal += sAudiosOne[sr];
                mixVal += sAudiosTwo[sr];

                // Summing in an int avoids short overflow; 20000 + 15000 = 35000 exceeds
                // Short.MAX_VALUE and is stored as 32767.
                if (mixVal <= Short.MAX_VALUE && mixVal >= Short.MIN_VALUE) {
                    sMixAudio[sr] = (short) mixVal;
                } else if (mixVal > Short.MAX_VALUE) {
                    sMixAudio[sr] = Short.MAX_VALUE;
                } else if (mixVal < Short.MIN_VALUE) {
                    sMixAudio[sr] = Short.MIN_VALUE;
                }
            }
            // Example: inputs of 6 and 4 bytes give 3 and 2 samples; samples 0 and 1 are summed
            // and sample 2 is copied from the first input.
            System.arraycopy(sAudiosOne, columnTwo, sMixAudio, columnTwo, columnOne - columnTwo);
        } else if (columnOne < columnTwo) {
            // columnOne < columnTwo
            for (sr = 0; sr < columnOne; sr++) {
                mixVal = 0;
                mixVal += sAudiosOne[sr];
                mixVal += sAudiosTwo[sr];

                if (mixVal <= Short.MAX_VALUE && mixVal >= Short.MIN_VALUE) {
                    sMixAudio[sr] = (short) mixVal;
                } else if (mixVal > Short.MAX_VALUE) {
                    sMixAudio[sr] = Short.MAX_VALUE;
                } else if (mixVal < Short.MIN_VALUE) {
                    sMixAudio[sr] = Short.MIN_VALUE;
                }
            }
            System.arraycopy(sAudiosTwo, columnOne, sMixAudio, columnOne, columnTwo - columnOne);
        } else {
            //columnOne == columnTwo
            for (sr = 0; sr < columnOne; sr++) {
                mixVal = 0;
                mixVal += sAudiosOne[sr];
                mixVal += sAudiosTwo[sr];

                if (mixVal <= Short.MAX_VALUE && mixVal >= Short.MIN_VALUE) {
                    sMixAudio[sr] = (short) mixVal;
                } else if (mixVal > Short.MAX_VALUE) {
                    sMixAudio[sr] = Short.MAX_VALUE;
                } else if (mixVal < Short.MIN_VALUE) {
                    sMixAudio[sr] = Short.MIN_VALUE;
                }
            }
        }
        // The short widens to int with sign extension; masking with 0xFF00 and shifting right by 8
        // leaves the high byte as 0..255 before the byte cast.
        byte[] realMixAudio = new byte[column * 2];
        for (sr = 0; sr < column; sr++) {
            realMixAudio[sr * 2] = (byte) (sMixAudio[sr] & 0x00FF);
            realMixAudio[sr * 2 + 1] = (byte) ((sMixAudio[sr] & 0xFF00) >> 8);
        }

        return realMixAudio;
    }
}
