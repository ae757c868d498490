/*
 * Enumerates sensor alert kinds, from shutdown and firmware updates to compatibility problems.
 */
package com.welvovel.features.common.viewModels

enum class SensorAlerts {
    ShutDownSensor,
    FirmwareUpdate,
    Incompatible,
    Unsupported,
    FirmwareUpdateError,
    ExerciseUnsupported,
    PhoneIncompatibleFrequencyIssue,
    UnknownHardwareVersion
}
