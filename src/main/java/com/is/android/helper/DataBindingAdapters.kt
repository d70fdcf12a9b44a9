/*
 * Data binding adapters that let layout XML set visibility, images, text, colours, text sizes,
 * divider styles and animation on views, mostly from ISMenuItem fields. Menu rows use itemImgSrc
 * for local drawables and itemImgUrl for remote images loaded through Picasso. Both hide the image
 * only when the item has neither a non-empty URL nor a resource id. Secondary items get extra
 * padding and inset dividers, and primary items get the larger text size.
 */
package com.`is`.android.helper

import android.content.res.Resources
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.databinding.BindingAdapter
import com.calberio.sdk.models.menu.ISMenuItem
import com.`is`.android.R
import com.`is`.android.components.view.picassotransformation.CircleTransformation
import com.`is`.android.sharedextensions.getCompatDrawable
import com.squareup.picasso.Picasso

object DataBindingAdapters {

	@BindingAdapter("show")
	@JvmStatic
	fun showHide(view: View, show: Boolean) {
		view.visibility = if (show) View.VISIBLE else View.GONE
	}

	@BindingAdapter("containerPadding")
	@JvmStatic
	fun bindContainerPadding(view: View, item: ISMenuItem) {
		if (item.sectionType == ISMenuItem.SectionType.SECONDARY) {
			val paddingTopBottom = view.resources.getDimensionPixelSize(R.dimen.menu_padding_top_bottom_secondary_item)
			val paddingLeftRight = view.resources.getDimensionPixelSize(R.dimen.menu_padding_left_right_secondary_item)

			view.setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom)
		}
	}

	@BindingAdapter("itemImgSrc")
	@JvmStatic
	fun bindItemImgSrc(img: ImageView, item: ISMenuItem) {
		var resource: Drawable? = null
		// A resource id that fails to resolve is set to null on the item itself, so the visibility
		// check below and itemImgUrl treat the item as having no local image.
		item.imageResId?.let {
			try {
				resource = img.context.getCompatDrawable(it)
			} catch (nfe: Resources.NotFoundException) {
				item.imageResId = null
			}
		}

		if (item.imageUrl.isNullOrEmpty() && item.imageResId == null) {
			img.visibility = View.GONE
		} else {
			img.visibility = View.VISIBLE
		}

		// Runs only when the id resolved, and tints the local drawable with the network primary
		// colour.
		item.imageResId?.let {
			img.setImageDrawable(resource)
			img.setColorFilter(ContextCompat.getColor(img.context, R.color.networkPrimaryColor))
		}
	}

	@BindingAdapter("src")
	@JvmStatic
	fun bindSrc(img: ImageView, @DrawableRes drawableInt: Int?) {
		img.setImageDrawable(img.context.getCompatDrawable(drawableInt))
	}

	@BindingAdapter("itemImgUrl")
	@JvmStatic
	fun bindItemImgUrl(img: ImageView, item: ISMenuItem) {
		// This is the same visibility rule as bindItemImgSrc, so both adapters agree whichever one
		// runs.
		if (item.imageUrl.isNullOrEmpty() && item.imageResId == null) {
			img.visibility = View.GONE
		} else {
			img.visibility = View.VISIBLE
		}

		val picasso = Picasso.get()
		// Null or empty URLs load nothing; otherwise the image is resized to a square of
		// size_id_card_pick_photo on each side, passed through CircleTransformation, and replaced
		// by ic_user_image on error.
		item.imageUrl?.takeIf { it.isNotEmpty() }?.let {
			picasso
				.load(it)
				.resize(
					img.resources.getDimensionPixelSize(R.dimen.size_id_card_pick_photo),
					img.resources.getDimensionPixelSize(R.dimen.size_id_card_pick_photo)
				)
				.transform(CircleTransformation())
				.error(R.drawable.ic_user_image)
				.into(img)

			// Removes any colour filter, such as the tint bindItemImgSrc applies, so the loaded
			// photo is not tinted.
			img.colorFilter = null
		}
	}

	@BindingAdapter("itemTextRes")
	@JvmStatic
	fun bindItemTextRes(text: TextView, resId: Int?) {
		// A null id leaves the current text unchanged rather than clearing it, and the same holds
		// for the string and colour adapters below.
		resId?.let {
			text.text = text.context.getText(it)
		}
	}

	@BindingAdapter("itemTextString")
	@JvmStatic
	fun bindItemTextString(text: TextView, textString: String?) {
		textString?.let {
			text.text = it
		}
	}

	@BindingAdapter("itemTextColor")
	@JvmStatic
	fun bindItemTextColor(text: TextView, colorResId: Int?) {
		colorResId?.let {
			text.setTextColor(ContextCompat.getColor(text.context, it))
		}
	}

	@BindingAdapter("itemTextSize")
	@JvmStatic
	fun bindItemTextSize(text: TextView, sectionType: ISMenuItem.SectionType) {
		// getDimensionPixelSize already converts the dimension to pixels, so the size is set in
		// COMPLEX_UNIT_PX to avoid scaling it a second time.
		if (sectionType == ISMenuItem.SectionType.PRIMARY) {
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				text.resources.getDimensionPixelSize(R.dimen.menu_item_primary_text_size).toFloat())
		} else {
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				text.resources.getDimensionPixelSize(R.dimen.menu_item_secondary_text_size).toFloat())
		}
	}

	@BindingAdapter("itemDividerStyle")
	@JvmStatic
	fun bindItemDividerStyle(view: View, sectionType: ISMenuItem.SectionType) {
		// Section types other than PRIMARY and SECONDARY leave the divider as it is.
		if (sectionType == ISMenuItem.SectionType.PRIMARY) {
			view.setBackgroundColor(ContextCompat.getColor(view.context, R.color.divider_primary_menu_item))
		} else if (sectionType == ISMenuItem.SectionType.SECONDARY) {
			view.setBackgroundColor(ContextCompat.getColor(view.context, R.color.divider_secondary_menu_item))
			// The cast throws unless the parent gives the divider margin-capable params;
			// reassigning layoutParams applies the new equal left and right margins.
			val lpLeftRightDivider = view.layoutParams as ViewGroup.MarginLayoutParams
			lpLeftRightDivider.leftMargin = view.resources.getDimensionPixelSize(R.dimen.menu_padding_left_right_secondary_item)
			lpLeftRightDivider.rightMargin = lpLeftRightDivider.leftMargin
			view.layoutParams = lpLeftRightDivider

		}
	}

	@BindingAdapter("animate")
	@JvmStatic
	fun bindItemAnimation(view: ImageView, animate: Boolean) {
		if (animate) {
			// The start is posted to run later on the UI thread. The cast throws if the drawable
			// is not an AnimationDrawable, and passing false never stops an animation already
			// running.
			view.post {
				(view.drawable as AnimationDrawable).start()
			}
		}
	}
}
