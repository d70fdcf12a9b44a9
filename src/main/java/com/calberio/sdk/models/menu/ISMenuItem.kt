/*
 * Describes one menu entry: its icon, title, color, target fragment or activity, and the Action
 * and section that place it. Entries are assembled through Builder, which fills one instance with
 * chained setters. Its build method checks that an action and a title are present before handing
 * the instance back.
 */
package com.calberio.sdk.models.menu

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import kotlin.reflect.KClass

class ISMenuItem(
    var imageResId: Int? = null,
    var imageUrl: String? = null,
    var titleResId: Int? = null,
    var titleString: String? = null,
    var titleColor: Int? = null,
    var fragmentClass: KClass<out Fragment>? = null,
    var activityClass: KClass<out Activity>? = null,
    var intent: Intent? = null,
    var action: Action? = null,
    var sectionType: SectionType,
    var itemPosition: MenuItemPosition? = null
) {

    /**
     * Any value, NONE included, satisfies the builder's non-null action check.
     */
    enum class Action {
        NONE,
        START_ACTIVITY,
        SWITCH_FRAGMENT,
        CONTACT,
        VIEW_COMMUT,
        LOGOUT,
        RATING,
        SHARE_APP,
        SURVEY,
        TERMS_OF_USE
    }

    enum class SectionType {
        PRIMARY,
        SECONDARY
    }

    enum class MenuItemPosition {
        FIRST,
        LAST
    }

    class Builder {
        /**
         * Created once per Builder with section PRIMARY as the default. build returns this same
         * instance, so further setter calls on the builder also change an item already built.
         */
        private var menuItem = ISMenuItem(sectionType = SectionType.PRIMARY)

        // Only set one or the others !

        fun imageResId(imageResId: Int?): Builder {
            menuItem.imageResId = imageResId
            return this
        }

        fun imageUrl(imageUrl: String?): Builder {
            menuItem.imageUrl = imageUrl
            return this
        }

        // Only set one or the others !

        fun titleResId(titleResId: Int?): Builder {
            menuItem.titleResId = titleResId
            return this
        }

        fun titleString(titleString: String?): Builder {
            menuItem.titleString = titleString
            return this
        }

        fun titleColor(titleColorResId: Int?): Builder {
            menuItem.titleColor = titleColorResId
            return this
        }

        fun fragmentClass(fragmentClass: KClass<out Fragment>?): Builder {
            menuItem.fragmentClass = fragmentClass
            return this
        }

        fun intent(intent: Intent?): Builder {
            menuItem.intent = intent
            return this

        }

        fun action(action: Action?): Builder {
            menuItem.action = action
            return this

        }

        /**
         * Overrides the PRIMARY default set when the builder is created.
         */
        fun sectionType(sectionType: SectionType): Builder {
            menuItem.sectionType = sectionType
            return this

        }

        fun itemPosition(itemPosition: MenuItemPosition?): Builder {
            menuItem.itemPosition = itemPosition
            return this
        }

        fun build(): ISMenuItem {
            // Example: Builder().titleString("Help").build() throws here because no action was
            // set.
            if (menuItem.action == null) {
                throw IllegalStateException("Action needed !")
            }
            // Either title form suffices, and setting both also passes this check.
            if (menuItem.titleResId == null && menuItem.titleString == null) {
                throw IllegalStateException("Title needed !")
            }

            return menuItem
        }
    }

    /**
     * Java class of [fragmentClass], which must be set
     */
    val javaFragmentClass: Class<out Fragment>
        get() {
            // The !! throws NullPointerException when fragmentClass is null, so check
            // fragmentClass first.
            return fragmentClass!!.java
        }
}
