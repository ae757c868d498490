/*
 * Connects the training feature to dependency injection and to navigation. As a Dagger module it
 * provides one StationCoordinator per scoped component, built from the sensor, workout and
 * datastore services. As a ModuleAdapter it reports a top-level navigation entry and registers the
 * training screens in the host's NavGraphBuilder. Each route declares its path segments and
 * optional query arguments, so its content function can read them from the back stack entry. The
 * NavController, device type, modifier and light-mode flag are passed to the screens that take
 * them.
 */
package com.welvovel.training

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.FitnessCenter
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.core.sensor.SensorService
import com.welvovel.features.common.data.DeviceType
import com.welvovel.features.common.domain.services.WorkoutService
import com.welvovel.features.common.interfaces.ModuleAdapter
import com.welvovel.features.common.navigation.NavStrings
import com.welvovel.features.common.navigation.TopLevelNavigationItem
import com.welvovel.features.common.navigation.TrainingScreens
import com.welvovel.features.common.navigation.destinationNavArgument
import com.welvovel.features.common.navigation.intentionNavArgument
import com.welvovel.features.common.navigation.sourceNavArgument
import com.welvovel.features.common.widgets.LoadingView
import com.welvovel.training.views.TrainingView
import com.welvovel.training.views.TrainingViewModel
import dagger.Module
import dagger.Provides
import javax.inject.Inject
import javax.inject.Singleton

@Module
class TrainingModule @Inject constructor(): ModuleAdapter {
    @Provides
    @Singleton
    fun providesWorkoutCoordinator(sensorService: SensorService, workoutService: WorkoutService, dataStoreManager: DataStoreManager) : StationCoordinator {
        return StationCoordinator(sensorService, workoutService, dataStoreManager)
    }

    /**
     * The route given here is reused below as the route of the first destination, so changing it
     * moves both the top-level entry and that destination.
     */
    override fun topLevelNavigation(): TopLevelNavigationItem {
        return TopLevelNavigationItem(TrainingScreens.Training.route, Icons.Rounded.FitnessCenter)
    }

    override fun moduleNavigationDestinations(
        navGraphBuilder: NavGraphBuilder,
        modifier: Modifier,
        navController: NavController,
        deviceType: DeviceType,
        isLightMode: Boolean
    ) {

        navGraphBuilder.composable(route = topLevelNavigation().route) {
            it.destination.label = TrainingScreens.Training.route
            val model = hiltViewModel<TrainingViewModel>()

            // Keyed on Unit, this runs init once when the destination enters composition, not on
            // each recomposition.
            LaunchedEffect(Unit) { model.init(navController, deviceType) }

            // The property model.init is separate from the init() call above; LoadingView takes it
            // as the flag that decides whether TrainingView is shown.
            LoadingView(showView = model.init) { TrainingView(navController, model, modifier) }
        }

        // Intention, destination and source are required path segments, and workoutId is an
        // optional query parameter, as in .../{intention}/{destination}/{source}?workoutId=5. Its
        // type and default come from userSelectionWorkoutIdArgument.
        navGraphBuilder.composable(
            route = TrainingScreens.UserSelection.route + "/{${NavStrings.Intention.key}}/{${NavStrings.Destination.key}}/{${NavStrings.Source.key}}?workoutId={workoutId}",
            arguments = listOf(
                intentionNavArgument,
                destinationNavArgument,
                sourceNavArgument,
                navArgument(name = "workoutId", builder = userSelectionWorkoutIdArgument)
            )
        ) { userSelectionContent(navController, deviceType, modifier, it) }

        // Workout selection needs only the source segment.
        navGraphBuilder.composable(
            route = TrainingScreens.WorkoutSelection.route + "/{${NavStrings.Source.key}}",
            arguments = listOf(sourceNavArgument)
        ) { workoutSelectionContent(navController, deviceType, modifier, it) }

        // Uses the same optional workoutId query pattern as user selection, but configured by
        // workoutCreationWorkoutIdArgument and without a destination segment.
        navGraphBuilder.composable(
            route = TrainingScreens.WorkoutCreation.route + "/{${NavStrings.Intention.key}}/{${NavStrings.Source.key}}?workoutId={workoutId}",
            arguments = listOf(
                intentionNavArgument,
                sourceNavArgument,
                navArgument(name = "workoutId", builder = workoutCreationWorkoutIdArgument)
            )
        ) { WorkoutCreationRoute(navController, deviceType, modifier, it) }

        // Exercise selection has no query arguments, so both segments must be present to match.
        navGraphBuilder.composable(
            route = TrainingScreens.ExerciseSelection.route + "/{${NavStrings.Intention.key}}/{${NavStrings.Source.key}}",
            arguments = listOf(
                intentionNavArgument,
                sourceNavArgument
            )
        ) { ExerciseSelectionRoute(navController, deviceType, modifier, it) }

        navGraphBuilder.composable(
            route = TrainingScreens.ScheduleSelection.route + "/{${NavStrings.Intention.key}}",
            arguments = listOf(
                intentionNavArgument
            )
        ) { scheduleSelectionContent(navController, deviceType, modifier, it) }

        // workoutItemId is a path segment, so a recording route without it does not match.
        // Recording and analysis are the only destinations here that get isLightMode.
        navGraphBuilder.composable(
            route = TrainingScreens.Recording.route + "/{workoutItemId}",
            arguments = listOf(
                navArgument(name = "workoutItemId", builder = recordingWorkoutItemIdArgument)
            )
        ) { recordingContent(isLightMode, navController, deviceType, modifier, it) }

        // Unlike recordingContent, this call takes navController before isLightMode.
        navGraphBuilder.composable(
            route = TrainingScreens.TrainingDataAnalysis.route + "/{workoutSessionId}",
            arguments = listOf(
                navArgument(name = "workoutSessionId", builder = trainingDataAnalysisWorkoutSessionIdArgument)
            )
        ) { trainingDataAnalysisContent(navController, isLightMode, deviceType, modifier, it) }

    }
}
