/*
 * Registers one JCA provider named "AndroidKeyStore" whose two services share the static KEYS map:
 * Generator writes each new key into it and Store reads, lists and deletes from it. install must
 * run before the app asks for KeyGenerator or KeyStore under that provider name. A generator must
 * be initialized with a KeyGenParameterSpec before it generates a key. The key bytes come from the
 * standard SunJCE AES generator. Nothing is written to disk, so keys last only as long as the JVM.
 */
package dk.velberel.bnet.driver;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

/**
 * The device's key store, which Robolectric does not have (no "AndroidKeyStore" provider): the AES keys the app
 * generates there from a KeyGenParameterSpec are kept under their alias for as long as the device lives (the test
 * process), and handed back through {@code KeyStore.getInstance("AndroidKeyStore")}. Part of the driver.
 */
final class DeviceKeyStore extends Provider {
    /**
     * Static so that keys outlive any one Generator, Store or KeyStore object. As a
     * ConcurrentHashMap it rejects a null alias or key with NullPointerException.
     */
    private static final Map<String, SecretKey> KEYS = new ConcurrentHashMap<>();

    private DeviceKeyStore() {
        super("AndroidKeyStore", "1.0", "the device's key store (test driver)");
        // JCA creates these classes by reflection from the class names, so both must stay public
        // with a no-argument constructor.
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", Generator.class.getName());
    }

    static void install() {
        // The lookup by name means repeated calls, such as one per test, leave a single provider
        // installed.
        if (java.security.Security.getProvider("AndroidKeyStore") == null) {
            java.security.Security.addProvider(new DeviceKeyStore());
        }
    }

    /** AES keys from a KeyGenParameterSpec, stored under its alias (a new key replaces the old one). */
    public static final class Generator extends KeyGeneratorSpi {
        private KeyGenParameterSpec spec;

        @Override
        protected void engineInit(SecureRandom random) {
            // A plain init gives no alias to store the key under, so it is refused.
            throw new IllegalStateException("the key store generates keys from a KeyGenParameterSpec only");
        }

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            // A spec of another type throws ClassCastException. Until this runs, spec is null and
            // engineGenerateKey fails with NullPointerException.
            spec = (KeyGenParameterSpec) params;
        }

        @Override
        protected void engineInit(int keysize, SecureRandom random) {
            engineInit(random);
        }

        @Override
        protected SecretKey engineGenerateKey() {
            try {
                // Naming SunJCE keeps the lookup from landing back on this provider's own
                // KeyGenerator.AES.
                KeyGenerator aes = KeyGenerator.getInstance("AES", "SunJCE");
                // A spec built with setKeySize(128) gives a 128-bit key. A spec that sets no size,
                // so its size is zero or less, gives 256 bits.
                aes.init(spec.getKeySize() > 0 ? spec.getKeySize() : 256);
                SecretKey key = aes.generateKey();
                // This replaces any earlier key under the alias, so data sealed with the old key
                // no longer opens with the stored one.
                KEYS.put(spec.getKeystoreAlias(), key);
                return key;
            } catch (java.security.GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The stored keys by alias; certificates and passwords are not used. */
    public static final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            // The password is ignored, and an unknown alias gives null.
            return KEYS.get(alias);
        }

        @Override
        public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protection) {
            SecretKey key = KEYS.get(alias);
            return key == null ? null : new KeyStore.SecretKeyEntry(key);
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            // A key that is not a SecretKey throws ClassCastException.
            KEYS.put(alias, (SecretKey) key);
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineDeleteEntry(String alias) {
            KEYS.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            // The enumeration walks the map's live key view, so keys added or removed during
            // iteration may or may not appear.
            return Collections.enumeration(KEYS.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return KEYS.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            // Every entry here is a key entry.
            return KEYS.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        /**
         * KeyStore refuses every operation until load has been called, for example load(null), so
         * load must succeed even though there is nothing to read.
         */
        @Override
        public void engineStore(OutputStream stream, char[] password) {
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }
    }
}
