/*
 * Base adapter delegate for schedule list items, giving subclasses equality-based diff checks and
 * bolding of the search match inside a displayed name.
 */
package com.`is`.android.views.schedules.base

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.TextAppearanceSpan
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.`is`.android.tools.StringTools

import java.util.Locale

abstract class ScheduleAdapterDelegate<T : IScheduleAdapterItem, VH : RecyclerView.ViewHolder> :
    AbsListItemAdapterDelegate<T, IScheduleAdapterItem, VH>() {

    abstract override fun onCreateViewHolder(parent: ViewGroup): VH

    /**
     * Both diff checks use equals, so the identity and content comparisons give the same answer.
     */
    fun areItemsTheSame(oldItem: T, newItem: T): Boolean {
        return oldItem == newItem
    }

    fun areContentsTheSame(oldItem: T, newItem: T): Boolean {
        return oldItem == newItem
    }

    fun highlightSearchedText(filterText: String?, name: String, nameTextView: TextView?) {
        var spannable: CharSequence = name
        if (filterText != null) {
            // The filter is matched against the normalized, lowercased name, but the span is set
            // on the original name; for a normalized name "gare centrale" and filter "CEN", start
            // is 5 and end is 8.
            val start = StringTools.normalize(name).lowercase(Locale.getDefault()).indexOf(filterText.lowercase(Locale.getDefault()))
            val end = start + filterText.length
            // No match leaves the plain name, as does a null filter.
            if (start != -1) {
                val spannableString = SpannableString(name)
                // A single empty state set makes the color black in every state.
                val colorStateList = ColorStateList(arrayOf(IntArray(0)), intArrayOf(Color.BLACK))
                spannableString.setSpan(TextAppearanceSpan(null, Typeface.BOLD, -1, colorStateList, null), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannable = spannableString
            }
        }

        nameTextView?.text = spannable
    }

    abstract fun getSection(item: IScheduleAdapterItem): Int
}
