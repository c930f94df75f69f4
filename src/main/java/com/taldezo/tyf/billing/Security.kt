/*
 * verifyPurchase runs two steps in order: generatePublicKey decodes and parses the key, and verify
 * checks the signature. A malformed key therefore surfaces as an IOException, while a malformed or
 * non-matching signature only yields false.
 */
package com.taldezo.tyf.billing

import android.util.Base64
import java.io.IOException
import java.security.GeneralSecurityException
import java.security.KeyFactory
import java.security.PublicKey
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

/**
 * Checks that purchase data was signed by the store: an RSA (SHA1withRSA) signature over the
 * purchase JSON, against the app's Base64 X.509 public key.
 */
class Security {
    companion object {
        /**
         * False when any part is empty or the signature does not verify; IOException when the key
         * cannot be read.
         */
        @Throws(IOException::class)
        fun verifyPurchase(base64PublicKey: String, signedData: String, signature: String): Boolean {
            if (base64PublicKey.isEmpty() || signedData.isEmpty() || signature.isEmpty()) {
                return false
            }
            return verify(generatePublicKey(base64PublicKey), signedData, signature)
        }

        @Throws(IOException::class)
        private fun generatePublicKey(encodedPublicKey: String): PublicKey {
            try {
                val decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT)
                // X509EncodedKeySpec expects DER SubjectPublicKeyInfo bytes. A key in another form
                // makes generatePublic throw InvalidKeySpecException, a GeneralSecurityException,
                // which is reported as IOException below.
                return KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(decodedKey))
            } catch (e: IllegalArgumentException) {
                throw IOException("Invalid key", e)
            } catch (e: GeneralSecurityException) {
                throw IOException("Invalid key", e)
            }
        }

        private fun verify(publicKey: PublicKey, signedData: String, signature: String): Boolean {
            return try {
                val verifier = Signature.getInstance("SHA1withRSA")
                verifier.initVerify(publicKey)
                // Feeds the verifier the string's UTF-8 bytes, Kotlin's default for toByteArray.
                // The data must match the signed JSON byte for byte, whitespace included.
                verifier.update(signedData.toByteArray())
                verifier.verify(Base64.decode(signature, Base64.DEFAULT))
            } catch (e: IllegalArgumentException) {
                false
            } catch (e: GeneralSecurityException) {
                false
            }
        }
    }
}
