/*
 * Shows one transit line as a tabbed screen of stops, disruptions and, when a map exists, a plan.
 * The companion's showFragment writes the line, stop area, start tab and disruptions into the
 * activity-scoped LineDetailViewModel and then navigates to a new instance, which reads them back
 * in onCreateView. The options menu downloads or opens the line's plan file and hosts a favorite
 * toggle driven by FavoriteLineDisruptionViewModel, whose LiveData streams are observed from
 * onCreate. The inner PagerAdapter builds each tab's fragment from the tab list and redraws the
 * disruption tab once the disruption fragment reports its lists.
 */
package com.`is`.android.views.schedules.stops

import android.app.ProgressDialog
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.`is`.android.R
import com.calberio.sdk.data.commons.Status
import com.calberio.tagmanager.interfaces.Trackable
import com.calberio.tagmanager.tags.BaseTag
import com.calberio.tagmanager.tags.ISTag
import com.`is`.android.Contents
import com.`is`.android.ISApp
import com.`is`.android.Parameters
import com.`is`.android.components.drawable.ShapeTextDrawable
import com.`is`.android.components.drawable.line.LineIconView
import com.`is`.android.domain.disruptions.LinesDisruption
import com.`is`.android.domain.disruptions.TimeSortedLinesDisruptions
import com.`is`.android.domain.favorites.FavoritesManager
import com.`is`.android.domain.network.location.line.Line
import com.`is`.android.domain.network.location.stop.StopArea
import com.`is`.android.helper.FileShowHelper
import com.`is`.android.helper.tracking.xiti.XitiAdapter
import com.`is`.android.sharedextensions.dp2px
import com.`is`.android.sharedextensions.getCompatDrawable
import com.`is`.android.tools.FileTools
import com.`is`.android.tools.Tools
import com.`is`.android.views.MainCalbeRio
import com.`is`.android.views.base.fragments.ViewPagerTabFragment
import com.`is`.android.views.disruptions.DisruptionLevelType
import com.`is`.android.views.disruptions.FavoriteLineDisruptionLayout
import com.`is`.android.views.disruptions.linedisruptionsv2.LineDisruptionsV2Fragment
import com.`is`.android.views.disruptions.linedisruptionsv2.OnLineDisruptionsListener
import com.`is`.android.views.disruptions.viewmodel.FavoriteLineDisruptionViewModel
import com.`is`.android.views.schedules.lines.LinePlanFragment
import com.`is`.android.views.schedules.station.SchedulesStationsSelectionFragment
import com.ncapdevi.fragnav.BottomBarOptions
import com.ncapdevi.fragnav.ToolbarOptions
import com.squareup.okhttp.Callback
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale

import timber.log.Timber

class LineDetailTabFragment : ViewPagerTabFragment(), Trackable {
    //region Inject
    private val viewModel: FavoriteLineDisruptionViewModel by lazy {
        // Scoped to this fragment, so favorite state lives only as long as this screen;
        // lineViewModel below is scoped to the activity, which is how it shares the values that
        // showFragment wrote before navigating.
        ViewModelProviders.of(this, null).get(FavoriteLineDisruptionViewModel::class.java)
    }

    private val lineViewModel: LineDetailViewModel by lazy {
        ViewModelProviders.of(requireActivity(), null).get(LineDetailViewModel::class.java)
    }
    //endregion Inject

    //region UI
    private var isFavorite = false
    /**
     * Each pair holds a tab's index in the stopsbyline_tab array (matching the TAB_POS constants)
     * and its title. Entries can be removed, so a pager position can differ from the stored index.
     * listDefault keeps the full, unfiltered copy so that entries can be found by equality.
     */
    private var list: MutableList<Pair<Int, String>> = ArrayList()
    private var listDefault: MutableList<Pair<Int, String>>? = null
    private var menu: Menu? = null
    private var toolbarIconView: View? = null
    private var toolbarIconDescription: String? = null
    private var toolbarTitle: String? = null
    private var favoriteLineDisruptionLayout: FavoriteLineDisruptionLayout? = null
    //endregion UI

    private lateinit var line: Line
    private var stopArea: StopArea? = null
    /**
     * Tab requested by the caller through the view model; 0 (stops) when none was given.
     */
    private var startPos = 0
    private var disruptions: TimeSortedLinesDisruptions? = null
    private val transparentProgressDialog: ProgressDialog by lazy {
        Tools.createTransparentProgressDialog(
                activity)
    }
    /**
     * Stays true until the disruption callback finds no current disruptions, then becomes false
     * and is passed to any disruption fragment created after that.
     */
    private var lineDisruptionsTimeFilterCurrent = true

    /**
     * Reads the logo and title prepared by setCustomToolbarView; that method always sets the
     * description whenever it sets the icon, which is what the !! relies on.
     */
    override fun hasToolbar(): ToolbarOptions? {
        val toolbarOption = ToolbarOptions.Builder()
        toolbarIconView?.let { toolbarOption.setLogoView(it, toolbarIconDescription!!) }
        toolbarTitle?.let { toolbarOption.setTitle(it) }
        return toolbarOption.build()
    }

    override fun hasBottomBar(): BottomBarOptions? {
        return BottomBarOptions.Builder().build()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Observers are registered here, but their callbacks read line, which is assigned only in
        // onCreateView; LiveData delivers values only once the owner is started, and that happens
        // after onCreateView.
        initFavoriteLines()
    }

    private fun initFavoriteLines() {
        viewModel.favoriteLines.observe(this, Observer { resource ->
            if (resource != null) {
                // isFavorite is reset and then set to true if any favorite line's id equals this
                // line's id. The menu action view, once prepare has created it, is rebuilt with
                // that value.
                if (resource.data != null && resource.status == Status.SUCCESS) {
                    isFavorite = false
                    resource.data?.forEach { if (it.id == line.id) isFavorite = true }
                    favoriteLineDisruptionLayout?.apply {
                        setListener(viewModel)
                        build(line, isFavorite)
                    }
                }
            }
        })
        viewModel.favoriteTogglingInProgress.observe(this, Observer {
            // true shows the transparent progress dialog while a favorite toggle runs, and false
            // dismisses it.
            if (it != null) toggleTransparentProgress(it)
        })
        viewModel.displayDialog.observe(this, Observer { dialog ->
            context?.let {
                if (dialog != null) {
                    AlertDialog.Builder(it)
                            .setTitle(dialog.title)
                            .setMessage(dialog.message)
                            .setPositiveButton(android.R.string.ok, null)
                            .show()
                }
            }
        })
        viewModel.displayToast.observe(this, Observer { msg ->
            context?.let {
                Toast.makeText(it, msg, Toast.LENGTH_SHORT).apply { show() }
            }
        })
        // Starts the load whose result reaches the favoriteLines observer above.
        viewModel.refreshFavoriteLines()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        lineViewModel.run {
            // The line is taken from the view model first, then from the saved bundle, and finally
            // an empty Line() is used, so line is always initialized after this point.
            this@LineDetailTabFragment.line = this.line ?: savedInstanceState?.getParcelable(SAVE_INSTANCE_LINE) ?: Line()
            this@LineDetailTabFragment.stopArea = this.stopArea
            // A null start tab falls back to 0, the stops tab.
            this@LineDetailTabFragment.startPos = this.startTabPos ?: 0
            this@LineDetailTabFragment.disruptions = this.disruptions
        }

        setCustomToolbarView(line, LineIconView(context))
        // The tab list must be filled before super.onCreateView, because the adapter's getCount
        // and getItem read it. pager is used only after the super call returns.
        setTabTitles()
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Jumps, with smooth scrolling, to the requested pager position only when it is not the
        // first one.
        if (startPos != 0) {
            pager.setCurrentItem(startPos, true)
        }
        pager.addOnPageChangeListener(onPageChangeListener)
        return view
    }

    /**
     * On every page change the menu is invalidated so that onPrepareOptionsMenu can show or hide
     * the plan download item for the new tab.
     */
    private val onPageChangeListener: ViewPager.SimpleOnPageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            Tools.hideKeyboard(activity)
            activity?.invalidateOptionsMenu()
        }
    }

    override fun onResume() {
        super.onResume()
        activity?.invalidateOptionsMenu()
    }

    override fun setUpTabIcons() {
        // no tab icon here
    }

    override fun buildAdapter(): NavigationAdapter {
        return PagerAdapter(childFragmentManager)
    }

    /**
     * Sets the toolbar logo from the line and its title from the subnetwork, operator or line name
     */
    private fun setCustomToolbarView(line: Line, logo: LineIconView) {
        // Title choice: a non-empty subnetworkname wins, then a non-empty operatorname, then
        // lname, then "". For example, subnetwork "" and operator "Metro" give the title "Metro",
        // and sname "4" gives the description "Metro 4".
        logo.build(line, true)
        toolbarTitle = when {
            line.subnetworkname?.isNotEmpty() ?: false -> line.subnetworkname
            line.operatorname?.isNotEmpty() ?: false -> line.operatorname
            else -> line.lname ?: ""
        }
        toolbarIconView = logo
        toolbarIconDescription = "$toolbarTitle ${line.sname}"
        // Pushes the toolbar right away, so it appears without waiting for hasToolbar to be
        // queried.
        updateNavComponent(ToolbarOptions.Builder().setLogoView(toolbarIconView!!, toolbarIconDescription!!).setTitle(toolbarTitle!!).build())
    }

    private fun setTabTitles() {
        list = ArrayList()

        // clone() gives a copy of the string array.
        val titles = resources.getStringArray(R.array.stopsbyline_tab).clone()
        var i = 0
        val len = titles.size
        while (i < len) {
            list.add(Pair(i, titles[i]))
            i++
        }
        // Snapshot taken before any removal; later checks compare against these original pairs.
        listDefault = ArrayList(list)

        // Display lines map only if there is a map
        if (line.mapUrl.isNullOrBlank()) {
            // Removes the plan entry by position, which is still 2 because nothing has been
            // removed yet.
            list.removeAt(TAB_POS_PLAN)
        }

        // When opened on the disruptions tab, keep only that tab
        if (startPos == TAB_POS_DISRUPTIONS) {
            // Example with a map: [0,1,2] minus position 0 gives [1,2], and removing the plan pair
            // by value leaves [1]. Without a map, [0,1] becomes [1]. The contains checks use Pair
            // equality on both fields.
            if (list.contains(listDefault!![TAB_POS_STOPS])) {
                list.removeAt(TAB_POS_STOPS)
            }
            if (list.contains(listDefault!![TAB_POS_PLAN])) {
                list.remove(listDefault!![TAB_POS_PLAN])
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The guard avoids UninitializedPropertyAccessException when state is saved before
        // onCreateView has assigned line.
        if (::line.isInitialized) outState.putParcelable(SAVE_INSTANCE_LINE, line)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.line_detail_menu, menu)
        // Kept so that the download callbacks can swap the download item's action view.
        this.menu = menu
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        val mapUrl = line.mapUrl
        // The plan entry sits at pager position 2 only when no tab was removed before it, so this
        // check matches the plan tab only in the full three-tab list.
        if (pager.currentItem == TAB_POS_PLAN) {
            if (mapUrl != null && mapUrl != "") {
                val item = menu.findItem(R.id.download_eye_plan)
                val extension = FileTools.getExtension(mapUrl)
                // Builds the same file name as managePlan: fileNameTimeSheet plus ".pdf" for a
                // .pdf URL, or no suffix when the URL has no extension. An existing file shows the
                // eye icon; otherwise the download icon is shown.
                val name = line.fileNameTimeSheet + if (extension != "") ".$extension" else extension
                val exists = FileTools.pdfTimeSheetExists(Parameters.getDirectoryName(context), name)
                when {
                    exists -> item.icon = context?.getCompatDrawable(R.drawable.ic_eye_black_24dp)
                    else -> item.icon = context?.getCompatDrawable(R.drawable.ic_file_download_black_24dp)
                }
                item.isVisible = true
            } else {
                menu.findItem(R.id.download_eye_plan).isVisible = false
            }
        } else {
            menu.findItem(R.id.download_eye_plan).isVisible = false
        }

        val favoriteLineActionMenu = menu.findItem(R.id.favorite_line_disruption)
        favoriteLineActionMenu.isVisible = FavoritesManager.isFavoriteLinesEnabled()
        // The favorite item's action view is rebuilt on each prepare, so it reflects the latest
        // isFavorite and stays wired to the view model.
        favoriteLineDisruptionLayout = favoriteLineActionMenu.actionView as FavoriteLineDisruptionLayout
        favoriteLineDisruptionLayout?.apply {
            setListener(viewModel)
            build(line, isFavorite)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        return when {
            id == android.R.id.home -> {
                Tools.hideKeyboard(activity)
                findNavController().popBack()
                true
            }
            item.itemId == R.id.download_eye_plan -> {
                managePlan()
                true
            }
            // Consumed with no action here, because the action view handles its own taps.
            item.itemId == R.id.favorite_line_disruption -> true
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * If the plan file is already stored, it is opened with a MIME type picked from its extension;
     * only jpg, pdf and png are opened. Otherwise it is downloaded, and the menu then switches to
     * the eye icon.
     */
    private fun managePlan() {
        var extension = ""
        val mapUrl = line.mapUrl
        if (mapUrl != null && mapUrl != "")
            extension = FileTools.getExtension(mapUrl)

        val name = line.fileNameTimeSheet + if (extension == "") "" else ".$extension"
        val directoryName = Parameters.getDirectoryName(ISApp.appContext)
        val fileExist = FileTools.pdfTimeSheetExists(directoryName, name)
        if (fileExist) {
            when (extension) {
                "jpg" -> FileShowHelper.showTimeSheet(context, directoryName, name, "image/jpeg")
                "pdf" -> FileShowHelper.showTimeSheet(context, directoryName, name, "application/pdf")
                "png" -> FileShowHelper.showTimeSheet(context, directoryName, name, "image/png")
            }
        } else {
            // Replaces the download icon with a progress bar until either callback restores it.
            setRefreshActionButtonState(menu, true)
            // OkHttp runs these callbacks off the main thread, which is why
            // refreshActionButtonState posts its menu change to the UI thread.
            Tools.downloadFile(mapUrl, object : Callback {
                override fun onFailure(request: Request, e: IOException) {
                    Timber.w(e, "error code response download file ")
                    refreshActionButtonState()
                }

                override fun onResponse(response: Response) {
                    if (!response.isSuccessful) {
                        Timber.w("error code response download file %s", response.code())
                        refreshActionButtonState()
                    } else {
                        refreshActionButtonState()
                        val folderPath = Parameters.getDirectoryName(ISApp.appContext)
                        // Resolves the target file from the same folder and name that the
                        // existence check used, so the next prepare finds it.
                        val bestFile = FileTools.getTimetableSheetFromUrl(folderPath, name)
                        // A null result from createNewFile skips the write.
                        val file = createNewFile(bestFile!!)
                        if (file != null) {
                            try {
                                FileOutputStream(file).use { out ->
                                    out.write(response.body().bytes())
                                    activity?.invalidateOptionsMenu()
                                }
                            } catch (e: IOException) {
                                Timber.w(e, "error download file ")
                                // A failed write deletes the partial file, so it is not taken as
                                // an existing plan later.
                                file.delete()
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * Returns the file even when it already existed, because the Boolean from createNewFile is
     * ignored; only an IOException yields null.
     */
    private fun createNewFile(file: File): File? {
        try {
            file.createNewFile()
        } catch (e: IOException) {
            Timber.e(e)
            return null
        }

        return file
    }

    /**
     * Removes the progress view from the download menu item, on the UI thread.
     */
    private fun refreshActionButtonState() {
        activity?.let {
            // Does nothing once the activity is finishing, so the menu is not touched during
            // teardown.
            if (it.isFinishing) return
            it.runOnUiThread {
                setRefreshActionButtonState(menu, false)
            }
        }
    }

    /**
     * A null menu or a missing item is skipped. While refreshing, the item shows the indeterminate
     * progress layout; setting the action view to null brings back its icon.
     */
    private fun setRefreshActionButtonState(optionsMenu: Menu?, refreshing: Boolean) {
        if (optionsMenu != null) {
            val refreshItem = optionsMenu.findItem(R.id.download_eye_plan)
            if (refreshItem != null) {
                if (refreshing) {
                    refreshItem.setActionView(R.layout.progressbar_indeterminate)
                } else {
                    refreshItem.actionView = null
                }
            }
        }
    }

    private fun toggleTransparentProgress(show: Boolean) {
        if (show) {
            transparentProgressDialog.show()
        } else {
            transparentProgressDialog.dismiss()
        }
    }

    /**
     * Tracking tags: a fixed chapter1 value, with chapter2 and chapter3 derived from the line's
     * mode and id through XitiAdapter.
     */
    override fun getContext(key: String, type: String): List<ISTag<*>> {
        val tags = ArrayList<ISTag<*>>()
        tags.add(BaseTag("chapter1", "info_trafic"))
        tags.add(BaseTag("chapter2", XitiAdapter.getMode(line.mode)))
        tags.add(BaseTag("chapter3", XitiAdapter.getMainLine(line.id)))
        return tags
    }

    /**
     * Returns the same value whatever key it is given.
     */
    override fun getMapped(mapped: String): String {
        return "notification_add"
    }

    companion object {
        private const val SAVE_INSTANCE_LINE = "save-instance-line"
        /**
         * Indexes into the stopsbyline_tab array, and the values stored as the first element of
         * each tab pair.
         */
        const val TAB_POS_STOPS = 0
        const val TAB_POS_DISRUPTIONS = 1
        const val TAB_POS_PLAN = 2

        private fun newInstance(): Fragment {
            return LineDetailTabFragment()
        }

        @JvmOverloads
        fun showFragment(mainCalbeRio: MainCalbeRio,
                         line: Line,
                         stopArea: StopArea? = null,
                         startTabPos: Int? = null,
                         current: Boolean? = null,
                         disruptions: TimeSortedLinesDisruptions? = null) {

            val model = ViewModelProviders.of(mainCalbeRio).get(LineDetailViewModel::class.java)
            model.line = line
            model.stopArea = stopArea
            model.startTabPos = startTabPos
            model.current = current
            model.disruptions = disruptions

            mainCalbeRio.navController.navigate(newInstance())
        }
    }

    inner class PagerAdapter(fm: FragmentManager) : NavigationAdapter(fm), OnLineDisruptionsListener {

        /**
         * A single TextView, reused every time the disruption tab is redrawn.
         */
        private val textTab: TextView = TextView(context)

        override fun getItem(position: Int): Fragment {
            // Dispatches on the stored original index, not on the position. For example, with list
            // [1], position 0 yields the disruption fragment.
            return when (list[position].first!!) {
                TAB_POS_STOPS -> getStopFragment()
                TAB_POS_DISRUPTIONS -> getDisruptionFragment()
                TAB_POS_PLAN -> LinePlanFragment.newInstance(line.id)
                else -> LineStopsFragment.newInstance(line, stopArea)
            }
        }

        private fun getStopFragment(): Fragment {
            // Picks the stops tab's fragment from the line's schedule search mode; any other
            // value, null included, falls back to LineStopsFragment.
            return when (line.schedulesearchmode) {
                "TWO_STATIONS" -> SchedulesStationsSelectionFragment.newInstance(line, stopArea)
                "DIRECTIONS_STOPPOINTS" -> LineStopPointsDirectionFragment.newInstance(line)
                else -> LineStopsFragment.newInstance(line, stopArea)
            }
        }

        private fun getDisruptionFragment(): Fragment {
            return LineDisruptionsV2Fragment.newInstance(line.id, lineDisruptionsTimeFilterCurrent, disruptions, line.mode).apply {
                // Registers this adapter so that the fragment reports its current and future lists
                // back to onLineDisruptionsCallback.
                setOnLineDisruptionsListener(this@PagerAdapter)
            }
        }

        override fun getCount(): Int {
            return list.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // Titles are upper-cased with the device's default locale.
            return list[position].second!!.uppercase(Locale.getDefault())
        }

        override fun onLineDisruptionsCallback(currentDisruptionList: List<LinesDisruption>,
                                               futureDisruptionList: List<LinesDisruption>) {
            // With no current disruptions, the future list is shown and the flag becomes false, so
            // the badge shows a count instead of a level.
            if (list.contains(listDefault!![TAB_POS_DISRUPTIONS])) {
                var lineDisruptions = currentDisruptionList
                if (lineDisruptions.isEmpty()) {
                    lineDisruptionsTimeFilterCurrent = false
                    lineDisruptions = futureDisruptionList
                }
                // Only redrawn when more than one tab exists; tab 1 and list[1] are then the
                // disruption entry, as in [0,1] or [0,1,2].
                if (list.size > 1) {
                    val tabLayout = activity!!.findViewById<View>(R.id.tab_layout) as TabLayout
                    val tabDisruptions = tabLayout.getTabAt(TAB_POS_DISRUPTIONS)
                    tabDisruptions?.customView = formatDisruptionTabIconTitle(list[TAB_POS_DISRUPTIONS].second!!.uppercase(Locale.getDefault()), lineDisruptions, lineDisruptionsTimeFilterCurrent)
                }
            }
        }

        /**
         * An empty or null list gives the level-0 icon. A current list gives the icon for the
         * highest-priority disruption's level. A future list gives a count badge, for example "3"
         * for three disruptions.
         */
        private fun formatDisruptionTabIconTitle(title: String, lineDisruptionList: List<LinesDisruption>?, current: Boolean): TextView {
            var drawableId = R.drawable.ic_disruption_level_0_24dp
            if (lineDisruptionList == null || lineDisruptionList.isEmpty()) {
                return setDisruptionTabIconAndGravity(title, drawableId, null)
            } else {
                val linesDisruptionManager = Contents.get().linesDisruptionManager
                return if (current) {
                    val highestPriorityDisruption = linesDisruptionManager.getHighestPriorityDisruption(lineDisruptionList)
                    val drawableLevel = DisruptionLevelType.getDrawableLevel(highestPriorityDisruption!!.level)
                    drawableId = drawableLevel
                    setDisruptionTabIconAndGravity(title, drawableId, null)
                } else {
                    val circleCount = createCircleCount(lineDisruptionList.size)
                    setDisruptionTabIconAndGravity(title, 0, circleCount)
                }
            }
        }

        private fun setDisruptionTabIconAndGravity(title: String, resId: Int, drawableImage: Drawable?): TextView {
            // Before API 23 only the overload that takes a Context exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                textTab.setTextAppearance(R.style.TextAppearance_Static_Design_Tab)
            } else {
                textTab.setTextAppearance(context, R.style.TextAppearance_Static_Design_Tab)
            }
            val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL
            textTab.text = title
            textTab.layoutParams = layoutParams
            // Gap, in pixels, between the title and the drawable on its right.
            textTab.compoundDrawablePadding = 8

            when {
                // The count badge keeps its intrinsic size, while a resource icon is bounded to an
                // 18dp square before being placed at the end of the text.
                drawableImage != null -> textTab.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableImage, null)
                else -> {
                    val drawable = this@LineDetailTabFragment.getCompatDrawable(resId)
                    drawable!!.setBounds(0, 0, this@LineDetailTabFragment.dp2px(18), this@LineDetailTabFragment.dp2px(18))
                    textTab.setCompoundDrawables(null, null, drawable, null)
                }
            }

            return textTab
        }

        /**
         * Builds a bold rounded-rectangle badge in the network secondary color that shows the
         * count, with its width fitted to the text plus the configured padding.
         */
        private fun createCircleCount(count: Int): Drawable {
            val textSize = resources.getDimensionPixelSize(R.dimen.disruption_count_custom_drawable_text_size)
            val cornerRadius = resources.getDimensionPixelSize(R.dimen.disruption_count_custom_drawable_corner_radius)
            val paddingWidth = resources.getDimensionPixelSize(R.dimen.disruption_count_custom_drawable_text_padding_width)

            val builder = ShapeTextDrawable.builder()
            builder.bgColor(ContextCompat.getColor(context!!, R.color.networkSecondaryColor)).textSize(textSize)
                    .roundRect(cornerRadius).bold().autoSetWidth(true).widthPadding(paddingWidth)
            return builder.build(count.toString())
        }
    }
}
