/*
 * Base view holder for search-result rows. It looks up a row container, a title, a subtitle and a
 * strip of mode icons once, at construction, and offers helpers that the subclasses' bind methods
 * call. clearContainerItem and addIconView work as a pair: on a reused holder, bind clears the
 * container and then inserts the new icon at index 0, so icons do not stack up.
 * highlightSearchedText bolds the first match of a query in the title, and setSubtitle and
 * setModes hide their views when they are given nothing.
 */
package com.is.android.views.search.v2.adapterdelegate;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calberio.data.transport.Modes;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.helper.ImageViewHelper;
import com.is.android.helper.ModesDrawableHelper;
import com.is.android.tools.StringTools;

import java.util.List;
import java.util.Locale;

public class POIBaseViewHolder extends RecyclerView.ViewHolder {
	LinearLayout containerItem;
	TextView name;
	TextView subtitle;
	LinearLayout containerModes;
	public POIBaseViewHolder(View view) {
		super(view);
		initViews(view);
	}

	/**
	 * Init all views of the layout
	 */
	private void initViews(View convertView) {
		containerItem = convertView.findViewById(R.id.container_item);
		name = convertView.findViewById(R.id.name);
		subtitle = convertView.findViewById(R.id.subtitle);
		containerModes = convertView.findViewById(R.id.container_modes);
	}

	protected void clearContainerItem() {
		// Index 0 is removed only when the container holds exactly two children; with one child,
		// which is the case before any icon has been added, nothing changes.
		if(containerItem.getChildCount() == 2) {
			containerItem.removeViewAt(0);
		}
	}

	protected void highlightSearchedText(String search, String text) {
		if(search == null || search.equals("")) {
			name.setText(text);
		} else {
			// Only the text is passed through StringTools.normalize; the query is just lowercased.
			// Example: search "gare", text "La Gare": if the normalized lowercase form is "la
			// gare", startPos is 3 and endPos is 7, so "Gare" is bolded.
			int startPos = StringTools.normalize(text).toLowerCase(Locale.getDefault()).indexOf(search.toLowerCase(Locale.getDefault()));
			int endPos = startPos + search.length();

			// A result of -1 means no match, and the name is then set as plain text.
			if (startPos!=-1) {
				Spannable spanText = (Spannable)new SpannableString(text);
				// A single entry with an empty state set matches every view state, so the
				// highlighted run is always black.
				ColorStateList[] myColorStatesList = new ColorStateList[1];
				int[][] states = new int[1][];
				states[0] = new int[0];
				int[] colors = new int[1];
				colors[0] = Color.BLACK;
				myColorStatesList[0] = new ColorStateList(states, colors);

				// A size of -1 keeps the TextView's own text size. EXCLUSIVE_EXCLUSIVE means text
				// inserted at either edge of the match is not bolded.
				spanText.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, -1, myColorStatesList[0], null), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				name.setText(spanText);
			} else {
				name.setText(text);
			}
		}
	}

	protected void setSubtitle(String value) {
		// A null or empty value hides the subtitle, so a reused row never shows the previous
		// item's subtitle.
		if(value != null && !value.isEmpty()){
			subtitle.setVisibility(View.VISIBLE);
			subtitle.setText(value);
		} else {
			subtitle.setVisibility(View.GONE);
		}
	}

	void setModes(List<Modes> modes) {
		// containerModes is cleared first, so a recycled row shows only the icons of this bind.
		containerModes.removeAllViews();
		if(modes != null && !modes.isEmpty()){
			containerModes.setVisibility(View.VISIBLE);
			for (Modes mode : modes) {
				View viewMode = ModesDrawableHelper.getImageView(mode);
				// Modes for which the helper returns no view are skipped silently.
				if (viewMode != null) {
					containerModes.addView(viewMode);
				}
			}
		} else {
			containerModes.setVisibility(View.GONE);
		}
	}

	View getPoiIconView(int drawableRes) {
		return ImageViewHelper.getMini(ISApp.getAppContext(), drawableRes);
	}

	void addIconView(View poiIconView) {
		// A null icon is ignored, and the row is left without a leading icon.
		if (poiIconView != null) {
			containerItem.addView(poiIconView, 0);
		}
	}
}
