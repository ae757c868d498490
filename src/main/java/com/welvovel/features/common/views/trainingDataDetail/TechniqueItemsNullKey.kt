/*
 * Ignores its argument and returns null for every item it receives.
 */
package com.welvovel.features.common.views.trainingDataDetail

public object TechniqueItemsNullKey : Function1<Any?, Any?> {
	override fun invoke(item: Any?): Nothing? {
		return null
	}
}
