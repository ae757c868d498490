/*
 * Function object that maps a normative to the value and unit the view model computes for it,
 * delegating all the work.
 */
package com.welvovel.training.views

import com.welvovel.database.entities.Normative
import com.welvovel.features.common.data.ValueUnit

internal class NormativeOutputValue(private val viewModel: TrainingViewModel) :
    (Normative) -> ValueUnit {
    override fun invoke(normative: Normative): ValueUnit =
        viewModel.getOutputValueAndUnitForNormative(normative)
}
