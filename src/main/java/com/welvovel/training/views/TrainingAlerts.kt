/*
 * Enumerates the four alert kinds defined for training views.
 */
package com.welvovel.training.views

enum class TrainingAlerts { Delete, Finish, NoAthlete, EmptyWorkout }
