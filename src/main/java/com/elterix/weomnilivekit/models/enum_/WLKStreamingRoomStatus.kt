/*
 * Lists the room states, each carrying an identical string as its value.
 */
package com.elterix.weomnilivekit.models.enum_

enum class WLKStreamingRoomStatus(val value: String) {
    UNPUBLISHED("UNPUBLISHED"),
    LIVE_NOW("LIVE_NOW"),
    PROCESSING("PROCESSING"),
    RERUN("RERUN"),
    LIVE_ENDED("LIVE_ENDED"),
    BANNED("BANNED");
}
