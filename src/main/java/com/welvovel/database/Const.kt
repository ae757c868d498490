package com.welvovel.database

// Common Schema Properties

const val equipment = "equipment"
