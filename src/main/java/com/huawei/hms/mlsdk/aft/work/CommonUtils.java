/*
 * Static helpers for secure random bytes, hex decoding, AES-CBC encryption, JSON field lookups and
 * content-URI file sizes. Most helpers log their expected failures and return a fallback value
 * (empty array, empty string, null, 0 or -1) instead of throwing, so callers must check results.
 */
package com.huawei.hms.mlsdk.aft.work;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {
    /**
     * Uses the platform's strong generator on API 26 and above, which may block, and SHA1PRNG
     * below that. Any failure, such as a negative length raising NegativeArraySizeException,
     * yields an empty array, so callers should check the returned length.
     */
    public static byte[] generateRandomBytes(int length) {
        try {
            SecureRandom secureRandom;
            if (Build.VERSION.SDK_INT >= 26) {
                secureRandom = SecureRandom.getInstanceStrong();
            } else {
                secureRandom = SecureRandom.getInstance("SHA1PRNG");
            }
            byte[] randomBytes = new byte[length];
            secureRandom.nextBytes(randomBytes);
            return randomBytes;
        } catch (Exception e) {
            LogUtils.logErrorMasked("EncryptUtils", "generate secure random error" + e.getMessage(), true);
            return new byte[0];
        }
    }

    /**
     * Returns "" when the object or name is null, the field is absent or reading fails. Otherwise
     * getString coerces non-string values, e.g. a number 5 comes back as "5".
     */
    public static String getJsonString(JSONObject jsonobj, String fieldname) {
        try {
            if (jsonobj != null && fieldname != null) {
                return jsonobj.has(fieldname) ? jsonobj.getString(fieldname) : "";
            }
        } catch (JSONException e) {
            LogUtils.logError("JsonUtil", "getJsonFiled failed.JSONException");
        }
        return "";
    }

    /**
     * Decodes two hex characters per byte, ignoring case, e.g. "0aF1" gives {0x0A, 0xF1}. The
     * result length is length/2, so an odd trailing character is dropped. On an invalid character
     * the error is logged and the array is returned with the bytes decoded so far and zeros after
     * them.
     */
    public static byte[] hexToBytes(String hexStr) {
        if (TextUtils.isEmpty(hexStr)) {
            return new byte[0];
        }
        String upperHex = hexStr.toUpperCase(Locale.ENGLISH);
        byte[] result = new byte[upperHex.length() / 2];
        try {
            byte[] bytes = upperHex.getBytes("UTF-8");
            int i = 0;
            while (i < result.length) {
                int highIndex = i * 2;
                // The high nibble is shifted left 4 and XORed with the low nibble (0..15); their
                // bits don't overlap, so this equals adding them, e.g. 0xF0 ^ 0x1 = 0xF1.
                byte high = (byte) (Byte.decode("0x" + new String(new byte[]{bytes[highIndex]}, "UTF-8")).byteValue() << 4);
                int lowIndex = highIndex + 1;
                result[i] = (byte) (high ^ Byte.decode("0x" + new String(new byte[]{bytes[lowIndex]}, "UTF-8")).byteValue());
                i++;
            }
        } catch (UnsupportedEncodingException e) {
            Log.e("HexUtils", "hex string 2 byte UnsupportedEncodingException or NumberFormatException : " + e.getMessage());
        } catch (NumberFormatException e) {
            Log.e("HexUtils", "hex string 2 byte UnsupportedEncodingException or NumberFormatException : " + e.getMessage());
        } catch (Exception e) {
            Log.e("HexUtils", "byte array 2 hex string exception : " + e.getMessage());
        }
        return result;
    }

    /**
     * Returns AES/CBC/PKCS5 ciphertext, or an empty array when content is empty, the key or IV is
     * shorter than 16 bytes, or the cipher throws. The key must still be a valid AES length (16,
     * 24 or 32 bytes), and the IV exactly 16, or init fails and an empty array comes back. Padding
     * rounds up to the next block, e.g. 20 bytes of content give 32 bytes of ciphertext.
     */
    public static byte[] aesCbcEncrypt(byte[] content, byte[] key, byte[] iv) {
        if (content == null || content.length == 0 || key == null || key.length < 16 || iv == null || iv.length < 16) {
            LogUtils.logError("AesCbc", "cbc encrypt param is not right");
            return new byte[0];
        }
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
            Cipher instance = Cipher.getInstance("AES/CBC/PKCS5Padding");
            instance.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(iv));
            return instance.doFinal(content);
        } catch (GeneralSecurityException e) {
            LogUtils.logError("AesCbc", " cbc encrypt data error" + e.getMessage());
            return new byte[0];
        }
    }

    /**
     * Reads the provider's "_size" column for the URI. Returns 0 for an empty URI or null context,
     * and -1 when the query gives no cursor, no row or no size column. Exceptions thrown by the
     * query itself are not caught here; the cursor is closed in every case once obtained.
     */
    public static long getUriFileSize(Context context, String uriString) {
        if (TextUtils.isEmpty(uriString)) {
            LogUtils.logError("UriFileInfoUtils", "uri is empty");
            return 0;
        } else if (context == null) {
            LogUtils.logError("UriFileInfoUtils", "context is null");
            return 0;
        } else {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(Uri.parse(uriString), null, null, null, null);
                if (cursor == null) {
                    return -1;
                }
                int columnIndex = cursor.getColumnIndex("_size");
                return (!cursor.moveToFirst() || columnIndex < 0) ? -1 : cursor.getLong(columnIndex);
            } finally {
                AftTaskDatabase.close(cursor);
            }
        }
    }

    /**
     * Returns null when the object is null, the name is empty, the field is absent, or the value
     * is not an array (getJSONArray then throws JSONException, which is logged).
     */
    public static JSONArray getJsonArray(JSONObject jsonObject, String fieldName) {
        if (jsonObject != null && !TextUtils.isEmpty(fieldName)) {
            try {
                if (jsonObject.has(fieldName)) {
                    return jsonObject.getJSONArray(fieldName);
                }
                return null;
            } catch (JSONException e) {
                LogUtils.logError("JsonUtil", "GetJsonArray JSONException fieldName=" + fieldName);
            }
        }
        return null;
    }
}
