package com.callalin.data.repository.sort;

import java.util.List;

import zf.d_2;

public interface SortOrderRepository {
    /**
     * An order is keyed by entityType plus entityId; its items are given as a list of ids.
     */
    Object loadOrder(String entityType, String entityId, d_2 continuation);

    Object saveOrder(String entityType, String entityId, List<String> list, d_2 continuation);

    Object clearOrder(String entityType, String entityId, d_2 continuation);

    Object hasCustomOrder(String entityType, String entityId, d_2 continuation);
}
