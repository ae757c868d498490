/*
 * Turns a list of WorkManager job infos into a call to the view model's sync progress handler,
 * together with the UI objects captured at construction.
 */
package com.welvovel

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ScaffoldState
import androidx.work.WorkInfo
import kotlinx.coroutines.CoroutineScope

class MainScreenSyncProgressHandler(
    private val mainActivityViewModel: MainActivityViewModel,
    private val mainActivity: MainActivity,
    private val scaffoldState: ScaffoldState,
    private val scope: CoroutineScope,
    private val sheetState: ModalBottomSheetState
) : (List<WorkInfo>?) -> Unit {
    override fun invoke(workInfoList: List<WorkInfo>?) {
        // A null list throws NullPointerException here.
        mainActivityViewModel.handleSyncProgress(workInfoList!!, mainActivity, scaffoldState, scope, sheetState)
    }
}
