package com.elterix.weomnilivekit.components.streaming.widget

import com.elterix.weomnilivekit.components.streaming.widget.adapter.WLKStreamingRoomAdapter
import com.elterix.weomnilivekit.models.WLKStreamingRoom
import com.elterix.weomnilivekit.utils.toDecimalFormat

/**
 * One row of WLKStreamingRoomAdapter: a room, the error row or the load-more row; each names the
 * adapter's view type that shows it.
 */
sealed class WLKStreamingRoomItem {

    /**
     * Each subclass returns one of WLKStreamingRoomAdapter's view type constants, so the adapter
     * knows which row it shows.
     */
    abstract fun getViewType(): Int

    class WLKRoomItem(val streamingRoom: WLKStreamingRoom) : WLKStreamingRoomItem() {
        override fun getViewType() = WLKStreamingRoomAdapter.VIEW_ROOM_ITEM_TYPE

        /**
         * The room's viewer count for display: under a thousand as it is, else in thousands (K) or
         * millions (M) with one decimal, e.g. 1250 gives "1.2K".
         */
        val displayViewCount: String
            get() {
                // A count under a thousand, zero or negative included, is shown as it is.
                val count = streamingRoom.numOfView
                return when {
                    count < 1_000 -> count.toString()
                    // The count is divided as a Float before formatting. As the adapter test
                    // shows, 999_999 gives "999.9K", not "1000K", and 2_450_000 gives "2.4M", so
                    // the value is not rounded up.
                    count < 1_000_000 -> "${(count / 1_000F).toDecimalFormat()}K"
                    else -> "${(count / 1_000_000F).toDecimalFormat()}M"
                }
            }
    }

    class WLKErrorItem : WLKStreamingRoomItem() {
        override fun getViewType() = WLKStreamingRoomAdapter.VIEW_ERROR_ITEM_TYPE
    }

    class WLKLoadMoreItem : WLKStreamingRoomItem() {
        override fun getViewType() = WLKStreamingRoomAdapter.VIEW_LOAD_MORE_TYPE
    }
}
