package com.welvovel.export.view

/**
 * Runs init again with the stored nav controller and device type; after the first init this only
 * refreshes the top bar.
 */
suspend fun ExportViewModel.resumeInit() {
        init(navController, deviceType)
    }
