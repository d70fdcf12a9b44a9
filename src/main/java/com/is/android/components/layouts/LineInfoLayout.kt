/*
 * Inflates a row that shows a line's icon, a disruption warning icon and a school-line badge, and
 * fills them from line data. All public build overloads end in the six-argument build. That method
 * draws the icon and sets the warning from the disruption level. It shows the school badge only
 * when both the line flag and a user preference allow it. The child views are bound in init, so
 * build can be called any time after construction.
 */
package com.`is`.android.components.layouts

import android.content.Context
import android.preference.PreferenceManager
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.`is`.android.R
import com.`is`.android.components.drawable.line.LineIconViewV2
import com.`is`.android.domain.disruptions.Disruption
import com.`is`.android.domain.network.location.line.Line
import com.`is`.android.tools.StringTools
import com.`is`.android.views.disruptions.DisruptionLevelType

/**
 * Layout view for line info
 * Display name, icon line, does it appear on disruption
 */
open class LineInfoLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    RelativeLayout(context, attrs, defStyleAttr) {
    protected lateinit var lineIconView: LineIconViewV2

    protected lateinit var lineWarningView: ImageView
    protected lateinit var schoolLineView: ImageView

    init {
        View.inflate(context, R.layout.line_info_view, this)

        //  initialize view
        lineIconView = findViewById(R.id.line_icon_view)
        lineWarningView = findViewById(R.id.warning_line)
        schoolLineView = findViewById(R.id.school_line)
    }

    override fun performClick(): Boolean {
        return super.performClick()
    }

    fun build(line: Line) {
        // A line counts as a school line only when scholar equals 1, and the level comes from the
        // line's own disruptions, null if it has none.
        build(line, line.disruptions?.level, line.scholar == 1)
    }

    /**
     * Uses the given disruption instead of the line's own, so callers can show a specific
     * disruption's level.
     */
    fun build(line: Line, disruption: Disruption?) {
        build(line, disruption?.level, line.scholar == 1)
    }

    private fun build(line: Line, disruptionLevel: String?, isSchoolLine: Boolean) {
        build(
            line.id,
            line.lineColor,
            line.textLineColor,
            line.sname,
            disruptionLevel,
            isSchoolLine
        )
    }

    fun build(
        lineId: String,
        lineColor: Int,
        lineTextColor: Int,
        lineSname: String,
        disruptionLevel: String?,
        isSchoolLine: Boolean
    ) {
        lineIconView.build(
            lineId,
            lineColor,
            lineTextColor,
            lineSname
        )
        // show/hidden warning if the line is currently impacted
        val showDisruption = StringTools.isNotEmpty(disruptionLevel)
        // Runs before the drawable check through an open hook, so a subclass can change how the
        // warning shows, but the block below may still hide it again.
        showWarningView(showDisruption)
        if (showDisruption) {
            val resourceId =
                DisruptionLevelType.getDrawableLevelOutline(disruptionLevel)
            // A result of zero or below means no drawable was found, and the "none" outline is
            // left out so a no-disruption level shows no icon, for example a level with no
            // matching drawable leaves the warning GONE.
            if (resourceId > 0 && resourceId != R.drawable.ic_disruption_level_none_outline_24dp) {
                lineWarningView.setImageResource(resourceId)
                lineWarningView.visibility = VISIBLE
            } else {
                lineWarningView.visibility = GONE
            }
        }
        // The badge needs both the school flag and the "pref_school_lines" setting, which counts
        // as false while unset.
        val displaySchoolLine = isSchoolLine && PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
            "pref_school_lines",
            false
        )
        schoolLineView.visibility = if (displaySchoolLine) VISIBLE else GONE
    }

    protected open fun showWarningView(show: Boolean) {
        lineWarningView.visibility = if (show) VISIBLE else GONE
    }
}
