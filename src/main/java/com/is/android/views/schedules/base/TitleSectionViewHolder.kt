/*
 * A plain holder for section title rows; ScheduleTitleSectionDelegate fills its TextView.
 */
package com.`is`.android.views.schedules.base

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class TitleSectionViewHolder(v: View) : RecyclerView.ViewHolder(v)
