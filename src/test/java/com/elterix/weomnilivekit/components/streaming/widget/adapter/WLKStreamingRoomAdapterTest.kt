/*
 * Checks WLKStreamingRoomAdapter in horizontal mode with one room row, one load-more row and one
 * error row, and checks the viewer count text of WLKRoomItem. Rooms are made from WLKRoomResponse
 * with only the id, title, view count and status set.
 */
package com.elterix.weomnilivekit.components.streaming.widget.adapter

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elterix.weomnilivekit.R
import com.elterix.weomnilivekit.components.streaming.widget.WLKStreamingRoomItem
import com.elterix.weomnilivekit.components.streaming.widget.interfaces.StreamingRoomListAdapterListener
import com.elterix.weomnilivekit.models.WLKStreamingRoom
import com.elterix.weomnilivekit.models.response.WLKRoomResponse
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WLKStreamingRoomAdapterTest {

    private fun room(numOfView: Int) =
        WLKRoomResponse("r1", null, "Room r1", null, numOfView, "LIVE_NOW", null, null, null, null, null, null).asWLKRoom()

    @Test
    fun horizontalAdapterShowsHorizontalRoomsAndHidesTheErrorImage() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Three columns: the room takes one span, and the load-more and error rows take all three.
        val adapter = WLKStreamingRoomAdapter(isHorizontal = true, maxColumns = 3, listener = object : StreamingRoomListAdapterListener {
            override fun onPressedRoomItem(room: WLKStreamingRoom) = Unit
            override fun onPressedReload() = Unit
        })
        val recycler = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            this.adapter = adapter
        }
        activity.setContentView(recycler)
        adapter.submitList(listOf(
            WLKStreamingRoomItem.WLKRoomItem(room(5)),
            WLKStreamingRoomItem.WLKLoadMoreItem(),
            WLKStreamingRoomItem.WLKErrorItem()
        ))
        // Idling the main looper lets the RecyclerView lay out the three rows before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle()

        val (roomCell, loadingRow, errorRow) = (0..2).map { recycler.getChildAt(it) }
        // A horizontal room cell is a fixed 156 dp wide, converted to pixels by the screen
        // density.
        assertEquals((156 * activity.resources.displayMetrics.density).toInt(), roomCell.layoutParams.width)
        // In horizontal mode the error row hides its image.
        assertEquals(View.GONE, errorRow.findViewById<ImageView>(R.id.wlk_iv_streaming_room_error)!!.visibility)
        // The load-more row is as wide as its content and fills the height.
        assertEquals(listOf(WRAP_CONTENT, MATCH_PARENT), listOf(loadingRow.layoutParams.width, loadingRow.layoutParams.height))
        assertEquals(listOf(1, 3, 3), (0..2).map { adapter.spanSize.getSpanSize(it) })
    }

    @Test
    fun viewCountReadsAsItIsUnderAThousandElseInThousandsOrMillions() {
        // 1_000 shows as 1K with no trailing .0. Digits past the first decimal are dropped, not
        // rounded: 999_999 gives 999.999 and shows 999.9K, and 2_450_000 shows 2.4M.
        assertEquals(listOf("999", "1K", "999.9K", "2.4M"),
            listOf(999, 1_000, 999_999, 2_450_000).map { WLKStreamingRoomItem.WLKRoomItem(room(it)).displayViewCount })
    }
}
