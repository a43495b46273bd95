/*
 * Produces a per-SDK work key and root IV and keeps them across runs in four preference stores
 * named after sdkName. getSecretKey either derives a fresh work key from the license ID, encrypts
 * it under a root key and stores the encrypted bytes with their IV, or decrypts the stored copy.
 * The root key is rebuilt on every use from two stored random strings, an encoded device
 * identifier and a stored salt, so the root key itself is never written out. All byte arrays are
 * stored as Arrays.toString text and read back with stringToBytes.
 */
package com.huawei.hms.license;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.huawei.hms.license.util.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.apk.support.ByteArrayTransforms;
import com.huawei.hms.videoeditor.apk.support.IdentifierEncoder;
import com.huawei.hms.videoeditor.apk.support.PasswordKeyDerivation;
import com.huawei.hms.videoeditor.apk.support.RandomUtil;
import com.huawei.hms.videoeditor.apk.support.RootKeyGenerator;

import java.util.Arrays;

/**
 * Manager of encryption key used by other classes
 *
 */
public class SecretKeyManager {
    /**
     * Preference entry names: A and B live in the work stores, C in the root IV store, and D, E
     * and F in the root key store.
     */
    public static final String WORK_ENCRYPTED_KEY = "A";

    public static final String WORK_IV_KEY = "B";

    public static final String ROOT_IV_KEY = "C";

    public static final String ROOT_FIRST_KEY = "D";

    public static final String ROOT_SECOND_KEY = "E";

    public static final String ROOT_SALT_KEY = "F";

    public static final String ROOT_KEY_CONFIG_PREFIX = "com.huawei.hms.license.root_key_config";

    public static final String ROOT_IV_CONFIG_PREFIX = "com.huawei.hms.license.root_iv_config";

    public static final String WORK_KEY_CONFIG_PREFIX = "com.huawei.hms.license.work_key_config";

    public static final String WORK_IV_CONFIG_PREFIX = "com.huawei.hms.license.work_iv_config";

    public SharedPreferenceUtil workIvSp;

    public SharedPreferenceUtil workKeySp;

    public SharedPreferenceUtil rootIvSp;

    public SharedPreferenceUtil rootKeySp;

    public Context context;

    public String sdkName;

    /**
     * Each store file is the prefix, an underscore and sdkName, so for sdkName "demo" the work key
     * lands in com.huawei.hms.license.work_key_config_demo and instances with different SDK names
     * keep separate keys.
     */
    public SecretKeyManager(Context context, String sdkName) {
        this.context = context;
        this.sdkName = sdkName;
        this.workKeySp = new SharedPreferenceUtil(context, WORK_KEY_CONFIG_PREFIX + "_" + sdkName);
        this.workIvSp = new SharedPreferenceUtil(context, WORK_IV_CONFIG_PREFIX + "_" + sdkName);
        this.rootKeySp = new SharedPreferenceUtil(context, ROOT_KEY_CONFIG_PREFIX + "_" + sdkName);
        this.rootIvSp = new SharedPreferenceUtil(context, ROOT_IV_CONFIG_PREFIX + "_" + sdkName);
    }

    /**
     * getSecretKey
     */
    public byte[] getSecretKey(String licenseID) {
        String encryptedWorkKey = this.workKeySp.getString(WORK_ENCRYPTED_KEY, ""); // get encrypted
        // work key
        String encryptedWorkIV = this.workIvSp.getString(WORK_IV_KEY, ""); // get encrypted work IV

        byte[] workKey;
        // If either stored value is missing, both are regenerated together, because decrypting
        // needs the key and its IV. The plain work key is returned and only its encrypted form is
        // kept.
        if (encryptedWorkKey.isEmpty() || encryptedWorkIV.isEmpty()) {
            workKey = generateWorkKey(licenseID);
            byte[] workIv = RandomUtil.randomBytes(16);
            // This holds the encrypted output of cryptSecret, which is what gets stored under A.
            byte[] decryptedWorkKey = cryptSecret(workKey, workIv);
            // save Key and IV
            this.workKeySp.putString(WORK_ENCRYPTED_KEY, Arrays.toString(decryptedWorkKey));
            this.workIvSp.putString(WORK_IV_KEY, Arrays.toString(workIv));
        } else {
            // getRootKey runs again here, so the stored root material and device identifier must
            // match those used when the key was stored.
            workKey = decryptSecret(encryptedWorkKey, encryptedWorkIV); // decrypt the encrypted masterkey
        }
        return workKey;
    }

    /**
     * tryDeleteKeyFile
     */
    public void tryDeleteKeyFile() {
        // Only the work key and root key stores are cleared; the IV stores keep their entries, and
        // the next getSecretKey call finds A empty and builds a new work key, IV and root
        // material.
        this.workKeySp.clear();
        this.rootKeySp.clear();
    }

    public byte[] getSecretIv() {
        String rootIV = this.rootIvSp.getString(ROOT_IV_KEY, "");
        // The root IV is created once on the first call and afterwards returned unchanged from
        // storage.
        if (rootIV.isEmpty()) {
            byte[] generatorRootIV = RandomUtil.randomBytes(16);
            this.rootIvSp.putString(ROOT_IV_KEY, Arrays.toString(generatorRootIV));
            return generatorRootIV; // save iv
        }
        return stringToBytes(rootIV);
    }

    /**
     * Decrypt the stored work key with the root key.
     *
     * @param encryptedSecret  encrypted secret
     * @param encryptedSecret2 stored IV
     * @return The decrypted work secret.
     */
    private byte[] decryptSecret(String encryptedSecret, String encryptedSecret2) {

        // The root key is recomputed rather than cached, which also creates any root material that
        // is missing.
        byte[] rootKey = getRootKey();
        byte[] decryptedWorkSecret1 = this.stringToBytes(encryptedSecret);
        byte[] iv = this.stringToBytes(encryptedSecret2);
        return ByteArrayTransforms.transformFirst(decryptedWorkSecret1, rootKey, iv);
    }

    /**
     * Encrypt the work key with the root key.
     *
     * @param decryptedWorkSecret decryptd secret, 16bytes
     * @param encryptedSecret2    IV, 16bytes
     * @return The encrypted work secret.
     */
    private byte[] cryptSecret(byte[] decryptedWorkSecret, byte[] encryptedSecret2) {

        byte[] rootKey = getRootKey(); // rootKey
        return ByteArrayTransforms.transformSecond(decryptedWorkSecret, rootKey, encryptedSecret2);

    }

    /**
     * The two random parts and the salt are created on first use and then fixed for later calls,
     * while the device identifier part is read fresh each time. The generator gets 32 and a flag
     * that is true only on API level 26 and above.
     */
    private byte[] getRootKey() {
        String rootKeyA = getOrCreateRootKey(this.rootKeySp, ROOT_FIRST_KEY);
        String rootKeyB = getOrCreateRootKey(this.rootKeySp, ROOT_SECOND_KEY);
        String rootKeyC = getGUIDRootKey();

        byte[] rootSalt = getOrCreateSalt(this.rootKeySp, ROOT_SALT_KEY);

        byte[] rootKey;
        if (Build.VERSION.SDK_INT >= 26) {
            rootKey = RootKeyGenerator.generate(
                    rootKeyA, rootKeyB, rootKeyC, rootSalt, 32,
                    true);
        } else {
            rootKey = RootKeyGenerator.generate(
                    rootKeyA, rootKeyB, rootKeyC, rootSalt, 32,
                    false);
        }
        return rootKey;
    }

    /**
     * Get the root key part derived from the androidId
     *
     * @return encoded androidId
     */
    private String getGUIDRootKey() {
        // Reads android_id through Settings.System and passes it to IdentifierEncoder.encode.
        String androidID = Settings.System.getString(this.context.getContentResolver(), "android_id");
        return IdentifierEncoder.encode(androidID);
    }

    /**
     * Obtain and create a rootkey. If the secretkey does not exist, create it randomly.
     *
     * @param spUtil shared preferences utility
     * @param key    preference key of the root key
     * @return root secret key
     */
    private String getOrCreateRootKey(SharedPreferenceUtil spUtil, String key) {
        String rootkey = spUtil.getString(key, "");
        // An empty stored value counts as absent, so a new 16-character random string is created
        // and saved.
        if (rootkey.isEmpty()) {
            rootkey = RandomUtil.randomString(16);
            spUtil.putString(key, rootkey); // save root key
        }
        return rootkey;
    }

    private byte[] getOrCreateSalt(SharedPreferenceUtil spUtil, String key) {
        byte[] saltArray;
        String salt = spUtil.getString(key, "");
        if (salt.isEmpty()) {
            saltArray = RandomUtil.randomBytes(16);
            spUtil.putString(key, Arrays.toString(saltArray));
        } else {
            saltArray = this.stringToBytes(salt);
        }
        return saltArray;
    }

    /**
     * Reverses Arrays.toString: "[1, -2, 3]" loses its brackets, splits on ", " into "1", "-2" and
     * "3", and parses to {1, -2, 3}. Input must be in exactly that format.
     */
    private byte[] stringToBytes(String bytesString) {
        String tempString = bytesString.substring(1, bytesString.length() - 1);
        String[] strings = tempString.split(", ");
        byte[] bytes = new byte[strings.length];
        for (int i = 0; i < strings.length; i++) {
            bytes[i] = Byte.parseByte(strings[i]);
        }
        return bytes;
    }

    private byte[] generateWorkKey(String licenseId) {
        // The salt is random and never stored, so the same license ID gives a different key on
        // each call; once made, the key survives only through its encrypted stored copy.
        byte[] masterKeySalt = RandomUtil.randomBytes(16);
        char[] password = licenseId.toCharArray();
        byte[] encoded;
        // Both branches pass 1000 and 128; only the derivation variant depends on API level 26.
        if (Build.VERSION.SDK_INT >= 26) {
            encoded = PasswordKeyDerivation.deriveModern(password, masterKeySalt, 1000, 128);
        } else {
            encoded = PasswordKeyDerivation.deriveLegacy(password, masterKeySalt, 1000, 128);
        }
        // A null derivation result becomes an empty array instead of null.
        if (encoded == null) {
            return new byte[0];
        }
        return encoded;
    }

}
