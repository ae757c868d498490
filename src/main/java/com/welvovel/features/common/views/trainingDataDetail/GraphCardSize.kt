/*
 * Two-valued enum, Small or Big, with no fields or behaviour.
 */
package com.welvovel.features.common.views.trainingDataDetail

enum class GraphCardSize {
    Small, Big
}
