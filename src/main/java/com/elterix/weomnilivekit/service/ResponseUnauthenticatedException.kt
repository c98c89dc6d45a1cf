/*
 * A message-less exception that callers can tell apart only by catching its type.
 */
package com.elterix.weomnilivekit.service

class ResponseUnauthenticatedException : Exception()
