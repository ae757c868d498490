// Stands in for the app's server (https://api.app.example/v2/ and /v3/): its RS256 JWTs, signed with the key pair
// whose private half is server-key.der (PKCS#8) and whose public half is the app's asset welvovel-backend.pub.
package com.welvovel.stubs.server

import io.jsonwebtoken.Claims
import io.jsonwebtoken.Jwts
import io.jsonwebtoken.SignatureAlgorithm
import java.security.KeyFactory
import java.security.interfaces.RSAPrivateCrtKey
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.RSAPublicKeySpec
import java.time.Duration
import java.util.Date

const val RENEWAL_ROLE = "ROLE_TOKEN_RENEWAL"

class Tokens {
    private val privateKey = KeyFactory.getInstance("RSA")
        .generatePrivate(PKCS8EncodedKeySpec(javaClass.getResourceAsStream("/server-key.der")!!.readBytes())) as RSAPrivateCrtKey
    private val publicKey = KeyFactory.getInstance("RSA").generatePublic(RSAPublicKeySpec(privateKey.modulus, privateKey.publicExponent))

    /** A token with the claims JwtService reads: authorities (comma string), accountKey, license, userId. */
    fun issue(authorities: String, accountKey: String, license: String, userId: String, lifetime: Duration): String {
        val now = System.currentTimeMillis()
        return Jwts.builder().setSubject(userId).claim("authorities", authorities).claim("accountKey", accountKey)
            .claim("license", license).claim("userId", userId)
            .setIssuedAt(Date(now)).setExpiration(Date(now + lifetime.toMillis()))
            .signWith(privateKey, SignatureAlgorithm.RS256).compact()
    }

    /** The claims of a token this server signed; throws ExpiredJwtException or another JwtException. */
    fun parse(token: String): Claims = Jwts.parserBuilder().setSigningKey(publicKey).build().parseClaimsJws(token).body
}
