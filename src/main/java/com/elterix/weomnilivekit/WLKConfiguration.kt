/*
 * Holds the project credentials and the chosen environment, and derives the platform address,
 * web-view address and two flags from that environment. Each derived value is recomputed on every
 * read.
 */
package com.elterix.weomnilivekit

open class WLKConfiguration (
    val projectId: String,
    val clientId: String,
    val clientSecret: String,
    val environment: WLKEnvironment
) {

    open val baseUrl: String get() {
        return when(environment) {
            WLKEnvironment.ALPHA -> "https://alpha-platform.vendor-test.example/"
            WLKEnvironment.STAGING -> "https://platform.vendor-test.example/"
            WLKEnvironment.PRODUCTION -> "https://platform.vendor.example/"
            // MOCK reuses the ALPHA addresses, so within this class mock mode differs from ALPHA
            // only in the isNeededMock flag.
            WLKEnvironment.MOCK -> "https://alpha-platform.vendor-test.example/"
        }
    }

    open val baseWebViewUrl: String get() {
        return when(environment) {
            WLKEnvironment.ALPHA -> "https://alpha-live.vendor-test.example/"
            WLKEnvironment.STAGING -> "https://stg-live.vendor-test.example"
            WLKEnvironment.PRODUCTION -> "https://live.vendor.example"
            WLKEnvironment.MOCK -> "https://alpha-live.vendor-test.example/"
        }
    }

    val isDebug: Boolean get() {
        // True for ALPHA, STAGING and MOCK alike.
        return environment != WLKEnvironment.PRODUCTION
    }

    val isNeededMock: Boolean get() {
        return environment == WLKEnvironment.MOCK
    }
}
