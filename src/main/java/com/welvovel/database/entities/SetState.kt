/*
 * Maps each stored integer code to a set state; fromValue reads a table built once and throws on
 * unknown codes.
 */
package com.welvovel.database.entities

enum class SetState(val value: Int){
    Unassigned(0),
    Completed(1),
    Advice(2),
    Active(3),
    Template(4);

    companion object{
        private val map = values().associateBy(SetState::value)
        fun fromValue(value: Int) = map[value] ?: throw RuntimeException("Invalid SetState ${value}")
    }

}
