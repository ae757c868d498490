/*
 * Draws a clickable placeholder card that looks like a small layout sketch. A rounded card in the
 * surface colour holds a tinted block filling the left half. On the right, an empty upper half
 * sits above a tinted lower half. The chosen EmptyValueReplacerSize sets the card's inner height,
 * its width at 1.5 times that, and the corner radius of the tinted blocks. Every tap on the card
 * calls onClick.
 */
package com.example.ui.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import com.example.ui.theming.paddingL
import com.example.ui.theming.paddingS

@Composable
fun EmptyValueReplacer(modifier: Modifier = Modifier, size: EmptyValueReplacerSize, onClick: () -> Unit) {
    // Modifier order matters here: clip comes before clickable, so the press ripple stays inside
    // the rounded corners. Because size follows padding, it fixes the inner area, so Medium gives
    // 45 by 30 dp inside paddingL on every side.
    Row (
        modifier = modifier
            .background(MaterialTheme.colors.surface, MaterialTheme.shapes.medium)
            .clip(MaterialTheme.shapes.medium)
            .clickable { onClick() }
            .padding(horizontal = paddingL, vertical =  paddingL)
            .size(
                width = size.size*1.5f,
                height = size.size
            ),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ){
        // The right column is also weighted 1f, so the two columns share equally the width left
        // after the spacer.
        Column(
            Modifier
                .background(
                    MaterialTheme.colors.secondary.copy(alpha = 0.5f),
                    RoundedCornerShape(size.cornerRadius)
                )
                .weight(1f)
                .fillMaxHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ){

        }
        Spacer(modifier = Modifier.width(paddingS))
        // Its two boxes have equal weights and split the column's height in half, so Medium gives
        // each one 15 dp; only the lower box is tinted.
        Column (
            Modifier.weight(1f)
                .fillMaxHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ){
            Box(
                Modifier
                    .fillMaxHeight()
                    .fillMaxWidth()
                    .weight(1f),
                contentAlignment = Alignment.TopStart
            ){

            }
            Box(
                Modifier
                    .fillMaxHeight()
                    .fillMaxWidth()
                    .weight(1f)
                    .background(
                        MaterialTheme.colors.secondary.copy(alpha = 0.5f),
                        RoundedCornerShape(size.cornerRadius)
                    ),
                contentAlignment = Alignment.TopStart
            ){

            }
        }
    }
}
