package com.welvovel.export.view

/**
 * Passing nulls to init runs it again with no preset arguments.
 */
suspend fun ExportViewModel.resumeInit() {
        init(null, null)
    }
