/*
 * Wraps a fragment-stack controller around one activity container, and shows, hides and styles an
 * optional toolbar, tab layout, bottom navigation view, floating action button and drawer. Callers
 * pass option objects to `setDefaultOptions` before any `setInteraction` call that shows a
 * component, because the defaults are read unguarded. `setRootFragments` then builds and
 * initializes the controller. Before that call, every navigation, pop and query method does
 * nothing or returns false, -1 or null. Each shown component gets the defaults applied first and
 * the screen's options second, so the screen's options are layered over the defaults.
 */
package com.ncapdevi.fragnav

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.IdRes
import androidx.annotation.StyleRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.ncapdevi.fragnav.fragnavcontroller.FragNavController
import com.ncapdevi.fragnav.fragnavcontroller.FragNavSwitchController
import com.ncapdevi.fragnav.fragnavcontroller.FragNavTransactionOptions
import com.ncapdevi.fragnav.tabhistory.CurrentTabStrategy
import com.ncapdevi.fragnav.tabhistory.UniqueTabHistoryStrategy
import com.ncapdevi.fragnav.tabhistory.UnlimitedTabHistoryStrategy
import com.ncapdevi.fragnav.tools.AnimationTools

/**
 * Every view reference is optional. A component passed as null is skipped by all show, hide and
 * styling calls, so the same class serves layouts that have any subset of these components.
 */
class NavController(
        private val activity: AppCompatActivity,
        @IdRes
        private val fragmentContainerId: Int,
        private val appBarLayout: AppBarLayout? = null,
        private val toolbar: Toolbar? = null,
        private val tabLayout: TabLayout? = null,
        private val drawerLayout: DrawerLayout? = null,
        private val bottomView: BottomNavigationView? = null,
        private val floatingActionButton: FloatingActionButton? = null
) {

    /**
     * These are the base layer under each screen's options. They are lateinit, so showing a
     * component whose default was never set throws on the first read.
     */
    private lateinit var defaultToolbarOptions: ToolbarOptions
    private lateinit var defaultTabLayoutOptions: TabLayoutOptions
    private lateinit var defaultBottomBarOptions: BottomBarOptions
    private lateinit var defaultFABOptions: FABOptions

    /**
     * Null until `setRootFragments` finishes. Every method that delegates to it uses a safe call,
     * which turns calls made too early into no-ops.
     */
    private var fragNavController: FragNavController? = null
    /**
     * Holds what `initialize` returned on the most recent `setRootFragments` call.
     */
    var instantiatedFromSavedState: Boolean = false


    /**
     * For each of the four option types, `find` keeps only the first matching entry, and a type
     * missing from the list leaves that default unchanged. For example, [ToolbarOptions A,
     * ToolbarOptions B, FABOptions C] sets the toolbar default to A and the FAB default to C,
     * ignores B, and leaves the tab and bottom defaults as they were.
     */
    fun <T : NavComponentOptions> setDefaultOptions(options: List<T>) {
        (options.find { it is ToolbarOptions } as? ToolbarOptions)?.let { defaultToolbarOptions = it }
        (options.find { it is TabLayoutOptions } as? TabLayoutOptions)?.let { defaultTabLayoutOptions = it }
        (options.find { it is BottomBarOptions } as? BottomBarOptions)?.let { defaultBottomBarOptions = it }
        (options.find { it is FABOptions } as? FABOptions)?.let { defaultFABOptions = it }
    }

    /**
     * Builds a fresh controller on every call and replaces any earlier one. `index` is passed to
     * `initialize` as the starting tab.
     */
    fun setRootFragments(rootFragments: List<Pair<MenuItem?, Fragment>>,
                         withBottomBarNavigationStrategy: Boolean? = false,
                         savedInstanceState: Bundle? = null,
                         index: Int = 0) {
        FragNavController(activity.supportFragmentManager, fragmentContainerId).apply {
            // A null flag counts as false. With the flag set, the bottom view is handed to the
            // controller; without it, one shared history stack is used across all roots.
            if (withBottomBarNavigationStrategy == true) {
                bottomNavigationView = bottomView
            } else {
                setSingleHistoryStack(true)
            }
            this.rootFragments = rootFragments
            navigationStrategy = UniqueTabHistoryStrategy(object : FragNavSwitchController {
                override fun switchTab(index: Int, transactionOptions: FragNavTransactionOptions?) {
                    // Tab switches are mirrored onto the bottom bar by selecting the item whose id
                    // matches the root's MenuItem. When a bottom view exists, every root pair
                    // reached this way must carry a non-null MenuItem.
                    bottomView?.selectedItemId = rootFragments[index].first!!.itemId
                }
            })
            baseFragmentPosition = 0
            // The same fade pair is used whether a fragment is being pushed or popped.
            defaultTransactionOptions = FragNavTransactionOptions.Builder().customAnimations(
                    R.anim.fragment_fade_in,
                    R.anim.fragment_fade_out,
                    R.anim.fragment_fade_in,
                    R.anim.fragment_fade_out
            ).build()
        }.apply {
            // This second `apply` runs after the configuration above, so `initialize` sees the
            // roots and the strategy. The field is assigned only once `initialize` has returned.
            instantiatedFromSavedState = initialize(index, savedInstanceState)
            fragNavController = this
        }
    }

    fun onSaveInstanceState(outState: Bundle) {
        // Lets the controller store its stacks so a later `setRootFragments` call given this
        // bundle can restore them.
        fragNavController?.onSaveInstanceState(outState)
    }

    //Implementation

    @JvmOverloads
    fun <T : Fragment> navigate(fragmentClass: Class<T>, args: Bundle? = null, options: FragNavTransactionOptions? = fragNavController?.defaultTransactionOptions) {
        // Under the unique-tab strategy, a class that matches a root's exact class switches to
        // that tab and returns without creating an instance. Subclasses do not match.
        fragNavController?.apply {
            rootFragments
                    ?.firstOrNull { it.second::class.java == fragmentClass }
                    ?.apply {
                        if (navigationStrategy is UniqueTabHistoryStrategy) {
                            switchTab(rootFragments!!.indexOf(this), options)
                            return
                        }
                    }
        }

        // Reached when there is no controller, no root of that class, or another strategy.
        // `newInstance` needs a public no-argument constructor.
        navigate(fragmentClass.newInstance(), args, options)
    }

    @JvmOverloads
    fun <T : Fragment> navigate(fragment: T, args: Bundle? = null, options: FragNavTransactionOptions? = fragNavController?.defaultTransactionOptions) {
        // Merges arguments. If the fragment has none, `args` becomes its bundle, even when `args`
        // is null. Otherwise the keys in `args` overwrite same-named keys in the existing bundle.
        fragment.apply {
            if (arguments == null) {
                arguments = args
            } else if (args != null) {
                arguments?.putAll(args)
            }
        }
        fragNavController?.apply {
            // Matching is by class only, so a new instance of a root's class counts as that root.
            val existingRootFragment = rootFragments?.firstOrNull { it.second::class.java == fragment::class.java }
            when (navigationStrategy) {
                is UniqueTabHistoryStrategy -> {
                    if (existingRootFragment != null) {
                        // For example, navigating to a new instance of the second root's class
                        // switches to tab 1 instead of pushing a duplicate.
                        switchTab(rootFragments!!.indexOf(existingRootFragment), options)
                    } else {
                        pushFragment(fragment, options)
                    }
                }
                is CurrentTabStrategy -> {
                    // Under CurrentTabStrategy the stack is cleared when either of two things
                    // holds: the target is already the current fragment, or its class is a root on
                    // some tab. If neither holds, the fragment is pushed instead.
                    if ((currentFrag == fragment) || (existingRootFragment != null)) { //If the required fragment is currently at the root of the tab, or present on a different tab - clear the stack
                        clearStack()
                    } else {
                        pushFragment(fragment, options)
                    }
                }
                is UnlimitedTabHistoryStrategy -> throw NotImplementedError() //TODO: Implement an algo for when the "Back" button is pretty much single history stack, but with there still being multiple tabs
            }
        }
    }

    /**
     * Uses the same argument merge as `navigate`, but skips the root lookup entirely. The current
     * fragment is always replaced, even when its class is a root.
     */
    fun <T : Fragment> replace(fragment: T, args: Bundle? = null, options: FragNavTransactionOptions? = fragNavController?.defaultTransactionOptions) {
        if (fragment.arguments == null) {
            fragment.arguments = args
        } else if (args != null) {
            fragment.arguments?.putAll(args)
        }
        fragNavController?.replaceFragment(fragment, options)
    }


    fun popBack(): Boolean {
        return try {
            // A current fragment that implements NavigationFragment can supply its own pop
            // animations. A null result falls back to the controller's default options.
            val transactionOptions = (fragNavController?.currentFrag as? NavigationFragment)?.transactionOptions()
            if (transactionOptions != null) {
                // Both branches report false when there is no controller.
                fragNavController?.popFragment(transactionOptions) ?: false
            } else {
                fragNavController?.popFragment() ?: false
            }
        } catch (e: UnsupportedOperationException) { //If no results, fall back to regular popBack if not on root
            // Reached when the controller throws while popping. The activity's own back stack is
            // tried instead. `popBackStack` only queues the pop, so true means "queued" and not
            // "done".
            if (activity.supportFragmentManager.backStackEntryCount > 0) {
                activity.supportFragmentManager.popBackStack()
                return true
            }
            false
        }
    }

    fun popBackToRootFragment(): Boolean {
        // A missing controller makes this comparison false, so the method returns false without
        // clearing anything.
        return if (fragNavController?.isRootFragment == false) {
            fragNavController?.clearStack()
            true
        } else false
    }

    @Throws(UnsupportedOperationException::class)
    fun popFragments(popDepth: Int) {
        // Exceptions from the controller propagate to the caller, as declared. With no controller
        // the call is a no-op.
        fragNavController?.popFragments(popDepth)
    }

    /**
     * Handle backPress
     */
    fun onBackPressed(): Boolean {
        // True is returned when there is no current fragment, or when it does not implement
        // NavigationFragment.
        return (currentFragment as? NavigationFragment)?.onBackPressed() ?: true
    }

    /*
        * Handle the root state being pressed
        */
    fun onRootStatePressed(): Boolean {
        // Follows the same fallback as `onBackPressed`: true unless a NavigationFragment answers.
        return (currentFragment as? NavigationFragment)?.onRootStatePressed() ?: true
    }

    val currentFragment: Fragment?
        get() = fragNavController?.currentFrag

    //Behaviors

    fun findFragmentDepth(fragmentClass: Class<*>): Int {
        // -1 stands for "no controller"; otherwise the controller's own result is returned.
        return fragNavController?.findFragmentDepth(fragmentClass) ?: -1
    }

    fun containsFragment(fragment: Class<*>): Boolean {
        // Only the current tab's stack is searched, with an exact class match. The result is false
        // when there is no controller or no current stack.
        return fragNavController?.currentStack?.firstOrNull { it::class.java == fragment } != null
    }

    //UI Components

    fun setBottomBarNotification(position: Int, value: String? = "", background: Int = 0) {
        // `position` indexes the menu view's item children. The badge is found by its fixed id and
        // reused, so the background and size are applied only when the badge is first inflated.
        // For example, `set(2, "3", bg)` followed by `set(2, "", 0)` keeps `bg` and the small size
        // rules from the first call, and only the text is cleared.
        val menuView = bottomView?.getChildAt(0) as BottomNavigationMenuView
        val itemView = menuView.getChildAt(position) as BottomNavigationItemView
        var badge: View? = itemView.findViewById(R.id.notification_badge_id)
        if (badge == null) {
            badge = LayoutInflater.from(activity).inflate(R.layout.layout_notification_badge, menuView, false)
            badge.id = R.id.notification_badge_id
            val notification = badge.findViewById<TextView>(R.id.notification_badge_text)
            notification.text = value
            // A background of 0, the default, leaves the inflated layout's own background in
            // place.
            if (background > 0) {
                notification.setBackgroundResource(background)
                if (value.isNullOrEmpty()) { //If it's empty, make sure that it's view size is smaller
                    notification.layoutParams.width = notification.resources.getDimensionPixelSize(R.dimen.navbar_empty_notif_size)
                    notification.layoutParams.height = notification.resources.getDimensionPixelSize(R.dimen.navbar_empty_notif_size)
                }
            }
            // The badge is added to the item view, not the menu view, so each position holds its
            // own badge under the same id.
            itemView.addView(badge)
        }
        val item = badge.findViewById<TextView>(R.id.notification_badge_text)
        // Runs for both new and reused badges; on reuse, this is the only change made.
        item.text = value
    }

    fun clearBottomBarNotification(position: Int) {
        // Removes whatever view carries the badge id inside that item, undoing
        // `setBottomBarNotification` for that position.
        val menuView = bottomView?.getChildAt(0) as BottomNavigationMenuView
        val itemView = menuView.getChildAt(position) as BottomNavigationItemView
        val badge = itemView.findViewById<FrameLayout>(R.id.notification_badge_id)
        itemView.removeView(badge)
    }

    /**
     * Each component present gets the matching object from `interactions`, and a null object hides
     * it. The order is toolbar, tabs, bottom bar, FAB.
     */
    fun setInteractions(interactions: NavigationInteractions, animation: Boolean? = false) {
        toolbar?.apply { setInteraction(this, interactions.hasToolbar(), animation) }
        tabLayout?.apply { setInteraction(this, interactions.hasTabLayout(), animation) }
        bottomView?.apply { setInteraction(this, interactions.hasBottomBar(), animation) }
        floatingActionButton?.apply { setInteraction(this, interactions.hasFAB(), animation) }
    }

    fun setInteraction(options: NavComponentOptions?, animation: Boolean? = false) {
        // Only the component matching the runtime type of `options` is touched. Null, or any other
        // NavComponentOptions type, changes nothing, and other components keep their current
        // state.
        when (options) {
            is ToolbarOptions -> {
                toolbar?.apply { setInteraction(this, options, animation) }
            }
            is TabLayoutOptions -> {
                tabLayout?.apply { setInteraction(this, options, animation) }
            }
            is BottomBarOptions -> {
                bottomView?.apply { setInteraction(this, options, animation) }
            }
            is FABOptions -> {
                floatingActionButton?.apply { setInteraction(this, options, animation) }
            }
        }
    }

    private fun setInteraction(targetToolbar: Toolbar,
                               toolbarOptions: ToolbarOptions?,
                               animation: Boolean? = false) {
        // Hiding also hides the toolbar's parent view. Because visibility is set to GONE right
        // after the height animation starts, the view is gone while the animation is still
        // running.
        if (toolbarOptions == null) {
            if (animation == true) {
                AnimationTools.animateViewHeight(targetToolbar, 0)?.start()
            } else {
                targetToolbar.layoutParams?.height = 0
            }
            (targetToolbar.parent as View).visibility = View.GONE
            targetToolbar.visibility = View.GONE
        } else {
            targetToolbar.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            (targetToolbar.parent as View).visibility = View.VISIBLE
            targetToolbar.visibility = View.VISIBLE
            // Defaults go first and the screen's options second. Values that setOptions assigns
            // unconditionally, such as title, logo and custom views, end up being the screen's;
            // values assigned only when non-null, such as colors, keep the default when the screen
            // leaves them null.
            setOptions(targetToolbar, defaultToolbarOptions)
            setOptions(targetToolbar, toolbarOptions)
            setToolbarNavigationIcon(targetToolbar, toolbarOptions)
        }
        //If the custom view has changed, remove the old one
        appBarLayout?.findViewById<ViewGroup>(R.id.above_pager)?.let {
            appBarLayout.removeView(it)
        }
        toolbarOptions?.abovePagerView?.let {
            it.id = R.id.above_pager
            appBarLayout?.addView(it, 1)
        }
    }

    private fun setToolbarNavigationIcon(targetToolbar: Toolbar, toolbarOptions: ToolbarOptions) {
        // Hiding removes both the icon and the listener, so a listener from an earlier screen
        // cannot fire.
        if (toolbarOptions.hideNavigationIcon) {
            targetToolbar.navigationIcon = null
            targetToolbar.setNavigationOnClickListener(null)
            return
        } else {
            // The screen's values win; the defaults fill in whatever the screen leaves null.
            var menuIcon = toolbarOptions.navigationIcon ?: defaultToolbarOptions.defaultMenuIcon
            var menuClickListener = toolbarOptions.navigationClickListener ?: defaultToolbarOptions.navigationClickListener
            if (drawerLayout != null) {
                // Set navigation click listeners based on drawer layout
                if (fragNavController?.isRootFragment == false) {
                    // Below the root, the drawer is locked closed and the button pops back. For
                    // example, on the second fragment of a tab with no screen icon, the default
                    // back icon is shown and tapping it calls `popBack`.
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                    menuClickListener = toolbarOptions.navigationClickListener ?: View.OnClickListener { popBack() }
                    menuIcon = toolbarOptions.navigationIcon ?: defaultToolbarOptions.defaultBackIcon
                } else {
                    // A bottom bar replaces the drawer, which stays locked closed.
                    if (bottomView == null) drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                    // At the root, the button opens the drawer from the start edge. The icon stays
                    // as chosen above, usually the default menu icon.
                    menuClickListener = toolbarOptions.navigationClickListener ?: View.OnClickListener { drawerLayout.openDrawer(Gravity.START) }
                }
            } else if (menuIcon == null && fragNavController?.isRootFragment == false) {
                // No drawer layout, but NOT at the root of the tabhistory stack, so show a back button
                menuIcon = defaultToolbarOptions.defaultBackIcon
                menuClickListener = toolbarOptions.navigationClickListener ?: View.OnClickListener { popBack() }
            }
            // Resolves the resource and wraps it so the compat tinting calls work on it. Mutating
            // it keeps the tint from reaching other users of the same drawable.
            val drawable: Drawable? = menuIcon?.let { icon ->
                AppCompatResources.getDrawable(targetToolbar.context, icon)?.let {
                    DrawableCompat.wrap(it)
                }
            }

            drawable?.mutate()

            // The default tint is applied only when the screen gives no `iconColor`.
            if (drawable != null && toolbarOptions.iconColor == null) {
                defaultToolbarOptions.iconColor?.let { DrawableCompat.setTint(drawable, it) }
            }
            targetToolbar.navigationIcon = drawable
            targetToolbar.setNavigationOnClickListener(menuClickListener)
        }
    }

    /**
     * Called twice per show, once with the defaults and once with the screen's options. Each call
     * first removes views by their fixed ids, so only the second call's custom view, logo view and
     * title logo remain.
     */
    @SuppressLint("PrivateResource")
    private fun setOptions(targetToolbar: Toolbar, toolbarOptions: ToolbarOptions) {
        //Custom View
        targetToolbar.findViewById<View>(R.id.toolbar_custom_view_id)?.let {
            targetToolbar.removeView(it)
        }
        toolbarOptions.customView?.apply {
            id = R.id.toolbar_custom_view_id
            targetToolbar.addView(this)
        }

        // A null `logo` clears any logo from an earlier call.
        val toolbarIcon = toolbarOptions.logo?.let {
            targetToolbar.logoDescription = toolbarOptions.logoDescription
            AppCompatResources.getDrawable(targetToolbar.context, it)
        }
        targetToolbar.logo = toolbarIcon

        //Toolbar Title and Subtitle
        targetToolbar.findViewById<View>(R.id.toolbar_logo_id)?.let {
            targetToolbar.removeView(it)
        }
        targetToolbar.findViewById<View>(R.id.toolbar_title_container_id)?.let {
            targetToolbar.removeView(it)
        }
        // The logo view goes at index 0 and the title container at index 1, so the custom title
        // and subtitle sit beside the logo.
        toolbarOptions.logoView?.apply {
            id = R.id.toolbar_logo_id
            contentDescription = toolbarOptions.logoDescription
            targetToolbar.addView(this, 0)

            LinearLayout(context).apply {
                id = R.id.toolbar_title_container_id
                orientation = LinearLayout.VERTICAL
                // The text color falls back from the screen's value to the default's, then to 0,
                // which is a fully transparent color int.
                val fontColor = toolbarOptions.color ?: defaultToolbarOptions.color ?: 0
                toolbarOptions.title?.let {
                    addToolbarTextView(this, R.id.toolbar_title_id, it, R.style.TextAppearance_Widget_AppCompat_Toolbar_Title, fontColor)
                }
                toolbarOptions.subTitle?.let {
                    addToolbarTextView(this, R.id.toolbar_subtitle_id, it, R.style.TextAppearance_Widget_AppCompat_Toolbar_Subtitle, fontColor)
                }
                targetToolbar.addView(this, 1)
            }
        }

        //Toolbar Title logo
        targetToolbar.findViewById<View>(R.id.toolbar_title_logo_id)?.let {
            targetToolbar.removeView(it)
        }
        toolbarOptions.titleLogo?.apply {
            id = R.id.toolbar_title_logo_id
            layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER
                rightMargin = activity.resources.getDimensionPixelSize(R.dimen.toolbar_centered_logo_end_margin)
            }
            targetToolbar.addView(this)
        }

        // The built-in title is blanked whenever a logo view or title logo is present, so the text
        // is not drawn twice. For example, a screen with both `titleLogo` and `title` shows only
        // the logo, while a `logoView` screen shows its title in the custom container.
        targetToolbar.title = if (toolbarOptions.titleLogo != null || toolbarOptions.logoView != null)
            "" else toolbarOptions.title
        targetToolbar.subtitle = if (toolbarOptions.titleLogo != null || toolbarOptions.logoView != null)
            "" else toolbarOptions.subTitle
        //Overflow icon
        toolbarOptions.overflowIcon?.let {
            // Non-null values in this block overwrite earlier ones; null values keep whatever the
            // defaults set.
            targetToolbar.overflowIcon = ContextCompat.getDrawable(activity, it)
        }
        //Font
        toolbarOptions.color?.let {
            targetToolbar.setTitleTextColor(it)
            targetToolbar.setSubtitleTextColor(it)
        }
        //Background
        toolbarOptions.bgColor?.let { targetToolbar.setBackgroundColor(it) }
    }

    /**
     * Builds one line of text ellipsized at the end and padded from the start. The color is set
     * after the text appearance so it overrides the style's color.
     */
    private fun addToolbarTextView(targetLayout: LinearLayout, id: Int, title: String, @StyleRes style: Int, @ColorInt color: Int) {
        val textView = TextView(targetLayout.context).apply {
            this.id = id
            text = title
            setLines(1)
            ellipsize = TextUtils.TruncateAt.END
            setPadding(activity.resources.getDimensionPixelSize(
                    R.dimen.toolbar_title_start_margin), 0, 0, 0)
        }
        // The style-only overload exists from API 23 on; older versions need the context form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textView.setTextAppearance(style)
        } else {
            @Suppress("DEPRECATION")
            textView.setTextAppearance(textView.context, style)
        }
        textView.setTextColor(color)
        targetLayout.addView(textView)
    }

    private fun setInteraction(targetTabLayout: TabLayout,
                               tabLayoutOptions: TabLayoutOptions?,
                               animation: Boolean? = false) {
        // A disabled options object is treated the same as a missing one, so the component is
        // hidden.
        if (tabLayoutOptions == null || !tabLayoutOptions.enabled) {
            if (animation == true) {
                AnimationTools.animateViewHeight(targetTabLayout, 0)?.start()
            } else {
                targetTabLayout.layoutParams?.height = 0
            }
            targetTabLayout.visibility = View.GONE
        } else {
            // Showing always restores the height from the default dimension, whether or not it is
            // animated.
            val defaultTabLayoutHeight = targetTabLayout.context?.resources?.getDimensionPixelSize(R.dimen.tab_layout_default_height)!!
            if (animation == true) {
                AnimationTools.animateViewHeight(targetTabLayout, defaultTabLayoutHeight)?.start()
            } else {
                targetTabLayout.layoutParams?.height = defaultTabLayoutHeight
            }
            targetTabLayout.visibility = View.VISIBLE
            setOptions(targetTabLayout, defaultTabLayoutOptions)
            setOptions(targetTabLayout, tabLayoutOptions)
        }
    }

    private fun setOptions(targetTabLayout: TabLayout, tabLayoutOptions: TabLayoutOptions) {
        tabLayoutOptions.backgroundColor?.let { targetTabLayout.setBackgroundColor(it) }
        tabLayoutOptions.textNormalAndSelectedColors?.apply {
            targetTabLayout.setTabTextColors(first, second)
        }
        tabLayoutOptions.indicatorColor?.let { targetTabLayout.setSelectedTabIndicatorColor(it) }
        // `setupWithViewPager` rebuilds the tabs from the pager, so the all-caps loop below runs
        // on the new tab views.
        tabLayoutOptions.viewPager?.let { targetTabLayout.setupWithViewPager(it) }
        tabLayoutOptions.mode?.let { targetTabLayout.tabMode = it }

        // `allCaps` is applied without a null check, so the second call, with the screen's
        // options, always decides it.
        val allCaps = tabLayoutOptions.allCaps
        // Walks the tab layout's child views: child 0 is the strip, each child of the strip is a
        // tab, and each tab's child 1 is its text view. A different child layout makes these casts
        // fail.
        for (i in 0 until targetTabLayout.tabCount) {
            val tabStrip = targetTabLayout.getChildAt(0) as LinearLayout
            val tabView = tabStrip.getChildAt(i) as LinearLayout
            val tabTextView = tabView.getChildAt(1) as TextView
            tabTextView.isAllCaps = allCaps
        }
    }

    @SuppressLint("RestrictedApi")
    private fun setInteraction(targetFab: FloatingActionButton,
                               fabOptions: FABOptions?,
                               animation: Boolean? = false) {
        // The animated path uses the button's own hide and show animations instead of a height
        // animation.
        if (fabOptions == null) {
            if (animation == true) {
                targetFab.hide()
            } else {
                targetFab.visibility = View.GONE
            }
        } else {
            if (animation == true) {
                targetFab.show()
            } else {
                targetFab.visibility = View.VISIBLE
            }
            setOptions(targetFab, defaultFABOptions)
            setOptions(targetFab, fabOptions)
        }
    }

    /**
     * Only non-null values are applied, so default icons, tints and listeners stay in place unless
     * the screen's options replace them.
     */
    private fun setOptions(targetFab: FloatingActionButton, fabOptions: FABOptions) {
        fabOptions.icon?.let { targetFab.setImageResource(it) }
        fabOptions.color?.let { targetFab.setColorFilter(it) }
        fabOptions.clickListener?.let { targetFab.setOnClickListener(it) }
    }

    /**
     * Follows the tab layout pattern, but the shown height comes from `bottom_bar_default_height`.
     */
    private fun setInteraction(targetBottom: BottomNavigationView,
                               bottomBarOptions: BottomBarOptions?,
                               animation: Boolean? = false) {
        if (bottomBarOptions == null || !bottomBarOptions.enabled) {
            if (animation == true) {
                AnimationTools.animateViewHeight(targetBottom, 0)?.start()
            } else {
                targetBottom.layoutParams?.height = 0
            }
            targetBottom.visibility = View.GONE
        } else {
            val height = activity.resources.getDimensionPixelSize(R.dimen.bottom_bar_default_height)
            if (animation == true) {
                AnimationTools.animateViewHeight(targetBottom, height)?.start()
            } else {
                targetBottom.layoutParams?.height = height
            }
            targetBottom.visibility = View.VISIBLE
            setOptions(targetBottom, defaultBottomBarOptions)
            setOptions(targetBottom, bottomBarOptions)

        }
    }

    private fun setOptions(targetBottom: BottomNavigationView, bottomBarOptions: BottomBarOptions) {
    }

    /**
     * Finds the position index of fragment that matches given fragment menu id.
     */
    fun findFragmentPositionById(@IdRes itemId: Int): Int? {
        // Returns -1 when no root's MenuItem has this id, and null when there is no controller or
        // no root list.
        return fragNavController?.rootFragments?.indexOfFirst { it.first?.itemId == itemId }
    }
}
