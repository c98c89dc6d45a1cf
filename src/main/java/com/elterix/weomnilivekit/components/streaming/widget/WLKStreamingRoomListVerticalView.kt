/*
 * Shows streaming rooms in a vertical grid that fetches page 0 on create, pull-to-refresh or
 * reload, and appends later pages when scrolled to the end. A fresh fetch clears the shared items
 * list, and each successful page is appended to it and advances numberOfPage. Each adapter list is
 * rebuilt from items plus at most one trailing load-more or error row. The view does nothing until
 * a create overload supplies the kit instance.
 */
package com.elterix.weomnilivekit.components.streaming.widget

import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.elterix.weomnilivekit.R
import com.elterix.weomnilivekit.WeOmniLiveKit
import com.elterix.weomnilivekit.components.streaming.widget.adapter.WLKStreamingRoomAdapter
import com.elterix.weomnilivekit.components.streaming.widget.interfaces.StreamingRoomListAdapterListener
import com.elterix.weomnilivekit.components.streaming.widget.interfaces.WLKStreamingRoomListViewListener
import com.elterix.weomnilivekit.interfaces.WLKStreamingRoomListCallback
import com.elterix.weomnilivekit.models.WLKError
import com.elterix.weomnilivekit.models.WLKStreamingRoom
import com.elterix.weomnilivekit.models.enum_.WLKStreamingRoomStatus

/**
 * Also serves as the adapter's listener, so room taps and reload taps from the grid rows come back
 * here.
 */
class WLKStreamingRoomListVerticalView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), StreamingRoomListAdapterListener {

    private var wlk: WeOmniLiveKit? = null
    private var listener: WLKStreamingRoomListViewListener? = null
    private var roomsLayoutManager: GridLayoutManager? = null
    private var wlkStreamingRoomAdapter: WLKStreamingRoomAdapter? = null
    /**
     * Holds every room loaded since the last fresh fetch; adapter lists are always rebuilt from
     * it.
     */
    private var items: ArrayList<WLKStreamingRoom> = arrayListOf()

    /**
     * The next page to request: 0 before a fetch, then one past the last page received.
     */
    private var numberOfPage = 0
    private var numberOfItemsInPage = 20
    /**
     * Stays empty unless the full create overload supplies a list.
     */
    private var roomStatusList: List<WLKStreamingRoomStatus> = emptyList()

    private var viewWidth: Int = 0
    private var viewHeight: Int = 0
    private val minVerticalColumn = 2

    private val defaultColumnDpSize = 156F

    private var isLoading: Boolean = false
    /**
     * enableLoadMore is the live gate the scroll listener checks, while isLoadMoreAllowed keeps
     * the caller's choice so the gate can be reopened after each full page.
     */
    private var enableLoadMore: Boolean = false
    private var isLoadMoreAllowed: Boolean = false
    private var enablePullToRefresh: Boolean = false

    private var rvRoomsVertical: RecyclerView? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var loadingProgressBar: ProgressBar? = null

    /**
     * Load more and pull-to-refresh start disabled and stay so until a create overload enables
     * them.
     */
    init {
        inflate(context, R.layout.wlk_view_streaming_room_list_vertical, this)
        rvRoomsVertical = findViewById(R.id.wlk_streaming_rooms_vertical_recycler)
        swipeRefreshLayout = findViewById(R.id.wlk_streaming_rooms_swipe_refresh_layout_vertical)
        loadingProgressBar = findViewById(R.id.wlk_progress_loading)

        setup()
    }

    /**
     * The width recorded here sets the column count, but only when a create overload builds the
     * grid.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w
        viewHeight = h
    }

    /**
     * Forwards the tap to the registered listener, if any, then shows a short toast with the room
     * id.
     */
    override fun onPressedRoomItem(room: WLKStreamingRoom) {
        listener?.onPressedRoomItem(room)
        Toast.makeText(context, "Pressed Room -> ${room.id}", Toast.LENGTH_SHORT).show()
    }

    /**
     * Called from the error row; it restarts from page 0 just like a pull-to-refresh.
     */
    override fun onPressedReload() {
        showLoading()
        fetchStreamingRoomList()
    }

    private fun setup() {
        enableLoadMore(false)
        enablePullToRefresh(false)
        initPullToRefresh()
    }

    /**
     * Sets both the live gate and the remembered permission.
     */
    private fun enableLoadMore(enable: Boolean) {
        this.enableLoadMore = enable
        this.isLoadMoreAllowed = enable
    }

    private fun enablePullToRefresh(enable: Boolean) {
        this.enablePullToRefresh = enable
        swipeRefreshLayout?.isEnabled = enable
    }

    /**
     * Only this overload sets the status filter and page size; the other two keep an empty filter
     * and 20 per page.
     */
    fun create(wlk: WeOmniLiveKit,
               roomStatusList: List<WLKStreamingRoomStatus>,
               numberOfItemsInPage: Int = 20,
               enableLoadMore: Boolean,
               enablePullToRefresh: Boolean) {
        this.wlk = wlk
        this.roomStatusList = roomStatusList
        this.numberOfItemsInPage = numberOfItemsInPage
        enableLoadMore(enableLoadMore)
        enablePullToRefresh(enablePullToRefresh)
        initStreamingRoomListView()
    }

    /**
     * Turns on both load more and pull-to-refresh.
     */
    fun create(wlk: WeOmniLiveKit) {
        this.wlk = wlk
        enableLoadMore(true)
        enablePullToRefresh(true)
        initStreamingRoomListView()
    }

    fun create(wlk: WeOmniLiveKit, enableLoadMore: Boolean, enablePullToRefresh: Boolean) {
        this.wlk = wlk
        enableLoadMore(enableLoadMore)
        enablePullToRefresh(enablePullToRefresh)
        initStreamingRoomListView()
    }

    fun addWLKStreamingRoomsListViewListener(listener: WLKStreamingRoomListViewListener) {
        this.listener = listener
    }

    private fun initScrollListener() {
        rvRoomsVertical?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The cast holds because GridLayoutManager extends LinearLayoutManager.
                val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                val visibleItemCount = linearLayoutManager.childCount
                val totalItemCount = linearLayoutManager.itemCount
                val firstVisibleItems = linearLayoutManager.findFirstVisibleItemPosition()
                // Fires when the last item is on screen, the gate is open and at least one full
                // page is loaded. Example: 20 per page, 20 items, first visible 14 with 6 children
                // gives 20, so page 1 is requested.
                if (visibleItemCount + firstVisibleItems == totalItemCount && enableLoadMore && totalItemCount >= numberOfItemsInPage) {
                    isLoading = true
                    // Closing the gate first stops further scroll events from starting another
                    // request before this one finishes.
                    enableLoadMore = false
                    loadMore()
                }
            }
        })
    }

    private fun initPullToRefresh() {
        swipeRefreshLayout?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                fetchStreamingRoomList()
            }
        })
    }

    private fun initStreamingRoomListView() {
        showLoading()
        setupRoomsListView()
        fetchStreamingRoomList()
    }

    private fun setupRoomsListView() {
        val columns: Float = getNumOfColumns(context, viewWidth)
        // Example: 1080 px at density 3 is 360 dp, which over 156 gives 2.3, so 2 columns. A width
        // of 0 before layout gives 0, which is raised to the minimum of 2.
        val numberOfColumn = if (columns < minVerticalColumn) minVerticalColumn else columns.toInt()

        initScrollListener()
        wlkStreamingRoomAdapter = WLKStreamingRoomAdapter(false, numberOfColumn, this)
        roomsLayoutManager = GridLayoutManager(context, numberOfColumn, GridLayoutManager.VERTICAL, false)
        // The adapter's span lookup lets rows such as the load-more or error row take a different
        // span.
        roomsLayoutManager?.spanSizeLookup = wlkStreamingRoomAdapter?.spanSize

        rvRoomsVertical?.apply {
            layoutManager = roomsLayoutManager
            adapter = wlkStreamingRoomAdapter
        }
    }

    private fun fetchStreamingRoomList() {
        // A fresh fetch always asks for page 0, whatever was loaded before.
        numberOfPage = 0
        wlk?.getStreamingRooms(
            roomStatusList,
            numberOfPage,
            numberOfItemsInPage,
            object : WLKStreamingRoomListCallback {
                override fun onSuccess(rooms: List<WLKStreamingRoom>) {
                    // Clearing only on success keeps the old rooms in memory when the request
                    // fails.
                    items.clear()
                    if (rooms.isNotEmpty()) {
                        updateRoomItems(rooms)
                    } else {
                        // An empty first page is shown as the error row, which offers reload.
                        showStreamingRoomListError()
                    }
                    hideLoading()
                }
                override fun onFailure(error: WLKError) {
                    showStreamingRoomListError()
                    hideLoading()
                }
            }
        )
    }

    /**
     * Shows the load-more row, then requests numberOfPage, which already points past the last page
     * received.
     */
    private fun loadMore() {
        showLoadMore()
        wlk?.getStreamingRooms(
            roomStatusList,
            numberOfPage,
            numberOfItemsInPage,
            object : WLKStreamingRoomListCallback {
                override fun onSuccess(rooms: List<WLKStreamingRoom>) {
                    updateRoomItems(rooms)
                }
                // On failure the load-more row gives way to the error row, whose reload fetches page
                // 0 again; load more stays disabled until then.
                override fun onFailure(error: WLKError) {
                    wlkStreamingRoomAdapter?.submitList(roomItems() + WLKStreamingRoomItem.WLKErrorItem())
                }
            }
        )
    }

    /**
     * Computes the next page index from the current one.
     */
    private val getNextPage: Int
        get() = numberOfPage + 1

    /**
     * Example: after page 0 returns 20 of 20, numberOfPage becomes 1 and the gate reopens; if page
     * 1 returns 7, numberOfPage becomes 2, items hold 27 and the gate stays closed.
     */
    private fun updateRoomItems(rooms: List<WLKStreamingRoom>) {
        numberOfPage = getNextPage
        items.addAll(rooms)
        val baseItems: MutableList<WLKStreamingRoomItem> = roomItems().toMutableList()
        wlkStreamingRoomAdapter?.submitList(baseItems)
        // A short page, including an empty one, marks the end of the data and keeps load more off
        // until the next fresh fetch; a caller that disabled load more keeps it off.
        enableLoadMore = isLoadMoreAllowed && rooms.size == numberOfItemsInPage
    }

    // The loaded rooms as adapter rows, each room copied so the submitted list holds its own
    // instances rather than the ones kept in items.
    private fun roomItems() = items.map { WLKStreamingRoomItem.WLKRoomItem(it.copy()) }

    /**
     * Replaces the whole list, loaded rooms included, with a single error row.
     */
    private fun showStreamingRoomListError() {
        wlkStreamingRoomAdapter?.submitList(listOf(WLKStreamingRoomItem.WLKErrorItem()))
    }

    /**
     * Adds the load-more row after the loaded rooms so it appears at the bottom of the grid.
     */
    private fun showLoadMore() {
        val baseItems: MutableList<WLKStreamingRoomItem> = roomItems().toMutableList()
        baseItems.add(WLKStreamingRoomItem.WLKLoadMoreItem())
        wlkStreamingRoomAdapter?.submitList(baseItems)
    }

    private fun showLoading() {
        loadingProgressBar?.visibility = View.VISIBLE
    }

    /**
     * Also stops the pull-to-refresh spinner, so both fetch outcomes end every loading indicator.
     */
    private fun hideLoading() {
        swipeRefreshLayout?.isRefreshing = false
        loadingProgressBar?.visibility = View.INVISIBLE
    }

    // Converts the width from pixels to dp and returns how many columns of the default size fit
    private fun getNumOfColumns(context: Context, width: Int): Float {
        val displayMetrics: DisplayMetrics = context.resources.displayMetrics
        // Dividing pixels by density gives dp; the result is left fractional for the caller to
        // round down.
        val widthDp = width / displayMetrics.density
        return widthDp / this.defaultColumnDpSize

    }
}
