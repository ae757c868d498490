package com.welvovel.core.sensor.update

import android.app.Activity
import no.nordicsemi.android.dfu.DfuBaseService

/**
 * Nordic's DFU service that uploads a firmware zip to a sensor (started by Sensor.performSensorUpdate); its
 * notification opens NotificationActivity.
 */
class DfuService : DfuBaseService() {
    override fun getNotificationTarget(): Class<out Activity> = NotificationActivity::class.java
}
