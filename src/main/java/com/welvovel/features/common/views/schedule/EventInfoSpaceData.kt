/*
 * Top-level InfoSpaceData title and description texts for the event creation screen.
 * EventCreationLazyColumn compares list entries against schedule and scheduleUpdate with != to
 * decide which schedule text appears.
 */
package com.welvovel.features.common.views.schedule

import com.example.ui.widgets.InfoSpaceData

/**
 * Info space texts shown in the event creation screen.
 */
val workout = InfoSpaceData(
    title = "Workout",
    description = "Choose a workout template and modify it as needed. The template will not be changed itself by your modifications."
)

val participants = InfoSpaceData(
    title = "Participants",
    description = "Select athletes or groups to assign this workout to."
)

/**
 * Shown when not updating; EventCreationLazyColumn removes it in update mode.
 */
val schedule = InfoSpaceData(
    title = "Schedule",
    description = "You can define the event date, frequency and repeat count for this event."
)

/**
 * Shares the title of schedule and differs only in description; shown only in update mode.
 */
val scheduleUpdate = InfoSpaceData(
    title = "Schedule",
    description = "You can change the event date here."
)

val availability = InfoSpaceData(
    title = "Availability",
    description = "You can define a time range in which this workout should be completed."
)
