/*
 * Turns server error bodies and network exceptions into Err<ErrorInformation> results.
 * handleServerError takes its code from the error DTO, while handleException derives a code from
 * the exception type. Both paths log first and then reach getErrorInformation, which keeps the
 * server's message when a DTO is present. It also looks the code up in RestResponseErrorCodes to
 * pick a localized description.
 */
package com.example.core.serverapi

import android.content.Context
import android.util.Log
import com.example.core.serverapi.dtos.ErrorResponseDTO
import com.example.core.serverapi.interceptors.NoConnectivityException
import com.github.michaelbull.result.Err
import com.welvovel.resources.common.AbstractResponseHandler
import com.welvovel.resources.common.ErrorInformation
import java.net.SocketTimeoutException
import retrofit2.HttpException

open class RestResponseHandler(private val context: Context) : AbstractResponseHandler() {

    /**
     * A null DTO gives a null code, so the result has msg "Server Error!" and errorCode -9999.
     */
    fun handleServerError(applicationErrorResponseDTO: ErrorResponseDTO?): Err<ErrorInformation> {
        Log.i(RestResponseHandler::class.java.name, "Server Error Message: " + applicationErrorResponseDTO?.message)

        return Err(
            getErrorInformation(
                code = applicationErrorResponseDTO?.applicationCode,
                context = context,
                errorResponse = applicationErrorResponseDTO
            )
        )
    }

    override fun handleException(e: Throwable): Err<ErrorInformation> {
        Log.e(RestResponseHandler::class.java.name, e.message, e)

        // An HttpException passes on its HTTP status. For example, 401 resolves to Unauthorized,
        // which has no description branch below, so msgDetail becomes "Something went wrong" while
        // errorCode stays 401.
        return when (e) {
            is HttpException -> printErrorMessage(e.code())
            is NoConnectivityException -> printErrorMessage(RestResponseErrorCodes.NoInternetConnection.code)
            is SocketTimeoutException -> printErrorMessage(RestResponseErrorCodes.SocketTimeOut.code)

            else -> Err(
                getErrorInformation (
                    code = RestResponseErrorCodes.ErrorCodeIsNull.code,
                    context = context,
                    errorResponse = null
                )
            )
        }
    }

    /**
     * No DTO is passed, so every result built here has the msg "Server Error!" and a null-free
     * code.
     */
    private inline fun printErrorMessage(code: Int): Err<ErrorInformation> =
        Err(
            getErrorInformation (
                code = code,
                context = context,
                errorResponse = null
            )
        )

    companion object {
        // The message text and the description come from separate sources: msg comes from the DTO
        // or a fixed fallback, and msgDetail comes from the code via string resources.
        fun getErrorInformation(code: Int?, context: Context, errorResponse: ErrorResponseDTO?): ErrorInformation {

            val serverErrorMessage : String?
            val serverErrorDescription : String?

            if(errorResponse != null) {
                // The server's message and details are copied as they are and may themselves be
                // null.
                serverErrorMessage = errorResponse.message
                serverErrorDescription = errorResponse.details
            } else {
                serverErrorMessage = "Server Error!"
                serverErrorDescription = null
            }


            // A null code skips the lookup and takes the fallback branch, as does a non-null code
            // unknown to the enum.
            val errorDescription = when (code?.let{ try { RestResponseErrorCodes.fromCode(it) } catch (e: RuntimeException) { null } }) {
                RestResponseErrorCodes.SocketTimeOut -> context.getString(R.string.error_timeout)
                RestResponseErrorCodes.UserNotFound -> context.getString(R.string.error_user_not_found)
                // AccessDenied shares the user-not-enabled text, and EntityNotFound below shares
                // the user-not-found text.
                RestResponseErrorCodes.AccessDenied -> context.getString(R.string.error_user_not_enabled)
                RestResponseErrorCodes.UserBlocked -> context.getString(R.string.error_user_blocked)
                RestResponseErrorCodes.UserNotEnabled -> context.getString(R.string.error_user_not_enabled)
                RestResponseErrorCodes.DeviceAlreadyAssigned -> context.getString(R.string.device_already_assigned)
                RestResponseErrorCodes.NoInternetConnection -> context.getString(R.string.error_no_internet)
                RestResponseErrorCodes.MaximalSessionsExceeded -> context.getString(R.string.error_max_sessions_reached)
                RestResponseErrorCodes.InvalidJwtTokenReceived ->  context.getString(R.string.error_invalid_jwt_token)

                RestResponseErrorCodes.ToManyAthletes -> context.getString(R.string.error_to_many_athletes)
                RestResponseErrorCodes.EntityNotFound -> context.getString(R.string.error_user_not_found)

                RestResponseErrorCodes.TokenExpired -> context.getString(R.string.error_token_expired)
                RestResponseErrorCodes.AuthenticationFailed -> context.getString(R.string.error_failed_authentication)
                // UnsupportedMediaType and ServerException both fall through to the same generic
                // resource.
                RestResponseErrorCodes.UnsupportedMediaType ,
                RestResponseErrorCodes.ServerException -> context.getString(R.string.error_generic)
                RestResponseErrorCodes.WrongHttpMethod -> context.getString(R.string.error_wrong_http_method)
                else -> "Something went wrong"
            }

            // errorCode keeps the raw code even when the enum lookup failed. For example, 26 stays
            // 26 with the fallback detail, and only a null code becomes -9999.
            return ErrorInformation (
                msg = serverErrorMessage,
                errorCode = code ?: RestResponseErrorCodes.ErrorCodeIsNull.code,
                msgDetail = errorDescription
            )
        }
    }

}
