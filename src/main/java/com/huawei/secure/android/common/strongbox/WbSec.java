package com.huawei.secure.android.common.strongbox;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.videoeditor.apk.support.HexCodec;
import com.huawei.hms.videoeditor.apk.support.RandomGenerator;

/**
 * Algorithm for encrypting and decrypting short text.
 */
public class WbSec {
    /**
     * Counted before encoding; the IV text spans ivLength*2 characters, 32 here. Changing it moves
     * the split in decrypt, so older output stops decrypting.
     */
    public static int ivLength = 16;

    static {
        // A load failure is only logged, and the class still initialises.
        try {
            System.loadLibrary("wb_sec");
        } catch (UnsatisfiedLinkError e) {
            Log.e("WbSec", "Err: Could not load library!");
        }
    }

    /**
     * encrypt.
     *
     * @param data Short text to encrypt, at most 250 characters.
     * @return The generated IV followed by the encoded ciphertext, or an empty string on failure.
     */
    public static String encrypt(String data) {
        // decrypt cuts the IV at ivLength*2 characters, so this must yield exactly that many (32
        // for 16).
        String iv = RandomGenerator.generate(ivLength);
        String encrypt = encryptWithIv(data, iv);
        // An empty result means failure, so a bare IV is never returned.
        if (TextUtils.isEmpty(encrypt)) {
            return "";
        }
        return iv + encrypt;
    }

    /**
     * decrypt.
     *
     * @param encrypt Text produced by the encrypt method: the IV followed by the encoded ciphertext.
     * @return Decrypted data, or an empty string on failure.
     */
    public static String decrypt(String encrypt) {
        // Exactly 32 characters leaves an empty ciphertext, which decryptWithIv rejects.
        if (TextUtils.isEmpty(encrypt) || encrypt.length() < ivLength*2) {
            return "";
        }
        String iv = encrypt.substring(0, ivLength*2);
        String encryptResult = encrypt.substring(ivLength*2);
        return decryptWithIv(encryptResult, iv);
    }

    /**
     * encryptWithIv.
     *
     * @param data Plaintext for encryption, at most 250 characters.
     * @param iv IV string of at least 32 characters.
     * @return Encoded ciphertext without the IV, or an empty string on failure.
     */
    public static String encryptWithIv(String data, String iv) {
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(iv)) {
            Log.e("WbSec", "encrypt: data or iv is null");
            return "";
        }
        // The limit counts Java chars, not bytes.
        if (data.length() > 250) {
            Log.e("WbSec", "encrypt: data length is too long ");
            return "";
        }
        // Only a lower bound is checked; a longer IV is passed on unchanged.
        if (iv.length() < ivLength * 2) {
            Log.e("WbSec", "encrypt: iv length is less than 32");
            return "";
        }
        String result = "";
        try {
            result = HexCodec.encode(stringEncrypt(data, iv));
        } catch (Exception e) {
            Log.e("WbSec", "encrypt: exception : " + e.getMessage());
        }
        return result;
    }

    /**
     * decryptWithIv.
     *
     * @param encryptData Encoded ciphertext without the IV.
     * @param iv IV string of at least 32 characters.
     * @return Decrypted plaintext, or an empty string on failure.
     */
    public static String decryptWithIv(String encryptData, String iv) {
        if (TextUtils.isEmpty(encryptData) || TextUtils.isEmpty(iv)) {
            Log.e("WbSec", "decrpyt: encrypt data or iv is null");
            return "";
        }
        if (iv.length() < ivLength * 2) {
            Log.e("WbSec", "encrypt: iv length is less than 32");
            return "";
        }
        String result = "";
        try {
            // An empty result can mark failure because encryptWithIv refuses empty data.
            result = stringDecrypt(HexCodec.decode(encryptData), iv);
        } catch (Exception e) {
            Log.e("WbSec", "encrypt: exception : " + e.getMessage());
        }
        return result;
    }


    public static native byte[] stringEncrypt(String data, String iv);

    public static native String stringDecrypt(byte[] encryptData, String iv);
}
