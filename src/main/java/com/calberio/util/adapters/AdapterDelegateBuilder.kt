package com.calberio.util.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate

/**
 * Describes one row type of a list of [T]: which items it shows ([whenViewMatches]), the data
 * binding it inflates ([bindDataBinding]), how an item of type [I] fills the binding on each bind
 * ([bindLayout]) and the listeners set once per view holder ([bindEvents]). [AdapterBuilder] turns
 * it into an adapter delegate.
 */
class AdapterDelegateBuilder<I : T, T, B : ViewDataBinding> {

    private var inflateBinding: ((LayoutInflater, ViewGroup) -> B)? = null
    /**
     * By default nothing matches, so a row type without whenViewMatches is never shown.
     */
    private var matches: (T) -> Boolean = { false }
    private var layoutBinder: (I, B, List<Any>) -> Unit = { _, _, _ -> }
    /**
     * Listeners are set once per holder, not once per bind. They get the current item through a
     * function rather than capturing a single item.
     */
    private var eventsBinder: (() -> I, B) -> Unit = { _, _ -> }

    fun bindDataBinding(inflate: (LayoutInflater, ViewGroup) -> B) {
        inflateBinding = inflate
    }

    fun whenViewMatches(predicate: (T) -> Boolean) {
        matches = predicate
    }

    /**
     * Called on each bind with the item, the binding and the bind payloads.
     */
    fun bindLayout(binder: (item: I, binding: B, payloads: List<Any>) -> Unit) {
        layoutBinder = binder
    }

    /**
     * Called once when the view holder is created; the item function gives the item the holder
     * is bound to at the time it is called.
     */
    fun bindEvents(binder: (item: () -> I, binding: B) -> Unit) {
        eventsBinder = binder
    }

    internal fun build(inflater: LayoutInflater): AdapterDelegate<List<T>> {
        // Fails when the adapter is built, not when the first row is created.
        val inflate = inflateBinding ?: throw IllegalStateException("bindDataBinding is required")
        return object : AdapterDelegate<List<T>>() {
            override fun isForViewType(items: List<T>, position: Int): Boolean = matches(items[position])

            override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
                val holder = BindingViewHolder<I, B>(inflate(inflater, parent))
                // The item function throws if a listener fires before the holder is first bound.
                eventsBinder({ holder.item ?: throw IllegalStateException("No item bound yet") }, holder.binding)
                return holder
            }

            @Suppress("UNCHECKED_CAST")
            override fun onBindViewHolder(items: List<T>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
                val bindingHolder = holder as BindingViewHolder<I, B>
                // Unchecked cast, with no check at runtime. whenViewMatches must only accept items
                // of type I, or the wrong type surfaces inside the layout binder.
                val item = items[position] as I
                // Stored before the layout binder runs, so listeners see the item now on screen.
                bindingHolder.item = item
                layoutBinder(item, bindingHolder.binding, payloads)
            }
        }
    }

    private class BindingViewHolder<I, B : ViewDataBinding>(val binding: B) : RecyclerView.ViewHolder(binding.root) {
        var item: I? = null
    }
}
