/*
 * Runs Retrofit calls through one of two ServerAPI instances and turns each response into a Result
 * holding either the body or an ErrorInformation. The first call runs on the IO dispatcher. A
 * successful response goes to RestResponseHandler.handleSuccess. A failed one is sorted by HTTP
 * status and by the application code in the parsed error body, and some failures end the session
 * through DataStoreManager.logout. A token-expired error renews the tokens through serverAPI,
 * stores them in DataStoreManager and repeats the request once. Cancellation is rethrown, and any
 * other exception goes to handleException.
 */
package com.example.core.serverapi

import android.util.Log
import com.example.core.serverapi.util.HttpUtils
import com.github.michaelbull.result.Result
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.resources.common.ErrorInformation
import dagger.Module
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import retrofit2.Response

@Module
class ServerApiService @Inject constructor(
    @param:Named("ServerApi")
    private val serverAPI: ServerAPI,
    @param:Named("ServerApiVapor")
    private val serverApiVapor: ServerAPI,
    private val restResponseHandler: RestResponseHandler,
    private val dataStoreManager: DataStoreManager,
) {

    /**
     * The request lambda has ServerAPI as its receiver, so callers write apiRequest { someCall()
     * }. It may run twice when tokens are renewed, so it must be safe to repeat.
     */
    suspend fun <V> apiRequest(
        customBaseUrl: Boolean = false,
        request: suspend ServerAPI.() -> Response<V>
    ): Result<V, ErrorInformation> {
        try {
            val resp = withContext(Dispatchers.IO) {
                // Throws CancellationException before any network work if the caller is already
                // cancelled. The catch below rethrows it.
                ensureActive()
                val api = if (customBaseUrl) serverApiVapor else serverAPI
                request(api)
            }
            Log.i(ServerApiService::class.simpleName, "Response: $resp")

            if (resp.isSuccessful) {
                return restResponseHandler.handleSuccess(resp.body() as V)
            } else {
                // If fromCode throws, ErrorCodeIsNull matches none of the status branches below,
                // so the outcome then rests on isTokenExpired alone.
                val errorCode = try {
                    RestResponseErrorCodes.fromCode(resp.code())
                } catch (e: Exception) {
                    RestResponseErrorCodes.ErrorCodeIsNull
                }
                val error = HttpUtils.extractErrorResponse<V>(resp)

                // Only the application code in the error body marks an expired token, never the
                // HTTP status alone.
                val isTokenExpired = error?.applicationCode == RestResponseErrorCodes.TokenExpired.code

                // Branches are tried in order. For example, a 401 whose body carries the
                // TokenExpired code skips the first branch and reaches else to renew, while a 413
                // with that code logs out in the third branch first.
                return when {
                    // Unauthorized error code
                    errorCode == RestResponseErrorCodes.Unauthorized && !isTokenExpired -> {
                        dataStoreManager.logout()
                        restResponseHandler.handleServerError(error)
                    }

                    // Bad request error code and no error object -- handle it as Unauthorized
                    errorCode == RestResponseErrorCodes.BadRequest && error == null -> {
                    dataStoreManager.logout()
                        restResponseHandler.handleServerError(error)
                    }

                    // Request size exceeded error code
                    errorCode == RestResponseErrorCodes.RequestEntityTooLarge -> {
                        // Handle Request Size exceeded
                        dataStoreManager.logout()
                        restResponseHandler.handleServerError(error)
                    }

                    // Not related to session expiry.
                    !isTokenExpired -> {
                        // Handle not related to session expiry
                        restResponseHandler.handleServerError(error)
                    }

                    // Token has expired.
                    else -> {
                        // Renew the tokens, then retry the request once on the same API
                        val dataStoreManager = dataStoreManager
                        // Reads the current session snapshot. A null renewalToken throws at the !!
                        // and ends up in handleException without a logout.
                        val sessionSettings = dataStoreManager.sessionSettings.first()
                        val renewalToken = sessionSettings.renewalToken!!

                        // Renewal always goes through serverAPI, whatever customBaseUrl is.
                        val renewTokenResp = serverAPI.renewalToken(renewalToken, "refresh_key")
                        if (renewTokenResp.isSuccessful) {
                            // A successful renewal with an empty body throws here and is reported
                            // through handleException, leaving the session in place.
                            val response = renewTokenResp.body()!!
                            dataStoreManager.updateJwtToken(response.jwtToken)
                            dataStoreManager.updateRenewalToken(response.refreshToken)
                        } else {
                            // Token renewal failed, so the session is ended.
                            dataStoreManager.logout()
                            return restResponseHandler.handleServerError(error)
                        }

                        // The retry is made once, on the same API as the original call, and uses
                        // the tokens stored above.
                        val resp = request(if (customBaseUrl) serverApiVapor else serverAPI)
                        if (resp.isSuccessful) {
                            restResponseHandler.handleSuccess(resp.body() as V)
                        } else {
                            val error = HttpUtils.extractErrorResponse<V>(resp)
                            val isTokenExpired = error?.applicationCode == RestResponseErrorCodes.TokenExpired.code
                            // A second expiry right after fresh tokens were stored ends the
                            // session. Other errors on the retry leave it in place.
                            if (isTokenExpired) {
                                dataStoreManager.logout()
                            }
                            restResponseHandler.handleServerError(error)
                        }
                    }
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.i(ServerApiService::class.simpleName, "Exception: $e")
            return restResponseHandler.handleException(e)
        }
    }
}
