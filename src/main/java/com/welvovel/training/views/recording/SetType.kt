/*
 * Names four set kinds, each with a lowercase string key.
 */
package com.welvovel.training.views.recording

enum class SetType (val key:String){
    Current("current"),
    Scheduled("scheduled"),
    Advice("advice"),
    Suggested("suggested")
}
