package com.`is`.android.views.settings

import android.content.Context
import android.preference.SwitchPreference
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView

/**
 * Switch preference whose title may wrap over several lines, and whose switch always reflects the
 * stored state: a recycled row of the preference list otherwise keeps the switch of another row.
 */
class CustomSwitchPreference @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SwitchPreference(context, attrs) {

    override fun onBindView(view: View) {
        super.onBindView(view)
        view.findViewById<TextView>(android.R.id.title)?.isSingleLine = false
        findSwitch(view)?.let {
            // The listener is removed before the state is set, so restoring the stored value does
            // not report a change through it.
            it.setOnCheckedChangeListener(null)
            it.isChecked = isChecked
        }
    }

    /**
     * Depth-first search that checks the row itself first and returns the first Switch found, or
     * null when the row holds none.
     */
    private fun findSwitch(view: View): Switch? {
        if (view is Switch) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                findSwitch(view.getChildAt(i))?.let { return it }
            }
        }
        return null
    }
}
