/*
 * A card-style button that shows a favorite's icon and title in one of three setups: the default
 * add button, a saved favorite that starts a trip, or a selectable icon type. Both constructors
 * inflate favorite_icon_layout and show the add icon and text. buildHomeFavorite or setIcon then
 * replaces the icon and sets the stroke card's click handler. The checked flag drives
 * updateLayout, which swaps purple and white between the inner card, icon tint and title. After
 * setIcon, a click flips checked, informs a FavoriteDestinationIconsLayout parent, then calls the
 * listener given to setListener.
 */
package com.`is`.android.views.favorites.favoritedestinations

import android.annotation.TargetApi
import android.content.Context
import android.graphics.PorterDuff
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.`is`.android.Contents
import com.`is`.android.ISApp
import com.`is`.android.R
import com.`is`.android.domain.favorites.FavoritesFactory
import com.`is`.android.domain.favorites.place.datasource.FavoriteDestination
import com.`is`.android.favorites.repository.local.db.entity.FavoritePlace.Icon
import com.`is`.android.favorites.repository.local.domain.IFavoritePlace
import com.`is`.android.tools.Tools

class FavoriteDestinationIconLayout : LinearLayout {

    /**
     * Stays null until setListener is called, and both click handlers skip the callback while it
     * is null.
     */
    private var favoriteIconSelected: IFavoriteIconSelected? = null
    /**
     * Holds the type last passed to setIcon and is sent to the listener on clicks; it stays UNSET
     * if setIcon was never called.
     */
    var typeFavorite: Icon = Icon.UNSET
    /**
     * Read only by updateLayout, so changing it has no visible effect until updateLayout runs.
     */
    private var checked: Boolean = false

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        View.inflate(getContext(), R.layout.favorite_icon_layout, this)
        setDefaultIcon()
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        View.inflate(getContext(), R.layout.favorite_icon_layout, this)
        setDefaultIcon()
    }

    fun isChecked(): Boolean = checked

    /**
     * Repaints right away, unlike the direct field reset inside setIcon.
     */
    fun setChecked(checked: Boolean) {
        this.checked = checked
        this.updateLayout()
    }

    private fun setDefaultIcon() {
        findViewById<ImageView>(R.id.icon).setImageResource(R.drawable.ic_add_black_24dp)
        findViewById<TextView>(R.id.title).setText(R.string.add_favorite_button)
        val strokeCardView = findViewById<CardView>(R.id.stroke_card_view)
        strokeCardView.contentDescription = context.getString(R.string.add_favorite_button)
    }

    /**
     * Edits the stroke card's existing layout params object in place, making it 48 dp square, and
     * hides the title.
     */
    fun setSmallWithoutText() {
        val strokeCardView = findViewById<CardView>(R.id.stroke_card_view)
        val params = strokeCardView.layoutParams
        params.width = Tools.convertDpToPixel(48F, context).toInt()
        params.height = Tools.convertDpToPixel(48F, context).toInt()

        val titleView = findViewById<TextView>(R.id.title)
        titleView.visibility = GONE
    }

    fun setAddListener(onClickListener: OnClickListener) {
        findViewById<CardView>(R.id.stroke_card_view).setOnClickListener(onClickListener)
    }

    fun buildHomeFavorite(
            favorite: IFavoritePlace<Any>,
            listener: FavoriteDestinationActionListener?) {
        val titleView = findViewById<TextView>(R.id.title)
        titleView.text = favorite.label
        // Picks the drawable from the favorite's picto through FavoritesFactory, not through the
        // Icon mapping that setIcon uses.
        val iconId = FavoritesFactory.getDisplayIcon(favorite.picto)
        findViewById<ImageView>(R.id.icon).setImageResource(iconId)
        // Repaints with the current checked state so the new icon gets the matching tint.
        updateLayout()
        val strokeCardView = findViewById<CardView>(R.id.stroke_card_view)
        strokeCardView.contentDescription = favorite.addressName
        findViewById<CardView>(R.id.stroke_card_view).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                // Clears the stored trip parameters before the listener handles the chosen
                // favorite.
                Contents.get().clearTripParameters()
                listener?.onActiveFavoriteButton(favorite)
                favoriteIconSelected?.onFavoriteIconSelected(typeFavorite)
                // Picks the tracking event by comparing the label, ignoring case, with the
                // localized home and work strings; any other label sends no event.
                when {
                    favorite.label.equals(resources.getString(R.string.home), ignoreCase = true) -> ISApp.tagManager.track("favoris-home", null, null, false)
                    favorite.label.equals(resources.getString(R.string.work), ignoreCase = true) -> ISApp.tagManager.track("favoris-work", null, null, false)
                }
            }
        })
    }

    fun setIcon(iconFavorite: Icon) {
        typeFavorite = iconFavorite
        @DrawableRes val iconId: Int = FavoriteDestination.getRealIconId(typeFavorite)
        findViewById<ImageView>(R.id.icon).setImageResource(iconId)
        findViewById<CardView>(R.id.stroke_card_view).setOnClickListener(object : OnClickListener {
            override fun onClick(view: View) {
                // Toggles the state, so a second click on the same icon unchecks it.
                checked = !checked
                updateLayout()
                val parent = parent
                // Only a FavoriteDestinationIconsLayout parent is told which type was clicked; any
                // other parent gets no notice.
                if (parent is FavoriteDestinationIconsLayout)
                    parent.updateLayout(typeFavorite)
                favoriteIconSelected?.onFavoriteIconSelected(typeFavorite)
            }
        })
        // Resets the selection without calling updateLayout, so the old colors stay until
        // setChecked or updateLayout runs.
        checked = false
    }

    fun updateLayout() {
        val colorWhite = ContextCompat.getColor(context, R.color.white)
        val colorPurple = ContextCompat.getColor(context, R.color.favorite_icon_stand_pressed)
        val strokeCardView = findViewById<CardView>(R.id.stroke_card_view)
        // The stroke card is purple in both states; only the inner card, the icon tint and the
        // title color swap.
        strokeCardView.setCardBackgroundColor(colorPurple)
        if (checked) {
            findViewById<CardView>(R.id.card_view).setCardBackgroundColor(colorPurple)
            findViewById<ImageView>(R.id.icon).setColorFilter(colorWhite, PorterDuff.Mode.SRC_ATOP)
            findViewById<TextView>(R.id.title).setTextColor(colorWhite)
        } else {
            findViewById<CardView>(R.id.card_view).setCardBackgroundColor(colorWhite)
            findViewById<ImageView>(R.id.icon).setColorFilter(colorPurple, PorterDuff.Mode.SRC_ATOP)
            findViewById<TextView>(R.id.title).setTextColor(colorPurple)
        }
    }

    fun setListener(favoriteIconSelected: IFavoriteIconSelected) {
        this.favoriteIconSelected = favoriteIconSelected
    }
}
