/*
 * Enumerates two drawer content choices: editing a set or a rep.
 */
package com.welvovel.training.views.recording

enum class BottomDrawerContent {
    EditSet,
    EditRep
}
