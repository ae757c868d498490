/*
 * Defines group colors, each with a string key for lookup and separate light and dark theme
 * variants; fromKey turns a stored key back into its entry.
 */
package com.welvovel.features.common.data

import androidx.compose.ui.graphics.Color

enum class GroupColors(val key: String, val colorLight: Color, val colorDark: Color) {
    /**
     * None is the only entry whose variants differ: near-black 0.13 for light and near-white 0.921
     * for dark, given as float channels from 0 to 1.
     */
    None("groupColorNone", Color(0.13f, 0.13f, 0.13f), Color(0.921f, 0.921f, 0.921f)),
    /**
     * The other entries pass integer channels from 0 to 255 and reuse the same color for both
     * themes.
     */
    Red("groupColorRed", Color(239, 68, 68), Color(239, 68, 68)),
    Orange("groupColorOrange", Color(249, 115, 22), Color(249, 115, 22)),
    Yellow("groupColorYellow", Color(245, 158, 11), Color(245, 158, 11)),
    Lime("groupColorLime", Color(132, 204, 22), Color(132, 204, 22)),
    Green("groupColorGreen", Color(34, 197, 94), Color(34, 197, 94)),
    LightBlue("groupColorLightBlue", Color(56, 189, 248), Color(56, 189, 248)),
    Blue("groupColorBlue", Color(59, 130, 246), Color(59, 130, 246)),
    Purple("groupColorPurple", Color(168, 85, 247), Color(168, 85, 247)),
    Rose("groupColorRose", Color(244, 63, 94), Color(244, 63, 94));

    companion object {
        private val map = entries.associateBy(GroupColors::key)
        /**
         * An unknown key throws a RuntimeException rather than falling back to None.
         */
        fun fromKey(key: String) = map[key] ?: throw RuntimeException("Invalid GroupColors value $key")
    }
}
