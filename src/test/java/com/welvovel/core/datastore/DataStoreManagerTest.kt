/*
 * Checks the settings DataStore manager as the app's injection builds it, writing through its
 * setters and reading back through its flows. Each test runs in runBlocking against one
 * process-wide DataStore, which the @Before step empties so that one test's values do not carry
 * into the next. The first test writes a whole session, reads it back, then logs out and checks
 * what the session falls back to. The second writes per-exercise settings and checks both the
 * stored values and the defaults of the groups it leaves alone.
 */
package com.welvovel.core.datastore

import android.app.Application
import androidx.datastore.preferences.core.edit
import java.time.Instant
import java.util.UUID
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DataStoreManagerTest {
    // Built as the Hilt component builds it: the module through its generated factory.
    private val manager = DataStoreModule_ProvideDataStoreManagerFactory
        .create(DataStoreModule()) { RuntimeEnvironment.getApplication() }
        .get()

    // The process keeps one DataStore for the file, so each test starts from an emptied one.
    @Before
    fun clearStore() = runBlocking<Unit> { manager.settingsDataStore.edit { it.clear() } }

    @Test
    fun sessionSettingsReadBackWhatWasWrittenUntilLogout() = runBlocking {
        val userServerId = UUID.randomUUID()
        val groupServerId = UUID.randomUUID()
        // The first and third arguments come back as userId 7 and localAccountId 3.
        manager.setLocalIds(7L, userServerId, 3L)
        manager.updateJwtToken("jwt")
        manager.updateRenewalToken("renewal")
        // One call scopes the session to group 12. It shows up as scopedEntityId and as
        // localGroupId, and its server id shows up as scopedEntityServerId.
        manager.setScreenUnLocked(12L, groupServerId, "Group")
        manager.setMetricUnitSystem(false)
        // Stored as epoch milliseconds, so this Instant reads back as lastManagementSync 1500.
        manager.updateManagementSyncLastUpdated(Instant.ofEpochMilli(1500L))

        val session = manager.sessionSettings.first()
        assertEquals(7L, session.userId)
        assertEquals(3L, session.localAccountId)
        assertEquals("jwt", session.jwtToken)
        assertEquals("renewal", session.renewalToken)
        assertEquals(12L, session.scopedEntityId)
        assertEquals(groupServerId.toString(), session.scopedEntityServerId)
        assertEquals(12L, session.localGroupId)
        assertFalse(session.metricUnitSystem)
        assertEquals(1500L, session.lastManagementSync)
        assertEquals("1.0.30", session.appVersion)

        // Logout resets values rather than keeping them: the token becomes null, userId -1, the
        // management sync 0, and the unit system goes back to metric.
        manager.logout()

        val loggedOut = manager.sessionSettings.first()
        assertNull(loggedOut.jwtToken)
        assertEquals(-1L, loggedOut.userId)
        // With the scoped entity gone, the session scopes the (absent) local user again.
        assertEquals("User", loggedOut.scopedEntityType)
        assertNull(loggedOut.localGroupId)
        assertEquals(0L, loggedOut.lastManagementSync)
        assertTrue(loggedOut.metricUnitSystem)
        assertFalse(manager.loggedInState.first())
    }

    @Test
    fun perExerciseSettingsLandUnderTheKeyOfTheirExerciseGroup() = runBlocking {
        manager.setPrimaryMetric(manager.primaryMetricKeys.jump, "jumpHeightMax")
        // The list carries "order" twice, but the stored value is a set, so it reads back as just
        // order and force.
        manager.setFeedbackViewItems(
            manager.getFeedbackViewKeys().strengthFlyWheel,
            listOf("order", "force", "order")
        )

        val settings = manager.recordingSettings.first()
        assertEquals("jumpHeightMax", settings.primaryMetrics.jumpPrimaryMetric)
        // The other groups keep their defaults.
        assertEquals("velocity", settings.primaryMetrics.strengthPrimaryMetric)
        assertEquals(setOf("order", "force"), settings.feedbackViewItems.strengthFlyWheelFeedbackView)
        assertEquals(setOf("order", "velocity"), settings.feedbackViewItems.strengthFeedbackView)
        // getPrimaryMetric returns only what was stored. The untouched strength group gives null
        // here, while recordingSettings above filled in its default of velocity.
        assertEquals("jumpHeightMax", manager.getPrimaryMetric(manager.primaryMetricKeys.jump))
        assertNull(manager.getPrimaryMetric(manager.primaryMetricKeys.strength))

        // A name that is no key of the group is refused and nothing is stored.
        assertThrows(IllegalArgumentException::class.java) {
            // assertThrows takes a plain lambda, so the suspending setter runs in a nested
            // runBlocking for its exception to reach the assertion.
            runBlocking { manager.setPrimaryMetric("jump", "velocity") }
        }
        assertEquals("jumpHeightMax", manager.recordingSettings.first().primaryMetrics.jumpPrimaryMetric)
    }
}
