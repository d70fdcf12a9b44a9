/*
 * Produces a bound reference to homeBehavior on the given HomeFragment instance.
 */
package com.calberio.homearoundme.ui.home

fun homeBehaviorReference(fragment: HomeFragment) = fragment::homeBehavior
