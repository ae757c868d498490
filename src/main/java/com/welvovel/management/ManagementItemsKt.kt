/*
 * Fixed, ordered subsets of ManagementItems, one per variable, with the order kept as written. No
 * list contains Scope.
 */
package com.welvovel.management

/**
 * Nine entries: every constant except Scope.
 */
val ownerPayedListItems = listOf(ManagementItems.You, ManagementItems.Admins, ManagementItems.Coaches, ManagementItems.Athletes, ManagementItems.Groups, ManagementItems.Exercises, ManagementItems.Workouts, ManagementItems.Schedule, ManagementItems.Devices)

/**
 * Five entries. Compared with ownerPayedListItems it drops Admins, Coaches, Groups and Schedule.
 */
val ownerFreeListItems = listOf(ManagementItems.You, ManagementItems.Athletes, ManagementItems.Exercises, ManagementItems.Workouts, ManagementItems.Devices)

val adminListItems = listOf(ManagementItems.You, ManagementItems.Coaches, ManagementItems.Athletes, ManagementItems.Groups, ManagementItems.Exercises, ManagementItems.Workouts, ManagementItems.Schedule)

val coachListItems = listOf(ManagementItems.You, ManagementItems.Athletes, ManagementItems.Groups, ManagementItems.Exercises, ManagementItems.Workouts, ManagementItems.Schedule)

val athleteListItems = listOf(ManagementItems.You, ManagementItems.Schedule)

/**
 * The only list without You.
 */
val groupListItems = listOf(ManagementItems.Schedule)
