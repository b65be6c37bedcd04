package com.callalin.data.repository.directory

import com.callalin.data.repository.sort.SortOrderRepositoryImpl
import com.callalin.database.VaultDatabase

object DirectoryOrderRepository {

    /**
     * Single shared instance; every directory order goes through one SortOrderRepositoryImpl.
     * Built when the object is first used, so the first call here also opens the VaultDatabase.
     */
    private val sortOrderRepository = SortOrderRepositoryImpl(VaultDatabase.sortOrderDao())

    suspend fun loadOrder(parentDirId: String): List<String> {
        // Orders are stored under entity type "DIRECTORY", keyed by the parent directory id.
        return sortOrderRepository.loadOrder("DIRECTORY", parentDirId)
    }

    suspend fun saveOrder(parentDirId: String, list: List<String>) {
        sortOrderRepository.saveOrder("DIRECTORY", parentDirId, list)
    }

    suspend fun clearOrder(parentDirId: String) {
        sortOrderRepository.clearOrder("DIRECTORY", parentDirId)
    }

    suspend fun hasCustomOrder(parentDirId: String): Boolean {
        return sortOrderRepository.hasCustomOrder("DIRECTORY", parentDirId)
    }
}
