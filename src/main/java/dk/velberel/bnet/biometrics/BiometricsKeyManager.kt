package dk.velberel.bnet.biometrics

import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import androidx.annotation.RequiresApi
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

/**
 * Keeps the AES key that guards the stored login under [keyName] in the Android key store, and
 * hands out the AES/CBC/PKCS7 cipher that the key is used with.
 */
@RequiresApi(Build.VERSION_CODES.M)
class BiometricsKeyManager(private val keyName: String) {

    private val keyStore: KeyStore by lazy {
        KeyStore.getInstance(ANDROID_KEY_STORE).apply { load(null) }
    }

    /** A new cipher each time; it still has to be initialised with [secretKey]. */
    val cipher: Cipher
        get() = Cipher.getInstance(
            KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7
        )

    /** The key stored under [keyName]; generateSecretKey must have run first. */
    val secretKey: SecretKey
        get() = keyStore.getKey(keyName, null) as SecretKey

    /** Generates the key described by [keyGenParameterSpec], replacing one of the same name. */
    fun generateSecretKey(keyGenParameterSpec: KeyGenParameterSpec) {
        val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE)
        keyGenerator.init(keyGenParameterSpec)
        keyGenerator.generateKey()
    }

    private companion object {
        const val ANDROID_KEY_STORE = "AndroidKeyStore"
    }
}
