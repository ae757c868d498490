/*
 * Top-level compile-time constants holding the text of a user-selection screen: an empty-state
 * message for when no users exist, a list title for all users and for each role, a select-all
 * label, a roster-upload hint, and an add-first prompt with a rights summary for each role.
 * Because they are const val, callers inline the values at compile time, so an edited string takes
 * effect only once the code using it is recompiled.
 */
package com.welvovel.features.common.views.user.userSelection

const val couldNotFindUsersTitle = "We couldn't find any users!"
const val couldNotFindUsersDesc = "Please create an Admin, a Coach or an Athlete before performing a workout."
const val viewTitleAll = "Users"
const val selectAll = "ALL"
const val rosterUploadTitle = "Roster upload"
/**
 * The text says the link is already copied to the pasteboard, so it reads true only when shown
 * after that copy has happened.
 */
const val rosterUploadDesc = "Use our roster upload at rosterupload.example to create multiple athletes from a csv file. the link is already copied to your pasteboard."
const val viewTitleAdmins = "Admins"
/**
 * Admins, coaches and athletes each get a list title, then an add-first title and a description of
 * that role's rights.
 */
const val addFirstAdminTitle = "Add first administrator"
const val addFirstAdminDesc = "Administrators can manage coaches, athletes and groups. They see all training data and have all rights for modification."
const val viewTitleCoaches = "Coaches"
const val addFirstCoachTitle = "Add first coach"
const val addFirstCoachDesc =
    "Coaches can manage athletes and groups. They can create and schedule workouts for their athletes and see all training data. A coach can only see their own workout templates."
const val viewTitleAthletes = "Athletes"
const val addFirstAthleteTitle = "Add first athlete"
const val addFirstAthleteDesc = "Athletes can only perform workouts."
