/*
 * Holds the fixed English display texts for the user creation views as top-level compile-time
 * constants, grouped into sections by banner comments; some messages come as start and end pieces
 * that carry the spaces needed when a value is joined between them.
 */
package com.welvovel.features.common.views.user.userCreation

/********************************
 * Space: Information
 ********************************/
// Titles
const val spaceInfoTitle = "Information"

// Texts
const val spaceInfoDesc = "The user name is unique."

// User Name
const val textFieldNameTitle = "Name"
const val textFieldNamePlaceholder = "required"

// Mail
const val textFieldContactMailTitle = "E mail"
const val textFieldContactMailPlaceholder = "contact mail"

/********************************
 * Space: Information You
 ********************************/
// Texts
const val spaceInfoYouDesc = "The user name is unique. Use a PIN to secure your optional local login."

// PIN
const val textFieldPINTitle = "PIN"
const val textFieldPINNotEntered = "No PIN entered"
/**
 * A fixed four-character mask, so it shows the same length whatever PIN was entered.
 */
const val textFieldPINEntered = "••••"

/********************************
 * Space: Login
 ********************************/
// Titles
const val spaceLoginTitle = "Login"

// Texts
const val spaceLoginDesc = "Define if an user can login to this account on another device with his name. " +
        "He can only see and manage his scoped context."

const val switchEnableDeviceLogin = "Device login"

const val textFieldRoleTitle = "Role"

/**
 * Shared dash placeholder for both body weight and body height fields.
 */
const val textFieldBodyDataPlaceholder = "--"

const val textFieldBodyWeightTitle = "Body weight"
const val bodyWeightUnitMetric = "kg"
const val bodyWeightUnitImperial = "lbs"

const val textFieldBodyHeightTitle = "Body height"
const val bodyHeightUnitMetric = "cm"
/**
 * Feet and inches marks are apostrophes, the inches mark being two apostrophes rather than a
 * double quote, giving text such as 5' 11''.
 */
const val bodyHeightUnitFeet = "'"
const val bodyHeightUnitInches = "''"

/********************************
 * Space: Assignments
 ********************************/
// Titles
const val spaceAssignmentsTitle = "Assignments"

// Texts
const val spaceAssignmentsDesc = "Use assignments to define the membership of a user or group in the organization."

const val assignmentPlaceholder = "No selection"
const val assignmentGroups = "Groups"
const val assignmentUsers = "Users"
const val assignmentCoaches = "Coaches"
const val assignmentAthletes = "Athletes"

/********************************
 * Space: Local Access
 ********************************/
// Titles
const val spaceLocalAccessTitle = "Local Access"

// Texts
const val spaceLocalAccessDesc = "Selected users and groups can locally login on this device. " +
        "They only see their data."

const val textFieldDevicesTitle = "Allowed devices"
const val textFieldDevicesPlaceholder = "1..."
const val textFieldDevicesUnit = "/ "

/********************************
 * Alerts
 ********************************/
// Alert user not found
const val alertUserNotFoundTitle = "User not found"
const val alertUserNotFoundDetail = "We couldn't find your user. Please navigate back and try again."

// Delete alert
const val alertDeleteUserTitle = "Delete user"
/**
 * Ends with an open parenthesis that alertDeleteUserDetailEnd closes, so whatever is joined
 * between the two lands inside the parentheses.
 */
const val alertDeleteUserDetailStart = "The user and all corresponding training data gets " +
        "permanently erased ("
/**
 * Start pieces end with a space and end pieces begin with one, so "There are " + 3 + " training
 * sessions for this user." reads "There are 3 training sessions for this user."
 */
const val workoutSessionsStart = "There are "
const val workoutSessionsEnd = " training sessions for this user."
/**
 * Singular pair for exactly one session, giving "There is 1 training session for this user."
 */
const val oneWorkoutSessionStart = "There is "
const val oneWorkoutSessionEnd = " training session for this user."
const val alertDeleteUserDetailEnd = " sessions). Do you really want to delete the user?"

/********************************
 * BottomSheet
 ********************************/
// Roles
const val bottomSheetSelectorRoles = "Roles"

// Photo
const val bottomSheetSelectorPhoto = "User image"

/********************************
 * Other
 ********************************/
const val ok = "Ok"
/**
 * As top-level constants, these generic names are visible to every file in this package.
 */
const val cancel = "Cancel"
const val deleteTitle = "Delete"
