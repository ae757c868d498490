/*
 * Persists the app's session, sync, lock and display preferences in one Preferences DataStore and
 * exposes them as Flows. Each read Flow maps the same DataStore stream through a catch that logs
 * a read error and hands it on; absent keys fall back to defaults such as false, 0L or "".
 * Each write is a suspend function that runs one edit block, so all keys it sets change together
 * and every Flow sees one new snapshot. Per-exercise settings live under four keys per kind, and
 * the setters pick the key by comparing a string with the key names that GroupKeys hands out.
 */
package com.welvovel.core.datastore

import android.content.Context
import android.util.Log
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import java.time.Instant
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

/**
 * One DataStore per process for the preference file: the delegate hands every caller the same
 * instance, as DataStore allows only one active instance per file.
 */
private val Context.preferencesStore: DataStore<Preferences> by preferencesDataStore(
    name = DataStoreManager.PREFERENCE_NAME
)

internal fun Context.getDataStore(): DataStore<Preferences> = preferencesStore

/**
 * Every Flow here maps the same store, and none filters repeated values, so any write through a
 * setter makes every collected Flow re-emit, even those whose fields did not change.
 */
class DataStoreManager(context: Context) {
    companion object {
        const val PREFERENCE_NAME = "welvovel_preferences"
        /**
         * The string given to each key factory is the name stored on disk, and the Kotlin name
         * need not match it: SERVER_ACCOUNT_ID is stored under external_account_id. Renaming a
         * string makes readers see the default, as if the value had never been set.
         */
        internal val APP_VERSION = stringPreferencesKey("app_version")
        internal val APP_VERSION_USER_CONFIRMED =
            stringPreferencesKey("app_version_user_confirmed")

        internal val SERVER_ACCOUNT_ID =
            stringPreferencesKey("external_account_id")
        internal val SERVER_USER_ID = stringPreferencesKey("external_user_id")
        internal val ROLE_ID = stringPreferencesKey("user_role")
        internal val LICENSE_ID = stringPreferencesKey("account_license")
        /**
         * LOCAL_USER_ID and LOCAL_ACCOUNT_ID hold Long ids, while the server-side ids are UUIDs
         * stored as their toString() text.
         */
        internal val LOCAL_USER_ID = longPreferencesKey("user_id")
        internal val LOCAL_USER_SERVER_ID = stringPreferencesKey("local_user_server_id")
        internal val JWT_TOKEN = stringPreferencesKey("jwt_token")
        internal val RENEWAL_TOKEN = stringPreferencesKey("renewal_token")
        /**
         * The three sync timestamps are in epoch milliseconds. Readers get 0L both when the key is
         * missing and when it was reset, and both resetSyncDates and logout return the management
         * and data timestamps to that state.
         */
        internal val LAST_MANAGEMENT_SYNC = longPreferencesKey("last_management_sync")
        internal val LAST_DATA_SYNC = longPreferencesKey("last_data_sync")
        internal val LAST_COMMIT_SYNC = longPreferencesKey("last_commit_sync")
        /**
         * SCREEN_LOCKED backs both screenLocked in appStateSettings and screenLockedState, so the
         * two always report the same stored value.
         */
        internal val SCREEN_LOCKED = booleanPreferencesKey("screen_locked")
        internal val LOGGED_IN = booleanPreferencesKey("logged_in")
        internal val LOADING = booleanPreferencesKey("loading")
        internal val SCOPED_ENTITY_ID = longPreferencesKey("scoped_entity_id")
        internal val SCOPED_ENTITY_SERVER_ID = stringPreferencesKey("scoped_entity_server_id")
        internal val SCOPED_ENTITY_TYPE = stringPreferencesKey("scoped_entity_type")
        /**
         * Set by setOneSuccessfullSyncAfterLoggedIN and written false by logout, so it reads false
         * again after every logout.
         */
        internal val ONE_SUCCESSFULL_SYNC_AFTER_LOGIN =
            booleanPreferencesKey("one_successfull_sync_after_login")
        internal val LOCAL_DEVICE_ID =
            stringPreferencesKey("local_device_id")
        internal val LOCAL_ACCOUNT_ID = longPreferencesKey("local_account_id")
        internal val METRIC_UNIT_SYSTEM = booleanPreferencesKey("metric_unit_system")
        internal val BETA_TESTER = booleanPreferencesKey("beta_tester")
        internal val GOOGLE_PLAY_SERVICE_AVAILABLE =
            booleanPreferencesKey("google_play_service_available")

        /**
         * Each per-exercise setting has four keys: strength, flywheel, weightlifting and jump. The
         * setters take the key's name, as GroupKeys holds it, and pick the key whose name matches.
         */
        internal val STRENGTH_PRIMARY_METRIC =
            stringPreferencesKey("strength_primary_metric")
        internal val STRENGTH_FLYWHEEL_PRIMARY_METRIC =
            stringPreferencesKey("strength_flywheel_primary_metric")
        internal val WEIGHTLIFTING_PRIMARY_METRIC =
            stringPreferencesKey("weightlifting_primary_metric")
        internal val JUMP_PRIMARY_METRIC =
            stringPreferencesKey("jump_primary_metric")

        internal val STRENGTH_TEXT_TO_SPEECH_METRIC =
            stringPreferencesKey("strength_text_to_speech_metric")
        internal val STRENGTH_FLYWHEEL_TEXT_TO_SPEECH_METRIC =
            stringPreferencesKey("strength_flywheel_text_to_speech_metric")
        internal val WEIGHTLIFTING_TEXT_TO_SPEECH_METRIC =
            stringPreferencesKey("weightlifting_text_to_speech_metric")
        internal val JUMP_TEXT_TO_SPEECH_METRIC =
            stringPreferencesKey("jump_text_to_speech_metric")

        /**
         * For these set-valued keys, the setters convert the incoming list with toSet(). Duplicate
         * entries collapse, and an empty list stores an empty set, which reads back as an empty
         * set rather than null.
         */
        internal val STRENGTH_FEEDBACKVIEW =
            stringSetPreferencesKey("strength_feedbackview")
        internal val STRENGTH_FLYWHEEL_FEEDBACKVIEW =
            stringSetPreferencesKey("strength_flywheel_feedbackview")
        internal val WEIGHTLIFTING_FEEDBACKVIEW =
            stringSetPreferencesKey("weightlifting_feedbackview")
        internal val JUMP_FEEDBACKVIEW =
            stringSetPreferencesKey("jump_feedbackview")

        internal val STRENGTH_VIDEO_FEEDBACKVIEW =
            stringSetPreferencesKey("strength_video_feedbackview")
        internal val STRENGTH_FLYWHEEL_VIDEO_FEEDBACKVIEW =
            stringSetPreferencesKey("strength_flywheel_video_feedbackview")
        internal val WEIGHTLIFTING_VIDEO_FEEDBACKVIEW =
            stringSetPreferencesKey("weightlifting_video_feedbackview")
        internal val JUMP_VIDEO_FEEDBACKVIEW =
            stringSetPreferencesKey("jump_video_feedbackview")

        internal val STRENGTH_PERFORMANCE_METRICS =
            stringSetPreferencesKey("strength_performance_view")
        internal val STRENGTH_FLYWHEEL_PERFORMANCE_METRICS =
            stringSetPreferencesKey("strength_flywheel_performance_view")
        internal val WEIGHTLIFTING_PERFORMANCE_METRICS =
            stringSetPreferencesKey("weightlifting_performance_view")
        internal val JUMP_PERFORMANCE_METRIC =
            stringSetPreferencesKey("jump_performance_view")

        internal val STRENGTH_SUMMARY_CHARTS =
            stringSetPreferencesKey("strength_summary_chart")
        internal val STRENGTH_FLYWHEEL_SUMMARY_CHARTS =
            stringSetPreferencesKey("strength_flywheel_summary_chart")
        internal val WEIGHTLIFTING_SUMMARY_CHARTS =
            stringSetPreferencesKey("weightlifting_summary_chart")
        internal val JUMP_SUMMARY_CHARTS =
            stringSetPreferencesKey("jump_summary_chart")

        /**
         * Read with a default of 2f when missing. setTextToSpeechRate stores whatever Float it is
         * given, with no range check.
         */
        internal val TEXT_TO_SPEECH_RATE = floatPreferencesKey("text_to_speech_rate")
    }


    /**
     * Every Flow reads from this one instance and every setter edits it, so reads observe each
     * other's writes.
     */
    internal val settingsDataStore: DataStore<Preferences> = context.getDataStore()
    /**
     * Compared with APP_VERSION by logoutIfAppVersionIsUpdated and with APP_VERSION_USER_CONFIRMED
     * by isAppVersionUpdated, and written to both keys by their setters. Changing this value makes
     * the next checks see a mismatch for previously stored values.
     */
    internal val currentAppVersion: String = "1.0.30"

    /**
     * Each GroupKeys receives the stored key names, not the keys themselves, in the order
     * strength, flywheel, weightlifting, jump. All six groups below are built in that same order.
     */
    val primaryMetricKeys = GroupKeys(
        STRENGTH_PRIMARY_METRIC.name,
        STRENGTH_FLYWHEEL_PRIMARY_METRIC.name,
        WEIGHTLIFTING_PRIMARY_METRIC.name,
        JUMP_PRIMARY_METRIC.name
    )
    fun getFeedbackViewKeys() = GroupKeys(
        STRENGTH_FEEDBACKVIEW.name,
        STRENGTH_FLYWHEEL_FEEDBACKVIEW.name,
        WEIGHTLIFTING_FEEDBACKVIEW.name,
        JUMP_FEEDBACKVIEW.name
    )

    fun getVideoFeedbackViewKeys() = GroupKeys(
        STRENGTH_VIDEO_FEEDBACKVIEW.name,
        STRENGTH_FLYWHEEL_VIDEO_FEEDBACKVIEW.name,
        WEIGHTLIFTING_VIDEO_FEEDBACKVIEW.name,
        JUMP_VIDEO_FEEDBACKVIEW.name
    )

    fun getSummaryChartKeys() = GroupKeys(
        STRENGTH_SUMMARY_CHARTS.name,
        STRENGTH_FLYWHEEL_SUMMARY_CHARTS.name,
        WEIGHTLIFTING_SUMMARY_CHARTS.name,
        JUMP_SUMMARY_CHARTS.name
    )

    fun getPerformanceMetrics() = GroupKeys(
        STRENGTH_PERFORMANCE_METRICS.name,
        STRENGTH_FLYWHEEL_PERFORMANCE_METRICS.name,
        WEIGHTLIFTING_PERFORMANCE_METRICS.name,
        JUMP_PERFORMANCE_METRIC.name
    )

    fun getTextToSpeechMetricKeys() = GroupKeys(
        STRENGTH_TEXT_TO_SPEECH_METRIC.name,
        STRENGTH_FLYWHEEL_TEXT_TO_SPEECH_METRIC.name,
        WEIGHTLIFTING_TEXT_TO_SPEECH_METRIC.name,
        JUMP_TEXT_TO_SPEECH_METRIC.name
    )

    /**
     * Combines three booleans into AppStateSettings; screenLocked is read from SCREEN_LOCKED,
     * and all three default to false when unset.
     */
    val appStateSettings: Flow<AppStateSettings> =
        AppStateFlow(settingsDataStore.data.catch { exception ->
            Log.e("DataStore", "Error reading app state settings", exception)
            appStateSettingsErrorHandler(exception)
        })


    /**
     * Emits the stored LOADING flag, or false when absent. changeLoadingState sets it.
     */
    val loadingState: Flow<Boolean> =
        settingsDataStore.data.catch { exception ->
            Log.e("DataStore", "Error reading loading state", exception)
            loadingStateErrorHandler(exception)
        }.map { preferences ->
            preferences[LOADING] ?: false
        }

    /**
     * setAppStateSettings sets this flag. logout writes false explicitly rather than removing the
     * key, so after logout a stored false is present.
     */
    val loggedInState: Flow<Boolean> =
        settingsDataStore.data.catch { exception ->
            Log.e("DataStore", "Error reading login state", exception)
            loggedInStateErrorHandler(exception)
        }.map { preferences ->
            preferences[LOGGED_IN] ?: false
        }

    /**
     * Emits ONE_SUCCESSFULL_SYNC_AFTER_LOGIN, or false until it has been set since the last
     * logout.
     */
    val onTimeSuccessfullSyncAfterLoginState: Flow<Boolean> =
        settingsDataStore.data.catch { exception ->
            Log.e("DataStore", "Error reading security state", exception)
            OnTimeSuccessfullSyncAfterLoginStateCatch()(this, exception)
        }.map { preferences ->
            preferences[ONE_SUCCESSFULL_SYNC_AFTER_LOGIN] ?: false
        }

    val screenLockedState: Flow<Boolean> =
        settingsDataStore.data.catch { exception ->
            Log.e("DataStore", "Error reading screen lock state", exception)
            ScreenLockedStateCatch()(this, exception)
        }.map { preferences ->
            preferences[SCREEN_LOCKED] ?: false
        }

    /**
     * Emits LAST_DATA_SYNC in epoch milliseconds; 0L means never recorded, reset or removed by
     * logout.
     */
    val lastDataSyncDate: Flow<Long> =
        settingsDataStore.data.catch { exception ->
            Log.e("DataStore", "Error reading sync state", exception)
            lastDataSyncDateErrorHandler(exception)
        }.map { preferences ->
            preferences[LAST_DATA_SYNC] ?: 0L
        }

    /**
     * A missing APP_VERSION reads as "", so callers cannot tell an unset version apart from a
     * stored empty one.
     */
    val appVersion: Flow<String> =
        settingsDataStore.data.catch { exception ->
            Log.e("DataStore", "Error reading app version", exception)
            appVersionErrorHandler(exception)
        }.map { preferences ->
            preferences[APP_VERSION] ?: ""
        }

    // Emits null while no version has been confirmed yet
    val appVersionUserConfirmed: Flow<String?> =
        AppVersionUserConfirmedFlow(settingsDataStore.data.catch { exception ->
            Log.e("DataStore", "Error reading app version confirmed by user", exception)
            appVersionUserConfirmedErrorHandler(exception)
        })


    /**
     * Bundles the data and commit sync timestamps from a single preferences snapshot, each 0L
     * when missing. This lets a caller compare them without mixing values from different writes.
     */
    val lastUncommitOrDataSyncDate: Flow<LocalUpdateTimeStamps> =
        LocalUpdateTimeStampsFlow(settingsDataStore.data.catch { exception ->
            Log.e("DataStore", "Error reading sync state", exception)
            lastUncommitOrDataSyncDateErrorHandler(exception)
        })


    /**
     * Builds LocalSessionSettings from every snapshot; SessionSettingsFlowCollector gives the
     * default of each absent field. After logout, the tokens and the user, account and device ids
     * read as these defaults.
     */
    val sessionSettings: Flow<LocalSessionSettings> =
        SessionSettingsFlow(settingsDataStore.data.catch { exception ->
            Log.e("DataStore", "Error reading service", exception)
            SessionSettingsCatch()(this, exception)
        }, this)


    /**
     * Holds the local user id, -1L when it was never stored.
     */
    val userSettings: Flow<UserSettings> =
        UserSettingsFlow(settingsDataStore.data.catch { exception ->
            Log.e("DataStore", "Error reading user settings", exception)
            UserSettingsErrorHandler()(this, exception)
        })

    /**
     * Defaults to true until changeGooglePlayStoreAvailableState stores a value; logout leaves
     * this value in place.
     */
    fun isGooglePlayServiceAvailable(): Flow<Boolean> =
        GooglePlayServiceFlow(settingsDataStore.data.catch { exception ->
            Log.e("DataStore", "Error reading availability of google play service", exception)
            isGooglePlayServiceAvailableErrorHandler(exception)
        })


    /**
     * The per-exercise display settings and the speech rate, each with its default when unset.
     */
    val recordingSettings: Flow<RecordingSettings> =
        RecordingSettingsFlow(settingsDataStore.data.catch { exception ->
            Log.e("DataStore", "Error reading recording settings", exception)
            RecordingSettingsCatch()(this, exception)
        })

    /**
     * Reads the stored primary metric under the key name that primaryMetricKeys hands out, or null
     * when none was stored.
     */
    suspend fun getPrimaryMetric(key: String): String? =
        settingsDataStore.data.first()[stringPreferencesKey(key)]

    /**
     * Writes 0L to the management and data sync timestamps. Unlike logout, this leaves session
     * data untouched.
     */
    suspend fun resetSyncDates() {
        withContext(Dispatchers.IO) {
            settingsDataStore.edit(ResetSyncDatesEdit())
        }
    }

    /**
     * Stores the tokens and server ids from a login in one edit, so no Flow ever sees a new token
     * paired with the previous account or user id. Both UUIDs are stored as their toString() text,
     * and the device's Firebase installation id is stored with them.
     */
    suspend fun setSessionSettings(
        jwtToken: String,
        renewalToken: String,
        accountId: UUID,
        userId: UUID,
        license: String,
        role: String
    ) {
        withContext(Dispatchers.Main) {
            settingsDataStore.edit { settings ->
                settings.setSessionSettings(jwtToken, renewalToken, accountId, userId, role = role, license = license)
            }
        }
    }

    /**
     * Writes the local account id, user id and user server id in one edit. setLocalAccountId
     * replaces only the account id and leaves the two user ids as they are.
     */
    suspend fun setLocalIds(
        userId: Long,
        userServerId: UUID?,
        accountId: Long
    ) {
        withContext(Dispatchers.IO) {
            settingsDataStore.edit { settings ->
                settings.setLocalIds(userId, userServerId, accountId)
            }
        }
    }

    suspend fun setLocalAccountId(
        localAccountId: Long
    ) {
        withContext(Dispatchers.IO) {
            settingsDataStore.edit(SetLocalAccountIdEdit(localAccountId))
        }
    }


    /**
     * Replaces only JWT_TOKEN, leaving RENEWAL_TOKEN and all ids intact, so sessionSettings
     * re-emits with the new token and the same ids.
     */
    suspend fun updateJwtToken(
        token: String
    ) {
        withContext(Dispatchers.IO) {
            settingsDataStore.edit(JwtTokenEdit(token))
        }

    }

    /**
     * Replaces only RENEWAL_TOKEN; the JWT and ids are untouched.
     */
    suspend fun updateRenewalToken(
        token: String
    ) {
        withContext(Dispatchers.IO) {
            settingsDataStore.edit(RenewalTokenEdit(token))
        }

    }

    /**
     * The default Instant.now() is evaluated on every call. The value is stored via toEpochMilli,
     * so Instant.ofEpochSecond(1) stores 1000L, and sub-millisecond precision is dropped.
     */
    suspend fun updateManagementSyncLastUpdated(timestamp: Instant = Instant.now()) {
        withContext(Dispatchers.IO) {
            settingsDataStore.edit(ManagementSyncTimestampEdit(timestamp))
        }
    }

    suspend fun updateDataSyncLastUpdated(timestamp: Instant = Instant.now()) {
        withContext(Dispatchers.IO) {
            settingsDataStore.edit(DataSyncTimestampEdit(timestamp))
        }
    }

    suspend fun updateCommitSyncLastUpdated(timestamp: Instant = Instant.now()) {
        withContext(Dispatchers.IO) {
            settingsDataStore.edit(CommitSyncTimestampEdit(timestamp))
        }
    }

    /**
     * Written by callers after a sync; only logout removes it again.
     */
    suspend fun setOneSuccessfullSyncAfterLoggedIN(state: Boolean) {
        withContext(Dispatchers.IO) {
            settingsDataStore.edit { settings ->
                settings.setOneSuccessfullSyncAfterLoggedIN(state)
            }
        }
    }

    /**
     * Writes LOGGED_IN and SCREEN_LOCKED in one edit, so appStateSettings never shows one updated
     * without the other. LOADING is not touched.
     */
    suspend fun setAppStateSettings(
        loggedIn: Boolean,
        screenLocked: Boolean
    ) {
        withContext(Dispatchers.IO) {
            settingsDataStore.edit(SetAppStateSettingsEdit(loggedIn, screenLocked))
        }
    }

    /**
     * Ends a session in one edit. LOGGED_IN, SCREEN_LOCKED and ONE_SUCCESSFULL_SYNC_AFTER_LOGIN are
     * written as false, the metric unit system as true and the beta flag as false, while the
     * tokens, user, account and device ids, the scoped entity and the management and data sync
     * timestamps are removed so readers fall back to defaults. ROLE_ID, LICENSE_ID, both app
     * versions, LOADING, the Play service flag and all per-exercise display settings are kept.
     */
    suspend fun logout() {
        withContext(Dispatchers.IO) {
            settingsDataStore.edit { settings ->
                LogoutPreferences.logoutPreferences(settings)
            }
        }
    }

    /**
     * Sets only the lock flag and keeps the SCOPED_ENTITY values, so recordingSettings still
     * reports the last unlocked entity while the screen is locked.
     */
    suspend fun setScreenLocked() {
        withContext(Dispatchers.IO) {
            settingsDataStore.edit { settings ->
                settings.setScreenLocked()
            }
        }
    }

    /**
     * The unlock flag and the scoped entity are written in one edit, so a reader never sees the
     * new entity alongside the old lock state. entityServerID is stored as its toString() text,
     * a null one as "".
     */
    suspend fun setScreenUnLocked(
        entityId: Long,
        entityServerID: UUID?,
        entityType: String
    ) {
        withContext(Dispatchers.IO) {
            settingsDataStore.edit { settings ->
                settings.setScreenUnLocked(entityId, entityServerID, entityType)
            }
        }
    }

    /**
     * logout leaves LOADING as it is.
     */
    suspend fun changeLoadingState(isLoading: Boolean) {
        withContext(Dispatchers.IO) {
            settingsDataStore.edit { settings ->
                SetLoadingState.setLoadingState(settings, isLoading)
            }
        }
    }


    suspend fun changeGooglePlayStoreAvailableState(state: Boolean) {
        withContext(Dispatchers.IO) {
            settingsDataStore.edit { settings ->
                SetGooglePlayStoreAvailableState.setGooglePlayStoreAvailableState(settings, state)
            }
        }
    }

    /**
     * Reads APP_VERSION once and calls logout unless it equals currentAppVersion. For example, a
     * stored "1.0.29" logs out, while a stored "1.0.30" returns immediately. This method does not
     * write APP_VERSION, so every later call logs out again until setCurrentAppVersion runs.
     */
    suspend fun logoutIfAppVersionIsUpdated() {
        val firebaseAppVersion = appVersion.firstOrNull()

        if (firebaseAppVersion == currentAppVersion) {
            return
        } else {
            logout()
        }
    }

    /**
     * Reads the confirmed version once. On the first call with nothing confirmed, it stores
     * currentAppVersion and returns false. Later calls return true only when the confirmed value
     * differs; for example, confirmed "1.0.29" against "1.0.30" returns true. The confirmed value
     * is not updated in that case.
     */
    suspend fun isAppVersionUpdated(): Boolean {
        val confirmedVersion = appVersionUserConfirmed.firstOrNull()

        return if (confirmedVersion == null) {
            setUserConfirmedAppVersion()
            false
        } else {
            // Stays true on every call until setUserConfirmedAppVersion stores the current
            // version.
            confirmedVersion != currentAppVersion
        }
    }

    suspend fun setMetricUnitSystem(state: Boolean) {
        withContext(Dispatchers.IO) {
            settingsDataStore.edit { settings ->
                settings.setMetricUnitSystem(state)
            }
        }
    }

    /**
     * Stores currentAppVersion in APP_VERSION, the value logoutIfAppVersionIsUpdated checks.
     * Running this after that check stops later checks from logging out again.
     */
    suspend fun setCurrentAppVersion() {
        withContext(Dispatchers.IO) {
            settingsDataStore.edit(SetCurrentAppVersionEdit(this@DataStoreManager))
        }
    }

    /**
     * After this write, isAppVersionUpdated returns false until currentAppVersion itself changes.
     */
    suspend fun setUserConfirmedAppVersion() {
        withContext(Dispatchers.IO) {
            setUserConfirmedAppVersionPreference()
        }
    }

    suspend fun setBetaTester(betaTester: Boolean) {
        withContext(Dispatchers.IO) {
            settingsDataStore.edit(SetBetaTesterEdit(betaTester))
        }
    }

    /**
     * Chooses the key whose name equals the key argument; a name that matches none throws and
     * nothing is written. For example, primaryMetricKeys.jump writes JUMP_PRIMARY_METRIC.
     */
    suspend fun setPrimaryMetric(key: String, metric: String) {
        withContext(Dispatchers.IO) {
            settingsDataStore.edit { settings ->
                settings.setPrimaryMetric(key, metric)
            }
        }
    }

    /**
     * Uses the same routing as setPrimaryMetric, but an unmatched name is ignored. The whole
     * stored set is replaced, never merged, so the list a, b, a stores the two-element set a, b.
     */
    suspend fun setPerformanceViewMetrics(key: String, metrics: List<String>) {
        withContext(Dispatchers.IO) {
            settingsDataStore.edit { settings ->
                settings.setPerformanceViewMetrics(key, metrics)
            }
        }
    }


    /**
     * Replaces the whole feedback set for the matched key name.
     */
    suspend fun setFeedbackViewItems(key: String, items: List<String>) {
        withContext(Dispatchers.IO) {
            settingsDataStore.edit(SetFeedbackViewItemsEdit(key, items))
        }
    }

    /**
     * Uses the same routing and replace-not-merge rule as setFeedbackViewItems, but for the video
     * feedback keys.
     */
    suspend fun setVideoFeedbackViewItems(key: String, items: List<String>) {
        withContext(Dispatchers.IO) {
            setVideoFeedbackViewItemsPreference(key, items)
        }
    }

    /**
     * Replaces the summary chart set for the matched key name. An empty list stores an empty set,
     * which recordingSettings returns instead of the default.
     */
    suspend fun setSummaryChart(key: String, items: List<String>) {
        withContext(Dispatchers.IO) {
            setSummaryChartPreference(key, items)
        }
    }

    /**
     * Stores the rate exactly as given; recordingSettings substitutes 2f only when no value has
     * ever been stored.
     */
    suspend fun setTextToSpeechRate(value: Float) {
        withContext(Dispatchers.IO) {
            setTextToSpeechRatePreference(value)
        }
    }

    /**
     * Routes the key the same way as setPrimaryMetric but writes the text-to-speech metric keys.
     */
    suspend fun setTextToSpeechMetric(key: String, metric: String) {
        withContext(Dispatchers.IO) {
            setTextToSpeechMetricPreference(key, metric)
        }
    }


}
