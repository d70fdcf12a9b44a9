/*
 * Binds one stop row of a vehicle-journey timetable into a reused row view. The constructor looks
 * up the child views once. The two setters store a display flag and a thermometer position, and
 * bindView reads both, so they must be set before binding. bindView restores the default
 * background, message, font and thermometer state, marks the selected stop and row, then hands off
 * to buildDeparture. buildDeparture shows one of three things: a "departure now" icon, a diverted
 * message, or a wait or hour text.
 */
package com.`is`.android.views.schedules.journeytimetable

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.`is`.android.Contents
import com.`is`.android.ISApp
import com.`is`.android.R
import com.`is`.android.components.view.timeline.ThermometerView
import com.`is`.android.domain.schedules.vehiclejourney.Timetable
import com.`is`.android.helper.ModesDrawableHelper
import com.`is`.android.tools.FormatTools
import com.`is`.android.tools.Tools

class JourneyTimetableViewHolder(private val rootView: View) {

    companion object {

        /**
         * Seconds per minute. It picks the unit, converts seconds to minutes, and also acts as the
         * cut-off on the converted wait when deciding whether the unit label shows.
         */
        private const val ONEMINUTE = 60

    }

    /**
     * Both fields start at 0 and false and only change through the setters below.
     */
    private var thermometerViewImagePosition = 0
    private var displayLastMinutes = false
    private lateinit var stopName: TextView
    private lateinit var thermometerView: ThermometerView
    private lateinit var diversion: View
    private lateinit var departureNow: RelativeLayout
    private lateinit var departureContainer: RelativeLayout
    private lateinit var messageView: RelativeLayout

    init {
        initViews()
    }

    private fun initViews() {
        stopName = rootView.findViewById(R.id.name)
        thermometerView = rootView.findViewById(R.id.thermometerview)
        departureNow = rootView.findViewById(R.id.container_departure_now)
        departureContainer = rootView.findViewById(R.id.container_departure)
        diversion = rootView.findViewById(R.id.diversion)
        messageView = rootView.findViewById(R.id.message_view)
    }

    /**
     * The defaults at the top are restored on every call so that a recycled row does not keep the
     * look of an earlier timetable.
     */
    fun bindView(context: Context, timetable: Timetable, lineId: String, lineColor: Int, stopPointSelectedId: String, positionSelected: Int, position: Int) {
        //default color
        rootView.setBackgroundColor(Color.WHITE)
        //default message
        messageView.visibility = View.GONE
        //default font
        stopName.typeface = Typeface.DEFAULT
        val stoppointname = timetable.stoppointname
        stopName.text = stoppointname
        // Both ids must be non-empty, so an empty selected id never bolds any row.
        if (!TextUtils.isEmpty(timetable.stoppointid) &&
                !TextUtils.isEmpty(stopPointSelectedId)) {
            if (timetable.stoppointid == stopPointSelectedId) {
                stopName.typeface = Typeface.DEFAULT_BOLD
            }
        }
        if (position == positionSelected) {
            rootView.setBackgroundColor(ContextCompat.getColor(context, R.color.is_selection))
        }
        // The thermometer is shown again here because the diverted branch hides it.
        thermometerView.reset()
        thermometerView.visibility = View.VISIBLE
        thermometerView.setMode("MODE_TIMETABLE")
        // A lineColor of -1 means no color was given, and the color is looked up from the line
        // manager by lineId instead.
        if (lineColor != -1) {
            thermometerView.setColor(lineColor)
        } else {
            thermometerView.setColor(Contents.get().lineManager.getLineColorForLine(lineId))
        }
        thermometerView.updatePosition(thermometerViewImagePosition)
        buildDeparture(context, timetable)
    }

    private fun buildDeparture(context: Context, timetable: Timetable) {
        // The "now" branch hides both the diversion marker and the time container, so only the
        // icon is visible.
        if (timetable.isDepartureNow) {
            setIconDepartureNow(timetable)
            diversion.visibility = View.GONE
            departureNow.visibility = View.VISIBLE
            departureContainer.visibility = View.GONE
        } else {
            departureNow.visibility = View.GONE
            // setDepartureTime returns false only for a diverted stop (realtime 2), and then the
            // time container stays hidden.
            if (setDepartureTime(context, timetable)) {
                departureContainer.visibility = View.VISIBLE
            } else {
                departureContainer.visibility = View.GONE
            }
        }
    }

    private fun setIconDepartureNow(timetable: Timetable) {
        val colorNetworkPrimary = Tools.color(R.color.networkPrimaryColor)
        // mutate gives this view its own drawable state, so the tint does not spread to other
        // views that share the same background resource.
        if (departureNow.background != null) {
            departureNow.background.mutate()
                    .setColorFilter(colorNetworkPrimary, PorterDuff.Mode.SRC_ATOP)
        }
        val busNowView = departureNow.findViewById<ImageView>(R.id.bus_now)
        if (!TextUtils.isEmpty(timetable.linemode)) {
            val drawableResource = ModesDrawableHelper.getDepartureNowIcon(timetable.linemode)
            // A non-positive resource id means the helper has no icon for this mode, so the bus
            // icon is used.
            if (drawableResource > 0) {
                busNowView.setImageResource(drawableResource)
            } else {
                busNowView.setImageResource(R.drawable.ic_mode_bus)
            }
        } else {
            busNowView.setImageResource(R.drawable.ic_mode_bus)
        }
        Tools.colorImage(busNowView, Color.BLACK)
    }

    private fun setDepartureTime(context: Context, timetable: Timetable): Boolean {
        val realTimeView = departureContainer.findViewById<ImageView>(R.id.realtime)
        // Realtime code 1 shows and starts the animated realtime indicator, and code 2 marks the
        // stop as diverted. Any other value hides the indicator with INVISIBLE, which keeps its
        // layout space.
        when (timetable.realtime) {
            1 -> {
                diversion.visibility = View.GONE
                realTimeView.visibility = View.VISIBLE
                if (realTimeView.drawable != null) {
                    (realTimeView.drawable as AnimationDrawable).start()
                }
            }

            2 -> {
                diversion.visibility = View.VISIBLE
                diversion()
                return false
            }

            else -> {
                diversion.visibility = View.GONE
                realTimeView.visibility = View.INVISIBLE
            }
        }

        // For example, a departurewait of 45 gives 45 % 60 = 45 with the seconds unit. A wait of
        // 150 gives 150 / 60 = 2 with the minutes unit, because integer division drops the extra
        // 30 seconds.
        val departureWait = timetable.departurewait
        // seconds when under a minute, otherwise minutes
        val waitTime = if (departureWait < ONEMINUTE) departureWait % ONEMINUTE else departureWait / ONEMINUTE
        var departureUnit = departureContainer.findViewById<TextView>(R.id.departure_unit)
        departureUnit.visibility = View.VISIBLE
        departureUnit.text = when {
            departureWait < ONEMINUTE -> context.resources.getString(R.string.sec)
            else -> context.resources.getString(R.string.min)
        }
        // The unit is hidden when the last-minutes display is off, since the hour is shown
        // instead. It is also hidden when the converted wait is above 60, for example 3700 s gives
        // 61 min.
        if (waitTime > ONEMINUTE || !displayLastMinutes) {
            departureUnit.visibility = View.INVISIBLE
        }
        val departureText = departureContainer.findViewById<TextView>(R.id.departure_time_text)
        val unitHour = ISApp.appContext.getString(R.string.suffix_unit_hour)
        // With the flag set, the wait is formatted with the hour suffix; otherwise the scheduled
        // departure hour string is shown as given.
        departureText.text = when {
            displayLastMinutes -> FormatTools.formatNextDepartureFormat(waitTime, unitHour)
            else -> timetable.departureHour
        }
        departureText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        return true
    }

    /**
     * The "diverted" text is set only if the message view's first child is a TextView. The hidden
     * thermometer becomes visible again on the next bindView.
     */
    private fun diversion() {
        messageView.visibility = View.VISIBLE
        thermometerView.visibility = View.INVISIBLE
        val messageChild = messageView.getChildAt(0)
        if (messageChild != null && messageChild is TextView) {
            messageChild.setText(R.string.diverted)
        }
    }

    /**
     * Setter
     */

    fun setDisplayLastMinutes(displayLastMinutes: Boolean) {
        // Takes effect on the next bindView, not on the row that is already bound.
        this.displayLastMinutes = displayLastMinutes
    }

    fun setThermometerViewImagePosition(thermometerViewImagePosition: Int) {
        this.thermometerViewImagePosition = thermometerViewImagePosition
    }
}
