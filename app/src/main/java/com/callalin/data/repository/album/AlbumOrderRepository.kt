/*
 * Declares saving, loading and clearing a manual album order as a list of file names.
 */
package com.callalin.data.repository.album

/**
 * Manual ordering for albums.
 */
interface AlbumOrderRepository {
    suspend fun loadOrder(): List<String>?

    suspend fun saveOrder(orderedFileNames: List<String>)

    suspend fun clear()
}
