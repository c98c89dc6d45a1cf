package com.elterix.weomnilivekit.utils

import com.elterix.weomnilivekit.WeOmniLiveKit
import com.elterix.weomnilivekit.interfaces.WLKStreamingRoomDetailCallback

abstract class WLKPassing {

    companion object {

        /**
         * @constants local pass data weomnilivekit
         */
        internal lateinit var weomnilivekit: WeOmniLiveKit

        /**
         * @callback to pass data out of sdk
         */
        internal var wlkStreamingCallback: WLKStreamingRoomDetailCallback? = null

    }
}
