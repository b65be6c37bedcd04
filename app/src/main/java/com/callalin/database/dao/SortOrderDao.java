/*
 * Room DAO for saved manual orders in sort_order, with each order keyed by entity_type and
 * entity_id. It can delete, insert, read sorted by position, or check whether an order exists.
 */
package com.callalin.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.callalin.database.entity.SortOrderEntity;

import java.util.List;

/**
 * Reads and writes saved manual orders; an order is keyed by scope and scopeKey.
 */
@Dao
public interface SortOrderDao {

    /**
     * Returns how many rows were deleted, which is 0 when no order was saved.
     */
    @Query("DELETE FROM sort_order WHERE entity_type = :scope AND entity_id = :scopeKey")
    int clearOrder(String scope, String scopeKey);

    /**
     * On a clash with the unique index (type, id, item), the old row for that item is replaced by
     * the new one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<SortOrderEntity> entities);

    @Query("SELECT * FROM sort_order WHERE entity_type = :scope AND entity_id = :scopeKey ORDER BY sort_position ASC")
    List<SortOrderEntity> getSortOrder(String scope, String scopeKey);

    /**
     * EXISTS gives 1 or 0, which Room maps to true or false.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM sort_order WHERE entity_type = :scope AND entity_id = :scopeKey)")
    boolean hasCustomOrder(String scope, String scopeKey);
}
