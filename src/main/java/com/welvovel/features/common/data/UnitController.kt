/*
 * Converts between stored values and what users see. output scales a stored number into the
 * display unit for the metric or imperial system and formats it with roundTo, and input scales an
 * entered number back. getOutputUnit gives the display unit on its own, and getLoadingMetric and
 * getBaseMetric pick an exercise's metrics from its type and equipment. A value stored under
 * Centimeter is scaled by meter-based factors in both directions, so output and input must keep
 * matching cases for a round trip to hold.
 */
package com.welvovel.features.common.data

import com.welvovel.database.entities.Exercise
import com.welvovel.database.entities.ExerciseCategory.ExerciseType
import com.welvovel.database.entities.ExerciseTag.EquipmentType
import java.util.Locale

/**
 * Formats with a '.' separator whatever the device locale. Unless fixed digits are asked for, it
 * then strips trailing zeros and a bare point, so 12.50 becomes 12.5 and 12.00 becomes 12. The
 * contains check keeps an integer result such as 100 from 0 decimals intact, since the regex would
 * otherwise strip its zeros.
 */
fun Double.roundTo(decimals: Int, roundToFixedDigits: Boolean = false): String {
    val rounded = String.format(Locale.ENGLISH, "%.${decimals}f", this)
    if (roundToFixedDigits) return rounded
    return if (rounded.contains("."))  rounded.replace(Regex("(0*$)|(\\.0*$)"),"") else rounded
}

/**
 * Flywheel Weightlifting or Strength exercises are loaded by Inertia; other lifts and all jump
 * types are loaded by Load. Unassigned has no loading metric and throws. Because this when is an
 * expression without else, adding an ExerciseType forces a new branch here.
 */
fun getLoadingMetric(exercise: Exercise): VmpMetric{
    val definition = exercise.definition()
    return when(definition.exerciseType){
        ExerciseType.Weightlifting, ExerciseType.Strength -> when(definition.equipmentType){
            EquipmentType.Flywheel -> VmpMetric.Inertia
            else -> VmpMetric.Load
        }
        ExerciseType.JumpCounter, ExerciseType.Jump, ExerciseType.JumpDrop -> VmpMetric.Load
        ExerciseType.Unassigned -> throw RuntimeException("No Loading Metric for unassigned Exercise Type")
    }
}

/**
 * Mirrors getLoadingMetric, but returns null instead of throwing for Unassigned.
 */
fun getBaseMetric(exercise: Exercise): VmpMetric?{
    val definition = exercise.definition()
    return when(definition.exerciseType){
        ExerciseType.Weightlifting, ExerciseType.Strength -> when(definition.equipmentType){
            EquipmentType.Flywheel -> VmpMetric.Force
            else -> VmpMetric.EstimatedRm1
        }
        ExerciseType.JumpCounter, ExerciseType.Jump, ExerciseType.JumpDrop -> VmpMetric.JumpHeight
        ExerciseType.Unassigned -> null
    }
}

/**
 * In metric, Meter maps to Centimeter; in imperial, Meter and Centimeter map to Inch and Kg maps
 * to Lbs. KgMeterSquared maps to GramMeterSquared in both systems, and any other unit is returned
 * unchanged.
 */
fun Units.getOutputUnit(isMetricUnitSystem: Boolean): Units{
    var outputUnit: Units = this
    if (isMetricUnitSystem){
        when(outputUnit) {
            Units.Meter-> outputUnit = Units.Centimeter
            Units.KgMeterSquared -> outputUnit =  Units.GramMeterSquared
            else -> {}
        }
    } else {
        when(outputUnit) {
            Units.Meter-> outputUnit = Units.Inch
            Units.Centimeter-> outputUnit = Units.Inch
            Units.KgMeterSquared -> outputUnit =  Units.GramMeterSquared
            Units.Kg -> outputUnit =  Units.Lbs
            else -> {}
        }
    }
    return outputUnit
}
/**
 * The metric's unit takes precedence over the unit argument, and if both are null this throws.
 * Rounding uses overrideUnitRounding when given, otherwise digits derived from the metric's
 * rounding step, or from 1.0 without a metric. Rpe is shown inverted, so a stored 2.0 becomes 8.0.
 */
fun Double.output(metric: VmpMetric? = null, unit: Units? = null , isMetricUnitSystem: Boolean, roundToFixedDigits:Boolean = false, overrideUnitRounding: Int?= null): ValueUnit {
    val mapUnit = metric?.unit ?: unit ?: throw RuntimeException("One metric must have be selected")
    var valueCv: Double? = this
    var unit: Units? = mapUnit

    if(isMetricUnitSystem){
        when(mapUnit){
            Units.Watt -> valueCv = this
            Units.Kg -> valueCv = this
            Units.Centimeter-> {
                valueCv = this * UnitConversionFactor.MeterToCentimeter.conversionRate
                unit = Units.Centimeter
            }
            Units.Inch-> {
                valueCv = this
            }
            Units.Second -> valueCv = this
            Units.Rpe ->{
                valueCv = 10 - this
                unit = Units.Rpe
            }
            Units.GramMeterSquared -> {
                valueCv = this * UnitConversionFactor.KgToGram.conversionRate
                unit = Units.GramMeterSquared
            }
            Units.Milliseconds -> {
                valueCv = this * UnitConversionFactor.SecondsToMilliSeconds.conversionRate
                unit = Units.Milliseconds
            }
            else -> {}
        }
    }

    else if (!isMetricUnitSystem){
        // In imperial, Kg becomes Lbs and Centimeter becomes Inch; units without a case, such as
        // Watt or Second, pass through unchanged.
        when(mapUnit){
            Units.Kg -> {
                valueCv = this * UnitConversionFactor.KgToLbs.conversionRate
                unit = Units.Lbs
            }
            Units.Centimeter-> {
                valueCv = this * UnitConversionFactor.MeterToInch.conversionRate
                unit = Units.Inch
            }
            Units.Rpe ->{
                valueCv = 10 - this
                unit = Units.Rpe
            }
            Units.GramMeterSquared -> {
                valueCv = this * UnitConversionFactor.KgToGram.conversionRate
                unit = Units.GramMeterSquared
            }
            Units.Milliseconds -> {
                valueCv = this * UnitConversionFactor.SecondsToMilliSeconds.conversionRate
                unit = Units.Milliseconds
            }
            else -> {}
        }
    }

    return ValueUnit(
        value = (valueCv?: throw Error("Missing Type definition to calculate correct Imperial Unit"))
            .roundTo(overrideUnitRounding ?: convertRoundingToDigits(metric?.rounding ?: 1.0),
                roundToFixedDigits),
        unit = unit!!)
}


/**
 * Undoes output's scaling for a value typed in the display unit, so in imperial a Kg field expects
 * pounds and a Centimeter field expects inches. Units without a case are returned unchanged.
 */
fun Double.input(unit: Units, isMetricUnitSystem: Boolean): Double{
    var valueCv: Double = this
     if (isMetricUnitSystem){
        when(unit){
            Units.Watt -> valueCv = this
            Units.Kg -> valueCv = this
            Units.Centimeter-> valueCv = this * UnitConversionFactor.CentimeterToMeter.conversionRate
            Units.GramMeterSquared -> valueCv = this * UnitConversionFactor.GramToKg.conversionRate
            Units.Second -> valueCv = this
            else -> {}
        }
    }

    else if (!isMetricUnitSystem){
        when(unit){
            Units.Kg -> valueCv = this * UnitConversionFactor.LbsToKg.conversionRate
            Units.Centimeter-> valueCv = this * UnitConversionFactor.InchToMeter.conversionRate
            Units.Second -> valueCv = this
            Units.GramMeterSquared -> valueCv = this * UnitConversionFactor.GramToKg.conversionRate
            else -> {}
        }
    }

    return valueCv
}
