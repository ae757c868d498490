/*
 * Writes a list of strings into one of four string-set preferences. It picks the target by
 * comparing the given key text with each key's name.
 */
package com.welvovel.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal class SetFeedbackViewItemsEdit(
  private val key: String?,
  private val items: List<String>,
) : suspend (MutablePreferences) -> Unit {
  override suspend fun invoke(p1: MutablePreferences) {
    // The comparison is on the key's string name, so the caller passes text rather than a
    // Preferences key.
    if (key == DataStoreManager.STRENGTH_FEEDBACKVIEW.name) {
      // The linked set keeps the first occurrence of each item in list order and drops repeats, so
      // [a, b, a] becomes {a, b}.
      p1[DataStoreManager.STRENGTH_FEEDBACKVIEW] = linkedSetOf<String>().apply {
        addAll(items)
      }
    } else
    if (key == DataStoreManager.STRENGTH_FLYWHEEL_FEEDBACKVIEW.name) {
      p1[DataStoreManager.STRENGTH_FLYWHEEL_FEEDBACKVIEW] = linkedSetOf<String>().apply {
        addAll(items)
      }
    } else
    if (key == DataStoreManager.WEIGHTLIFTING_FEEDBACKVIEW.name) {
      p1[DataStoreManager.WEIGHTLIFTING_FEEDBACKVIEW] = linkedSetOf<String>().apply {
        addAll(items)
      }
    } else
    if (key == DataStoreManager.JUMP_FEEDBACKVIEW.name) {
      p1[DataStoreManager.JUMP_FEEDBACKVIEW] = linkedSetOf<String>().apply {
        addAll(items)
      }
    } else {
      // A null or unmatched key throws here, which aborts the edit before anything is written.
      throw IllegalArgumentException(
        "Key must be one of the above"
      )
    }
  }
}
