/*
 * Turns each repetition event from a sensor into updates of the view model's rep-tracking state.
 * Concentric and eccentric phases are merged per sensor into repBuffer as RepMetrics; once the
 * buffer has as many concentric entries as connected sensors, the rep is handled at once,
 * otherwise a wait is started for the others. Weightlifting eccentric phases fill repWLBuffer the
 * same way and, once all sensors have reported, set the end time of the current video rep and
 * attach the eccentric data to the current concentric rep. Null events are ignored.
 */
package com.welvovel.training.views.recording

import android.util.Log
import com.welvovel.core.sensor.model.SensorEvent
import com.welvovel.core.sensor.model.sensorDto.RepetitionEvent
import com.welvovel.training.views.recording.RecordRepsViewModel.Companion.TAG
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

class RepetitionEventCollector(
    private val viewModel: RecordRepsViewModel,
    private val launchScope: CoroutineScope,
    private val isLightMode: Boolean,
) : FlowCollector<RepetitionEvent?> {
    override suspend fun emit(value: RepetitionEvent?) {


        value?.let { event ->
            with(viewModel) {
                // These with blocks only let view-model members and launchScope be used without
                // qualification.
                with(launchScope) {
                    with(isLightMode) {
                        val repetition = event.repetition
                        when (event.sensorEvent) {
                            SensorEvent.MOVEMENT_START -> {
                                Log.i(TAG, "Movement Started")
                            }

                            SensorEvent.VALID_CONCENTRIC_PHASE -> {
                                Log.i(TAG, "Valid Concentric Phase")
                                // The repetition is asserted non-null, so a valid concentric event
                                // without one throws NullPointerException before the buffer is
                                // touched.
                                Log.i(TAG, "Repetition Detected: ${repetition!!}")

                                val sensorCount = sensorService.sensorCount
                                // The earlier wait job is invalidated before the branch below
                                // decides again.
                                invalidateWaitForSecondRepJob()
                                // An existing entry keeps its eccentric data and gets this
                                // concentric, while a sensor with no entry gets RepMetrics holding
                                // only the concentric.
                                repBuffer[event.sensor] =
                                    repBuffer[event.sensor].let {
                                        it?.copy(concentric = event.repetition)
                                            ?: RepMetrics(event.repetition, null)
                                    }

                                Log.i(
                                    TAG,
                                    "Rep Buffer Eccentric count: ${repBuffer.filterValues { it.eccentricRep != null }.size}"
                                )
                                Log.i(
                                    TAG,
                                    "Rep Buffer Concentric count: ${repBuffer.filterValues { it.concentric != null }.size}"
                                )


                                // Wait for the remaining sensors before handling the rep
                                if (repBuffer.filterValues { it.concentric != null }.size < sensorCount) {
                                    // Example: with two sensors and one concentric in the buffer,
                                    // 1 < 2 takes this wait path; the second sensor's arrival
                                    // makes the count 2, which reaches handleValidConcentric.
                                    waitBeforeSecondRep(launchScope, event, isLightMode)
                                } else {
                                    // Also reached when sensorCount is zero, because the check is
                                    // less-than and not equality.
                                    handleValidConcentric(launchScope, event, isLightMode)
                                }
                            }

                            SensorEvent.VALID_ECCENTRIC_PHASE -> {

                                // While video is being recorded, switching the camera lens is
                                // disabled as soon as a valid eccentric phase arrives.
                                if (bottomDrawerContent == RecordingBottomSheetContent.VIDEO_RECORDING) {
                                    disableChangeCameraLens()
                                }

                                Log.i(
                                    TAG,
                                    "Received Valid Eccentric Event for Sensor: ${event.sensor.address}"
                                )
                                // Merged like the concentric case, keeping any concentric already
                                // stored, but no handling or waiting is started here.
                                repBuffer[event.sensor] =
                                    repBuffer[event.sensor].let {
                                        it?.copy(eccentricRep = event.repetition)
                                            ?: RepMetrics(null, event.repetition)
                                    }
                            }


                            SensorEvent.INVALID_CONCENTRIC_PHASE -> {
                                // Only lastValidConcentricDatapoints is cleared; both rep buffers
                                // stay as they are.
                                lastValidConcentricDatapoints = null
                                Log.i(TAG, "Invalid Concentric Phase")
                            }

                            SensorEvent.INVALID_ECCENTRIC_PHASE -> {
                                // Logs the same text as the invalid concentric case and changes no
                                // state.
                                Log.i(TAG, "Invalid Concentric Phase")
                            }

                            SensorEvent.VALID_WEIGHT_LIFTING_ECCENTRIC_PHASE -> {
                                Log.i(TAG, "Valid Weightlifting Eccentric")
                                // Recorded only when repRejectionCounter is at least one above the
                                // rejected rep count: a counter of 3 with 2 rejected passes, while
                                // 2 with 2 rejected drops the event.
                                if (repRejectionCounter >= rejectRepState.value.rejectedReps + 1) {
                                    repWLBuffer[event.sensor] =
                                        repWLBuffer[event.sensor].let {
                                            it?.copy(eccentricRep = event.repetition)
                                                ?: RepMetrics(null, event.repetition)
                                        }
                                    val sensorCount = sensorService.sensorCount
                                    val totalReceived =
                                        repWLBuffer.filterValues { it.eccentricRep != null }.size

                                    // Any earlier weightlifting wait job is invalidated before
                                    // waiting again or completing.
                                    invalidateWaitForSecondWLRepJob()
                                    // Wait until every sensor reported its weightlifting eccentric phase
                                    if (totalReceived < sensorCount) {
                                        // Fewer weightlifting eccentrics than sensors, for example
                                        // 1 of 2, so this waits for the rest.
                                        waitSecondWLRep(launchScope)
                                    } else {
                                        // A null repetition skips completion even when every
                                        // sensor has reported.
                                        repetition?.let {
                                            if (currentVideoRepList.endTime.isNotEmpty()) {
                                                // Overwrites the last end time of the current video
                                                // rep with this rep's end timestamp; an empty
                                                // endTime list leaves both the timing and the client
                                                // video path untouched.
                                                currentVideoRepList.endTime[currentVideoRepList.endTime.size - 1] =
                                                    it.repEndTimestampMillis
                                                setClientVideoPathForCurrentConcentricRep()
                                            }
                                            // Runs whenever the repetition is present, whether or
                                            // not a video end time was set.
                                            addWeightliftingEccentricToCurrentConcentricRep()
                                        }
                                    }
                                }
                            }

                            else -> {}
                        }
                    }
                }
            }
        }
    }
}
