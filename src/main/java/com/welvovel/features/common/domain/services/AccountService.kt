/*
 * Keeps locally stored Account records in step with the server and the session settings, and
 * stores per-exercise view preferences. Account reads come as a one-off lookup or as flows that
 * rebuild their database query each time the session settings emit. put turns a server account DTO
 * into an inserted or updated Account row, then writes that row's id and beta flag back into the
 * session settings. The save methods derive a key from an exercise definition with getKey and
 * write to DataStoreManager only when that key is non-empty. getChangedEntities supplies the sync
 * base class with accounts updated since the last management sync.
 */
package com.welvovel.features.common.domain.services

import com.example.core.serverapi.ServerApiService
import com.example.core.serverapi.dtos.AccountContextDTO
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.database.DatabaseResponseHandler
import com.welvovel.database.asFlow
import com.welvovel.database.entities.Account
import com.welvovel.database.entities.Account_
import com.welvovel.database.entities.Exercise
import com.welvovel.database.entities.Group
import com.welvovel.database.entities.License
import com.welvovel.database.entities.License_
import com.welvovel.database.entities.LocalAccessEntity
import com.welvovel.database.entities.User
import com.welvovel.features.common.utils.addSuffixToMetricStrings
import com.welvovel.features.common.utils.getKey
import com.welvovel.resources.common.ErrorInformation
import com.welvovel.resources.common.defer
import dagger.Module
import io.objectbox.BoxStore
import io.objectbox.kotlin.query
import io.objectbox.query.QueryBuilder
import java.time.Instant
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.transformLatest

/**
 * The class uses boxStore, databaseResponseHandler, dataStoreManager and serverApiService as
 * members, so every database or settings access below goes through these shared instances.
 */
@Module
class AccountService @Inject constructor(
    boxStore: BoxStore,
    databaseResponseHandler: DatabaseResponseHandler,
    dataStoreManager: DataStoreManager,
    serverApiService: ServerApiService
) : AbstractManagementSyncService<Account>(
    databaseResponseHandler = databaseResponseHandler,
    boxStore = boxStore,
    dataStoreManager = dataStoreManager,
    serverApiService = serverApiService
), ChangesFetchable<Account> {

    fun updateAccountOnDatabase(
        account: Account
    ): Result<Long, ErrorInformation> {
        return try {
            // ObjectBox put inserts when the entity's id is 0 and otherwise overwrites the row
            // with that id, and it returns the id in both cases, so the Ok value is the row id.
            val data = boxStore.boxFor(Account::class.java).put(account)
            return databaseResponseHandler.handleSuccess(
                data = data
            )
        } catch (e: Exception) {
            // Any exception from the put, such as a failed transaction, becomes whatever
            // handleException returns instead of being rethrown.
            databaseResponseHandler.handleException(e = e)
        }
    }

    fun getAccountById(id: Long): Account {
        // The id property is found by matching its name in the generated property list; if no
        // property matches, or findFirst finds no row, data stays null and the method throws.
        val data = Account_.__INSTANCE.allProperties
            .firstOrNull { it.name == "id" }
            ?.let { property ->
                boxStore.boxFor(Account::class.java).query {
                    equal(property, id)
                }.findFirst()
            }
        return data ?: throw RuntimeException("Couldn't find account with id: $id")
    }

    /**
     * The id is fixed, but the query is rebuilt whenever sessionSettings emits, and
     * transformLatest cancels the previous query flow first.
     */
    fun getAccount(id: Long): Flow<Account?> {
        val data = dataStoreManager.sessionSettings
            .catch {
                // An error from the settings flow goes to handleException inside catch, which ends
                // the flow without rethrowing.
                databaseResponseHandler.handleException(e = it)
            }
            .transformLatest { settings ->
                boxStore.boxFor(Account::class.java).query {
                    equal(Account_.id, id)
                }.asFlow()
                    .catch {
                        databaseResponseHandler.handleException(e = it)
                    }.let {
                        emitAll(
                            (
                                it.map {
                                    databaseResponseHandler.handleSuccess(
                                        data = it!!.firstOrNull()
                                    )
                                }
                            ).defer()
                        )
                    }
            }
            .map { it as Account? }
        return data
    }

    /**
     * The session's scoped user or group, read once from the stored settings, so collecting it
     * ends after one value; null when no entity has that id.
     */
    val scopedEntity: Result<Flow<LocalAccessEntity?>, ErrorInformation>
        get() = Ok(dataStoreManager.sessionSettings.take(1).map { settings ->
            when (settings.scopedEntityType.takeIf { settings.scopedEntityId > 0 }) {
                "User" -> boxStore.boxFor(User::class.java).get(settings.scopedEntityId)
                "Group" -> boxStore.boxFor(Group::class.java).get(settings.scopedEntityId)
                else -> null
            }
        })

    /**
     * The server API migrate call is wrapped by apiRequest, which supplies the Result; nothing
     * local is changed here.
     */
    suspend fun migrate(): Result<Unit, ErrorInformation> {
        return this.serverApiService.apiRequest {
            migrate()
        }
    }

    suspend fun deleteAccount(): Result<Unit, ErrorInformation> {
        return this.serverApiService.apiRequest {
            deleteAccount()
        }
    }

    /**
     * A feedbackViewType of 0 selects the standard feedback keys and 2 selects the video keys; any
     * other value, 1 included, throws IllegalStateException through error.
     */
    suspend fun saveFeedbackViewArrangement(
        feedbackViewType: Int,
        exercise: Exercise,
        items: List<String>
    ) {
        val definition = exercise.definition()
        when {
            feedbackViewType == 0 -> {
                val potentialKey =
                    getKey(definition, dataStoreManager.getFeedbackViewKeys())
                // An empty key means the exercise definition matched none of the stored keys, so
                // nothing is written.
                if (potentialKey.isNotEmpty()) {
                    // The stored arrangement is cleared before the new items are written
                    dataStoreManager.setFeedbackViewItems(
                        potentialKey,
                        emptyList()
                    )
                    dataStoreManager.setFeedbackViewItems(
                        potentialKey,
                        items
                    )
                }
            }

            feedbackViewType == 2 -> {
                val potentialKey =
                    getKey(definition, dataStoreManager.getVideoFeedbackViewKeys())
                if (potentialKey.isNotEmpty()) {
                    // The video arrangement is cleared and then rewritten, in the same order as
                    // the standard branch.
                    dataStoreManager.setVideoFeedbackViewItems(
                        potentialKey,
                        emptyList()
                    )
                    dataStoreManager.setVideoFeedbackViewItems(
                        potentialKey,
                        items
                    )
                }
            }

            else -> error("Don't have a feedbackViewType for value $feedbackViewType")
        }
    }

    suspend fun savePrimaryMetric(metric: String, exercise: Exercise) {
        val definition = exercise.definition()
        // primaryMetricKeys is read as a property, while the other save methods call getter
        // functions for their key lists.
        val potentialKey = getKey(definition, dataStoreManager.primaryMetricKeys)

        if (potentialKey.isNotEmpty()) {
            dataStoreManager.setPrimaryMetric(potentialKey, metric)
        }
    }

    suspend fun saveSummaryCharts(
        charts: List<Pair<String, String>>,
        exercise: Exercise
    ) {
        val definition = exercise.definition()
        val potentialKey = getKey(definition, dataStoreManager.getSummaryChartKeys())
        // The suffixed chart list is built before the key check, so it is computed even when
        // nothing ends up stored.
        val summaryCharts = addSuffixToMetricStrings(charts)

        if (potentialKey.isNotEmpty()) {
            dataStoreManager.setSummaryChart(potentialKey, summaryCharts)
        }
    }

    suspend fun savePerformanceMetrics(metrics: List<String>, exercise: Exercise) {
        val definition = exercise.definition()
        val potentialKey = getKey(definition, dataStoreManager.getPerformanceMetrics())

        if (potentialKey.isNotEmpty()) {
            dataStoreManager.setPerformanceViewMetrics(
                potentialKey,
                metrics
            )
        }
    }

    suspend fun saveTextToSpeechMetrics(metric: String, exercise: Exercise) {
        val definition = exercise.definition()
        val potentialKey =
            getKey(definition, dataStoreManager.getTextToSpeechMetricKeys())

        if (potentialKey.isNotEmpty()) {
            dataStoreManager.setTextToSpeechMetric(potentialKey, metric)
        }
    }

    /**
     * runBlocking can throw InterruptedException when the calling thread is interrupted, and the
     * annotation declares this for Java callers.
     */
    @Throws(InterruptedException::class)
    fun put(
        accountContext: AccountContextDTO?
    ): Result<Long, ErrorInformation> {
        // A null DTO skips the whole upsert and falls through to the elvis branch, which returns
        // the stored local account id.
        accountContext?.let { accountContextDTO ->
            val existingAccount = Account_.__INSTANCE.allProperties
                .firstOrNull { it.name == "serverId" }
                ?.let { property ->
                    boxStore.boxFor(Account::class.java).query {
                        // The match is by string, case-insensitive: a DTO whose id prints as "42"
                        // finds an account whose serverId is "42", whatever the letter case.
                        equal(
                            property,
                            accountContextDTO.id.toString(),
                            QueryBuilder.StringOrder.CASE_INSENSITIVE
                        )
                    }.findFirst()
                }

            // A new Account has no id, so the put below inserts it. An existing one keeps its id,
            // so the put updates that same row.
            val accountToSave = if (existingAccount == null) {
                Account(
                    name = accountContextDTO.name,
                    importDone = accountContextDTO.importDone,
                    betaTester = accountContextDTO.betaTester,
                    nextPayment = accountContextDTO.nextPayment?.let { Instant.ofEpochMilli(it) },
                    licenseEnd = accountContextDTO.licenseEnd?.let { Instant.ofEpochMilli(it) },
                    trialEnd = accountContextDTO.trialEnd?.let { Instant.ofEpochMilli(it) },
                    email = accountContextDTO.email
                ).also {
                    it.serverId = accountContextDTO.id
                    // The license link points to the License found by the DTO's license key; this
                    // is resolved again on every call.
                    it.license.target =
                        boxStore.boxFor(License::class.java).let {
                            it.get(License_.key, accountContextDTO.license.key)
                        }
                }
            } else {
                // The fields are updated in place on the loaded entity, so any field not copied
                // from the DTO keeps its stored value.
                existingAccount.apply {
                    name = accountContextDTO.name
                    importDone = accountContextDTO.importDone
                    betaTester = accountContextDTO.betaTester
                    nextPayment = accountContextDTO.nextPayment?.let { Instant.ofEpochMilli(it) }
                    licenseEnd = accountContextDTO.licenseEnd?.let { Instant.ofEpochMilli(it) }
                    trialEnd = accountContextDTO.trialEnd?.let { Instant.ofEpochMilli(it) }
                    email = accountContextDTO.email
                    this.license.target =
                        boxStore.boxFor(License::class.java).let {
                            it.get(License_.key, accountContextDTO.license.key)
                        }
                }
            }

            // The put and its error handling follow the same pattern as updateAccountOnDatabase.
            return try {
                val data = this@AccountService.boxStore.boxFor(Account::class.java)
                    .put(accountToSave ?: throw RuntimeException("Cant put a null object to the database!"))
                this@AccountService.databaseResponseHandler.handleSuccess(data = data)

            } catch (e: Exception) {
                this@AccountService.databaseResponseHandler.handleException(e = e)
            }.also {
                // Only a successful put updates the session settings; on Err the stored local
                // account id and beta flag stay unchanged.
                when (it) {
                    is Err -> {

                    }

                    is Ok -> runBlocking {
                        // The stored local account id becomes the row id returned by put. For
                        // example, updating the account stored as row 7 sets localAccountId to 7.
                        this@AccountService.dataStoreManager.setLocalAccountId(
                            localAccountId = it.value
                        )
                        this@AccountService.dataStoreManager.setBetaTester(
                            betaTester = accountContextDTO.betaTester
                        )
                    }
                }
            }
        } ?: return Ok(
            value = runBlocking {
                // first() waits for the first settings value, and runBlocking holds the calling
                // thread until it arrives.
                this@AccountService.dataStoreManager.sessionSettings.first().localAccountId
            }
        )
    }

    @Suppress("UNCHECKED_CAST")
    override fun getChangedEntities(
        lastUpdate: Long,
        accountId: Long,
        ignoreWithTimestamp: Instant?
    ): Flow<List<Account>> {
        // The flow is rebuilt on each settings emission, so a new lastManagementSync value takes
        // effect without a new call.
        val data = dataStoreManager.sessionSettings
            .catch {
                databaseResponseHandler.handleException(e = it)
            }
            .transformLatest { settings ->
                boxStore.boxFor(Account::class.java).query {
                    // Rows pass only if updatedAt is strictly greater than lastManagementSync, so
                    // an account updated exactly at that value is left out; the !! throws if no
                    // property is named updatedAt.
                    greater(
                        Account_.__INSTANCE.allProperties.firstOrNull { it.name == "updatedAt" }!!,
                        settings.lastManagementSync
                    )
                }.asFlow()
                    .catch {
                        databaseResponseHandler.handleException(e = it)
                    }.let {
                        emitAll(
                            (
                                it.map {
                                    databaseResponseHandler.handleSuccess(
                                        data = it
                                    )
                                }
                            ).defer()
                        )
                    }
            }
        // The cast is unchecked, which is why the method suppresses UNCHECKED_CAST; a wrong
        // element type would fail only when the list is read.
        return data as Flow<List<Account>>
    }

    companion object {
        /**
         * TAG holds the simple class name, "AccountService".
         */
        val TAG = AccountService::class.simpleName
    }
}
