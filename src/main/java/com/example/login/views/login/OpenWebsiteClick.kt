/*
 * Opens a fixed web address in whichever app handles ACTION_VIEW, started from the held Context.
 */
package com.example.login.views.login

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Open company website click
 */
internal class OpenWebsiteClick(
    private val context: Context
) {
    
    operator fun invoke() {
        Intent(Intent.ACTION_VIEW).apply {
            // The new-task flag is needed when the held Context is not an Activity.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            data = Uri.parse("https://vendor.example")
            context.startActivity(this)
        }
    }

}
