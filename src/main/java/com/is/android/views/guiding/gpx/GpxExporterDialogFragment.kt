/*
 * Shows a dialog holding a GPX document that GpxHelper builds from the stops passed in, and lets
 * the user copy it to the clipboard or save it to a file. Create it through newInstance: the lazy
 * journey and stops read the argument bundle that newInstance fills. The name built from the
 * journey's endpoints is used both inside the GPX content and in the saved file name. The GPX
 * string is built once each time the view is created, and both button handlers share it.
 */
package com.`is`.android.views.guiding.gpx

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.`is`.android.R
import com.`is`.android.domain.network.location.stop.Stop
import com.`is`.android.domain.trip.results.Journey
import com.`is`.android.tools.Tools
import java.io.File

class GpxExporterDialogFragment : DialogFragment() {
    /**
     * The cast to a non-null Journey throws if the bundle lacks this entry, so the fragment
     * depends on newInstance having set the arguments.
     */
    private val journey: Journey by lazy { arguments?.getParcelable<Journey>(EXTRA_JOURNEY) as Journey }
    private val stops: List<Stop> by lazy { arguments?.getParcelableArrayList<Stop>(EXTRA_STOPS) as List<Stop> }
    /**
     * A journey from "A" to "B" gives "A_B"; a null endpoint is rendered as the text "null".
     */
    private val gpxName by lazy { "${journey.from?.displayName}_${journey.to?.displayName}" }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.gpx_exporter_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.setTitle("GPX Exporter")

        val gpxAsString = GpxHelper.getGpxAsString(gpxName, stops)
        view.findViewById<TextView>(R.id.gpxText).text = gpxAsString

        view.findViewById<Button>(R.id.gpxCopyBT).setOnClickListener {
            val clipboard = activity!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("gpx", gpxAsString)
            clipboard.primaryClip = clip
            Tools.toast(activity, "Copied")
        }

        view.findViewById<Button>(R.id.gpxSaveBT).setOnClickListener {
            // Replacing the path separator keeps a name like "A/B" from pointing into a
            // subdirectory, giving "GPX_A_B.gpx".
            val fileName = "GPX_${gpxName.replace(File.separatorChar, '_')}.gpx"
            val file = File(context!!.getExternalFilesDir(null), fileName)
            if (!file.exists()) {
                file.createNewFile()
            }

            // The writer truncates any existing file, so saving the same journey again overwrites
            // the earlier content.
            file.bufferedWriter().use { out -> out.write(gpxAsString) }
            Tools.toast(activity, "File saved in:" + file.absolutePath)
        }
    }

    companion object {
        private const val EXTRA_JOURNEY = "extra_journey"
        private const val EXTRA_STOPS = "extra_stops"

        fun newInstance(journey: Journey, stops: List<Stop>): GpxExporterDialogFragment {
            return GpxExporterDialogFragment().apply {
                val bundle = Bundle()
                bundle.putParcelable(EXTRA_JOURNEY, journey)
                // The stops are copied into an ArrayList because the bundle API accepts only that
                // list type.
                bundle.putParcelableArrayList(EXTRA_STOPS, ArrayList(stops))
                arguments = bundle
                setStyle(STYLE_NO_TITLE, R.style.Theme_AppCompat_Dialog_MinWidth)
            }

        }
    }

}
