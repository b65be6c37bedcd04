/*
 * Exception carrying a message alone, with no cause or extra data.
 */
package app.error2

class StateException(msg: String) : Exception(msg)
