/*
 * Holds optional toolbar settings (logo, title, subtitle, colors, icons, menu, tab layout and
 * navigation behaviour) as a mutable options object that implements NavComponentOptions. The
 * nested Builder fills in one instance field by field through chained setters, each returning the
 * Builder itself. build then hands back that same instance.
 */
package com.ncapdevi.fragnav

import android.view.View
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.MenuRes
import com.google.android.material.tabs.TabLayout

/**
 * Every option defaults to null, or to false for hideNavigationIcon, so a null field means it was
 * never set.
 */
class ToolbarOptions(
    @DrawableRes
    var logo: Int? = null,
    var logoView: View? = null,
    var logoDescription: String? = null,
    var title: String? = null,
    var titleLogo: FrameLayout? = null,
    var subTitle: String? = null,
    var customView: View? = null,
    var abovePagerView: View? = null,
    @ColorInt
    var color: Int? = null,
    @ColorInt
    var iconColor: Int? = null,
    @ColorInt
    var bgColor: Int? = null,
    @DrawableRes
    var overflowIcon: Int? = null,
    @DrawableRes
    var defaultMenuIcon: Int? = null,
    @DrawableRes
    var defaultBackIcon: Int? = null,
    @DrawableRes
    var navigationIcon: Int? = null,
    var navigationClickListener: View.OnClickListener? = null,
    @MenuRes
    var menu: Int? = null,
    var tabLayout: TabLayout? = null,
    var hideNavigationIcon: Boolean = false
) : NavComponentOptions {
    class Builder {
        /**
         * Each Builder owns exactly one instance, and build returns it without copying. Calling a
         * setter after build, or calling build twice, therefore changes the object already handed
         * out.
         */
        private val toolbarOptions = ToolbarOptions()

        /**
         * setLogo, setLogoView and setTitleLogo all write the same logoDescription field, so the
         * last of them called decides the description. The logo fields set by the earlier calls
         * stay in place.
         */
        fun setLogo(@DrawableRes logo: Int, logoDescription: String) = apply {
            toolbarOptions.logo = logo
            toolbarOptions.logoDescription = logoDescription
        }

        fun setLogoView(logoView: View, logoDescription: String) = apply {
            toolbarOptions.logoView = logoView
            toolbarOptions.logoDescription = logoDescription
        }

        fun setTitle(title: String) = apply {
            toolbarOptions.title = title
        }

        fun setTitleLogo(titleLogo: FrameLayout, logoDescription: String) = apply {
            toolbarOptions.titleLogo = titleLogo
            toolbarOptions.logoDescription = logoDescription
        }

        fun setSubTitle(subTitle: String) = apply { toolbarOptions.subTitle = subTitle }
        /**
         * setCustomView, setAbovePagerView and the four icon setters accept null, so they can
         * clear a value set earlier. The other setters can only assign a value.
         */
        fun setCustomView(customView: View?) = apply { toolbarOptions.customView = customView }
        fun setAbovePagerView(abovePagerView: View?) = apply { toolbarOptions.abovePagerView = abovePagerView }
        fun setColor(@ColorInt color: Int) = apply { toolbarOptions.color = color }
        fun setIconColor(@ColorInt iconColor: Int) = apply { toolbarOptions.iconColor = iconColor }
        fun setBgColor(@ColorInt bgColor: Int) = apply { toolbarOptions.bgColor = bgColor }
        fun setOverflowIcon(@DrawableRes overflowIcon: Int?) = apply { toolbarOptions.overflowIcon = overflowIcon }
        fun setNavigationIcon(@DrawableRes navigationIcon: Int?) = apply { toolbarOptions.navigationIcon = navigationIcon }
        fun setDefaultMenuIcon(@DrawableRes defaultMenuIcon: Int?) = apply { toolbarOptions.defaultMenuIcon = defaultMenuIcon }
        fun setDefaultBackIcon(@DrawableRes defaultBackIcon: Int?) = apply { toolbarOptions.defaultBackIcon = defaultBackIcon }
        fun setNavigationClickListener(clickListener: View.OnClickListener) = apply { toolbarOptions.navigationClickListener = clickListener }
        fun setMenu(@MenuRes menu: Int) = apply { toolbarOptions.menu = menu }
        fun setTabLayout(tabLayout: TabLayout) = apply { toolbarOptions.tabLayout = tabLayout }
        /**
         * Only this setter turns the flag on, so it stays false unless it is called.
         */
        fun setHideNavigationIcon(hideNavigationIcon: Boolean) = apply { toolbarOptions.hideNavigationIcon = hideNavigationIcon }
        fun build(): ToolbarOptions = toolbarOptions
    }
}
