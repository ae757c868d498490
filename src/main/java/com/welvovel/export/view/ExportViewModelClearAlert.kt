/*
 * Clears the export screen's alert by passing null to setAlert.
 */
package com.welvovel.export.view

fun ExportViewModel.clearAlert() {
    setAlert(null)
}
