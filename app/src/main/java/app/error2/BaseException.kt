/*
 * Exception that carries only a message, with no cause attached.
 */
package app.error2

class BaseException(msg: String) : Exception(msg)
