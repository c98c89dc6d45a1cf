/*
 * Maps room status values to display strings and badge drawables, and parses statuses from their
 * wire strings. It also builds the viewer web view URL and formats floats as floored text with at
 * most one decimal.
 */
package com.elterix.weomnilivekit.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.core.content.ContextCompat
import com.elterix.weomnilivekit.R
import com.elterix.weomnilivekit.WeOmniLiveKit
import com.elterix.weomnilivekit.models.enum_.WLKStreamingRoomStatus
import java.math.RoundingMode
import java.text.DecimalFormat

internal fun Context.getRoomStatusName(status: WLKStreamingRoomStatus): String {
    // This when has no else branch, so adding a new status value causes a compile error until that
    // value gets a string.
    return when (status) {
        WLKStreamingRoomStatus.UNPUBLISHED -> R.string.wlk_room_status_unpublished
        WLKStreamingRoomStatus.LIVE_NOW -> R.string.wlk_room_status_live_now
        WLKStreamingRoomStatus.PROCESSING -> R.string.wlk_room_status_processing
        WLKStreamingRoomStatus.RERUN -> R.string.wlk_room_status_rerun
        WLKStreamingRoomStatus.LIVE_ENDED -> R.string.wlk_room_status_live_ended
        WLKStreamingRoomStatus.BANNED -> R.string.wlk_room_status_banned
    }.let(::getString)
}

internal fun Context.getRoomBadge(status: WLKStreamingRoomStatus): Drawable? {
    return when (status) {
        WLKStreamingRoomStatus.LIVE_NOW -> R.drawable.wlk_bg_room_badge_status_live
        else -> R.drawable.wlk_bg_room_badge_status_normal
    }.let { ContextCompat.getDrawable(this, it) }
}

fun String?.toRoomStatus(): WLKStreamingRoomStatus {
    // A null or unrecognised string falls back to UNPUBLISHED. The lookup map is rebuilt on every
    // call.
    return WLKStreamingRoomStatus.values()
        .associateBy(WLKStreamingRoomStatus::value)[this]
        ?: WLKStreamingRoomStatus.UNPUBLISHED
}

/**
 * Only displayName is URI-encoded. With base B, project p, room r, user u and name Ann B, the
 * result is B/rooms/p-r?userId=u&displayName=Ann%20B&tp=false&mode=native.
 */
fun WeOmniLiveKit.createUrlWebView(
    baseWebViewUrl: String,
    projectId: String,
    roomId: String,
    userId: String,
    displayName: String) = "$baseWebViewUrl/rooms/$projectId-$roomId?userId=$userId&displayName=${Uri.encode(displayName)}&tp=false&mode=native"

fun Float.toDecimalFormat() = DecimalFormat("#.#").run {
    // FLOOR rounds toward negative infinity and the pattern drops trailing zeros, so 4.96f gives
    // 4.9 and 2.0f gives 2.
    roundingMode = RoundingMode.FLOOR
    format(this@toDecimalFormat)
}
