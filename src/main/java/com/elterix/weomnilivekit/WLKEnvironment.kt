/*
 * Four target environments, each paired with a lowercase string value.
 */
package com.elterix.weomnilivekit

enum class WLKEnvironment(val value: String) {
    ALPHA("alpha"),
    STAGING("staging"),
    PRODUCTION("production"),
    MOCK("mock");
}
