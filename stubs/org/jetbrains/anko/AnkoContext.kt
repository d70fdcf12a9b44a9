// Stand-in for org.jetbrains.anko.AnkoContext (anko-commons, not served).
package org.jetbrains.anko

import android.content.Context

/** UI built for an owner (an activity, a fragment...) in a context. */
interface AnkoContext<out T> {
    val ctx: Context
    val owner: T
}
