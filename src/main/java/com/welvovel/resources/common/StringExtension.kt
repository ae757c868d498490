/*
 * Derives up to two initials from a name, and checks a string against a simple email pattern.
 */
package com.welvovel.resources.common

fun String.createInitials(): String {
    var initials = ""
    val input = this.trim()
    try {
        // Only a space character leads to the split path. For example, "john smith" splits into
        // two words and yields "js", keeping the original case.
        initials = if (input.trim().contains(' ')) {
            val nameArray = input.split("\\s+".toRegex())
            when(nameArray.size){
                1 -> {
                    when {
                        nameArray[0].length >= 2 -> nameArray[0].substring(0, 2)
                        nameArray[0].isNotEmpty() -> nameArray[0].safeSubstring()
                        else -> initials
                    }
                }
                else -> nameArray[0].safeSubstring() + nameArray[1].safeSubstring()
            }
        } else {
            // With no space, the first two characters are used, so "Bob" gives "Bo" and an empty
            // string stays empty.
            if (input.length <= 1) input.substring(0, input.length) else input.substring(0, 2)
        }
    } catch (e: Exception) {
        return initials
    }
    return initials
}

private fun String.safeSubstring() =
    if(this.isNotBlank()) this.substring(0,1) else ""

fun String.isValidMail(): Boolean {
    // matches requires the whole string to fit the pattern, which ends in a dot followed by 2 to
    // 64 letters.
    return Regex("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,64}").matches(this)
}
