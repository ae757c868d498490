/*
 * Aliases String for sensor addresses, so any String value fits.
 */
package com.welvovel.core.sensor.model.sensorDto

typealias SensorAddress = String
