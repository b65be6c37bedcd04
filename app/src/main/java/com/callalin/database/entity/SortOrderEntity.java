package com.callalin.database.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * One item of a saved manual order (table sort_order): within the order scope/scopeKey (for
 * example "DIRECTORY" and a parent album id) the item itemId sits at position.
 */
@Entity(tableName = "sort_order", indices = {
        @Index(name = "index_sort_order_unique", value = {"entity_type", "entity_id", "item_id"}, unique = true),
        @Index(name = "index_sort_order_position", value = {"entity_type", "entity_id", "sort_position"})})
public class SortOrderEntity {
    @PrimaryKey(autoGenerate = true)
    public long id;
    @NonNull
    @ColumnInfo(name = "entity_type")
    public String scope = "";
    @NonNull
    @ColumnInfo(name = "entity_id")
    public String scopeKey = "";
    @NonNull
    @ColumnInfo(name = "item_id")
    public String itemId = "";
    @ColumnInfo(name = "sort_position")
    public int position;
    @ColumnInfo(name = "updated_at")
    public long updatedAt;

    public SortOrderEntity() {
    }

    @Ignore
    public SortOrderEntity(@NonNull String scope, @NonNull String scopeKey, @NonNull String itemId, int position, long updatedAt) {
        this.scope = scope;
        this.scopeKey = scopeKey;
        this.itemId = itemId;
        this.position = position;
        this.updatedAt = updatedAt;
    }
}
