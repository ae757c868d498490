/*
 * Fits straight lines to x/y points by weighted least squares and scores them with the squared
 * Pearson correlation. velocityProfileRegression and regression both copy the points into x and y
 * lists, track the largest x and build a weight list. They then pass that list to
 * weightedRegression and score the points with coefficientR2. velocityProfileRegression takes its
 * weights from weightEstimation and clears the coefficients when the slope passes a limit held by
 * CoachingCore. hullCurve works on its own, thinning a point list by dropping points that lie on
 * or below a line between two others.
 */
package com.welvovel.features.common.coaching

import kotlin.math.pow
import kotlin.math.sqrt

class LinearRegression
{

    // Returns all-NaN results unless the running maximum of x rose at least twice during the scan.
    // For example, x = [1, 2] passes because the maximum rises at 1 and again at 2, but x = [2, 1]
    // does not. Since maxX starts at 0.0, points with x at or below zero never raise it.
    fun velocityProfileRegression(values : List<LinearRegressionObject>,weighted: Boolean = true,r2Check : Boolean = true): LinearRegressionResult
    {
        val response = LinearRegressionResult(Double.NaN,Double.NaN,Double.NaN)
        var i = 0
        val xWeightedValues = mutableListOf<Double>()
        val yWeightedValues = mutableListOf<Double>()
        val xValues = mutableListOf<Double>()
        val yValues = mutableListOf<Double>()
        var maxX = 0.0
        // how many times a new maximum x was found
        var maxXUpdates = 0
        while(i < values.count())
        {
            xWeightedValues.add(values[i].x)
            xValues.add(values[i].x)
            yWeightedValues.add(values[i].y)
            yValues.add(values[i].y)
            if(values[i].x > maxX)
            {
                maxX = values[i].x
                maxXUpdates++
            }
            i++
        }
        if (maxXUpdates > 1)
        {

            // These values go to weightedRegression as standard deviations, so each point's
            // effective weight is 1/value². Replacing them with all ones gives an ordinary
            // least-squares fit.
            var weights = this.weightEstimation(x = xValues, max = maxX, type = LinearRegressionWeight.VelocityProfile)
            if(!weighted)
            {
                weights = List(xValues.count()){ _ -> 1.0}
            }
            val regressionResult = this.weightedRegression(x = xValues, y = yValues, std = weights)
            if(r2Check)
            {
                response.r2 = this.coefficientR2(xValues = xValues, yValues = yValues)
                // Both branches copy the coefficients. The slope is checked only when r2 is above
                // the threshold or is NaN.
                if(!(response.r2 > CoachingCore().correlationCoefficientThreshold) && !response.r2.isNaN())
                {
                    response.cA0 = regressionResult.cA0
                    response.cA1 = regressionResult.cA1
                }
                else
                {
                    response.cA0 = regressionResult.cA0
                    response.cA1 = regressionResult.cA1
                    if(response.cA1 > CoachingCore().coefficientThresholdA1Maximum || response.cA1.isNaN())
                    {
                        // A slope above coefficientThresholdA1Maximum, or a NaN slope, replaces
                        // the coefficients with NaN and sets r2 to 0.2.
                        response.r2 = 0.2
                        response.cA0 = Double.NaN
                        response.cA1 = Double.NaN
                    }
                }
            }
            else
            {
                response.cA0 = regressionResult.cA0
                response.cA1 = regressionResult.cA1
            }
        }
        return response
    }

    // Unlike velocityProfileRegression, this starts from zeros and needs only one positive x. A
    // single point makes both deltaW and the numerators zero, so the coefficients come out NaN.
    fun regression(values : List<LinearRegressionObject>,weights: List<Double>? = null): LinearRegressionResult
    {
        val response = LinearRegressionResult(0.0,0.0,0.0)
        var i = 0
        val xWeightedValues = mutableListOf<Double>()
        val yWeightedValues = mutableListOf<Double>()
        val xValues = mutableListOf<Double>()
        val yValues = mutableListOf<Double>()
        var maxX = 0.0
        // how many times a new maximum x was found
        var maxXUpdates = 0
        while(i < values.count())
        {
            xWeightedValues.add(values[i].x)
            xValues.add(values[i].x)
            yWeightedValues.add(values[i].y)
            yValues.add(values[i].y)
            if(values[i].x > maxX)
            {
                maxX = values[i].x
                maxXUpdates++
            }
            i++
        }
        if (maxXUpdates > 0)
        {
            // Equal weights scale every term by the same factor, which cancels, so the default
            // gives an ordinary least-squares fit.
            val defaultWeights = List(xValues.count()){ _ -> 0.001}
            val weightValues = if(weights != null && weights.isNotEmpty()) weights else defaultWeights
            val regressionResult = this.weightedRegression(x = xValues, y = yValues, std = weightValues)
            response.cA0 = regressionResult.cA0
            response.cA1 = regressionResult.cA1
            response.r2 = this.coefficientR2(xValues = xValues, yValues = yValues)
        }
        return response
    }

    // Treats each std entry as a standard deviation with weight 1/std², then solves the weighted
    // normal equations by Cramer's rule, with deltaW as the determinant. For x=[0,1,2], y=[1,3,5]
    // and std all 1, the sums are W=3, WX=3, WY=9, WXX=5 and WXY=13. That gives deltaW=6,
    // cA0=(45-39)/6=1 and cA1=(39-27)/6=2.
    fun weightedRegression(x : List<Double>, y : List<Double>,std:List<Double>): LinearRegressionResult
    {
        //Weights from the standard deviations
        val mf = List(std.count()){ _ -> 1.0}
        val sfmul = std.map { el -> el*el }
        val wf = mf.zip(sfmul).map { (f1, f2) -> f1 / f2 }

        //Weighted Regression Calculation
        //Sumatories
        val sumaWi = wf.reduce{sum, element -> sum + element}
        val sumaWiX = wf.zip(x).map { (w, xF) -> w * xF }.reduce { sum, element -> sum + element }
        val sumaWiY = wf.zip(y).map { (w, yF) -> w * yF }.reduce { sum, element -> sum + element }
        val sumaWiXX = wf.zip(x.map { xF -> xF * xF }).map { (w, xx) -> w * xx }.reduce { sum, element -> sum + element }
        val sumaWiXY = wf.zip(x.zip(y).map { (xF, yF) -> xF * yF }).map { (w, xy) -> w * xy }.reduce { sum, element -> sum + element }

        // When every x is equal, deltaW is zero and the coefficients become NaN or infinite.
        val deltaW = (sumaWi * sumaWiXX) - (sumaWiX * sumaWiX)
        val response = LinearRegressionResult(r2 = Double.NaN)
        response.cA0 = ((sumaWiXX * sumaWiY) - (sumaWiX * sumaWiXY))/deltaW
        response.cA1 = ((sumaWi * sumaWiXY) - (sumaWiX * sumaWiY))/deltaW

        return response
    }


    // For each i and each j at least two places later, removes the points before hull[j] that lie
    // on or below the line through hull[i] and hull[j]. It then drops leading points that are
    // lower than the next one. For example, (0,0),(1,0),(2,2) loses (1,0), which lies below y=x,
    // and then (0,0), which is lower than (2,2), leaving [(2,2)].
    fun hullCurve(points : List<LinearRegressionObject>): List<LinearRegressionObject>{
        /*
         ambos puntos de un segmento de la curva tienen mayor velocidad que cualquier
         punto entre ellos. La adición de un segmento se hará de izquierda a derecha.
        */
         if(points.count() < 3)
         {
            return points
         }
        // Edits a copy, so the caller's list keeps all its points.
        var hull = points.toMutableList()

        // desde el punto más a la izquierda. i debe ser el índice
        // del primer punto en la curva límite inferior
        var i = 0
        while(i < hull.count())
        {
            // busca el siguiente punto x>i al que el segmento sea el más bajo de la curva
            // y calcula la línea entre ellos.
            var j = i + 2
            while(j < hull.count())
            {
                val segment = hull[j]
                val lineM = (hull[i].y - segment.y) / (hull[i].x - segment.x)
                val lineB = hull[i].y - lineM * hull[i].x
                var k = i + 1
                var testPoint = hull[k]
                while(testPoint.x < segment.x)
                {
                    val testLineY = lineM * testPoint.x + lineB
                    if ( testPoint.y <= testLineY)
                    {
                            hull.removeAt(k)
                    }
                    else
                    {
                            k++
                    }
                    testPoint = hull[k]
                }
                j++
            }
            i++
        }

        // Elimina los puntos iniciales no deseados de la curva límite inferior
        while(hull.count() > 1)
        {
            if(hull[0].y < hull[1].y)
            {
                    hull.removeAt(0)
            }
            else
            {
                break
            }
        }
        return hull
    }

    // Each percentage is x divided by max. VelocityProfile weights grow as the percentage falls:
    // 0.0037 at p=1 and about 0.032 at p=0.5. Trend falls linearly from 0.2 at p=0 to about
    // 0.00001 at p=1.
    fun weightEstimation(x : List<Double>, max : Double,type : LinearRegressionWeight): List<Double>
    {

        val maxList = List(x.count()){ _ -> max}
        val percentages = x.zip(maxList).map { (f1, f2) -> f1 / f2 }

        var weights: MutableList<Double> = mutableListOf<Double>()
        var i = 0
        while(i < percentages.count())
        {
            var weight = 0.0
            val percentage = percentages[i]
            when (type)
            {
                LinearRegressionWeight.VelocityProfile -> {
                    weight = (0.0037f * percentage.pow(-3.1238))
                }
                LinearRegressionWeight.Trend -> {
                    weight = -0.19999f * percentage + 0.2f
                }
            }
            weights.add(weight)
            i++
        }

        return weights
    }

    // Returns the square of the Pearson correlation of the raw points, ignoring any fit weights.
    // For x=[0,1,2], y=[1,3,5], r=1 and the result is 1. Empty lists throw at reduce, and a
    // constant x or y gives NaN.
    fun coefficientR2(xValues : List<Double>, yValues : List<Double>): Double
    {
        //R2 calculation
        val sumaX = xValues.reduce { sum, element -> sum + element }
        val sumaY = yValues.reduce { sum, element -> sum + element }
        val xAverage = sumaX/xValues.count()
        val yAverage = sumaY/yValues.count()

        val piX = xValues.map { (it - xAverage) * (it - xAverage) }.sum()
        val piY = yValues.map { (it - yAverage) * (it - yAverage) }.sum()

        val piXY : List<Double> = xValues.zip(yValues).map { (i1, i2) -> (i1 - xAverage) * (i2 - yAverage) }
        val sumaPiXY = piXY.sum()
        // The divisions by the count cancel, so r equals sumaPiXY/sqrt(piX·piY).
        val r = (sumaPiXY / xValues.count()) / (sqrt(piX/xValues.count()) * sqrt(piY/xValues.count()))
        return r*r
    }
}
