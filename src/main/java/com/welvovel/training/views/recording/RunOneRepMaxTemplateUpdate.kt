/*
 * Saves the workout session and then refreshes its template sets, passing a converted one-rep-max
 * from the bottom sheet input only while the ONERM sheet is shown.
 */
package com.welvovel.training.views.recording

suspend fun runOneRepMaxTemplateUpdate(
    viewModel: RecordingViewModel,
    tc: RecordRepsViewModel.TrainingComponent,
    getServerCompatibleOneRepMaxValue: (Double) -> Double
) {
    viewModel.workoutSessionService.update(tc.workoutSession)
    // With any other sheet this stays null.
    val oneRepMaxToCalculate =
        if (viewModel.bottomDrawerContent == RecordingBottomSheetContent.ONERM) getServerCompatibleOneRepMaxValue(
            viewModel.bottomSheetInput.toDouble()
        ) else null
    viewModel.workoutSessionService.updateTemplateSets(
        tc.workoutSession,
        oneRepMaxToCalculate,
        coach = viewModel.coachModule.provideCoach()
    )
}
