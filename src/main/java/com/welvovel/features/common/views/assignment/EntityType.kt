package com.welvovel.features.common.views.assignment

/**
 * Assignment list sections, each carrying its heading text as key.
 */
enum class EntityType(val key: String) {
    Admin("Administrators"),
    Coach("Coaches"),
    Group("Groups"),
    Athlete("Athletes")
}
