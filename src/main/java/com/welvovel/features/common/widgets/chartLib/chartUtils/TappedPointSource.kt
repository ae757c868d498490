/*
 * Names where a tapped point came from: video player, graph, or none.
 */
package com.welvovel.features.common.widgets.chartLib.chartUtils

enum class TappedPointSource{
    VideoPlayer,
    Graph,
    None
}
