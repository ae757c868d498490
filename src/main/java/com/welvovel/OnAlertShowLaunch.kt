/*
 * Wraps the lock sequence as a no-argument callback, so callers can trigger it without a
 * coroutine. Each call returns at once.
 */
package com.welvovel

import androidx.compose.material.ScaffoldState
import androidx.navigation.NavController

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OnAlertShowLaunch(
    private val scope: CoroutineScope,
    private val model: MainActivityViewModel,
    private val scaffoldState: ScaffoldState,
    private val navController: NavController?
): () -> Unit {
    override fun invoke() {
        // Every call starts a new coroutine, and cancelling the scope drops any lock still
        // pending.
        scope.launch(Dispatchers.Main) {
            finishWorkoutsAndLock(model, scaffoldState, navController)
        }
    }
}
