/*
 * Wraps onVideoTapped as a (Long, Long) -> Unit function, forwarding both values in order.
 */
package com.welvovel.history.historyDetail

class VideoTapped(private val viewModel: HistoryDetailViewModel):
    (Long, Long) -> Unit {
    override fun invoke(first: Long, second: Long) {
        viewModel.onVideoTapped(first, second)

    }
}
