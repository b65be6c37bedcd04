/*
 * Message-only exception; it takes no cause and adds no state.
 */
package app.error2

class NetworkException(msg: String) : Exception(msg)
