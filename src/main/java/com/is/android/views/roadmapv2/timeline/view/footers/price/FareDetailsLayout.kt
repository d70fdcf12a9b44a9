/*
 * Builds the expanded fare panel. Construction inflates a fixed layout into this vertical
 * LinearLayout and shows or hides its explanatory texts and info link with one flag. populateView
 * then fills the ticket container with one inflated row per fare entry. Each row shows the ticket
 * name, the cost turned into a French-format currency string, and a text built from the start and
 * end names.
 */
package com.`is`.android.views.roadmapv2.timeline.view.footers.price

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.`is`.android.R
import com.`is`.android.domain.trip.results.JourneyFareInformation
import com.`is`.android.tools.Tools
import java.text.NumberFormat
import java.util.Locale

/**
 * The flag is read only in initLayout during construction, so the visibility of the explanatory
 * parts cannot change afterwards.
 */
class FareDetailsLayout @JvmOverloads constructor (private val areDetailsEnabled: Boolean = true,
                                                   context: Context,
                                                   attrs: AttributeSet? = null,
                                                   defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned in initLayout, which runs from init, so populateView can rely on it.
     */
    private lateinit var ticketsContainer: LinearLayout

    init {
        initLayout()
    }

    private fun initLayout() {
        View.inflate(context, R.layout.roadmap_v2_timeline_footer_item_fare_details_internal, this)
        this.orientation = VERTICAL
        ticketsContainer = findViewById(R.id.tickets_container)

        val tv_tickets_detail_title = findViewById<View>(R.id.tv_tickets_detail_title)
        tv_tickets_detail_title.viewVisibilityTo(areDetailsEnabled)

        val tv_tickets_prices_info = findViewById<View>(R.id.tv_tickets_prices_info)
        tv_tickets_prices_info.viewVisibilityTo(areDetailsEnabled)

        val tv_tickets_bottom_info = findViewById<View>(R.id.tv_tickets_bottom_info)
        tv_tickets_bottom_info.viewVisibilityTo(areDetailsEnabled)
        val tickets_info_link = findViewById<View>(R.id.tickets_info_link)
        tickets_info_link.viewVisibilityTo(areDetailsEnabled)
        // The listener is attached even when the link is GONE; it only opens an external page in a
        // browser.
        tickets_info_link.setOnClickListener {
            Tools.openExternalViewInBrowser(
                    it.context,
                    "https://www.fares.example/titres-et-tarifs/tout-public")
        }

    }

    /**
     * Earlier rows are cleared first, so repeated calls replace rows rather than append them. A
     * null or empty list leaves the container empty.
     */
    fun populateView(fareInformations: List<JourneyFareInformation>?) {
        ticketsContainer.removeAllViews()
        if (fareInformations != null && fareInformations.isNotEmpty()) {
            val inflater = LayoutInflater.from(context)
            fareInformations
                    .forEach {
                        // Inflated with the container as parent but not attached, so its layout
                        // params come from the container before addView.
                        val ticketView = inflater.inflate(R.layout.roadmap_v2_timeline_footer_item_fare_details_ticket_view, ticketsContainer, false)
                        populateTicketView(ticketView, it)
                        ticketsContainer.addView(ticketView)
                    }
        }
    }

    private fun populateTicketView(ticketView: View, fareInformation: JourneyFareInformation) {
        val ticketNameView = ticketView.findViewById<TextView>(R.id.ticket_name)
        val ticketPriceView = ticketView.findViewById<TextView>(R.id.ticket_price)
        val ticketInfoView = ticketView.findViewById<TextView>(R.id.ticket_info)
        ticketNameView.text = fareInformation.ticket.name
        // The cost is divided by 100.0 before formatting. A cost of 250 becomes 2.5 and shows in
        // the French currency format as 2,50 €.
        ticketPriceView.text =
                NumberFormat.getCurrencyInstance(Locale.FRANCE)
                        .format(fareInformation.ticket.cost.toDouble().div(100.0))
        ticketInfoView.text = resources.getString(
                R.string.fare_information_ticket_info,
                fareInformation.start.name,
                fareInformation.end.name)
    }

    private fun View.viewVisibilityTo(state: Boolean) {
        this.visibility = if (state) View.VISIBLE else View.GONE
    }
}
