package com.callalin.data.repository.album

import com.callalin.data.repository.sort.SortOrderRepositoryImpl
import com.callalin.database.VaultDatabase

/**
 * A repository to persist and load the sorting order of the album's media items.
 */
class AlbumOrderRepositoryImpl : AlbumOrderRepository {

    companion object {
        /**
         * Every call passes "ALBUM" and this id, so only one order is kept, and each save replaces
         * the order that loadOrder returns and clear removes.
         */
        private const val GLOBAL_ALBUM_ID = "global"
    }

    private val sortOrderRepository = SortOrderRepositoryImpl(
        VaultDatabase.sortOrderDao()
    )

    /**
     * Saves the provided list as the new order.
     * @param orderedFileNames The items in their desired display order.
     */
    override suspend fun saveOrder(orderedFileNames: List<String>) {
        sortOrderRepository.saveOrder(
            "ALBUM",
            GLOBAL_ALBUM_ID,
            orderedFileNames
        )
    }

    /**
     * Loads the previously saved order.
     */
    override suspend fun loadOrder(): List<String>? {
        return sortOrderRepository.loadOrder(
            "ALBUM",
            GLOBAL_ALBUM_ID
        )
    }

    override suspend fun clear() {
        sortOrderRepository.clearOrder(
            "ALBUM",
            GLOBAL_ALBUM_ID
        )
    }
}
