/*
 * Exception with only a message, passed straight to Exception.
 */
package app.error2

class ParseException2(msg: String) : Exception(msg)
