/*
 * Maps each numeric error code to a named case, so a raw Int from the server or the client can be
 * handled by name. The negative codes are client-side: -1 and -2 are set by the response handler
 * for timeouts and lost connectivity, and -9999 marks an error that had no code. The server range
 * skips 26, so that value has no case.
 */
package com.example.core.serverapi

enum class RestResponseErrorCodes(val code: Int) {
    SocketTimeOut(-1),
    NoInternetConnection(-2),

    UserNotEnabled(0),
    ToManyAthletes(1),
    BadCredentials(2),
    EmptyCredentials(3),
    UserBlocked(4),
    UserAlreadyExists(5),
    UserNotFound(6),
    AccessDenied(7),
    EntityNotFound(8),
    ValidationFailed(9),
    NoPathVariableFound(10),
    NoPathVariable(11),
    NoTokenFound(12),
    WrongAccess(13),
    TokenExpired(14),
    ParseFailed(15),
    DeviceAlreadyAssigned(16),
    WrongKickValue(17),
    BadLicense(18),
    AuthenticationFailed(19),
    MaximalSessionsExceeded(20),
    UnsupportedMediaType(21),
    RequiredRequestParameterNotFound(22),
    WrongHttpMethod(23),
    WrongMediaType(24),
    IllegalAssignment(25),
    AccountNotEnabled(27),
    BadRequest(400),
    Unauthorized(401),
    Forbidden(403),
    RequestEntityTooLarge(413),
    InvalidJwtTokenReceived(1000),
    MissingFirebaseId(1001),
    MissingFirebasePushToken(1002),
    ServerException(9999),
    ErrorCodeIsNull(-9999);

    companion object {
        /**
         * Built once from every case, so a lookup does not scan the values. The codes are
         * distinct, so no entry overwrites another.
         */
        private val map = RestResponseErrorCodes.values().associateBy(RestResponseErrorCodes::code)
        /**
         * An unknown code throws; for example, fromCode(26) raises a RuntimeException instead of
         * returning null.
         */
        fun fromCode(code: Int) = map[code] ?: throw java.lang.RuntimeException("Invalid RestResponseErrorCodes value $code")
    }
}
