package com.calberio.util.adapters

import android.view.LayoutInflater
import androidx.recyclerview.widget.DiffUtil
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter

/**
 * Builds an adapter of a list of [T] from row types ([withView]); new lists are diffed off the
 * main thread with [diffCallback].
 */
class AdapterBuilder<T> {

    private var diffCallback: DiffUtil.ItemCallback<T>? = null
    private val delegates = mutableListOf<AdapterDelegateBuilder<*, T, *>>()

    fun diffCallback(callback: DiffUtil.ItemCallback<T>) {
        diffCallback = callback
    }

    fun withView(delegate: AdapterDelegateBuilder<*, T, *>) {
        delegates.add(delegate)
    }

    fun build(inflater: LayoutInflater): AsyncListDifferDelegationAdapter<T> {
        // Fails at build time without a diff callback, because the async differ cannot compare
        // lists without one.
        val callback = diffCallback ?: throw IllegalStateException("diffCallback is required")
        // Delegates keep the order of the withView calls. An item goes to the first delegate whose
        // predicate accepts it.
        return AsyncListDifferDelegationAdapter(callback, *delegates.map { it.build(inflater) }.toTypedArray())
    }
}
