package com.huawei.hms.videoeditor.apk.support;

/**
 * Source of seed material of a given strength.
 */
public interface EntropySource {
    int getBitLength();

    byte[] generateBytes();
}
