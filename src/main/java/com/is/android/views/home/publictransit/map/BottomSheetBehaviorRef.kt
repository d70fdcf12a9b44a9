/*
 * Wraps HomeMapTransitFragment.bottomSheetBehavior as a Kotlin property reference bound to one
 * fragment instance. get and set go straight to the fragment's property each time, so nothing is
 * cached. name, owner and signature describe that property to reflection.
 */
package com.`is`.android.views.home.publictransit.map

import com.`is`.android.views.base.behaviour.AnchorSheetBehavior
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

/**
 * Reference to the fragment's bottomSheetBehavior, bound to this fragment; reads and writes go
 * straight to it.
 */
internal class BottomSheetBehaviorRef(fragment: HomeMapTransitFragment) : MutablePropertyReference0(fragment) {

    override val name: String get() {
        return "bottomSheetBehavior"
    }

    override fun getOwner(): KDeclarationContainer {
        return HomeMapTransitFragment::class
    }

    override fun getSignature(): String {
        return "getBottomSheetBehavior()Lcom/is/android/views/base/behaviour/AnchorSheetBehavior;"
    }

    /**
     * Reads the fragment's value at the moment of the call.
     */
    override fun get(): Any? {
        return (receiver as HomeMapTransitFragment).bottomSheetBehavior
    }

    /**
     * Any value that is not an AnchorSheetBehavior, null included, throws.
     */
    override fun set(value: Any?) {
        (receiver as HomeMapTransitFragment).bottomSheetBehavior = value as AnchorSheetBehavior<android.view.View>
    }
}
