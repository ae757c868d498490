/*
 * Draws a row with a white-tinted vendor logo followed by a status text. The text is picked from
 * the searching flag, the bottom sheet's visibility, the connected sensor list and the view
 * model's sensor properties.
 */
package com.welvovel.training.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.example.ui.R
import com.example.ui.theming.paddingM
import com.example.ui.theming.paddingXL
import com.welvovel.core.sensor.Sensor

class SensorStatusRow(private val isSearchingForSensor: Boolean , private val sheetState: ModalBottomSheetState, private val connectedSensors: List<Sensor>,private val viewModel: TrainingViewModel) {
    @Composable()
    operator fun invoke() {
        Row(
            modifier = Modifier
                .padding(horizontal = paddingXL, vertical = paddingM),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // requiredSize fixes the logo at 15 by 15 dp even if the row offers other constraints.
            // The end padding keeps it apart from the text.
            Box(
                modifier = Modifier
                    .padding(end = paddingM)
                    .requiredSize(15.dp, 15.dp)
            ) {
                Icon(
                    painter = painterResource(R.drawable.enode_logo),
                    contentDescription = "Vendor Logo",
                    modifier = Modifier.fillMaxSize().align(Alignment.Center),
                    tint = Color.White
                )
            }
            // Searching takes precedence. "Connect Sensor" shows only while the sheet is hidden
            // and no sensor is connected. In every other case, including a visible sheet with no
            // sensors, the text is built from the sensor properties, and empty properties give an
            // empty string.
            val text = if (isSearchingForSensor) "Searching"
            else if (!sheetState.isVisible && connectedSensors.isEmpty()) "Connect Sensor"
            else viewModel.sensorProperties.map {
                var text = ""
                it.value.batteryState?.let { batteryState ->
                    text += batteryState
                    text += "%"
                    // The placement label is only shown together with a battery level
                    it.value.sensorBarbellPlacement.uiString?.let { uiString ->
                        text = "$uiString: $text"
                    }
                }
                text
            }.joinToString(separator = " ")
            Text(
                text = text,
                color = Color.White,
                style = MaterialTheme.typography.body2
            )
        }
    }
}
