/*
 * Shows streaming rooms in a RecyclerView, mixing room cards with an error row and a loading row.
 * ListAdapter diffs each submitted list with WLKStreamingRoomDiffCallback. Each item's getViewType
 * picks both the holder that onCreateViewHolder builds and the span that spanSize gives it. Room
 * and error holders pass taps to the listener. isHorizontal chooses the room layout, sizes the
 * loading row and hides the error image.
 */
package com.elterix.weomnilivekit.components.streaming.widget.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.elterix.weomnilivekit.R
import com.elterix.weomnilivekit.components.streaming.widget.WLKStreamingRoomItem
import com.elterix.weomnilivekit.components.streaming.widget.interfaces.StreamingRoomListAdapterListener
import com.elterix.weomnilivekit.utils.getRoomBadge
import com.elterix.weomnilivekit.utils.getRoomStatusName
import com.bumptech.glide.Glide

/**
 * Error and loading rows fill a whole row only when maxColumns equals the span count of the
 * GridLayoutManager that uses spanSize.
 */
class WLKStreamingRoomAdapter(
    private val isHorizontal: Boolean = true,
    private val maxColumns: Int = 2,
    private val listener: StreamingRoomListAdapterListener,
) : ListAdapter<WLKStreamingRoomItem, RecyclerView.ViewHolder>(WLKStreamingRoomDiffCallback()) {
    /**
     * onCreateViewHolder accepts only these three values, so an item whose getViewType returns
     * anything else makes it throw.
     */
    companion object {
        const val VIEW_ROOM_ITEM_TYPE = 10
        const val VIEW_ERROR_ITEM_TYPE = 20
        const val VIEW_LOAD_MORE_TYPE = 99
    }

    // Room items take one column; error and loading rows span all columns.
    val spanSize = object : GridLayoutManager.SpanSizeLookup() {
        // With maxColumns 2, four rooms followed by a loading item lay out as two rows of two
        // cards, then one loading row across both columns.
        override fun getSpanSize(position: Int): Int {
            return when (getItemViewType(position)) {
                VIEW_ROOM_ITEM_TYPE -> 1
                VIEW_ERROR_ITEM_TYPE -> maxColumns
                VIEW_LOAD_MORE_TYPE -> maxColumns
                else -> 1
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            VIEW_ROOM_ITEM_TYPE -> {
                val layoutId = if (isHorizontal) R.layout.wlk_item_streaming_room_horizontal
                else R.layout.wlk_item_streaming_room_vertical
                val v = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
                WLKStreamingRoomViewHolder(v)
            }
            VIEW_ERROR_ITEM_TYPE -> {
                val layoutId = R.layout.wlk_item_streaming_error
                val v = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
                WLKErrorViewHolder(v)
            }
            VIEW_LOAD_MORE_TYPE -> {
                val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.wlk_item_streaming_loading, parent, false)
                // The loading row fills the cross axis: full width in a vertical list, full height
                // in a horizontal one. It overwrites the size the layout was inflated with.
                if (!isHorizontal) {
                    v.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    v.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                } else {
                    v.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    v.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                }
                WLKLoadingViewHolder(v)
            }
            else -> throw Exception("No Found ViewType $viewType")

        }


    /**
     * The row kind comes from the item itself, so the order of items in the submitted list decides
     * where error and loading rows appear.
     */
    override fun getItemViewType(position: Int) = getItem(position).getViewType()

    /**
     * The cast relies on room holders being created only for positions whose item reports
     * VIEW_ROOM_ITEM_TYPE. Loading holders need no binding.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is WLKStreamingRoomViewHolder) {
            holder.bind(getItem(position) as WLKStreamingRoomItem.WLKRoomItem)
        }
        if (holder is WLKErrorViewHolder) {
            holder.bind()
        }
    }

    class WLKStreamingRoomDiffCallback : DiffUtil.ItemCallback<WLKStreamingRoomItem>() {
        override fun areItemsTheSame(
            oldItem: WLKStreamingRoomItem,
            newItem: WLKStreamingRoomItem,
        ): Boolean {
            // Only two room items with the same streamingRoom.id count as the same item. Error and
            // loading items never match anything, so each submit that keeps one is diffed as a
            // removal plus an insertion of that row.
            return (oldItem is WLKStreamingRoomItem.WLKRoomItem)
                && (newItem is WLKStreamingRoomItem.WLKRoomItem)
                && (oldItem.streamingRoom.id == newItem.streamingRoom.id)
        }

        override fun areContentsTheSame(
            oldItem: WLKStreamingRoomItem,
            newItem: WLKStreamingRoomItem,
        ): Boolean {
            // Contents compare streamingRoom by equals, so a change to any of its compared fields
            // rebinds the card.
            return (oldItem is WLKStreamingRoomItem.WLKRoomItem)
                && (newItem is WLKStreamingRoomItem.WLKRoomItem)
                && (oldItem.streamingRoom == newItem.streamingRoom)
        }
    }

    inner class WLKStreamingRoomViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val ivRoomThumbnail =
            itemView.findViewById<ImageView>(R.id.wlk_iv_streaming_room_thumbnail)
        private val tvRoomStatus = itemView.findViewById<TextView>(R.id.wlk_tv_streaming_room_status)
        private val tvRoomName = itemView.findViewById<TextView>(R.id.wlk_tv_streaming_room_name)
        private val tvRoomViewerCount =
            itemView.findViewById<TextView>(R.id.wlk_tv_streaming_room_viewer_count)
        private val _context: Context = itemView.context

        /**
         * The click listener is set again on every bind, so a recycled view always reports the
         * room it currently shows. Glide shows the grey placeholder until the thumbnail loads.
         */
        fun bind(item: WLKStreamingRoomItem.WLKRoomItem) {
            val room = item.streamingRoom
            tvRoomName.text = room.title
            tvRoomStatus.text = _context.getRoomStatusName(room.status)
            tvRoomStatus.background = _context.getRoomBadge(room.status)
            tvRoomViewerCount.text = item.displayViewCount
            Glide.with(_context).load(room.thumbnailUrl)
                .centerCrop()
                .placeholder(R.color.wlk_color_light_grey)
                .into(ivRoomThumbnail)
            itemView.setOnClickListener {
                listener.onPressedRoomItem(room)
            }

        }
    }

    inner class WLKLoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class WLKErrorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val btnReload = itemView.findViewById<Button>(R.id.wlk_btn_reload)
        private val ivError = itemView.findViewById<ImageView>(R.id.wlk_iv_streaming_room_error)

        /**
         * The error image is shown only in vertical lists. Reload taps go to the listener, which
         * decides how to refetch.
         */
        fun bind() {
            ivError.visibility = if (isHorizontal) View.GONE else View.VISIBLE
            btnReload.setOnClickListener {
                listener.onPressedReload()
            }
        }
    }

}
