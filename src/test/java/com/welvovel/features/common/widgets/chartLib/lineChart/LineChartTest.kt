/*
 * Renders the velocity chart in a Robolectric activity with native graphics, taps near one plotted
 * point and checks both the tap callback and the highlight drawn on the canvas. Composition runs
 * through frames(), and composeView() finds the root Compose view. snapshot() then draws that view
 * into a bitmap, which gives every point its canvas position. tap() sends a down and an up event,
 * and the callback feeds the chosen point back into the chart as state, so a second snapshot shows
 * the highlight. The order matters: composition first, then the first draw, then the tap and the
 * second draw.
 */
package com.welvovel.features.common.widgets.chartLib.lineChart

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color as AndroidColor
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.RootForTest
import com.example.ui.theming.WelvovelTheme
import com.welvovel.core.sensor.model.math.Quaternion
import com.welvovel.core.sensor.model.sensorDto.Datapoint
import com.welvovel.features.common.utils.LineChartDataModel
import com.welvovel.features.common.widgets.chartLib.chartUtils.LineChartDataType
import com.welvovel.features.common.widgets.chartLib.chartUtils.PointDrawerType
import com.welvovel.features.common.widgets.chartLib.chartUtils.TappedPoint
import com.welvovel.features.common.widgets.chartLib.chartUtils.TappedPointSource
import com.welvovel.features.common.widgets.chartLib.renderer.highlight.DrawDirection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LineChartTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own set-up activity.
     */
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

    @Test
    fun tapOnTheVelocityChartSelectsTheNearestPointAndDrawsItsHighlight() {
        // A rising and falling bar: x is the height sz, y the velocity vz, as the Technique tab plots them.
        val datapoints = (0..10).map { i ->
            Datapoint("sensor", 0f, 0f, i * 0.1f, i * 0.01f, (5 - abs(i - 5)) * 0.2f, 0f, 0f, 0.1f, Quaternion(0f, 0f, 0f, 1f))
        }
        // The velocity and acceleration models are built from the same datapoints, and only the
        // velocity model's points are checked below.
        val velocity = LineChartDataModel(datapoints, 50.0, LineChartDataType.Velocity, Color.Red, 3f, PointDrawerType.Filled, Color.Black)
        val acceleration = LineChartDataModel(datapoints, 50.0, LineChartDataType.Acceleration, Color.Green, 3f, PointDrawerType.Filled, Color.Black)
        // Every callback invocation is recorded, so the later size check proves that one tap
        // produced exactly one selection.
        val taps = mutableListOf<TappedPoint>()
        // This is Compose state, so assigning it in the callback recomposes the chart with the
        // selected point.
        var tapped by mutableStateOf<LineChartData.Point?>(null)

        activity.setContent {
            WelvovelTheme(playerTheme = false) {
                // The callback records the tap and also hands the point back as tapped, and only
                // that second step makes the chart draw the highlight.
                VelocityChartContent(velocity, acceleration, tapped) { taps += it; tapped = it.point }
            }
        }
        // Composition has to settle before the view tree is searched for the Compose root.
        frames()

        // Robolectric draws only on request: the first snapshot lays every point out on the canvas,
        // and the tap search works on those positions.
        val view = composeView()
        val before = snapshot(view)
        val points = velocity.lineChartData.points
        assertTrue(points.all { it.pointOnCanvas != null })
        // Point 7 is an interior point with neighbours on both sides, so the nearest-point search
        // has a real choice to make.
        val target = points[7]
        val x = target.pointOnCanvas!!.x
        // Before the tap, under a quarter of this column is dark, so the later count of over half
        // can only come from the highlight.
        assertTrue(blackPixelsInColumn(before, x) < view.height / 4)

        // The tap lands 2px to the right of the point, so the test checks selection of the nearest
        // point rather than an exact hit.
        tap(view, x + 2f, view.height / 2f)

        assertEquals(1, taps.size)
        assertSame(target, taps.single().point)
        assertEquals(DrawDirection.VERTICAL, taps.single().direction)
        assertEquals(TappedPointSource.Graph, taps.single().tappedPointSource)
        // The highlight is a line in the point color (the theme's black primary) across the chart.
        assertTrue(blackPixelsInColumn(snapshot(view), x) > view.height / 2)
    }

    /**
     * Each call draws into a new ARGB_8888 bitmap the size of the view, so earlier snapshots are
     * never reused.
     */
    private fun snapshot(view: View): Bitmap =
        Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }

    /**
     * A pixel counts when it is nearly opaque (alpha over 200) and every channel is below 60. For
     * x = 123.6 the columns checked are 122, 123 and 124, and the highest count wins.
     */
    private fun blackPixelsInColumn(bitmap: Bitmap, x: Float): Int {
        // The 2px line may fall across two pixel columns, so the fullest of the three around x counts.
        return (x.toInt() - 1..x.toInt() + 1).maxOf { column ->
            (0 until bitmap.height).count { y ->
                val pixel = bitmap.getPixel(column, y)
                AndroidColor.alpha(pixel) > 200 &&
                    maxOf(AndroidColor.red(pixel), AndroidColor.green(pixel), AndroidColor.blue(pixel)) < 60
            }
        }
    }

    /**
     * Both events share the same down time, and the up event comes 50 ms later. Running frames
     * after each event lets the pointer input handlers process it before the next one.
     */
    private fun tap(view: View, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        frames()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        frames()
    }

    /**
     * Advances the main looper five times by 20 ms, about 100 ms in all, running posted tasks and
     * frame callbacks on the way.
     */
    private fun frames() = repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }

    private fun composeView(): View = findRoot(activity.window.decorView) as View

    /**
     * Depth-first search that returns the first view implementing RootForTest, or null when no
     * descendant is one.
     */
    private fun findRoot(view: View): RootForTest? =
        view as? RootForTest ?: (view as? ViewGroup)?.let { group ->
            (0 until group.childCount).firstNotNullOfOrNull { findRoot(group.getChildAt(it)) }
        }
}
