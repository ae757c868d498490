/*
 * Routes for the export flow; the selection routes end in "_Export", so they differ from the
 * same-named management routes.
 */
package com.welvovel.features.common.navigation

sealed class ExportScreens(val route: String) {
    object Export: ExportScreens("Export")
    object UserSelection: ExportScreens("UserSelection_Export")
    object ExerciseSelection: ExportScreens("ExerciseSelection_Export")
}
