package com.welvovel.features.common.data

/**
 * An action offered in a bottom sheet. Each sheet has its own sealed set of actions, each named by
 * an identifier string.
 */
sealed class BottomSheetAction(identifier: String)
