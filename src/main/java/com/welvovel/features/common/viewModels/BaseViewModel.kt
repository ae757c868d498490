/*
 * Base ViewModel that screens extend to share an error alert, top bar setup, a loading flag and
 * helpers for service calls and background sync. The alert is held as two Compose states, a
 * BaseAlerts type and a built Alert. The type must be set before the Alert is built, and every
 * button on that Alert clears both states again. The service helpers run a Result-returning
 * request or collect a Flow on a dispatcher, and turn failures into that error alert. Top bar
 * action, navigate-up action and title come from the abstract hooks and are pushed into the
 * optional AppState.
 */
package com.welvovel.features.common.viewModels

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.Log

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Cancel
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager

import com.example.app_state.AppState
import com.example.app_state.topBarNavigation.BaseTopBarAction
import com.example.core.serverapi.RestResponseErrorCodes
import com.example.ui.widgets.Alert
import com.example.ui.widgets.AlertButtonContent
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.features.common.domain.coach.CoachCalculationWorker
import com.welvovel.features.common.domain.coach.DataSyncWorker
import com.welvovel.features.common.domain.coach.ManagementSyncWorker
import com.welvovel.resources.common.ErrorInformation

import java.time.Instant

import kotlin.math.max

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * appState may be null; the top bar setters then skip the AppState call, logging a warning for the
 * two actions and silently skipping the title.
 */
abstract class BaseViewModel(
    val appState: AppState? = null,
    val dataStoreManager: DataStoreManager,
    private val context: Context
) : ViewModel() {

    protected var initialized = false

    /**
     * neverEqualPolicy makes assigning the same BaseAlerts value again count as a change, so
     * observers are notified even when Error is set twice in a row.
     */
    private val baseAlertTypeState = mutableStateOf<BaseAlerts?>(
        null,
        neverEqualPolicy()
    )

    private val alertState = mutableStateOf<Alert?>(null)

    fun getBaseAlertType() = baseAlertTypeState.value


    protected abstract fun navigateUpAction(): BaseTopBarAction?
    protected abstract fun topBarAction(): BaseTopBarAction?

    protected abstract fun viewTitle(context: Context): String

    fun getAlert(): Alert? {
        return alertState.value
    }


    /**
     * Order matters: the type is stored first because onBaseAlertShow reads it back through
     * getBaseAlertType to decide which Alert to build.
     */
    fun setBaseAlertType(
        type: BaseAlerts,
        errorInformation: ErrorInformation,
        showDismissAction: Boolean = false
    ) {
        setBaseAlertType(type)
        onBaseAlertShow(errorInformation, showDismissAction)
    }

    fun setBaseAlertType(baseAlerts: BaseAlerts?) {
        baseAlertTypeState.value = baseAlerts

    }

    private fun onBaseAlertShow(
        errorInformation: ErrorInformation,
        showDismissAction: Boolean = false
    ) {
        // Only Error builds an Alert; any other value, including a null type, reaches the else
        // branch and throws IllegalStateException.
        getBaseAlertType().let {
            when (it) {
                BaseAlerts.Error -> {
                    setAlert(
                        Alert(
                            title = errorInformation.msg,
                            detail = errorInformation.msgDetail ?: "",
                            icon = Icons.Rounded.Cancel,
                            confirmButtonContent = AlertButtonContent(
                                "Ok"
                            ) {
                                // Confirming, dismissing and the optional Dismiss button all clear
                                // both the type and the Alert, so the alert closes and the state
                                // returns to null.
                                setBaseAlertType(null)
                                setAlert(null)
                            },
                            dismissAction = {
                                setBaseAlertType(null)
                                setAlert(null)
                            },
                            dismissButtonContent = if (showDismissAction) {
                                // The Dismiss button exists only when showDismissAction is true;
                                // otherwise dismissButtonContent is null.
                                AlertButtonContent(
                                    "Dismiss"
                                ) {
                                    setBaseAlertType(null)
                                    setAlert(null)
                                }
                            } else null
                        )
                    )
                }

                else -> throw IllegalStateException("Don't have any other BaseAlert type")
            }
        }
    }

    fun setTopBarAction() {
        // When appState is null the elvis branch logs a warning; TAG is given the class name and a
        // fixed number chosen by the caller.
        appState?.setActiveAction(topBarAction()) ?: Log.w(
            TAG(BaseViewModel::class.simpleName, 38),
            "No AppState was set"
        )
    }

    private fun setNavigateUpTopBarAction() {
        appState?.setNavigateUpAction(navigateUpAction()) ?: Log.w(
            TAG(BaseViewModel::class.simpleName, 42),
            "No AppState was set"
        )
    }

    private fun setViewTitle(context: Context) {
        // Unlike the two action setters, a null appState is skipped here without logging.
        appState?.setViewTitle(viewTitle(context))

    }

    fun setAlert(alert: Alert?) {
        alertState.value = alert
    }

    /**
     * Open so subclasses can extend it; sets the top bar action, then the navigate-up action, then
     * the title using the constructor context.
     */
    open fun setupTopBar() {
        setTopBarAction()
        setNavigateUpTopBarAction()
        setViewTitle(context)
    }

    suspend fun startLoadingScreen() {
        // The launch on Main is joined, so the caller suspends until changeLoadingState(true) has
        // finished.
        viewModelScope.launch(Dispatchers.Main) {
            async {
                dataStoreManager.changeLoadingState(true)
            }.await()
        }.join()
    }

    suspend fun stopLoadingScreen() {
        // Mirrors startLoadingScreen with false, again suspending the caller until the flag is
        // written.
        viewModelScope.launch(Dispatchers.Main) {
            async {
                dataStoreManager.changeLoadingState(false)
            }.await()
        }.join()
    }

    /**
     * Cold flow: the request runs once per collection. It emits one value on success. On an Err or
     * an exception it emits nothing and completes, raising an error alert only when showAlert is
     * true. Exceptions thrown by downstream collectors during emit, and cancellation, propagate.
     */
    protected fun <V> oneShotServiceRequest(
        request: suspend () -> Result<V, ErrorInformation>,
        dispatcher: CoroutineDispatcher = Dispatchers.IO,
        showAlert: Boolean = true
    ): Flow<V> {
        return flow {
            val resource = try {
                withContext(dispatcher) {
                    request()
                }
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that a cancelled collector is not reported as a
                // failed request.
                throw e
            } catch (e: Exception) {
                if (showAlert) {
                    setBaseAlertType(
                        BaseAlerts.Error,
                        errorInformation = ErrorInformation(
                            msg = e.message
                                ?: "One shot service request failed with exception",
                            errorCode = RestResponseErrorCodes.ErrorCodeIsNull.code,
                            msgDetail = null
                        )
                    )
                }
                // Returns from the flow builder, so the flow completes without emitting.
                return@flow
            }
            when (resource) {
                is Ok -> {
                    emit(resource.value)
                }

                is Err -> {
                    if (showAlert) {
                        setBaseAlertType(
                            BaseAlerts.Error,
                            errorInformation = resource.error
                        )
                    }
                }
            }
        }
    }

    /**
     * Callback variant that launches in viewModelScope and returns nothing. successResponse runs
     * on the given dispatcher, which is IO by default, not Main. onError is called only for an Err
     * result. An exception thrown by request or by successResponse is caught below, logged and
     * alerted, without calling onError.
     */
    protected fun <V> oneShotServiceRequest(
        request: suspend () -> Result<V, ErrorInformation>,
        onError: () -> Unit = {},
        dispatcher: CoroutineDispatcher = Dispatchers.IO,
        showAlert: Boolean = true,
        successResponse: suspend (V) -> Unit = { _ -> }
    ) {
        (viewModelScope + dispatcher).launch(dispatcher) {
            try {
                val resource = withContext(dispatcher) {
                    request()
                }
                when (resource) {
                    is Ok -> {
                        successResponse(resource.value)
                    }

                    is Err -> {
                        Log.e(
                            TAG(BaseViewModel::class.simpleName, 139),
                            resource.error.msg
                        )
                        // onError runs before the alert is raised.
                        onError()
                        if (showAlert) {
                            setBaseAlertType(
                                BaseAlerts.Error,
                                errorInformation = resource.error
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG(BaseViewModel::class.simpleName, 144), e.message, e)
                if (showAlert) {
                    setBaseAlertType(
                        BaseAlerts.Error,
                        errorInformation = ErrorInformation(
                            msg = e.message
                                ?: "One shot service request failed with exception",
                            errorCode = RestResponseErrorCodes.ErrorCodeIsNull.code,
                            msgDetail = null
                        )
                    )
                }

            }


        }
    }

    protected fun <V> observableServiceRequest(
        request: () -> Flow<V>,
        dispatcher: CoroutineDispatcher = Dispatchers.IO,

        successResponse: suspend (V) -> Unit = { _ -> },
    ): Job {
        return (viewModelScope + dispatcher).launch {
            // catch only sees exceptions from the upstream flow. After logging it always raises an
            // error alert, since there is no showAlert flag here, and the flow then completes.
            // Exceptions thrown inside successResponse are not caught by it and go to the returned
            // Job.
            request().catch { e ->
                Log.e(TAG(BaseViewModel::class.simpleName, 174), e.message, e)
                setBaseAlertType(
                    BaseAlerts.Error,
                    errorInformation = ErrorInformation(
                        msg = e.message
                            ?: "Observable service request failed with exception",
                        errorCode = RestResponseErrorCodes.ErrorCodeIsNull.code,
                        msgDetail = null
                    )
                )
            }.flowOn(dispatcher)
                .cancellable()
                .collect {
                    // Each emitted value is handed to successResponse on Main, while the upstream
                    // runs on dispatcher through flowOn.
                    withContext(Dispatchers.Main) {
                        successResponse(it)
                    }
                }
        }
    }

    /**
     * Runs asynchronously in viewModelScope; the caller returns before the check is made.
     */
    fun triggerSyncIfNotHappendSince(minutes: Long) {
        viewModelScope.launch {

            // lastFullSyncState is cleared before the check, even when no sync ends up being
            // scheduled.
            appState?.lastFullSyncState = null

            // Reads the session settings once, not as a continuing subscription.
            val sessionSettings = dataStoreManager.sessionSettings.first()
            // The newer of the two sync timestamps decides. For example, with minutes = 30 and a
            // latest sync 2,700,000 ms ago, the elapsed value is 2,700,000 / 60,000 = 45, which is
            // greater than 30, so work is enqueued. At exactly 30 minutes nothing is enqueued,
            // because the comparison is strict.
            val latestSync = max(sessionSettings.lastDataSync, sessionSettings.lastManagementSync)
            // Elapsed time since the latest sync, converted from milliseconds to minutes
            if ((Instant.now()
                    .toEpochMilli() - latestSync) * (1.0 / (1000 * 60)) > minutes
            ) {
                // The unique name "fullSync" with REPLACE means a new request replaces any chain
                // already queued under that name. The chain runs management sync, then data sync,
                // then the coach calculation, each step after the previous one. Each sync worker
                // receives its own last timestamp as "lastUpdate".
                WorkManager.getInstance(context).beginUniqueWork(
                    "fullSync",
                    ExistingWorkPolicy.REPLACE,
                    OneTimeWorkRequestBuilder<ManagementSyncWorker>()
                        .setInputData(
                            Data.Builder().putLong(
                                "lastUpdate",
                                sessionSettings.lastManagementSync
                            ).build()
                        ).build()
                ).then(
                    OneTimeWorkRequestBuilder<DataSyncWorker>().setInputData(
                        Data.Builder().putLong("lastUpdate", sessionSettings.lastDataSync).build()
                    ).build()
                ).then(
                    OneTimeWorkRequestBuilder<CoachCalculationWorker>().build()
                ).enqueue()
            }
        }
    }

    /**
     * Walks down the ContextWrapper chain through baseContext until an Activity is found, and
     * returns null if the chain ends at a context that is neither.
     */
    fun findActivity(context: Context): Activity? = when (context) {
        is Activity -> context
        is ContextWrapper -> findActivity(context.baseContext)
        else -> null
    }

    companion object {
        fun TAG(source: String?, line: Int) = "$source at line $line"
    }

}
