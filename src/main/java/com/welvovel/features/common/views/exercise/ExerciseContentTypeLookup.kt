/*
 * Turns a per-item content type function into the index form a lazy list expects; items[index]
 * throws for an index outside the list.
 */
package com.welvovel.features.common.views.exercise

class ExerciseContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
