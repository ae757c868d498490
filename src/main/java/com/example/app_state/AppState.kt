/*
 * Holds shared screen-chrome state as one injected singleton: the active top bar action, the
 * navigate-up action, the title, the sensor sheet flag and the last full sync flag. The actions
 * and the title live in Compose snapshot state. Getters read that state, and public setters
 * forward to private ones that replace it. Sheet visibility is instead a StateFlow that callers
 * collect.
 */
package com.example.app_state

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.referentialEqualityPolicy
import androidx.compose.runtime.setValue
import com.example.app_state.topBarNavigation.BaseTopBarAction
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@Singleton
class AppState @Inject constructor() {
    /**
     * Compose state, so composables reading these getters recompose when a setter replaces the
     * value. Actions compare equal by their look alone, so any other action object replaces one.
     */
    private var activeTopBarActionState: BaseTopBarAction? by mutableStateOf(null, referentialEqualityPolicy())
    private var navigateUpTopBarActionState: BaseTopBarAction? by mutableStateOf(null, referentialEqualityPolicy())
    /**
     * Uses the default structural policy, unlike the two action states above, so setting a title
     * equal to the current one causes no recomposition.
     */
    private var titleState: String by mutableStateOf("")

    /**
     * StateFlow drops an update equal to its current value, so emitting false twice notifies
     * collectors only once.
     */
    private val _sensorSheetVisibleState = MutableStateFlow(false)
    val sensorSheetVisibleState: StateFlow<Boolean> = _sensorSheetVisibleState.asStateFlow()

    /**
     * A plain property that neither Compose nor any flow observes; it stays null until a caller
     * sets it.
     */
    var lastFullSyncState: Boolean? = null

    fun getActiveTopBarAction(): BaseTopBarAction? {
        return activeTopBarActionState
    }

    fun setActiveAction(action: BaseTopBarAction?) {
        setActiveTopBarAction(action)
    }

    fun getNavigateUpTopBarAction(): BaseTopBarAction? {
        return navigateUpTopBarActionState
    }

    fun setNavigateUpAction(action: BaseTopBarAction?) {
        setNavigateUpTopBarAction(action)
    }

    fun getTitle(): String = titleState

    fun setViewTitle(text : String){
        setTitle(text)
    }

    /**
     * Declared suspend, yet emit on a MutableStateFlow returns at once because it only replaces
     * the value.
     */
    suspend fun setSheetState(value: Boolean){
        _sensorSheetVisibleState.emit(value)
    }

    //region setter functions
    private fun setActiveTopBarAction(action: BaseTopBarAction?){
        activeTopBarActionState = action
    }

    private fun setNavigateUpTopBarAction(action: BaseTopBarAction?){
        navigateUpTopBarActionState = action
    }
    private fun setTitle(title : String){
        titleState = title
    }
    //endregion
}
