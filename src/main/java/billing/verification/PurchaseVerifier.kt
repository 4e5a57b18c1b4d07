/*
 * Verifies an RSA signature over purchase data using a Base64-encoded public key.
 */
package billing.verification

import android.util.Base64
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

/**
 * Checks that a purchase was signed by the store: an SHA1withRSA signature over the purchase JSON,
 * checked with the app's Base64 X.509 RSA public key.
 */
object PurchaseVerifier {

    /**
     * False for an empty key, data or signature, and for a signature that does not match. A key
     * or signature that is not valid Base64 or not an RSA key throws.
     */
    fun verify(base64PublicKey: String, signedData: String, signature: String): Boolean {
        // Any empty input returns false before anything is decoded.
        if (base64PublicKey.isEmpty() || signedData.isEmpty() || signature.isEmpty()) {
            return false
        }
        val key = KeyFactory.getInstance("RSA")
            .generatePublic(X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)))
        return Signature.getInstance("SHA1withRSA").run {
            initVerify(key)
            // The data is hashed as UTF-8 bytes, so it must be exactly the signed text.
            update(signedData.toByteArray())
            // A well-formed signature that doesn't match returns false; malformed Base64 throws
            // IllegalArgumentException.
            verify(Base64.decode(signature, Base64.DEFAULT))
        }
    }
}
