/*
 * Checks WLKStreamingRoomListVerticalView against PlatformApiStub. It covers the grid of rooms
 * with their status badge, view count, placeholder thumbnail and tap, and the error row shown for
 * an empty or failed answer with its reload. It also covers pull to refresh and paging with load
 * more. The stub reads the mutable rooms list on each request, so a test changes what the next
 * fetch returns by editing that list. Answers come through the main looper, so each wait runs the
 * looper until the loading bar hides or the expected rows appear.
 */
package com.elterix.weomnilivekit.components.streaming.widget

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.elterix.weomnilivekit.R
import com.elterix.weomnilivekit.components.streaming.widget.interfaces.WLKStreamingRoomListViewListener
import com.elterix.weomnilivekit.idleMainUntil
import com.elterix.weomnilivekit.models.WLKStreamingRoom
import com.elterix.weomnilivekit.models.enum_.WLKStreamingRoomStatus.LIVE_NOW
import com.elterix.weomnilivekit.newKit
import com.elterix.weomnilivekit.room
import com.elterix.weomnilivekit.stubConfiguration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.PlatformApiStub

@RunWith(RobolectricTestRunner::class)
class WLKStreamingRoomListVerticalViewTest {

    /**
     * r1 is LIVE_NOW with 1250 views; r2 is RERUN.
     */
    private val rooms = mutableListOf(room("r1", "LIVE_NOW", numOfView = 1250), room("r2", "RERUN"))
    private val stub = PlatformApiStub("client", "secret", mapOf("p1" to rooms))
    private val kit = newKit(stubConfiguration(stub, "p1", "client", "secret"))
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Set as content so its RecyclerView is attached and lays out rows.
     */
    private val view = WLKStreamingRoomListVerticalView(activity, null).also { activity.setContentView(it) }
    private val recycler = view.findViewById<RecyclerView>(R.id.wlk_streaming_rooms_vertical_recycler)!!
    private val loading = view.findViewById<ProgressBar>(R.id.wlk_progress_loading)!!

    @After
    fun tearDown() = stub.close()

    /**
     * Reads, in order, the rows the RecyclerView has laid out as children.
     */
    private fun cells() = (0 until recycler.childCount).map { recycler.getChildAt(it) }

    /**
     * A row with no name view, such as the error row, gives null.
     */
    private fun titles() = cells().map { it.findViewById<TextView>(R.id.wlk_tv_streaming_room_name)?.text?.toString() }

    /**
     * Waits until the loading bar leaves VISIBLE.
     */
    private fun awaitAnswer() = idleMainUntil { loading.visibility != View.VISIBLE }

    @Test
    fun gridShowsEachRoomAndPassesATapToTheListener() {
        var pressed: WLKStreamingRoom? = null
        view.addWLKStreamingRoomsListViewListener(object : WLKStreamingRoomListViewListener {
            override fun onPressedRoomItem(room: WLKStreamingRoom) { pressed = room }
        })
        view.create(kit)
        // create starts the first fetch at once, so the loading bar is already showing.
        assertEquals(View.VISIBLE, loading.visibility)
        awaitAnswer()

        assertEquals(listOf("Room r1", "Room r2"), titles())
        val live = cells()[0]
        val status = live.findViewById<TextView>(R.id.wlk_tv_streaming_room_status)!!
        // LIVE_NOW reads as Live on the live badge background; r2's RERUN uses the normal badge.
        assertEquals("Live", status.text)
        assertEquals(R.drawable.wlk_bg_room_badge_status_live, shadowOf(status.background).createdFromResId)
        assertEquals(R.drawable.wlk_bg_room_badge_status_normal,
            shadowOf(cells()[1].findViewById<TextView>(R.id.wlk_tv_streaming_room_status)!!.background).createdFromResId)
        // 1250 views show as 1.2K.
        assertEquals("1.2K", live.findViewById<TextView>(R.id.wlk_tv_streaming_room_viewer_count)!!.text)
        // The thumbnail address is empty, so the cell shows the light grey colour.
        assertEquals(activity.getColor(R.color.wlk_color_light_grey),
            (live.findViewById<ImageView>(R.id.wlk_iv_streaming_room_thumbnail)!!.drawable as ColorDrawable).color)

        live.performClick()
        assertEquals("r1", pressed?.id)
    }

    @Test
    fun emptyOrFailedAnswerShowsTheErrorRowWhoseReloadFetchesAgain() {
        // A copy, so the rooms can be put back after the empty answer.
        val saved = rooms.toList()
        rooms.clear()
        view.create(kit, enableLoadMore = false, enablePullToRefresh = false)
        awaitAnswer()
        // An empty answer gives a single row with no room name: the error row with its image.
        assertEquals(listOf(null), titles())
        assertEquals(View.VISIBLE, cells()[0].findViewById<ImageView>(R.id.wlk_iv_streaming_room_error)!!.visibility)

        rooms.addAll(saved)
        // Reload fetches again, showing the loading bar, and the refilled list replaces the error
        // row.
        cells()[0].findViewById<Button>(R.id.wlk_btn_reload)!!.performClick()
        assertEquals(View.VISIBLE, loading.visibility)
        idleMainUntil { titles() == listOf("Room r1", "Room r2") }

        // With the stub closed, the next fetch cannot connect.
        stub.close()
        // A new view, so the earlier rows cannot satisfy the wait; a failed fetch must also end in
        // a row with the reload button.
        val failing = WLKStreamingRoomListVerticalView(activity, null).also { activity.setContentView(it) }
        failing.create(kit)
        idleMainUntil { failing.findViewById<View>(R.id.wlk_btn_reload) != null }
    }

    @Test
    fun pullToRefreshFetchesTheFirstPageAgain() {
        view.create(kit, enableLoadMore = false, enablePullToRefresh = true)
        awaitAnswer()
        val swipe = view.findViewById<SwipeRefreshLayout>(R.id.wlk_streaming_rooms_swipe_refresh_layout_vertical)!!
        // enablePullToRefresh true leaves the swipe layout enabled.
        assertTrue(swipe.isEnabled)

        rooms.add(room("r3", "LIVE_NOW"))
        swipe.isRefreshing = true
        // SwipeRefreshLayout has no public way to fire its listener, so its private mListener is
        // read by reflection and called as a pull would call it.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        idleMainUntil { !swipe.isRefreshing }
        // The refresh fetches the first page again and replaces the old rows; appending would
        // repeat r1 and r2.
        assertEquals(listOf("Room r1", "Room r2", "Room r3"), titles())
    }

    @Test
    fun reachingTheEndOfAFullPageLoadsTheNextUntilAShortPage() {
        // The LIVE_NOW rooms are now r1, r3 and r4, so with page size 2 the first page is full.
        rooms.addAll(listOf(room("r3", "LIVE_NOW"), room("r4", "LIVE_NOW")))
        view.create(kit, listOf(LIVE_NOW), 2, enableLoadMore = true, enablePullToRefresh = false)
        awaitAnswer()
        // The full page r1, r3 leads to a fetch of page 1, which holds only r4; being shorter than
        // 2, it ends the paging.
        idleMainUntil { titles() == listOf("Room r1", "Room r3", "Room r4") }
        // No load-more row is left once the short page arrives, because every row has a room name.
        assertFalse(cells().any { it.findViewById<View>(R.id.wlk_tv_streaming_room_name) == null })

        // The same query with load more off must stop after the first full page.
        view.create(kit, listOf(LIVE_NOW), 2, enableLoadMore = false, enablePullToRefresh = false)
        awaitAnswer()
        // Runs the looper for about a second, so any further page would have arrived before the
        // check.
        repeat(100) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertEquals(listOf("Room r1", "Room r3"), titles())
    }
}
