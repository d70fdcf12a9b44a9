package com.`is`.android.sharedextensions

import android.view.View
import android.view.ViewGroup

object Views {

    /**
     * Collects views whose tag equals searchTag by equals(); untagged views are skipped.
     */
    class FinderByTag(private val searchTag: Any) : Views.LayoutTraverser.Processor {
        val views: MutableList<View> = mutableListOf()

        override fun process(view: View) {
            view.tag?.let {
                if (it == searchTag) {
                    views.add(view)
                }
            }
        }
    }

    /**
     * Collects views that are instances of type or its subclasses; the cast is guarded by
     * isInstance.
     */
    class FinderByType<T : View>(private val type: Class<T>) : Views.LayoutTraverser.Processor {
        val views: MutableList<T> = mutableListOf()

        override fun process(view: View) {
            if (type.isInstance(view)) {
                @Suppress("UNCHECKED_CAST")
                views.add(view as T)
            }
        }
    }

    /**
     * Construction goes only through build; a processor accumulates results across repeated
     * traverse calls.
     */
    class LayoutTraverser private constructor(private val processor: Views.LayoutTraverser.Processor) {
        interface Processor {
            fun process(view: View)
        }

        // Hands every descendant of root to the processor, depth-first.
        fun traverse(root: ViewGroup) {
            // The root itself is never processed, only its descendants, each before its own
            // children.
            for (i in 0 until root.childCount) {
                val child = root.getChildAt(i)
                processor.process(child)
                if (child is ViewGroup) {
                    traverse(child)
                }
            }
        }

        companion object {
            fun build(processor: Views.LayoutTraverser.Processor) = LayoutTraverser(processor)
        }
    }
}
