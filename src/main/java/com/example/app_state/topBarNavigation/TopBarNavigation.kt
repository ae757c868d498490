/*
 * A sealed root, so every navigation variant is declared in this package.
 */
package com.example.app_state.topBarNavigation

sealed class TopBarNavigation
