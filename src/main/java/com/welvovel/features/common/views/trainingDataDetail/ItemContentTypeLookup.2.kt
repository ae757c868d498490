package com.welvovel.features.common.views.trainingDataDetail

/**
 * `(Int) -> Any?` adapter for the LazyColumn `contentType` parameter. See ItemKeyLookup.
 */
internal class ItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    /**
     * Maps a list index to its item's content type, and throws when i is outside the items list.
     */
    override fun invoke(i: Int): Any? = contentType(items[i])
}
