package com.`is`.android.views.schedules.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * ViewHolder used for the Generic Error
 */
class ErrorViewHolder(v: View) : RecyclerView.ViewHolder(v)
