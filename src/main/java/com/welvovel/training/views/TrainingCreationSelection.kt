/*
 * Forwards a tap on a training-creation list item to the view model, passing that item along.
 */
package com.welvovel.training.views

import com.welvovel.features.common.data.ComplexInformationItem

class TrainingCreationSelection(private val viewModel: TrainingViewModel,private val listItem : ComplexInformationItem): Function0<Unit> {
    override fun invoke() {
       viewModel.onTrainingCreationSelection(listItem)
    }

}
