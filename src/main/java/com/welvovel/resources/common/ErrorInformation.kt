/*
 * Error payload carried by Err results: a message, a numeric code and an optional detail text.
 */
package com.welvovel.resources.common

data class ErrorInformation(val msg: String, val errorCode: Int, val msgDetail: String?)
