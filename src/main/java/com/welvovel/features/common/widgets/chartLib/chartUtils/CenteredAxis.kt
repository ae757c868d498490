/*
 * Two mutable Boolean flags, one for each axis, both false unless set.
 */
package com.welvovel.features.common.widgets.chartLib.chartUtils

data class CenteredAxis(var centeredY:Boolean = false, var centeredX:Boolean = false)
