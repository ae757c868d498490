/*
 * Stateless singleton that can be passed wherever a zero-argument Unit callback is expected.
 */
package com.welvovel.features.common.views.trainingDataDetail

// No-op callback.
private object SetWithRepVisualsListItemAction : Function0<Unit> {
	override fun invoke() {

	}
}
