/*
 * Names which of two lists, users or exercises, is currently shown.
 */
package com.example.analysis.analysis

enum class VisibleContent {
    Users, Exercises
}
