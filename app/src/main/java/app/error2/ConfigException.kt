/*
 * Exception holding just a message string; it adds no fields.
 */
package app.error2

class ConfigException(msg: String) : Exception(msg)
