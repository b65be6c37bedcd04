package com.callalin.data.repository.album;

import java.util.List;

import zf.d_2;

/**
 * Manual ordering for albums.
 */
public interface AlbumOrderRepository {
    Object loadOrder(d_2 continuation);

    /**
     * Takes the order as a list of album names, not ids.
     */
    Object saveOrder(List<String> albumNames, d_2 continuation);

    Object clear(d_2 continuation);
}
