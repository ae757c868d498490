/*
 * Enumerates five function kinds: Voice, Feedback, Chart, Export and Analysis.
 */
package com.welvovel.features.common.data

enum class Function {
    Voice, Feedback, Chart, Export, Analysis
}
