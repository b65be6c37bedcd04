package com.callalin.interfaces;

/**
 * A tap on a list row: the row's item and its adapter position.
 */
public interface ItemClickListener<T> {
    void onClick(T item, int position);
}
