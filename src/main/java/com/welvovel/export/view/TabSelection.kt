/*
 * Pairs each tab choice with a string key: FILE maps to "File" and INTERFACE to "Interface".
 */
package com.welvovel.export.view

enum class TabSelection(val key: String){
    FILE("File"),
    INTERFACE("Interface")
}
