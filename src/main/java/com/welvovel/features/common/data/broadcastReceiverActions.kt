package com.welvovel.features.common.data

// Actions that can be broadcast
enum class broadcastReceiverActions {
    /**
     * Names of actions sent between broadcast senders and receivers.
     */
    BLUETOOTH,
    ASK_VIDEO_RECORDING_PERMISSIONS,
    DATAPOINT,
    SENSORSTATE,
    REPETITIONEVENT,
}
