/*
 * The animations Dropdown runs between the levels of its menu, and their easing.
 */
package com.example.ui.widgets.dropdown

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut

/**
 * Wraps a Compose easing curve so callers pick it by enum; the curve stays internal and reaches
 * tween through EnterAnimation, ExitAnimation and the slide spec in Dropdown.
 */
enum class Easing(internal val easing: androidx.compose.animation.core.Easing) {
    FastOutSlowInEasing(androidx.compose.animation.core.FastOutSlowInEasing)
}

/**
 * Each entry turns a duration in ms and an Easing into an enter transition, to which Dropdown adds
 * a sideways slide with the same timing.
 */
enum class EnterAnimation(internal val transition: (durationMillis: Int, easing: Easing) -> EnterTransition) {
    FadeIn({ durationMillis, easing -> fadeIn(tween(durationMillis, easing = easing.easing)) })
}

/**
 * Dropdown pairs this exit with a slide out in the direction opposite to the entering level.
 */
enum class ExitAnimation(internal val transition: (durationMillis: Int, easing: Easing) -> ExitTransition) {
    FadeOut({ durationMillis, easing -> fadeOut(tween(durationMillis, easing = easing.easing)) })
}
