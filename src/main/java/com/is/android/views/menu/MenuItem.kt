/*
 * Defines the app's navigation menu entries as fixed ISMenuItem values, grouped into a primary and
 * a secondary section. Each entry is a lazily built property: it is created on first read, and
 * later reads return that same instance. Primary entries carry an icon and a screen to open, which
 * is either an activity to start or a fragment to switch to. Secondary entries carry only a title
 * and an action, such as sharing or rating the app. Every item's sectionType matches the nested
 * object that holds it.
 */
package com.`is`.android.views.menu

import com.calberio.sdk.models.menu.ISMenuItem
import com.calberio.util.Features
import com.`is`.android.R
import com.`is`.android.views.authentication.commons.AuthenticationFlowActivity
import com.`is`.android.views.favorites.FavoriteTabFragment
import com.`is`.android.views.plans.NetworkAllPlansFragment
import com.`is`.android.views.settings.SettingsFragment
import com.`is`.android.views.user.profile.UserProfileTabFragment

/**
 * Menu items centralised by category
 */
object MenuItem {
    object Primary {
        /**
         * Opens the authentication flow as a separate activity, unlike the other primary items,
         * which swap fragments.
         */
        val defaultUser: ISMenuItem? by lazy {
            ISMenuItem(
                imageResId = R.drawable.ic_menu_profile_default,
                titleResId = R.string.nav_register,
                titleColor = R.color.networkPrimaryColor,
                activityClass = AuthenticationFlowActivity::class,
                action = ISMenuItem.Action.START_ACTIVITY,
                sectionType = ISMenuItem.SectionType.PRIMARY
            )
        }

        /**
         * Sets no titleResId, unlike every other item here, so it takes whatever default
         * ISMenuItem gives that field.
         */
        val connectedUser: ISMenuItem? by lazy {
            ISMenuItem(
                imageResId = R.drawable.ic_menu_profile_default,
                titleColor = R.color.black,
                fragmentClass = UserProfileTabFragment::class,
                action = ISMenuItem.Action.SWITCH_FRAGMENT,
                sectionType = ISMenuItem.SectionType.PRIMARY
            )
        }

        val favorite: ISMenuItem? by lazy {
            ISMenuItem(
                imageResId = R.drawable.ic_menu_fav,
                titleResId = R.string.menu_item_favorites,
                titleColor = R.color.text_primary_menu_item,
                fragmentClass = FavoriteTabFragment::class,
                action = ISMenuItem.Action.SWITCH_FRAGMENT,
                sectionType = ISMenuItem.SectionType.PRIMARY
            )
        }

        val settings: ISMenuItem? by lazy {
            ISMenuItem(
                imageResId = R.drawable.ic_menu_options,
                titleResId = R.string.menu_item_settings,
                titleColor = R.color.text_primary_menu_item,
                fragmentClass = SettingsFragment::class,
                action = ISMenuItem.Action.SWITCH_FRAGMENT,
                sectionType = ISMenuItem.SectionType.PRIMARY
            )
        }

        /**
         * Shares its icon with thematicMap, so only the title tells these two entries apart.
         */
        val plan: ISMenuItem? by lazy {
            ISMenuItem(
                imageResId = R.drawable.ic_menu_plan,
                titleResId = R.string.menu_item_plans,
                titleColor = R.color.text_primary_menu_item,
                fragmentClass = NetworkAllPlansFragment::class,
                action = ISMenuItem.Action.SWITCH_FRAGMENT,
                sectionType = ISMenuItem.SectionType.PRIMARY
            )
        }

        /**
         * The fragment class is resolved by its fully qualified name through Features.ThematicMap
         * rather than by an imported class reference.
         */
        val thematicMap: ISMenuItem? by lazy {
            // Because of the lazy delegate, the name lookup runs only when this property is first
            // read.
            ISMenuItem(
                imageResId = R.drawable.ic_menu_plan,
                titleResId = R.string.menu_thematic_map,
                titleColor = R.color.text_primary_menu_item,
                fragmentClass = Features.ThematicMap.fragmentClassForName("com.calberio.thematicmap.ui.ThematicMapFragment"),
                action = ISMenuItem.Action.SWITCH_FRAGMENT,
                sectionType = ISMenuItem.SectionType.PRIMARY
            )
        }
    }

    /**
     * Entries here set no icon and no target class, so what each one does rests only on its action
     * value.
     */
    object Secondary {
        /**
         * Uses the secondary title colour, which every item in this section shares.
         */
        val share: ISMenuItem? by lazy {
            ISMenuItem(
                titleResId = R.string.menu_item_share_app,
                titleColor = R.color.text_secondary_menu_item,
                action = ISMenuItem.Action.SHARE_APP,
                sectionType = ISMenuItem.SectionType.SECONDARY
            )
        }

        val rate: ISMenuItem? by lazy {
            ISMenuItem(
                titleResId = R.string.menu_item_rate_app,
                titleColor = R.color.text_secondary_menu_item,
                action = ISMenuItem.Action.RATING,
                sectionType = ISMenuItem.SectionType.SECONDARY
            )
        }

        val contact: ISMenuItem? by lazy {
            ISMenuItem(
                titleResId = R.string.menu_item_contact_us,
                titleColor = R.color.text_secondary_menu_item,
                action = ISMenuItem.Action.CONTACT,
                sectionType = ISMenuItem.SectionType.SECONDARY
            )
        }

        /**
         * Uses the TERMS_OF_USE action.
         */
        val cgu: ISMenuItem? by lazy {
            ISMenuItem(
                titleResId = R.string.menu_item_cgu,
                titleColor = R.color.text_secondary_menu_item,
                action = ISMenuItem.Action.TERMS_OF_USE,
                sectionType = ISMenuItem.SectionType.SECONDARY
            )
        }
    }
}
