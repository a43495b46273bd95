package com.huawei.hvi.ability.component.init;

import com.huawei.hvi.ability.util.AppContext;
import com.huawei.hvi.ability.util.ResUtils;

/**
 * <Description> AES config.
 *
 */
public final class AESConfig {

    /**
     * AES Initial IV length
     */
    public static final int AES_INIT_IV_LENGTH = 512;

    public byte[] aesInitIV;

    /**
     * build AES config.
     *
     * @return AES config
     */
    public static AESConfig build() {
        AESConfig aesConfig = new AESConfig();
        aesConfig.aesInitIV = getDefAESInitIV();
        return aesConfig;
    }

    /**
     * get AES Initial IV.
     *
     * @return AES Initial IV
     */
    public byte[] getAesInitIV() {
        return aesInitIV;
    }

    /**
     * set AES Initial IV for encrypt/decrypt.
     *
     * @param aesInitIV AES Initial IV
     * @return AESConfig
     */
    public AESConfig setAesInitIV(byte[] aesInitIV) {
        this.aesInitIV = aesInitIV;
        return this;
    }

    /**
     * check config parameters is valid.
     *
     * @return true or false
     */
    public boolean isValid() {
        // Valid only when the IV holds exactly AES_INIT_IV_LENGTH bytes. A null or shorter array
        // fails, and initAESEncrypter then throws.
        return null != aesInitIV && AES_INIT_IV_LENGTH == aesInitIV.length;
    }

    /**
     * build default AES Initial IV from the "random" array resource.
     *
     * @return default AES Initial IV
     */
    public static byte[] getDefAESInitIV() {
        // The result is always AES_INIT_IV_LENGTH bytes. Missing resource entries leave the tail
        // zero, and extra entries are dropped. Each int keeps only its low 8 bits, e.g. 300
        // becomes 44.
        byte[] allIntArray = new byte[AES_INIT_IV_LENGTH];
        int cusArrayId = ResUtils.getIdentifier("random", "array", AppContext.getContext().getPackageName());
        int[] randomIV = ResUtils.getIntegerArray(cusArrayId);
        int arrayLength = Math.min(allIntArray.length, randomIV.length);

        for (int index = 0; index < arrayLength; index++) {
            allIntArray[index] = (byte) randomIV[index];
        }

        return allIntArray;
    }
}
