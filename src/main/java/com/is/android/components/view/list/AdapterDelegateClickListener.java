/*
 * Callback receiving a clicked list item and its adapter position.
 */
package com.is.android.components.view.list;

public interface AdapterDelegateClickListener<T> {
    void onClick(T side, int position);
}
