// Stand-in for the device's Android Keystore, which this machine lacks: a JCA provider named
// "AndroidKeyStore" holding keys in memory. Its KeyGenerator makes the AES key that a
// KeyGenParameterSpec asks for and keeps it under the spec's alias; its KeyPairGenerator makes the
// EC key pair that one asks for (P-256 unless the spec names a curve) and keeps the private key with
// a certificate that carries the public key. install() adds the provider once.
package standin

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyPairGeneratorSpi
import java.security.KeyStore
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.PublicKey
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.security.spec.ECGenParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

object DeviceKeyStore : Provider("AndroidKeyStore", "1.0", "in-memory stand-in for the Android Keystore") {

    private val storedKeys = ConcurrentHashMap<String, Key>()
    private val certificates = ConcurrentHashMap<String, Certificate>()

    init {
        put("KeyStore.AndroidKeyStore", Store::class.java.name)
        put("KeyGenerator.AES", AesGenerator::class.java.name)
        put("KeyPairGenerator.EC", EcGenerator::class.java.name)
    }

    @Synchronized
    fun install() {
        if (Security.getProvider(name) == null) Security.addProvider(this)
    }

    class Store : KeyStoreSpi() {
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
        override fun engineLoad(param: KeyStore.LoadStoreParameter?) {}
        override fun engineStore(stream: OutputStream?, password: CharArray?) {}
        /**
         * The key's bytes can be read here; in the Android Keystore the key material stays inside
         * the keystore, and getEncoded gives null.
         */
        override fun engineGetKey(alias: String, password: CharArray?): Key? = storedKeys[alias]
        /**
         * Only secret keys yield an entry here, so an EC alias gives null, whereas the Android
         * Keystore gives a private key entry with its certificate chain.
         */
        override fun engineGetEntry(alias: String, protParam: KeyStore.ProtectionParameter?): KeyStore.Entry? =
            (storedKeys[alias] as? SecretKey)?.let { KeyStore.SecretKeyEntry(it) }
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = certificates[alias]?.let { arrayOf(it) }
        override fun engineGetCertificate(alias: String): Certificate? = certificates[alias]
        /**
         * The date is the time of the call, not the time the key was made, as the Android Keystore
         * would report.
         */
        override fun engineGetCreationDate(alias: String): Date? = storedKeys[alias]?.let { Date() }
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            storedKeys[alias] = key
        }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) {
            storedKeys[alias] = SecretKeySpec(key, "AES")
        }
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) {
            storedKeys.remove(alias)
            certificates.remove(alias)
        }
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(storedKeys.keys.toList())
        override fun engineContainsAlias(alias: String): Boolean = storedKeys.containsKey(alias)
        override fun engineSize(): Int = storedKeys.size
        override fun engineIsKeyEntry(alias: String): Boolean = storedKeys.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String): Boolean = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
    }

    class AesGenerator : KeyGeneratorSpi() {
        private var alias: String? = null
        private var bits = 256
        private var random = SecureRandom()

        override fun engineInit(random: SecureRandom?) {
            random?.let { this.random = it }
        }

        override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) {
            val spec = params as KeyGenParameterSpec
            alias = spec.keystoreAlias
            if (spec.keySize > 0) bits = spec.keySize
            engineInit(random)
        }

        override fun engineInit(keysize: Int, random: SecureRandom?) {
            bits = keysize
            engineInit(random)
        }

        override fun engineGenerateKey(): SecretKey {
            val bytes = ByteArray(bits / 8).also { random.nextBytes(it) }
            return SecretKeySpec(bytes, "AES").also { key -> alias?.let { storedKeys[it] = key } }
        }
    }

    class EcGenerator : KeyPairGeneratorSpi() {
        private var spec: KeyGenParameterSpec? = null
        private var random = SecureRandom()

        override fun initialize(keysize: Int, random: SecureRandom?) {
            random?.let { this.random = it }
        }

        override fun initialize(params: AlgorithmParameterSpec?, random: SecureRandom?) {
            spec = params as KeyGenParameterSpec
            initialize(0, random)
        }

        override fun generateKeyPair(): KeyPair {
            val generator = KeyPairGenerator.getInstance("EC")
            generator.initialize(spec?.algorithmParameterSpec ?: ECGenParameterSpec("secp256r1"), random)
            return generator.generateKeyPair().also { pair ->
                spec?.keystoreAlias?.let {
                    storedKeys[it] = pair.private
                    certificates[it] = PublicKeyCertificate(pair.public)
                }
            }
        }
    }

    /**
     * The certificate that the store gives for a key pair: it carries the public key only.
     */
    class PublicKeyCertificate(private val key: PublicKey) : Certificate("X.509") {
        override fun getEncoded(): ByteArray = key.encoded
        override fun getPublicKey(): PublicKey = key
        /**
         * Verifying throws here, whereas the Android Keystore's certificate for a key pair is a
         * real X.509 certificate.
         */
        override fun verify(key: PublicKey?) = throw UnsupportedOperationException()
        override fun verify(key: PublicKey?, sigProvider: String?) = throw UnsupportedOperationException()
        override fun toString(): String = "PublicKeyCertificate(${key.algorithm})"
    }
}
