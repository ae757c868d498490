/*
 * Loads an RSA public key once from the app's asset file and uses it to check the signature of
 * JWTs and to read account, user, license and authority claims out of them. The constructor must
 * finish loading the key before either method is used, because both hand the same `publicKey` to
 * the JJWT parser. `isKeyValid` turns every parse failure it catches into `false`, while
 * `parseClaims` lets parse errors propagate and maps wrongly typed claims to
 * `IllegalArgumentException` through `extract`.
 */
package com.welvovel.features.common.domain.services

import android.content.Context
import android.util.Log
import com.google.common.io.ByteStreams
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import io.jsonwebtoken.Claims
import io.jsonwebtoken.ExpiredJwtException
import io.jsonwebtoken.Jwts
import io.jsonwebtoken.MalformedJwtException
import io.jsonwebtoken.RequiredTypeException
import io.jsonwebtoken.SignatureException
import io.jsonwebtoken.UnsupportedJwtException
import java.io.IOException
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec
import java.util.UUID
import javax.inject.Inject

@Module
@InstallIn(SingletonComponent::class)
class JwtService @Inject constructor(@ApplicationContext private val context: Context) {

    val TAG: String = JwtService::class.java.name

    /**
     * Stays null if reading the asset or building the key throws one of the caught exceptions,
     * since those errors are only printed and not rethrown.
     */
    private var publicKey: PublicKey? = null

    init {
        // A failed asset read leaves `spec` null, and that null is still passed on to
        // `generatePublic` below.
        val spec: X509EncodedKeySpec? = try {
            X509EncodedKeySpec(context.assets.open("welvovel-backend.pub").use { ByteStreams.toByteArray(it) })
        } catch (ex: IOException) {
            ex.printStackTrace()
            null
        }

        try {
            // The asset bytes must be an X.509 SubjectPublicKeyInfo encoding of an RSA key, or
            // `InvalidKeySpecException` is caught and the key stays unset.
            publicKey = KeyFactory.getInstance("RSA").generatePublic(spec)
        } catch (ex: NoSuchAlgorithmException) {
            ex.printStackTrace()
        } catch (ex: InvalidKeySpecException) {
            ex.printStackTrace()
        }
    }


    /**
     * Returns true only when `parseClaimsJws` completes, meaning the signature matches `publicKey`
     * and the token is not expired.
     */
    fun isKeyValid(jwt: String): Boolean {
        try {
            Log.d(TAG, "")
            Jwts.parser().setSigningKey(publicKey).parseClaimsJws(jwt)
            Log.d(TAG, "")
            return true
        } catch (ex: SignatureException) {
        } catch (ex: MalformedJwtException) {
        } catch (ex: ExpiredJwtException) {
            // Signature, malformed and expired tokens all fall through to the final `return
            // false`, and only the expired case logs a warning.
            Log.w(TAG, "")
        } catch (ex: UnsupportedJwtException) {
            return false
        } catch (ex: IllegalArgumentException) {
            return false
        }
        return false
    }

    /**
     * Unlike `isKeyValid`, this method does not catch parser exceptions, so an invalid or expired
     * token throws to the caller before any claim is read.
     */
    fun parseClaims(jwt: String): JwtInformation {
        // Parse the JWT
        val claims = Jwts.parser()
            .setSigningKey(publicKey) // Set the public key for signature verification
            .parseClaimsJws(jwt) // Parse the JWT and get the claims
            .body // Get the claims

        // Extract and convert the claims
        val accountKey = UUID.fromString(claims.extract<String>(JWT_ACCOUNT_KEY))
        // Splits on bare commas without trimming, so "ADMIN,USER" gives ["ADMIN", "USER"] but
        // "ADMIN, USER" keeps the leading space in " USER".
        val authorities = claims.extract<String>(AUTHORITIES_KEY).split(',').toList()
        val license = claims.extract<String>(JWT_LICENSE_KEY)
        // `UUID.fromString` throws `IllegalArgumentException` when the claim is not in UUID form,
        // as it does for the account key above.
        val user = UUID.fromString(claims.extract<String>(JWT_USER_KEY))

        return JwtInformation(accountKey, license, authorities, user)
    }

    /**
     * extracts a value from the claims class.
     *
     * @receiver contains the claims in which to search.
     * @param key contains the key to find the correct value.
     * @return contains the extracted value
     */
    private inline fun <reified T> Claims.extract(key: String): T {
        // A claim whose stored type cannot be returned as `T` raises `RequiredTypeException`,
        // which is rethrown as `IllegalArgumentException`, the same type a bad UUID produces.
        return try {
            get(key, T::class.java)
        } catch (err: RequiredTypeException) {
            throw IllegalArgumentException("")
        }
    }

    /**
     * `role` holds the split entries of the authorities claim in their original order.
     */
    data class JwtInformation(
        val accountId: UUID,
        val license: String,
        val role: List<String>,
        val userId: UUID,
    )

    /**
     * Claim names read from the token body; they must match the names the issuer writes into the
     * token.
     */
    companion object {
        private const val AUTHORITIES_KEY = "authorities"
        private const val JWT_ACCOUNT_KEY = "accountKey"
        private const val JWT_LICENSE_KEY = "license"
        private const val JWT_USER_KEY = "userId"
    }
}
