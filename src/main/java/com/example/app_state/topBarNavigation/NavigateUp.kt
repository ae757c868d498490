/*
 * A single navigate-up value with no action attached; as an object, it equals only itself.
 */
package com.example.app_state.topBarNavigation

object NavigateUp : TopBarNavigation()
