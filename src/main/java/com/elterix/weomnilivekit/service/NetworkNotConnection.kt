/*
 * A bare exception with no message or cause, recognised only by its type.
 */
package com.elterix.weomnilivekit.service

class NetworkNotConnection : Exception()
