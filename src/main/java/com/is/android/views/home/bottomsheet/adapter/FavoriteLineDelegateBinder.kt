/*
 * Binds a favourite-line row. It sets the line name, mode icon and line badge, then rebuilds
 * disruptions_layout from scratch. The layout gets one inflated row per disruption, or a single
 * "traffic valid" row when there are none, and stays empty while disruptions refresh. The
 * container background and the row's vertical margins are set last.
 */
package com.`is`.android.views.home.bottomsheet.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.calberio.data.transport.Modes
import com.`is`.android.R
import com.`is`.android.components.drawable.line.LineIconViewV2
import com.`is`.android.components.view.ModeIconView
import com.`is`.android.databinding.ItemHomeBottomSheetFavoriteLineBinding
import com.`is`.android.sharedextensions.getCompatColor
import com.`is`.android.sharedextensions.dp2px
import com.`is`.android.views.disruptions.DisruptionLevelType
import com.`is`.android.views.roadmapv2.Makeup

internal val FavoriteLineDelegateBinder: (HomeItem.FavoriteLine, ItemHomeBottomSheetFavoriteLineBinding, List<Any>) -> Unit =
    { item, binding, _ ->
        with(binding.root) {
            val line = item.line
            // This is false while refreshing even if the list holds entries, so old disruptions
            // are hidden until the refresh ends.
            val hasDisruptions = !item.refreshingDisruptions && !item.disruptions.isNullOrEmpty()

            // A null or blank lname leaves the stop name text null. Otherwise the separator
            // appears only with a subnetwork: "A" plus "B" gives "A - B", while "A" plus "" gives
            // "A".
            val lineName = if (line.lname.isNullOrBlank()) {
                null
            } else {
                Makeup.create()
                    .append(line.lname)
                    .append(if (line.subnetworkname.isNotEmpty()) " - " else "")
                    .append(line.subnetworkname)
                    .color(context.getCompatColor(R.color.grey_roadmap))
                    .apply()
            }

            findViewById<TextView>(R.id.stop_name).text = lineName
            findViewById<ModeIconView>(R.id.mode_icon_view).build(Modes.fromEnum(line.mode))
            findViewById<LineIconViewV2>(R.id.line_icon_view).build(line.id, line.lineColor, line.textLineColor, line.sname)

            val layoutDisruptions = findViewById<ViewGroup>(R.id.disruptions_layout)
            // Recycled rows keep their earlier children, so clearing first stops rows from piling
            // up across binds.
            layoutDisruptions.removeAllViews()
            // While refreshing no row is added, so the container stays empty.
            if (!item.refreshingDisruptions) {
                // Without disruptions a single "traffic valid" row is shown
                val nbDisruptions = if (hasDisruptions) item.disruptions?.size ?: 1 else 1
                // Three disruptions give three rows, and zero disruptions give the single valid
                // row. Because nbDisruptions equals the list size whenever hasDisruptions holds,
                // get(i) stays within bounds.
                for (i in 0 until nbDisruptions) {
                    val disruptionName: String
                    val disruptionIcon: Int

                    val disruption = LayoutInflater.from(context).inflate(
                        R.layout.disruptions_states_fav_line_disruptions_item_disruption_layout,
                        layoutDisruptions,
                        false
                    )

                    if (hasDisruptions) {
                        val disruptionLinked = item.disruptions?.get(i)

                        disruptionName = disruptionLinked?.title ?: ""
                        // A null level, or one fromLevel cannot map, falls back to the level-0
                        // icon that the valid row also uses.
                        disruptionIcon = DisruptionLevelType.fromLevel(disruptionLinked?.level)?.drawableIcon
                            ?: R.drawable.ic_disruption_level_0_24dp
                    } else {
                        disruptionName = context.getString(R.string.traffic_valid)
                        disruptionIcon = R.drawable.ic_disruption_level_0_24dp
                    }

                    disruption.findViewById<TextView>(R.id.disruption_name).text = disruptionName
                    disruption.findViewById<ImageView>(R.id.disruption_icon).setImageResource(disruptionIcon)

                    layoutDisruptions.addView(disruption)
                }
            }

            // The bordered, selectable background appears only when disruptions are listed;
            // 0, the null resource id, removes any background left from a recycled row.
            layoutDisruptions.setBackgroundResource(
                if (hasDisruptions) R.drawable.bg_rounded_card_radius_8_grey_light_with_border_selectable else 0
            )

            val context = binding.root.context
            // Inside with(binding.root) this context is the same one as the outer context; the
            // cast below needs RecyclerView layout params on the root.
            val margin = context.dp2px(8)
            binding.root.layoutParams.let {
                (it as RecyclerView.LayoutParams).setMargins(0, margin, 0, margin)
            }
        }
    }
