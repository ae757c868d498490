/*
 * Plain enum of five constants with no fields or methods, used to pick what a graph card shows.
 */
package com.welvovel.features.common.views.trainingDataDetail

enum class GraphCardContent {
    Velocity, ForceAndPower, TowD, Orientation, VelocityAndForce
}
