package com.welvovel.features.common.views.trainingDataDetail

/*
*
* All The Tabs In Training Details Screen
* 
* */

internal sealed class TrainingDataDetailTabs(val title: String) {
        /**
         * Each tab is a single object whose title is the label text for that tab.
         */
        object Performance : TrainingDataDetailTabs("Performance")
        object Schedule : TrainingDataDetailTabs("Schedule")
        object Technique : TrainingDataDetailTabs("Technique")
    }
