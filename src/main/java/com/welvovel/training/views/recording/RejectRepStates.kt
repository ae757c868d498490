/*
 * Lists how many leading reps to reject, each with a count and label.
 */
package com.welvovel.training.views.recording

enum class RejectRepStates(val rejectedReps:Int, val description:String){
    NoRep(0, "Reject no first reps"),
    FirstRep(1, "Reject first rep"),
    SecondRep(2, "Reject first 2 reps")
}
