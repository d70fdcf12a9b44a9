/*
 * Shows a stand's availability details in a vertical card and, when a booking link exists, a
 * button that opens it. All constructors run initLayout, which inflates the internal layout,
 * applies padding and caches the child views that populateView later fills. populateView chooses
 * between two mutually exclusive layouts: a real-time block with the current count and an optional
 * chance prediction, or a static capacity block.
 */
package com.`is`.android.views.roadmapv2.timeline.view.steps.stand

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.RequiresApi

import com.`is`.android.R
import com.`is`.android.tools.Tools

import timber.log.Timber

class StandView : LinearLayout {

    private lateinit var disponibilityLayout: View
    private lateinit var predictionLayout: View
    private lateinit var capacityLayout: View

    private lateinit var textDisponibilityValue: TextView
    private lateinit var textDisponibilityDescription: TextView
    private lateinit var textDisponibilityTime: TextView
    private lateinit var textPredictionValue: TextView
    private lateinit var textPredictionDescription: TextView
    private lateinit var textPredictionTime: TextView
    private lateinit var textCapacityValue: TextView
    private lateinit var textCapacityDescription: TextView

    private lateinit var buttonBookNow: Button

    constructor(context: Context) : super(context) {
        initLayout()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initLayout()
    }

    constructor(
            context: Context,
            attrs: AttributeSet,
            defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initLayout()
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(
            context: Context,
            attrs: AttributeSet,
            defStyleAttr: Int,
            defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        initLayout()
    }

    /**
     * Padding is 16 dp left and right and 12 dp top and bottom, truncated to whole pixels;
     * clipping is off so children may draw outside that padding.
     */
    private fun initLayout() {
        inflate(context, R.layout.roadmap_v2_stand_view_internal, this)
        val paddingInLR = Tools.convertDpToPixel(16f, context).toInt()
        val paddingInTB = Tools.convertDpToPixel(12f, context).toInt()
        setPadding(paddingInLR, paddingInTB, paddingInLR, paddingInTB)
        orientation = VERTICAL
        clipToPadding = false
        clipChildren = false

        disponibilityLayout = findViewById(R.id.layout_disponibility_container)
        predictionLayout = findViewById(R.id.layout_predicition_container)
        capacityLayout = findViewById(R.id.layout_capacity_container)

        textDisponibilityValue = findViewById(R.id.text_disponibility_value)
        textDisponibilityDescription = findViewById(R.id.text_disponibility_description)
        textDisponibilityTime = findViewById(R.id.text_disponibility_time)
        textPredictionValue = findViewById(R.id.text_predicton_value)
        textPredictionDescription = findViewById(R.id.text_predicton_description)
        textPredictionTime = findViewById(R.id.text_prediction_time)
        textCapacityValue = findViewById(R.id.text_capacity_value)
        textCapacityDescription = findViewById(R.id.text_capacity_description)

        buttonBookNow = findViewById(R.id.book_now)
    }

    /**
     * Returns early with a warning on a null source, leaving whatever the view showed before.
     */
    fun populateView(timelineStandInterface: TimelineStandInterface?, allowChangeStand: Boolean) {
        if (timelineStandInterface == null) {
            Timber.w("timelineStandInterface is null")
            return
        }
        // Real-time stands show the availability block and hide the capacity block, while other
        // stands show only capacity. Every branch sets each block's visibility, so a reused view
        // never keeps a block left over from an earlier stand.
        if (timelineStandInterface.isAvailabilityRealTime) {
            val statusColor = timelineStandInterface.statusColor

            // availability
            disponibilityLayout.visibility = View.VISIBLE
            textDisponibilityValue.setTextColor(statusColor)
            textDisponibilityDescription.setTextColor(statusColor)
            // Concatenation turns the count into text, e.g. 7 shows as "7".
            textDisponibilityValue.text = timelineStandInterface.count.toString() + ""
            textDisponibilityDescription.text = timelineStandInterface.countDescription
            textDisponibilityTime.text = timelineStandInterface.lastUpdatedDisponibilityText

            // chance
            if (timelineStandInterface.isChanceInfoAvailable) {
                predictionLayout.visibility = View.VISIBLE
                textPredictionValue.setTextColor(statusColor)
                textPredictionDescription.setTextColor(statusColor)
                textPredictionValue.text = timelineStandInterface.chanceValue
                textPredictionDescription.text = timelineStandInterface.chanceDescription
                textPredictionTime.text = timelineStandInterface.datePredictionText
            } else {
                predictionLayout.visibility = View.GONE
            }

            capacityLayout.visibility = View.GONE
        } else {
            disponibilityLayout.visibility = View.GONE
            predictionLayout.visibility = View.GONE

            capacityLayout.visibility = View.VISIBLE

            // A count of -1 stands for no known capacity: the value shows the unavailable string
            // and the description is hidden. Any other count, including 0, is shown with its
            // description, e.g. 0 gives "0".
            if (timelineStandInterface.count == -1) {
                textCapacityValue.setText(R.string.unavailable)
                textCapacityDescription.visibility = View.GONE
            } else {
                textCapacityValue.text = timelineStandInterface.count.toString() + ""
                textCapacityDescription.text = timelineStandInterface.countDescription
                textCapacityDescription.visibility = View.VISIBLE
            }
        }

        // TextUtils.isEmpty treats both null and an empty string as no link, which hides the
        // button.
        if (!TextUtils.isEmpty(timelineStandInterface.bookingUrl)) {
            buttonBookNow.visibility = View.VISIBLE
            // Setting a new listener replaces the one from an earlier populateView call, so a
            // reused view opens only the current stand's link.
            buttonBookNow.setOnClickListener {
                try {
                    // The URL is read from the interface again at click time; it is not captured
                    // when the listener is set.
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(timelineStandInterface.bookingUrl)))
                } catch (e: ActivityNotFoundException) {
                    Timber.e(e)
                }
            }
        } else {
            buttonBookNow.visibility = View.GONE
        }
    }
}
