package com.`is`.android.views.favorites.favoritedestinations

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.`is`.android.favorites.repository.local.db.entity.FavoritePlace.Icon

/**
 * Row of the icons a favourite place can take; one at most is checked.
 */
class FavoriteDestinationIconsLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), IFavoriteIconSelected {

    var selectedIcon: Icon = Icon.UNSET
        private set

    var listener: IFavoriteIconSelected? = null

    init {
        orientation = HORIZONTAL
        // Each icon gets width 0 and weight 1, so all six share the row equally.
        SELECTABLE_ICONS.forEach { icon ->
            addView(FavoriteDestinationIconLayout(context).apply {
                setSmallWithoutText()
                setIcon(icon)
                setListener(this@FavoriteDestinationIconsLayout)
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    /**
     * Checks the icon of the given type only, or none for UNSET.
     */
    fun select(icon: Icon) {
        // UNSET is not among the icons, so selecting it unchecks them all.
        selectedIcon = icon
        for (i in 0 until childCount) {
            (getChildAt(i) as? FavoriteDestinationIconLayout)?.let { it.setChecked(it.typeFavorite == icon) }
        }
    }

    /**
     * Called by a child icon once it toggled itself.
     */
    fun updateLayout(icon: Icon) {
        val tapped = (0 until childCount).mapNotNull { getChildAt(it) as? FavoriteDestinationIconLayout }.firstOrNull { it.typeFavorite == icon }
        // If the tapped icon ended up unchecked, e.g. when it is tapped twice, the selection
        // returns to UNSET.
        select(if (tapped?.isChecked() == true) icon else Icon.UNSET)
    }

    override fun onFavoriteIconSelected(icon: Icon) {
        // Forwards the layout's own selection rather than the child's icon.
        listener?.onFavoriteIconSelected(selectedIcon)
    }

    companion object {
        private val SELECTABLE_ICONS = listOf(Icon.HOME, Icon.WORK, Icon.SCHOOL, Icon.SHOP, Icon.SPORT, Icon.STAR)
    }
}
