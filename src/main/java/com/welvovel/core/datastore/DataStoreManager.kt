/*
 * Persists the app's session, sync, lock and display preferences in one Preferences DataStore and
 * exposes them as Flows. Each read Flow maps the same DataStore stream through a catch that swaps
 * a read error for empty preferences, so fields fall back to defaults such as false, 0L or "".
 * Each write is a suspend function that runs one edit block, so all keys it sets change together
 * and every Flow sees one new snapshot. Per-exercise settings live under four keys per kind, and
 * the setters pick the key by comparing a string with ExerciseGroup values, while userSettings
 * spreads the strength key over three groups.
 */
package com.welvovel.core.datastore

import android.content.Context
import android.util.Log
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import java.time.Instant
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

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
         * missing and when it was reset, and both resetSyncDates and logout return the timestamps
         * to that state.
         */
        internal val LAST_MANAGEMENT_SYNC = longPreferencesKey("last_management_sync")
        internal val LAST_DATA_SYNC = longPreferencesKey("last_data_sync")
        internal val LAST_COMMIT_SYNC = longPreferencesKey("last_commit_sync")
        /**
         * SCREEN_LOCKED backs both isScreenPinned in appStateSettings and isScreenLocked in
         * recordingSettings, so the two always report the same stored value.
         */
        internal val SCREEN_LOCKED = booleanPreferencesKey("screen_locked")
        internal val LOGGED_IN = booleanPreferencesKey("logged_in")
        internal val LOADING = booleanPreferencesKey("loading")
        internal val SCOPED_ENTITY_ID = longPreferencesKey("scoped_entity_id")
        internal val SCOPED_ENTITY_SERVER_ID = stringPreferencesKey("scoped_entity_server_id")
        internal val SCOPED_ENTITY_TYPE = stringPreferencesKey("scoped_entity_type")
        /**
         * Set by setOneSuccessfullSyncAfterLoggedIN and removed by logout, so it reads false again
         * after every logout.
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
         * strength key also serves STRENGTH_ISOMETRIC and STRENGTH_ISOKINETIC in userSettings. The
         * setters write the strength key for any group string that matches none of their branches.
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
         * Read with a default of 1f when missing. setTextToSpeechRate stores whatever Float it is
         * given, with no range check.
         */
        internal val TEXT_TO_SPEECH_RATE = floatPreferencesKey("text_to_speech_rate")
    }


    /**
     * Every Flow reads from this one instance and every setter edits it, so reads observe each
     * other's writes.
     */
    private val settingsDataStore: DataStore<Preferences> = context.getDataStore()
    /**
     * Compared with APP_VERSION by logoutIfAppVersionIsUpdated and with APP_VERSION_USER_CONFIRMED
     * by isAppVersionUpdated, and written to both keys by their setters. Changing this value makes
     * the next checks see a mismatch for previously stored values.
     */
    private val currentAppVersion: String = "1.0.30"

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
    val feedbackViewKeys = GroupKeys(
        STRENGTH_FEEDBACKVIEW.name,
        STRENGTH_FLYWHEEL_FEEDBACKVIEW.name,
        WEIGHTLIFTING_FEEDBACKVIEW.name,
        JUMP_FEEDBACKVIEW.name
    )

    val videoFeedbackViewKeys = GroupKeys(
        STRENGTH_VIDEO_FEEDBACKVIEW.name,
        STRENGTH_FLYWHEEL_VIDEO_FEEDBACKVIEW.name,
        WEIGHTLIFTING_VIDEO_FEEDBACKVIEW.name,
        JUMP_VIDEO_FEEDBACKVIEW.name
    )

    val summaryChartKeys = GroupKeys(
        STRENGTH_SUMMARY_CHARTS.name,
        STRENGTH_FLYWHEEL_SUMMARY_CHARTS.name,
        WEIGHTLIFTING_SUMMARY_CHARTS.name,
        JUMP_SUMMARY_CHARTS.name
    )

    val performanceMetrics = GroupKeys(
        STRENGTH_PERFORMANCE_METRICS.name,
        STRENGTH_FLYWHEEL_PERFORMANCE_METRICS.name,
        WEIGHTLIFTING_PERFORMANCE_METRICS.name,
        JUMP_PERFORMANCE_METRIC.name
    )

    val textToSpeechMetricKeys = GroupKeys(
        STRENGTH_TEXT_TO_SPEECH_METRIC.name,
        STRENGTH_FLYWHEEL_TEXT_TO_SPEECH_METRIC.name,
        WEIGHTLIFTING_TEXT_TO_SPEECH_METRIC.name,
        JUMP_TEXT_TO_SPEECH_METRIC.name
    )

    /**
     * Combines three booleans into AppStateSettings; isScreenPinned is read from SCREEN_LOCKED,
     * and all three default to false when unset.
     */
    val appStateSettings: Flow<AppStateSettings> =
        settingsDataStore.data.catch { exception ->
            Log.e("DataStore", "Error reading app state settings", exception)
            // catch only sees errors from the upstream data Flow. Once it emits empty preferences,
            // that upstream has ended, so a collector gets one all-defaults value followed by
            // completion, with no further updates.
            emit(emptyPreferences())
        }.map { preferences ->
            AppStateSettings(
                isScreenPinned = preferences[SCREEN_LOCKED] ?: false,
                isLoggedIn = preferences[LOGGED_IN] ?: false,
                isLoading = preferences[LOADING] ?: false
            )
        }


    /**
     * Emits the stored LOADING flag, or false when absent. changeLoadingState sets it, and logout
     * forces it to false.
     */
    val loadingState: Flow<Boolean> =
        settingsDataStore.data.catch { exception ->
            Log.e("DataStore", "Error reading loading state", exception)
            emit(emptyPreferences())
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
            emit(emptyPreferences())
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
            emit(emptyPreferences())
        }.map { preferences ->
            preferences[ONE_SUCCESSFULL_SYNC_AFTER_LOGIN] ?: false
        }

    val screenLockedState: Flow<Boolean> =
        settingsDataStore.data.catch { exception ->
            Log.e("DataStore", "Error reading screen lock state", exception)
            emit(emptyPreferences())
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
            emit(emptyPreferences())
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
            emit(emptyPreferences())
        }.map { preferences ->
            preferences[APP_VERSION] ?: ""
        }

    // Emits null while no version has been confirmed yet
    val appVersionUserConfirmed: Flow<String?> =
        settingsDataStore.data.catch { exception ->
            Log.e("DataStore", "Error reading app version confirmed by user", exception)
            // This Flow maps no fallback value, so both a missing key and a read error yield null,
            // and isAppVersionUpdated treats both cases as a first run.
            emit(emptyPreferences())
        }.map { preferences ->
            preferences[APP_VERSION_USER_CONFIRMED]
        }


    /**
     * Bundles the three sync timestamps from a single preferences snapshot, each 0L when missing.
     * This lets a caller compare them without mixing values from different writes.
     */
    val lastUncommitOrDataSyncDate: Flow<LocalUpdateTimeStamps> =
        settingsDataStore.data.catch { exception ->
            Log.e("DataStore", "Error reading sync state", exception)
            emit(emptyPreferences())
        }.map { preferences ->
            LocalUpdateTimeStamps(
                lastManagementSync = preferences[LAST_MANAGEMENT_SYNC] ?: 0L,
                lastDataSync = preferences[LAST_DATA_SYNC] ?: 0L,
                lastCommitSync = preferences[LAST_COMMIT_SYNC] ?: 0L,
            )
        }


    /**
     * Builds LocalSessionSettings with "" or 0L for each absent field. After logout, the JWT and
     * user ids read as these defaults, while local account id, role, license and device id keep
     * their stored values. RENEWAL_TOKEN is not part of this object.
     */
    val sessionSettings: Flow<LocalSessionSettings> =
        settingsDataStore.data.catch { exception ->
            Log.e("DataStore", "Error reading service", exception)
            emit(emptyPreferences())
        }.map { preferences ->
            LocalSessionSettings(
                jwtToken = preferences[JWT_TOKEN] ?: "",
                localUserId = preferences[LOCAL_USER_ID] ?: 0L,
                localUserServerId = preferences[LOCAL_USER_SERVER_ID] ?: "",
                localAccountId = preferences[LOCAL_ACCOUNT_ID] ?: 0L,
                externalAccountId = preferences[SERVER_ACCOUNT_ID] ?: "",
                externalUserId = preferences[SERVER_USER_ID] ?: "",
                accountRole = preferences[ROLE_ID] ?: "",
                accountLicense = preferences[LICENSE_ID] ?: "",
                deviceId = preferences[LOCAL_DEVICE_ID] ?: ""
            )
        }


    /**
     * In each per-exercise map, STRENGTH, STRENGTH_ISOMETRIC and STRENGTH_ISOKINETIC read the same
     * strength key, so a value saved for one appears for all three. A map value is null where its
     * key was never stored. For example, setPrimaryMetric called with the isometric group's string
     * writes STRENGTH_PRIMARY_METRIC, and all three strength entries then show that metric.
     */
    val userSettings: Flow<UserSettings> = settingsDataStore.data.catch { exception ->
        Log.e("DataStore", "Error reading user settings", exception)
        emit(emptyPreferences())
    }.map { preferences ->
        UserSettings(
            isBetaTester = preferences[BETA_TESTER] ?: false,
            isMetricUnitSystem = preferences[METRIC_UNIT_SYSTEM] ?: false,
            textToSpeechRate = preferences[TEXT_TO_SPEECH_RATE] ?: 1f,

            primaryMetric = mapOf(
                ExerciseGroup.STRENGTH to preferences[STRENGTH_PRIMARY_METRIC],
                ExerciseGroup.STRENGTH_ISOMETRIC to preferences[STRENGTH_PRIMARY_METRIC],
                ExerciseGroup.STRENGTH_ISOKINETIC to preferences[STRENGTH_PRIMARY_METRIC],
                ExerciseGroup.FLYWHEEL to preferences[STRENGTH_FLYWHEEL_PRIMARY_METRIC],
                ExerciseGroup.WEIGHTLIFTING to preferences[WEIGHTLIFTING_PRIMARY_METRIC],
                ExerciseGroup.JUMP to preferences[JUMP_PRIMARY_METRIC]
            ),

            feedbackViewItemSet = mapOf(
                ExerciseGroup.STRENGTH to preferences[STRENGTH_FEEDBACKVIEW],
                ExerciseGroup.STRENGTH_ISOMETRIC to preferences[STRENGTH_FEEDBACKVIEW],
                ExerciseGroup.STRENGTH_ISOKINETIC to preferences[STRENGTH_FEEDBACKVIEW],
                ExerciseGroup.FLYWHEEL to preferences[STRENGTH_FLYWHEEL_FEEDBACKVIEW],
                ExerciseGroup.WEIGHTLIFTING to preferences[WEIGHTLIFTING_FEEDBACKVIEW],
                ExerciseGroup.JUMP to preferences[JUMP_FEEDBACKVIEW]
            ),

            videoFeedbackViewItemSet = mapOf(
                ExerciseGroup.STRENGTH to preferences[STRENGTH_VIDEO_FEEDBACKVIEW],
                ExerciseGroup.STRENGTH_ISOMETRIC to preferences[STRENGTH_VIDEO_FEEDBACKVIEW],
                ExerciseGroup.STRENGTH_ISOKINETIC to preferences[STRENGTH_VIDEO_FEEDBACKVIEW],
                ExerciseGroup.FLYWHEEL to preferences[STRENGTH_FLYWHEEL_VIDEO_FEEDBACKVIEW],
                ExerciseGroup.WEIGHTLIFTING to preferences[WEIGHTLIFTING_VIDEO_FEEDBACKVIEW],
                ExerciseGroup.JUMP to preferences[JUMP_VIDEO_FEEDBACKVIEW]
            ),

            summaryChartClassSet = mapOf(
                ExerciseGroup.STRENGTH to preferences[STRENGTH_SUMMARY_CHARTS],
                ExerciseGroup.STRENGTH_ISOMETRIC to preferences[STRENGTH_SUMMARY_CHARTS],
                ExerciseGroup.STRENGTH_ISOKINETIC to preferences[STRENGTH_SUMMARY_CHARTS],
                ExerciseGroup.FLYWHEEL to preferences[STRENGTH_FLYWHEEL_SUMMARY_CHARTS],
                ExerciseGroup.WEIGHTLIFTING to preferences[WEIGHTLIFTING_SUMMARY_CHARTS],
                ExerciseGroup.JUMP to preferences[JUMP_SUMMARY_CHARTS]
            ),

            performanceMetricTypeSet = mapOf(
                ExerciseGroup.STRENGTH to preferences[STRENGTH_PERFORMANCE_METRICS],
                ExerciseGroup.STRENGTH_ISOMETRIC to preferences[STRENGTH_PERFORMANCE_METRICS],
                ExerciseGroup.STRENGTH_ISOKINETIC to preferences[STRENGTH_PERFORMANCE_METRICS],
                ExerciseGroup.FLYWHEEL to preferences[STRENGTH_FLYWHEEL_PERFORMANCE_METRICS],
                ExerciseGroup.WEIGHTLIFTING to preferences[WEIGHTLIFTING_PERFORMANCE_METRICS],
                ExerciseGroup.JUMP to preferences[JUMP_PERFORMANCE_METRIC]
            ),

            textToSpeechMetric = mapOf(
                ExerciseGroup.STRENGTH to preferences[STRENGTH_TEXT_TO_SPEECH_METRIC],
                ExerciseGroup.STRENGTH_ISOMETRIC to preferences[STRENGTH_TEXT_TO_SPEECH_METRIC],
                ExerciseGroup.STRENGTH_ISOKINETIC to preferences[STRENGTH_TEXT_TO_SPEECH_METRIC],
                ExerciseGroup.FLYWHEEL to preferences[STRENGTH_FLYWHEEL_TEXT_TO_SPEECH_METRIC],
                ExerciseGroup.WEIGHTLIFTING to preferences[WEIGHTLIFTING_TEXT_TO_SPEECH_METRIC],
                ExerciseGroup.JUMP to preferences[JUMP_TEXT_TO_SPEECH_METRIC]
            )
        )
    }

    /**
     * Defaults to false until changeGooglePlayStoreAvailableState stores a value; logout leaves
     * this value in place.
     */
    val isGooglePlayServiceAvailable: Flow<Boolean> =
        settingsDataStore.data.catch { exception ->
            Log.e("DataStore", "Error reading availability of google play service", exception)
            emit(emptyPreferences())
        }.map { preferences ->
            preferences[GOOGLE_PLAY_SERVICE_AVAILABLE] ?: false
        }


    /**
     * The entity fields are nullable: they are null before the first setScreenUnLocked and again
     * after logout removes them. isScreenLocked defaults to false.
     */
    val recordingSettings: Flow<RecordingSettings> =
        settingsDataStore.data.catch { exception ->
            Log.e("DataStore", "Error reading recording settings", exception)
            emit(emptyPreferences())
        }.map { preferences ->
            RecordingSettings(
                isScreenLocked = preferences[SCREEN_LOCKED] ?: false,
                entityId = preferences[SCOPED_ENTITY_ID],
                entityServerId = preferences[SCOPED_ENTITY_SERVER_ID],
                entityType = preferences[SCOPED_ENTITY_TYPE],
            )
        }

    /**
     * Zeroes each sync timestamp that is stored with a nonzero value. Missing keys stay missing,
     * and readers still see them as 0L, so the result reads the same as writing all three. Unlike
     * logout, this leaves session data untouched.
     */
    suspend fun resetSyncDates() {
        withContext(Dispatchers.IO) {
            settingsDataStore.edit { preferences ->
                val currentLastManagementSync = preferences[LAST_MANAGEMENT_SYNC] ?: 0L
                val currentLastDataSync = preferences[LAST_DATA_SYNC] ?: 0L
                val currentLastCommitSync = preferences[LAST_COMMIT_SYNC] ?: 0L

                if (currentLastManagementSync != 0L) {
                    preferences[LAST_MANAGEMENT_SYNC] = 0L
                }
                if (currentLastDataSync != 0L) {
                    preferences[LAST_DATA_SYNC] = 0L
                }
                if (currentLastCommitSync != 0L) {
                    preferences[LAST_COMMIT_SYNC] = 0L
                }
            }
        }
    }

    /**
     * Stores the tokens and server ids from a login in one edit, so no Flow ever sees a new token
     * paired with the previous account or user id. Both UUIDs are stored as their toString() text.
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
                settings[JWT_TOKEN] = jwtToken
                settings[RENEWAL_TOKEN] = renewalToken
                settings[SERVER_ACCOUNT_ID] = accountId.toString()
                settings[SERVER_USER_ID] = userId.toString()
                settings[ROLE_ID] = role
                settings[LICENSE_ID] = license
            }
        }
    }

    /**
     * Writes the local account id, user id and user server id in one edit. setLocalAccountId
     * replaces only the account id and leaves the two user ids as they are.
     */
    suspend fun setLocalIds(
        userId: Long,
        userServerId: UUID,
        accountId: Long
    ) {
        withContext(Dispatchers.IO) {
            settingsDataStore.edit { settings ->
                settings[LOCAL_ACCOUNT_ID] = accountId
                settings[LOCAL_USER_ID] = userId
                settings[LOCAL_USER_SERVER_ID] = userServerId.toString()
            }
        }
    }

    suspend fun setLocalAccountId(
        accountId: Long
    ) {
        withContext(Dispatchers.IO) {
            settingsDataStore.edit { settings ->
                settings[LOCAL_ACCOUNT_ID] = accountId
            }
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
            settingsDataStore.edit { settings ->
                settings[JWT_TOKEN] = token
            }
        }

    }

    /**
     * Replaces only RENEWAL_TOKEN; the JWT and ids are untouched.
     */
    suspend fun updateRenewalToken(
        token: String
    ) {
        withContext(Dispatchers.IO) {
            settingsDataStore.edit { settings ->
                settings[RENEWAL_TOKEN] = token
            }
        }

    }

    /**
     * The default Instant.now() is evaluated on every call. The value is stored via toEpochMilli,
     * so Instant.ofEpochSecond(1) stores 1000L, and sub-millisecond precision is dropped.
     */
    suspend fun updateManagementSyncLastUpdated(timestamp: Instant = Instant.now()) {
        withContext(Dispatchers.IO) {
            settingsDataStore.edit { settings ->
                settings[LAST_MANAGEMENT_SYNC] = timestamp.toEpochMilli()
            }
        }
    }

    suspend fun updateDataSyncLastUpdated(timestamp: Instant = Instant.now()) {
        withContext(Dispatchers.IO) {
            settingsDataStore.edit { settings ->
                settings[LAST_DATA_SYNC] = timestamp.toEpochMilli()
            }
        }
    }

    suspend fun updateCommitSyncLastUpdated(timestamp: Instant = Instant.now()) {
        withContext(Dispatchers.IO) {
            settingsDataStore.edit { settings ->
                settings[LAST_COMMIT_SYNC] = timestamp.toEpochMilli()
            }
        }
    }

    /**
     * Written by callers after a sync; only logout removes it again.
     */
    suspend fun setOneSuccessfullSyncAfterLoggedIN(state: Boolean) {
        withContext(Dispatchers.IO) {
            settingsDataStore.edit { settings ->
                settings[ONE_SUCCESSFULL_SYNC_AFTER_LOGIN] = state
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
            settingsDataStore.edit { settings ->
                settings[LOGGED_IN] = loggedIn
                settings[SCREEN_LOCKED] = screenLocked
            }
        }
    }

    /**
     * Ends a session in one edit. LOGGED_IN, SCREEN_LOCKED and LOADING are written as false, while
     * the tokens, user ids, scoped entity and sync timestamps are removed so readers fall back to
     * defaults. LOCAL_ACCOUNT_ID, ROLE_ID, LICENSE_ID, LOCAL_DEVICE_ID, both app versions, the
     * Play service flag and all per-exercise display settings are kept.
     */
    suspend fun logout() {
        withContext(Dispatchers.IO) {
            settingsDataStore.edit { settings ->
                settings[LOGGED_IN] = false
                settings.remove(JWT_TOKEN)
                settings.remove(RENEWAL_TOKEN)
                settings.remove(LOCAL_USER_ID)
                settings.remove(LOCAL_USER_SERVER_ID)
                settings.remove(SERVER_ACCOUNT_ID)
                settings.remove(SERVER_USER_ID)
                settings.remove(ONE_SUCCESSFULL_SYNC_AFTER_LOGIN)
                settings.remove(SCOPED_ENTITY_ID)
                settings.remove(SCOPED_ENTITY_SERVER_ID)
                settings.remove(SCOPED_ENTITY_TYPE)
                settings[SCREEN_LOCKED] = false
                // With the sync timestamps removed, lastUncommitOrDataSyncDate reports 0L for all
                // three, the same values resetSyncDates leaves behind.
                settings.remove(LAST_MANAGEMENT_SYNC)
                settings.remove(LAST_DATA_SYNC)
                settings.remove(LAST_COMMIT_SYNC)
                settings[LOADING] = false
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
                settings[SCREEN_LOCKED] = true
            }
        }
    }

    /**
     * The unlock flag and the scoped entity are written in one edit, so a reader never sees the
     * new entity alongside the old lock state. entityServerID is stored as its toString() text.
     */
    suspend fun setScreenUnLocked(
        entityId: Long,
        entityServerID: UUID,
        entityType: String
    ) {
        withContext(Dispatchers.IO) {
            settingsDataStore.edit { settings ->
                settings[SCREEN_LOCKED] = false
                settings[SCOPED_ENTITY_ID] = entityId
                settings[SCOPED_ENTITY_SERVER_ID] = entityServerID.toString()
                settings[SCOPED_ENTITY_TYPE] = entityType
            }
        }
    }

    /**
     * Only logout also writes LOADING, forcing it to false.
     */
    suspend fun changeLoadingState(state: Boolean) {
        withContext(Dispatchers.IO) {
            settingsDataStore.edit { settings ->
                settings[LOADING] = state
            }
        }
    }


    suspend fun changeGooglePlayStoreAvailableState(state: Boolean) {
        withContext(Dispatchers.IO) {
            settingsDataStore.edit { settings ->
                settings[GOOGLE_PLAY_SERVICE_AVAILABLE] = state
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
                settings[METRIC_UNIT_SYSTEM] = state
            }
        }
    }

    /**
     * Stores currentAppVersion in APP_VERSION, the value logoutIfAppVersionIsUpdated checks.
     * Running this after that check stops later checks from logging out again.
     */
    suspend fun setCurrentAppVersion() {
        withContext(Dispatchers.IO) {
            settingsDataStore.edit { settings ->
                settings[APP_VERSION] = currentAppVersion
            }
        }
    }

    /**
     * After this write, isAppVersionUpdated returns false until currentAppVersion itself changes.
     */
    suspend fun setUserConfirmedAppVersion() {
        withContext(Dispatchers.IO) {
            settingsDataStore.edit { settings ->
                settings[APP_VERSION_USER_CONFIRMED] = currentAppVersion
            }
        }
    }

    suspend fun setBetaTester(state: Boolean) {
        withContext(Dispatchers.IO) {
            settingsDataStore.edit { settings ->
                settings[BETA_TESTER] = state
            }
        }
    }

    /**
     * Chooses the key by comparing the key argument with ExerciseGroup toString() values.
     * FLYWHEEL, WEIGHTLIFTING and JUMP get their own keys, and any other string, including an
     * unknown or misspelled one, overwrites the strength key. For example, a key equal to
     * ExerciseGroup.JUMP.toString() writes JUMP_PRIMARY_METRIC.
     */
    suspend fun setPrimaryMetric(key: String, metric: String) {
        withContext(Dispatchers.IO) {
            settingsDataStore.edit { settings ->
                when (key) {
                    ExerciseGroup.FLYWHEEL.toString() -> settings[STRENGTH_FLYWHEEL_PRIMARY_METRIC] =
                        metric

                    ExerciseGroup.WEIGHTLIFTING.toString() -> settings[WEIGHTLIFTING_PRIMARY_METRIC] =
                        metric

                    ExerciseGroup.JUMP.toString() -> settings[JUMP_PRIMARY_METRIC] = metric

                    else -> settings[STRENGTH_PRIMARY_METRIC] =
                        metric
                }
            }
        }
    }

    /**
     * Uses the same routing as setPrimaryMetric. The whole stored set is replaced, never merged,
     * so the list a, b, a stores the two-element set a, b.
     */
    suspend fun setPerformanceViewMetrics(key: String, metrics: List<String>) {
        withContext(Dispatchers.IO) {
            settingsDataStore.edit { settings ->
                when (key) {
                    ExerciseGroup.FLYWHEEL.toString() -> settings[STRENGTH_FLYWHEEL_PERFORMANCE_METRICS] =
                        metrics.toSet()

                    ExerciseGroup.WEIGHTLIFTING.toString() -> settings[WEIGHTLIFTING_PERFORMANCE_METRICS] =
                        metrics.toSet()

                    ExerciseGroup.JUMP.toString() -> settings[JUMP_PERFORMANCE_METRIC] =
                        metrics.toSet()

                    else -> settings[STRENGTH_PERFORMANCE_METRICS] =
                        metrics.toSet()
                }
            }
        }
    }


    /**
     * Replaces the whole feedback set for the matched group. Unmatched group strings land on
     * STRENGTH_FEEDBACKVIEW, which userSettings shows for all three strength groups.
     */
    suspend fun setFeedbackViewItems(key: String, items: List<String>) {
        withContext(Dispatchers.IO) {
            settingsDataStore.edit { settings ->
                when (key) {
                    ExerciseGroup.FLYWHEEL.toString() -> settings[STRENGTH_FLYWHEEL_FEEDBACKVIEW] =
                        items.toSet()

                    ExerciseGroup.WEIGHTLIFTING.toString() -> settings[WEIGHTLIFTING_FEEDBACKVIEW] =
                        items.toSet()

                    ExerciseGroup.JUMP.toString() -> settings[JUMP_FEEDBACKVIEW] =
                        items.toSet()

                    else -> settings[STRENGTH_FEEDBACKVIEW] =
                        items.toSet()
                }

            }
        }
    }

    /**
     * Uses the same routing and replace-not-merge rule as setFeedbackViewItems, but for the video
     * feedback keys.
     */
    suspend fun setVideoFeedbackViewItems(key: String, items: List<String>) {
        withContext(Dispatchers.IO) {
            settingsDataStore.edit { settings ->
                when (key) {
                    ExerciseGroup.FLYWHEEL.toString() -> settings[STRENGTH_FLYWHEEL_VIDEO_FEEDBACKVIEW] =
                        items.toSet()

                    ExerciseGroup.WEIGHTLIFTING.toString() -> settings[WEIGHTLIFTING_VIDEO_FEEDBACKVIEW] =
                        items.toSet()

                    ExerciseGroup.JUMP.toString() -> settings[JUMP_VIDEO_FEEDBACKVIEW] =
                        items.toSet()

                    else -> settings[STRENGTH_VIDEO_FEEDBACKVIEW] =
                        items.toSet()
                }

            }
        }
    }

    /**
     * Replaces the summary chart set for the matched group. An empty list stores an empty set,
     * which userSettings returns instead of null.
     */
    suspend fun setSummaryChart(key: String, items: List<String>) {
        withContext(Dispatchers.IO) {
            settingsDataStore.edit { settings ->
                when (key) {
                    ExerciseGroup.FLYWHEEL.toString() -> settings[STRENGTH_FLYWHEEL_SUMMARY_CHARTS] =
                        items.toSet()

                    ExerciseGroup.WEIGHTLIFTING.toString() -> settings[WEIGHTLIFTING_SUMMARY_CHARTS] =
                        items.toSet()

                    ExerciseGroup.JUMP.toString() -> settings[JUMP_SUMMARY_CHARTS] =
                        items.toSet()

                    else -> settings[STRENGTH_SUMMARY_CHARTS] =
                        items.toSet()
                }
            }
        }
    }

    /**
     * Stores the rate exactly as given; userSettings substitutes 1f only when no value has ever
     * been stored.
     */
    suspend fun setTextToSpeechRate(value: Float) {
        withContext(Dispatchers.IO) {
            settingsDataStore.edit { settings ->
                settings[TEXT_TO_SPEECH_RATE] = value
            }
        }
    }

    /**
     * Routes the key the same way as setPrimaryMetric but writes the text-to-speech metric keys.
     * Any unmatched string overwrites STRENGTH_TEXT_TO_SPEECH_METRIC.
     */
    suspend fun setTextToSpeechMetric(key: String, metric: String) {
        withContext(Dispatchers.IO) {
            settingsDataStore.edit { settings ->
                when (key) {
                    ExerciseGroup.FLYWHEEL.toString() -> settings[STRENGTH_FLYWHEEL_TEXT_TO_SPEECH_METRIC] =
                        metric

                    ExerciseGroup.WEIGHTLIFTING.toString() -> settings[WEIGHTLIFTING_TEXT_TO_SPEECH_METRIC] =
                        metric

                    ExerciseGroup.JUMP.toString() -> settings[JUMP_TEXT_TO_SPEECH_METRIC] = metric

                    else -> settings[STRENGTH_TEXT_TO_SPEECH_METRIC] =
                        metric
                }
            }
        }
    }


}
