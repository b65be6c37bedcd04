/*
 * Declares manual orders of item ids, each kept under a scope and key, such as "DIRECTORY" with a
 * parent id.
 */
package com.callalin.data.repository.sort

interface SortOrderRepository {
    suspend fun loadOrder(scope: String, key: String): List<String>

    suspend fun saveOrder(scope: String, key: String, orderedIds: List<String>)

    suspend fun clearOrder(scope: String, key: String)

    suspend fun hasCustomOrder(scope: String, key: String): Boolean
}
