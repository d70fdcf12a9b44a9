package com.`is`.android.views.schedules.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * ViewHolder used for the Loader
 */
class LoadingViewHolder(v: View) : RecyclerView.ViewHolder(v)
