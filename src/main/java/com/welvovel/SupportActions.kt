/*
 * Lists the support-related actions as fixed constants.
 */
package com.welvovel

enum class SupportActions {
    HelpDesk,
    FeatureRequest, Terms, Privacy
}
