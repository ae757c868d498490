/*
 * Holds the server's application error codes as plain Int properties, numbered 0 through 18, with
 * 9999 for internal exceptions. The shown response handler does not read these properties; it
 * resolves codes through the RestResponseErrorCodes enum.
 */
package com.example.core.serverapi

object  ApplicationErrorCode {
    val USER_NOT_ENABLED = 0

    val TO_MANY_ATHLETS = 1

    val BAD_CREDENTIALS = 2

    val EMPTY_CREDANTIALS = 3

    val USER_BLOCKED = 4

    val USER_ALREADY_EXISTS = 5

    val USER_NOT_FOUND = 6

    val ACCESS_DENIED = 7

    val ENTITY_NOT_FOUND = 8

    val VALIDATION_FAILED = 9

    val NO_PATH_VARIABLES_FOUND = 10

    val NO_PATH_VARIABLE = 11

    val NO_TOKEN_FOUND = 12


    /**
     * If the user requests an api method but with a wrong access credential
     */
    val WRONG_ACCESS = 13

    val TOKEN_EXPIRED = 14

    val PARSE_FAILED = 15

    val DEVICE_ALREADY_ASSIGNEND = 16

    val WRONG_KICK_VALUE = 17

    val TOO_MANY_DEVICES = 18

    val INTERNAL_EXCEPTION = 9999
}
