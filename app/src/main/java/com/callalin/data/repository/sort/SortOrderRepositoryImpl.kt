/*
 * Stores and reads back a list of item ids for each scope and key through the DAO, keeping each
 * id's place in the list as a position. Saving replaces any earlier list by clearing it before
 * inserting the new rows, so each call to saveOrder should pass the full ordering. Failures are
 * logged under one tag. Saving rethrows them, while loading, clearing and checking fall back to an
 * empty list, nothing, or false.
 */
package com.callalin.data.repository.sort

import com.callalin.database.dao.SortOrderDao
import com.callalin.database.entity.SortOrderEntity
import app.helper.AppUtils

/**
 * Implementation of SortOrderRepository backed by [SortOrderDao].
 * 
 * This repository persists a user-defined item order per scope and key.
 * 
 * @property sortOrderDao Data access object for sort order operations
 */
class SortOrderRepositoryImpl(
    private val sortOrderDao: SortOrderDao
) : SortOrderRepository {
    
    companion object {
        private const val TAG = "SortOrderRepo"
    }
    
    override suspend fun saveOrder(
        scope: String,
        key: String,
        orderedIds: List<String>
    ) {
        try {
            // Clear existing order for this scope/key
            sortOrderDao.clearOrder(scope, key)
            
            // Insert new order with positions
            val entities = orderedIds.mapIndexed { index, itemId ->
                SortOrderEntity(scope, key, itemId, index, System.currentTimeMillis())
            }
            
            // An empty list still runs the clear above, which leaves this scope and key with no
            // saved order.
            if (entities.isNotEmpty()) {
                sortOrderDao.insertAll(entities)
                AppUtils.logTagged(TAG, "Saved ${entities.size} items for $scope:$key")
            }
        } catch (e: Exception) {
            AppUtils.logTagged(TAG, "Failed to save order: ${e.message}")
            // The exception is rethrown so callers learn the save failed, unlike the other methods
            // here.
            throw e
        }
    }
    
    override suspend fun loadOrder(
        scope: String,
        key: String
    ): List<String> {
        return try {
            val order = sortOrderDao.getSortOrder(scope, key)
            AppUtils.logTagged(TAG, "Loaded ${order.size} items for $scope:$key")
            order.map { it.itemId }
        } catch (e: Exception) {
            AppUtils.logTagged(TAG, "Failed to load order: ${e.message}")
            // A read error looks to callers the same as having no saved order.
            emptyList()
        }
    }
    
    override suspend fun clearOrder(scope: String, key: String) {
        try {
            val deleted = sortOrderDao.clearOrder(scope, key)
            AppUtils.logTagged(TAG, "Cleared $deleted items for $scope:$key")
        } catch (e: Exception) {
            AppUtils.logTagged(TAG, "Failed to clear order: ${e.message}")
        }
    }
    
    override suspend fun hasCustomOrder(scope: String, key: String): Boolean {
        return try {
            sortOrderDao.hasCustomOrder(scope, key)
        } catch (e: Exception) {
            AppUtils.logTagged(TAG, "Failed to check custom order: ${e.message}")
            false
        }
    }
}
