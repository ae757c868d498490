/*
 * Abstract base view model that adds a navigation controller and a device type to BaseViewModel,
 * passing its constructor arguments straight through; only this class and its subclasses can
 * assign either property.
 */
package com.welvovel.features.common.viewModels

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.navigation.NavController
import com.example.app_state.AppState
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.features.common.data.DeviceType

/**
 * Base view model that gives access to [NavController]
 */
abstract class NavigationViewModel(
    appState: AppState,
    dataStoreManager: DataStoreManager,
    context: Context
): BaseViewModel(
    appState,
    dataStoreManager,
    context
) {

    /**
     * Reading this before a subclass assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var navController: NavController
        protected set

    /**
     * Backed by Compose state, so composables reading it recompose when it changes; defaults to
     * phone.
     */
    var deviceType: DeviceType by mutableStateOf(DeviceType.AndroidPhone)
        protected set

    /**
     * True only for AndroidTablet.
     */
    fun isTablet(): Boolean {
        return deviceType == DeviceType.AndroidTablet
    }
}
