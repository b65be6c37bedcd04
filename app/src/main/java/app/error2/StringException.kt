/*
 * Exception built from one string used as its message.
 */
package app.error2

class StringException(s: String): Exception(s)
