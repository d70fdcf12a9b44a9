package com.`is`.android.sharedextensions

import android.view.View
import android.view.ViewGroup
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewTreeObserver
import androidx.annotation.DimenRes
import androidx.annotation.Dimension
import androidx.annotation.LayoutRes
import androidx.annotation.Px
import androidx.annotation.UiThread
import androidx.fragment.app.Fragment
import com.`is`.android.sharedextensions.Views.FinderByTag
import com.`is`.android.sharedextensions.Views.FinderByType
import com.`is`.android.sharedextensions.Views.LayoutTraverser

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

/**
 * Get the pixel size DP from a dimension res.
 */
@Px
fun Activity.dp2pxFromRes(@DimenRes res: Int): Int {
    // Returns the size already rounded down to whole pixels, so a 4.5px dimension yields 4.
    return resources.getDimensionPixelOffset(res)
}

/**
 * Get the pixel size DP from a dimension res.
 */
@Px
fun Fragment.dp2pxFromRes(@DimenRes res: Int): Int {
    // Returns 0 while the fragment is not attached to a context.
    return context?.resources?.getDimensionPixelOffset(res) ?: 0
}

/**
 * Get the pixel size DP from a dimension res.
 */
@Px
fun Context.dp2pxFromRes(@DimenRes res: Int): Int {
    return resources.getDimensionPixelOffset(res)
}

/**
 * Get the pixel size DP from a size dp.
 */
@SuppressLint("DimensionPixelSize")
@Px
fun Activity.dp2px(@Dimension(unit = Dimension.DP) size: Int): Int =
        internalDp2px(this, size)

/**
 * Get the pixel size DP from a size dp.
 */
@SuppressLint("DimensionPixelSize")
@Px
fun Fragment.dp2px(@Dimension(unit = Dimension.DP) size: Int): Int =
        this.context?.let {
            // Without a context, as before attach or after detach, the result is 0 rather than an
            // exception.
            internalDp2px(it, size)
        } ?: 0

/**
 * Get the pixel size DP from a size dp.
 */
@SuppressLint("DimensionPixelSize")
@Px
fun Context.dp2px(@Dimension(unit = Dimension.DP) size: Int): Int =
        internalDp2px(this, size)

/**
 * Get the pixel size DP from a size dp.
 */
private fun internalDp2px(context: Context, @Dimension(unit = Dimension.DP) size: Int) =
        (size * (context.resources.displayMetrics.densityDpi / 160f)).toInt()

/**
 * Inflate a layout in a ViewGroup.
 */
@UiThread
fun ViewGroup.inflate(@LayoutRes layout: Int, attachToRoot: Boolean = false): View =
        LayoutInflater.from(context).inflate(layout, this, attachToRoot)

/**
 * Do an action on preDraw.
 */
@SuppressLint("ClickableViewAccessibility")
fun View.doOnPreDraw(action: (view: View) -> Unit) {
    val vto: ViewTreeObserver = viewTreeObserver
    val preDrawListener = object : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            // The action runs on the first pre-draw pass, and the listener then removes itself so
            // it fires only once.
            action.invoke(this@doOnPreDraw)

            // A captured ViewTreeObserver can die when the view is attached or detached; removing
            // from a dead one throws, so the view's current observer is used instead.
            if (vto.isAlive) {
                vto.removeOnPreDrawListener(this)
            } else {
                viewTreeObserver.removeOnPreDrawListener(this)
            }

            // Returning true lets the frame that triggered this callback go ahead and draw.
            return true
        }
    }

    // Registered on the observer captured above, so removal first tries that same instance.
    vto.addOnPreDrawListener(preDrawListener)
}

/**
 * Make a view visible. This is the cool animation one-liner.
 */
@UiThread
fun View.visible(animate: Boolean = false,
                 duration: Long = 300L,
                 startDelay: Long = 0) {
    // Only alpha is raised to 1 here; a view that was never faded keeps its alpha and simply
    // becomes visible.
    if (animate) {
        animate()
                .alpha(1f)
                .setStartDelay(startDelay)
                .setDuration(duration)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        // Visibility is set when the animation starts so the fade-in can be seen;
                        // with a start delay the view stays hidden until then.
                        visibility = View.VISIBLE
                    }
                })
    } else {
        // Alpha is left untouched, so a view faded out by an animated hide stays transparent after
        // this call.
        visibility = View.VISIBLE
    }
}

/**
 * Make a view invisible. This is the cool animation one-liner.
 */
@UiThread
fun View.invisible(animate: Boolean = false,
                   duration: Long = 300L,
                   startDelay: Long = 0) {
    hide(View.INVISIBLE, animate, duration, startDelay)
}

/**
 * Make a view gone. This is the cool animation one-liner.
 */
@UiThread
fun View.gone(animate: Boolean = false,
              duration: Long = 300L,
              startDelay: Long = 0) {
    hide(View.GONE, animate, duration, startDelay)
}

/**
 * Make a view visible or invisible depending on the boolean. This is the cool animation one-liner.
 */
@UiThread
fun View.visibleOrInvisible(show: Boolean, animate: Boolean = false) {
    if (show) visible(animate) else invisible(animate)
}

/**
 * Make a view visible or gone depending on the boolean. This is the cool animation one-liner.
 */
@UiThread
fun View.visibleOrGone(show: Boolean, animate: Boolean = false) {
    if (show) visible(animate) else gone(animate)
}

/**
 * Shared by invisible and gone; hidingStrategy is the visibility value applied once hiding is
 * done.
 */
private fun View.hide(hidingStrategy: Int,
                      animate: Boolean = false,
                      duration: Long,
                      startDelay: Long) {
    // setListener replaces any listener left by an earlier visible or hide animation on the same
    // view.
    if (animate) {
        animate()
                .alpha(0f)
                .setStartDelay(startDelay)
                .setDuration(duration)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        // Visibility changes only at the end, so the fade-out stays on screen; if
                        // another animation cancels this one, onAnimationEnd still fires and
                        // applies the hidden state.
                        visibility = hidingStrategy
                    }
                })
    } else {
        visibility = hidingStrategy
    }
}

/** Find all views from ViewGroup and its descendants with the specified tag. */
fun ViewGroup.find(tag: Any): List<View> {
    val finder = FinderByTag(tag)

    // The finder collects matches while the traverser walks this group and its descendants.
    LayoutTraverser.build(finder).traverse(this)

    return finder.views
}

/** Find all views from ViewGroup and its descendants with the specified type. */
fun <T : View> ViewGroup.find(type: Class<T>): List<T> {
    // Only views assignable to type are collected, so the list is typed to T.
    val finder = FinderByType(type)

    LayoutTraverser.build(finder).traverse(this)

    return finder.views
}
