/*
 * Activity whose create callback calls finish() right after the superclass setup, so it closes
 * without setting any layout.
 */
package com.welvovel.core.sensor.update

import android.os.Bundle
import android.os.PersistableBundle
import androidx.appcompat.app.AppCompatActivity

class NotificationActivity: AppCompatActivity(){


    @Suppress("DEPRECATION")
    override fun onCreate( savedInstanceState: Bundle?, persistentState: PersistableBundle? ) {
        super.onCreate(savedInstanceState, persistentState)
        finish();
    }

}
