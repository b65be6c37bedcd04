/*
 * Pairs a file id string with an integer state, compared by value.
 */
package com.callalin.entity

data class FileIdState(val fileId: String, val state: Int)
