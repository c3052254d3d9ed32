/*
 * encryptString and decryptString both get the key by alias through getKey. getKey tries the
 * Android key store and falls back to getPrefsKey only when the key store cannot be loaded; in
 * either store, a missing key is generated on first use. One instance, built from the first
 * caller's application context, holds the key preferences file. Failures are printed and become
 * null rather than exceptions.
 */
package dk.velberel.bnet.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts short secrets (the stored password of biometric login) with AES/GCM under a named key.
 * The key lives in the Android key store; where the device offers none, a generated key is kept in
 * the app's private preferences. The result is Base64 of IV followed by ciphertext.
 */
public class Security {

    private static final String KEY_STORE = "AndroidKeyStore";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final String KEY_PREFS = "security_keys";
    /**
     * Decryption takes the first IV_LENGTH bytes as the IV, so it only reads text whose IV had
     * this length when it was encrypted.
     */
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    private static Security instance;
    private final SharedPreferences keyPrefs;

    private Security(Context context) {
        keyPrefs = context.getApplicationContext().getSharedPreferences(KEY_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Once the instance exists, later contexts are ignored.
     */
    public static synchronized Security getInstance(Context context) {
        if (instance == null)
            instance = new Security(context);
        return instance;
    }

    /**
     * @return the encrypted text, or null when encryption fails
     */
    public String encryptString(String alias, String plainText) {
        if (plainText == null)
            return null;
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, getKey(alias));
            // No IV is passed to init, so the cipher makes a fresh one on each call, and the IV
            // must travel with the text.
            byte[] iv = cipher.getIV();
            byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            // Example: five UTF-8 bytes give five ciphertext bytes plus a 16-byte tag (TAG_BITS
            // 128). With the IV that is 12 + 21 = 33 bytes, which Base64 turns into 44 characters.
            byte[] result = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, result, 0, iv.length);
            System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @return the plain text, or null when the text is missing or cannot be decrypted with the key
     */
    public String decryptString(String alias, String encryptedText) {
        if (encryptedText == null)
            return null;
        try {
            byte[] data = Base64.decode(encryptedText, Base64.NO_WRAP);
            // Data no longer than the IV has no ciphertext; data that passes this check but is
            // shorter than the tag fails in doFinal instead.
            if (data.length <= IV_LENGTH)
                return null;
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, getKey(alias), new GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH));
            // doFinal checks the tag, so a wrong key or altered text throws and yields null.
            byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    private SecretKey getKey(String alias) throws GeneralSecurityException {
        KeyStore keyStore;
        try {
            keyStore = KeyStore.getInstance(KEY_STORE);
            keyStore.load(null);
        } catch (Exception e) {
            return getPrefsKey(alias);
        }
        KeyStore.Entry entry = keyStore.getEntry(alias, null);
        if (entry instanceof KeyStore.SecretKeyEntry)
            return ((KeyStore.SecretKeyEntry) entry).getSecretKey();
        // Generating under alias makes the key store keep the key, so the next call finds it as a
        // SecretKeyEntry.
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE);
        generator.init(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build());
        return generator.generateKey();
    }

    private SecretKey getPrefsKey(String alias) throws GeneralSecurityException {
        String stored = keyPrefs.getString(alias, null);
        if (stored != null)
            return new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(256);
        SecretKey key = generator.generateKey();
        // The raw 256-bit key is stored as Base64 under the alias.
        keyPrefs.edit().putString(alias, Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP)).apply();
        return key;
    }
}
