package com.welvovel.features.common.domain.services

import android.content.Context
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.welvovel.core.coach.Coach
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.database.entities.Normative
import com.welvovel.database.entities.User
import com.welvovel.database.entities.Workout
import com.welvovel.database.entities.WorkoutBlock
import com.welvovel.database.entities.WorkoutItem
import com.welvovel.database.entities.WorkoutState
import com.welvovel.resources.common.ErrorInformation
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import io.ktor.client.HttpClient
import io.objectbox.BoxStore
import java.time.Instant
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.flow.first

/**
 * Items, blocks and normatives are put in separate boxes after the workout, parent before child,
 * so each child's to-one target already holds a stored parent.
 */
@Module
@InstallIn(SingletonComponent::class)
class WorkoutService @Inject constructor(
    @ApplicationContext private val context: Context,
    private val tokenHandler: TokenHandler,
    boxStore: BoxStore,
    httpClient: HttpClient,
    dataStoreManager: DataStoreManager,
    private val userService: UserService,
    private val accountService: AccountService,
    private val workoutSessionService: WorkoutSessionService,
) : AbstractDataSyncService<Workout>(httpClient, boxStore, dataStoreManager), ApiInsertable, ChangesFetchable<Workout> {
    // Copies the given workout with its items, blocks and normatives for the session user and account,
    // stores it and, for active workouts, creates the workout sessions of each participant.
    private suspend fun createWorkoutByType(
        workout: Workout,
        users: List<User> = emptyList(),
        workoutState: WorkoutState,
        coach: Coach,
    ): Result<Long, ErrorInformation> {
        // Session settings are read fresh for each id, so all values reflect the current session
        // at call time.
        val sessionSettings = dataStoreManager.getSessionSettings().first()
        val user = userService.getUser(sessionSettings.userId).first()
        val account =
            accountService.getAccount(dataStoreManager.getSessionSettings().first().localAccountId).first()
        // A missing scoped user aborts before anything is written; a missing session user or
        // account does not, and leaves owner and account targets null.
        val scopedUser =
            userService.getUserById(dataStoreManager.getSessionSettings().first().scopedEntityId)
                ?: return Err(ErrorInformation("Can't create workout!", 0, "User was not found. Refresh your data in settings"))
        val newWorkout = Workout(
            name = workout.name,
            note = workout.note,
            derivedFrom = if (workoutState == WorkoutState.Active) workout.derivedFrom ?: workout.serverId else null,
            workoutState = workoutState.value,
            startDate = Instant.now()
        ).also {
            it.uncommitted = true
            // Every copied entity gets a fresh serverId and uncommitted = true, so the copy syncs
            // as new records instead of overwriting the source ones on the server.
            it.serverId = UUID.randomUUID()
            it.updatedAt = Instant.now()
            it.createdAt = Instant.now()
            it.owner.target = user
            it.account.target = account
            if (workoutState == WorkoutState.Active) {
                // Links are set on both sides so the user's participantIn list and the workout's
                // participants list agree when stored.
                users.forEach { participant ->
                    participant.participantIn.add(it)
                    it.participants.add(participant)
                }
                // With no explicit participants, the scoped user joins only when it has no
                // assigned users; otherwise the active workout is stored without participants.
                if (users.isEmpty() && scopedUser.assignedUsers.isEmpty()) {
                    scopedUser.participantIn.add(it)
                    it.participants.add(scopedUser)
                }
            }
            // Items, blocks and normatives are deep-copied field by field, so editing the copy
            // never touches the template's rows; only the exercise target is shared with the
            // source item.
            workout.workoutItems.forEach { item ->
                it.workoutItems.add(
                    WorkoutItem(
                        goal = item.goal,
                        order = item.order,
                        note = item.note,
                        videoLink = item.videoLink
                    ).also { newItem ->
                        newItem.uncommitted = true
                        newItem.serverId = UUID.randomUUID()
                        newItem.createdAt = Instant.now()
                        newItem.updatedAt = Instant.now()
                        // Copies start undeleted even if the source row was soft-deleted.
                        newItem.deleted = false
                        newItem.workout.target = it
                        newItem.exercise.target = item.exercise.target
                        newItem.account.target = account
                    }).also { workoutItem ->
                    item.blocks.forEach { block ->
                        workoutItem.blocks.add(
                            WorkoutBlock(
                                order = block.order
                            ).also {
                                it.uncommitted = true
                                it.serverId = UUID.randomUUID()
                                it.createdAt = Instant.now()
                                it.updatedAt = Instant.now()
                                it.deleted = false
                                it.account.target = account
                                it.workoutItem.target = workoutItem
                            }).also { workoutBlock ->
                            block.normativa.forEach { normative ->
                                workoutBlock.normativa.add(
                                    Normative(
                                        automatic = normative.automatic,
                                        key = normative.key,
                                        order = normative.order,
                                        type = normative.type,
                                        unit = normative.unit,
                                        value = normative.value
                                    ).also {
                                        it.uncommitted = true
                                        it.serverId = UUID.randomUUID()
                                        it.createdAt = Instant.now()
                                        it.updatedAt = Instant.now()
                                        it.deleted = false
                                        it.account.target = account
                                        it.block.target = workoutBlock
                                    }
                                )
                            }
                        }
                    }
                }
            }
        }
        val result = try {
            val store = boxStore.boxFor(Workout::class.java)
            store.put(newWorkout).asSuccessDatabase()
        } catch (e: Exception) {
            e.asErrorDatabase()
        }
        when (result) {
            is Ok -> {
                // add workout to user
                user?.workouts?.add(newWorkout)
                // The user is put again so its added workouts link is stored; a failure here is
                // ignored.
                if(user != null) {
                    try {
                        val store = boxStore.boxFor(User::class.java)
                        store.put(user).asSuccessDatabase()
                    } catch (e: Exception) {
                        e.asErrorDatabase()
                    }
                }
                // add workout items
                when (val result = try {
                    val store = boxStore.boxFor(WorkoutItem::class.java)
                    store.put(newWorkout.workoutItems).asSuccessDatabase()
                } catch (e: Exception) {
                    e.asErrorDatabase()
                }) {
                    is Ok -> {
                        // Sessions are created after items are stored, since each session
                        // references a workout item.
                        if (workoutState == WorkoutState.Active) {
                            for (item in newWorkout.workoutItems) {
                                // Sessions are created only for the passed users, not for the
                                // scoped user added as fallback participant, so a workout started
                                // without a users list gets no sessions here.
                                for (user in users) {
                                    workoutSessionService.createWorkoutSessionsOnDatabase(
                                        workoutItem = item,
                                        user = user,
                                        coach = coach,
                                        account = account
                                    )
                                }
                            }
                        }

                        // Blocks of all items are gathered into one list so they are written in a
                        // single put; normatives are gathered the same way below.
                        val workoutBlocks = mutableListOf<WorkoutBlock>()
                        for (workoutItem in newWorkout.workoutItems) {
                            workoutBlocks.addAll(workoutItem.blocks)
                        }
                        // add workout blocks
                        when (val blockResult = try {
                            val store = boxStore.boxFor(WorkoutBlock::class.java)
                            store.put(workoutBlocks).asSuccessDatabase()
                        } catch (e: Exception) {
                            e.asErrorDatabase()
                        }) {
                            is Ok -> {
                                val normatives = mutableListOf<Normative>()
                                for (block in workoutBlocks) {
                                    normatives.addAll(block.normativa)
                                }
                                // add normatives
                                when (val normResult = try {
                                    val store = boxStore.boxFor(Normative::class.java)
                                    store.put(normatives).asSuccessDatabase()
                                } catch (e: Exception) {
                                    e.asErrorDatabase()
                                }) {
                                    is Ok -> {}
                                    is Err -> {}
                                }
                            }
                            is Err -> {}
                        }
                    }
                    is Err -> {}
                }
            }
            is Err -> {}
        }
        // Only a failure of the initial workout put throws; failures storing the user, items,
        // blocks or normatives are swallowed, so a partly saved copy can still return its Ok id.
        return if (result is Err) {
            throw RuntimeException("Couldn't create workout")
        } else {
            result
        }
    }

}
