/*
 * A bare exception type with no message or cause, identified by its class alone.
 */
package com.elterix.weomnilivekit.service

class UnauthenticatedException : Exception()
