/*
 * Turns an index into a non-null key by applying the key function to that item; out-of-range
 * indexes throw.
 */
package com.welvovel.features.common.views.trainingDataDetail

public class TechniqueItemsKey(
	private val key: Function1<Any?, Any>,
	private val items: List<Any?>,
) : Function1<Int, Any> {
	override fun invoke(index: Int): Any {
		return key(
			items[index]
		)
	}
}
