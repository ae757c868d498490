/*
 * Lists base alert kinds; the only kind defined is Error.
 */
package com.welvovel.features.common.viewModels

enum class BaseAlerts {
    Error
}
