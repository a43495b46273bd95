package com.huawei.hms.videoeditor.apk.support;

/**
 * Random IV text: the hexadecimal text of the given number of random bytes (twice as many characters).
 */
public final class RandomGenerator {
    private RandomGenerator() {
    }

    public static String generate(int byteLength) {
        return HexCodec.encode(RandomUtil.randomBytes(byteLength));
    }
}
