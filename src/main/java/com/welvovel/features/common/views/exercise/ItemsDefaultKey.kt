/*
 * Key function that returns null for every item, whatever it is given.
 */
package com.welvovel.features.common.views.exercise

object ItemsDefaultKey : Function1<Any?, Any?> {

    override fun invoke(item: Any?) = null

}
