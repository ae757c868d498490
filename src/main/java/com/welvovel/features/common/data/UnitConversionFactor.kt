package com.welvovel.features.common.data

/**
 * Factor to multiply a value by to convert it from the first unit of the name to the second. The
 * pound and the inch are taken at their exact definitions, so each pair converts there and back.
 */
enum class UnitConversionFactor(val conversionRate: Double) {
    MeterToCentimeter(100.0),
    CentimeterToMeter(0.01),
    KgToGram(1000.0),
    GramToKg(0.001),
    KgToLbs(1 / 0.45359237),
    LbsToKg(0.45359237),
    InchToMeter(0.0254),
    MeterToInch(1 / 0.0254),
    SecondsToMilliSeconds(1000.0)
}
