package com.example.ui.theming

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Shapes
import androidx.compose.ui.unit.dp

// Shape
val shapes =
    Shapes(
        small = RoundedCornerShape(paddingL),
        medium = RoundedCornerShape(paddingXL),
        large = RoundedCornerShape(24.dp)
    )
