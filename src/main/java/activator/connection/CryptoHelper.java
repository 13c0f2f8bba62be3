package activator.connection;

import android.text.TextUtils;
import android.util.Base64;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.evnelio.common.utils.AppLogger;

import de.lorsatec.android.securestorage.SecureStorage;

import core.AppContext;

import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption always writes a fresh key and IV under the temporary slots, while decryption reads
 * only the main slots, so a temporary pair must be promoted with storeKey and storeIv before that
 * ciphertext can be decrypted.
 */
public class CryptoHelper {

    /**
     * Generates an initialization vector (IV) for encryption and stores it under the temporary key.
     *
     * @return a byte array of secure random bytes, used as the IV for encryption. Returns null if an exception occurs or storing fails.
     */
    private static byte[] generateIv() {
        AppLogger.logDebug("GenerateEncryptedIV: generating a new random IV .");
        byte[] iv = null;
        try {
            SecureRandom random = new SecureRandom();
            // The IV length equals the cipher block size, which is 16 bytes for AES.
            iv = new byte[Cipher.getInstance("AES/CBC/PKCS7Padding").getBlockSize()];
            random.nextBytes(iv);
            // A generated IV is useless if it cannot be persisted, so a storage failure yields
            // null rather than an unrecoverable IV.
            boolean isSuccess = storeIv(iv, true);
            if (!isSuccess) return null;
        } catch (Exception e) {
            e.printStackTrace();
            String message = "GenerateEncryptedIV failure:" + e.getMessage();
            AppLogger.logError(message);
            FirebaseCrashlytics.getInstance().recordException(new Exception(message));
            return null;
        }
        return iv;
    }

    /**
     * Generates a key for encryption and stores it under the temporary key.
     *
     * @return a byte array of the key, or null if an exception occurs or storing fails.
     */
    private static byte[] generateKey() {
        AppLogger.logDebug("GenerateEncryptedKey: generating a new random Key .");
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            KeyGenerator keyGen = KeyGenerator.getInstance("AES");
            // Key length is the block size in bits: 16 bytes times 8 gives a 128-bit AES key.
            keyGen.init(cipher.getBlockSize() * 8);
            Key key = keyGen.generateKey();
            // The key is stored before being returned so ciphertext is never produced without its
            // key persisted.
            boolean isSuccess = storeKey(key.getEncoded(), true);
            if (!isSuccess) return null;
            return key.getEncoded();
        } catch (Exception e) {
            e.printStackTrace();
            String message = "GenerateEncryptedKey failure:" + e.getMessage();
            AppLogger.logError(message);
            FirebaseCrashlytics.getInstance().recordException(new Exception(message));
            return null;
        }
    }

    /**
     * Retrieves the initialization vector (IV) used for encryption.
     *
     * @param forceNew if true, retrieves a newly generated IV; otherwise, retrieves the previously stored IV.
     * @return the IV as a byte array, or null if no IV is found.
     */
    public static byte[] getIv(boolean forceNew) {
        // forceNew selects the temporary slot written by the last encryption, not a freshly
        // generated value.
        String iv = SecureStorage.get((forceNew ? "ENC_IV_TEMP" : "ENC_IV"), AppContext.getInstance().getContext(), null);
        return iv != null ? Base64.decode(iv, Base64.DEFAULT) : null;
    }

    /**
     * Retrieves the key used for encryption.
     *
     * @param forceNew if true, retrieves a newly generated key; otherwise, retrieves the previously stored key.
     * @return the key as a byte array, or null if no key is found.
     */
    public static byte[] getKey(boolean forceNew) {
        String key = SecureStorage.get((forceNew ? "ENC_KEY_TEMP" : "ENC_KEY"), AppContext.getInstance().getContext(), null);
        return key != null ? Base64.decode(key, Base64.DEFAULT) : null;
    }

    /**
     * Stores the provided initialization vector (IV) in secure storage, Base64-encoded.
     *
     * @param newIv      the IV to be stored.
     * @param isTempFile if true, stores the IV under the temporary key; otherwise, under the main key.
     * @return true if stored, false if an exception occurs.
     */
    public static boolean storeIv(byte[] newIv, boolean isTempFile) {
        try {
            // Stored as Base64 text because the storage holds strings; the reader decodes with the
            // same DEFAULT flags.
            byte[] base64EncodedData = Base64.encode(newIv, Base64.DEFAULT);

            String iv = new String(base64EncodedData, 0, base64EncodedData.length, "UTF-8");
            SecureStorage.put(isTempFile ? "ENC_IV_TEMP" : "ENC_IV", iv, AppContext.getInstance().getContext());
        } catch (Exception e) {
            e.printStackTrace();
            String message = "UpdateEncryptionIV failure:" + e.getMessage();
            AppLogger.logError(message);
            FirebaseCrashlytics.getInstance().recordException(new Exception(message));
            return false;
        }
        return true;
    }

    /**
     * Stores the provided key in secure storage, Base64-encoded.
     *
     * @param key        the key to be stored.
     * @param isTempFile if true, stores the key under the temporary key; otherwise, under the main key.
     * @return true if stored, false if an exception occurs.
     */
    public static boolean storeKey(byte[] key, boolean isTempFile) {
        try {
            byte[] base64EncodedData = Base64.encode(key, Base64.DEFAULT);
            String keyStr = new String(base64EncodedData, 0, base64EncodedData.length, "UTF-8");
            SecureStorage.put(isTempFile ? "ENC_KEY_TEMP" : "ENC_KEY", keyStr, AppContext.getInstance().getContext());
        } catch (Exception e) {
            e.printStackTrace();
            String message = "UpdateEncryptionKey failure:" + e.getMessage();
            AppLogger.logError(message);
            FirebaseCrashlytics.getInstance().recordException(new Exception(message));
            return false;
        }
        return true;
    }

    /**
     * Decrypts the provided encrypted message using the stored key and initialization vector (IV).
     *
     * @param encryptedMessage the Base64-encoded encrypted message to be decrypted.
     * @return the decrypted message as a string, or null if the message is empty, an exception occurs or the key or IV is not found.
     */
    public static String decrypt(String encryptedMessage) {
        try {
            // Null and empty input both return null without touching storage.
            if (TextUtils.isEmpty(encryptedMessage))
                return null;
            byte[] key = CryptoHelper.getKey(false);
            if (key == null) {
                AppLogger.logDebug("GetEncryptionKey failed. key returned is null");
                return null;
            }
            byte[] iv = getIv(false);
            if(iv == null) {
                AppLogger.logDebug("GetEncryptionIV failed. iv returned is null");
                return null;
            }
            // The cipher transformation decides the algorithm, so the key spec name here does not
            // change the result.
            SecretKeySpec skeySpec = new SecretKeySpec(key, "CBC");
            IvParameterSpec ivspec = new IvParameterSpec(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivspec);

            // Input must be Base64 of whole cipher blocks; bad padding or a mismatched key throws
            // and is reported, giving null.
            byte[] original = cipher.doFinal(Base64.decode(encryptedMessage, Base64.DEFAULT));
            return new String(original, "UTF-8");
        } catch (Exception ex) {
            AppLogger.logError("decryptMapping message failed: " + ex.getMessage());
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Encrypts the provided plain text using a new key and initialization vector (IV).
     *
     * @param message the plain text message to be encrypted.
     * @return the encrypted message as a Base64-encoded string, or null if an exception occurs.
     */
    public static String encrypt(String message) {
        try {
            // Every call makes a new key and IV and overwrites the temporary slots, so only the
            // most recent ciphertext can ever be decrypted with them.
            byte[] key = CryptoHelper.generateKey();
            if(key == null) {
                AppLogger.logDebug("GenerateEncryptedKey failed. key returned is null");
                return null;
            }
            byte[] iv = CryptoHelper.generateIv();
            if(iv == null) {
                AppLogger.logDebug("GenerateEncryptedIV failed. iv returned is null");
                return null;
            }
            SecretKeySpec skeySpec = new SecretKeySpec(key, "CBC");
            IvParameterSpec ivspec = new IvParameterSpec(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivspec);

            // Encodes with the platform default charset while decrypt decodes as UTF-8; both match
            // on Android, where the default is UTF-8.
            byte[] encrypted = cipher.doFinal(message.getBytes());
            // DEFAULT flags insert line breaks into the output; decrypt accepts them since it
            // decodes with the same flags.
            return Base64.encodeToString(encrypted, Base64.DEFAULT);
        } catch (Exception ex) {
            AppLogger.logError("encryptMapping failed: " + ex.getMessage());
            FirebaseCrashlytics.getInstance().recordException(ex);
            ex.printStackTrace();
        }
        return null;
    }
}
