/*
 * Maps a list index to a content type by applying the supplied function to the item at that index.
 */
package com.welvovel.features.common.views.trainingDataDetail

public class TechniqueItemsContentType(
	private val contentType: Function1<Any?, Any?>,
	private val items: List<Any?>,
) : Function1<Int, Any?> {
	/**
	 * An index outside 0 until items.size throws IndexOutOfBoundsException.
	 */
	override fun invoke(index: Int): Any? {
		return contentType(
			items[index]
		)
	}
}
