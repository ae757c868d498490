/*
 * Declares an enum with exactly one constant, DeleteSet, and no other members.
 */
package com.welvovel.history.historyDetail

enum class HistoryDetailAlertType{

    DeleteSet

}
