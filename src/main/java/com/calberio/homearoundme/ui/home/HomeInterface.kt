/*
 * Declares nullable list views that an implementer exposes for the home and around-me screens.
 */
package com.calberio.homearoundme.ui.home

import androidx.recyclerview.widget.RecyclerView

interface HomeInterface {
    var homeRecyclerView: RecyclerView?
    var aroundMeRecyclerView: RecyclerView?
}
