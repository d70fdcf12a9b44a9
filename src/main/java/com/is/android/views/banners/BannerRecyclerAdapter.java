package com.is.android.views.banners;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.is.android.R;
import com.is.android.components.view.BorderedButtonView;
import com.is.android.data.banners.model.Banner;
import com.is.android.tools.FormatTools;
import com.is.android.tools.StringTools;
import com.is.android.tools.Tools;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * An adapter for banners feed.
 */
@Deprecated
class BannerRecyclerAdapter extends RecyclerView.Adapter<BannerRecyclerAdapter.BannerViewHolder> {

	/**
	 * Line limit for the scrollable description in the detail dialog.
	 */
	private final static int MAX_LINES_DIALOG_DESCRIPTION = 10;
	/**
	 * Prefix joined with the banner's picto to look up a drawable by name.
	 */
	private static final String ICON_PREFIX = "ic_banner_";

	private List<Banner> banners = new ArrayList<>();

	BannerRecyclerAdapter() {
	}

	/**
	 * The list is stored by reference with no notify call; the caller must refresh the adapter.
	 */
	void setBanners(List<Banner> banners) {
		this.banners = banners;
	}

	@NonNull
	@Override
	public BannerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext())
							   .inflate(R.layout.banners_item_banner, parent, false);
		return new BannerViewHolder(v);
	}

	@Override
	public void onBindViewHolder(@NonNull BannerViewHolder holder, int position) {
		Banner banner = getItem(position);
		if (banner == null) return;

		holder.bindView(banner);
	}

	@Override
	public int getItemCount() {
		return banners.size();
	}

	@Nullable
	private Banner getItem(int position) {
		// Positions outside the list give null, and onBindViewHolder then skips binding.
		if (position < 0 || position >= getItemCount()) {
			return null;
		}
		return banners.get(position);
	}

	/**
	 * Display a banner.
	 */
	static class BannerViewHolder extends RecyclerView.ViewHolder {

		/**
		 * Views are reused across banners, so bindView resets the visibility and click listeners
		 * it changes before applying those of the new banner.
		 */
		View bannerRootLayout;
		ImageView icon;
		TextView title;
		TextView description;
		TextView link;

		BannerViewHolder(View itemView) {
			super(itemView);

			bannerRootLayout = itemView.findViewById(R.id.banner_root_layout);
			icon = itemView.findViewById(R.id.banner_icon);
			title = itemView.findViewById(R.id.banner_title);
			description = itemView.findViewById(R.id.banner_description);
			link = itemView.findViewById(R.id.banner_link);
		}

		public void bindView(@NonNull final Banner banner) {

			displayTitle(banner, title);
			description.setVisibility(View.VISIBLE);

			// Line counts are only known after layout, hence post. A title that wraps hides the
			// description.
			title.post(() -> {
				if (title.getLineCount() > 1) {
					description.setVisibility(View.GONE);
				}
			});

			displayIcon(banner, icon);
			displayColor(getColor(itemView.getContext(), banner), bannerRootLayout);
			displayLink(itemView.getContext(), banner);
			displayDescription(banner, description, false);
			bannerRootLayout.setOnClickListener(null);
			description.setOnClickListener(null);
			title.setOnClickListener(null);

			// A description longer than one line turns the whole banner into a tap target for the
			// detail dialog. It also replaces any link text and handler set earlier by
			// displayLink.
			description.post(() -> {
				if (description.getLineCount() > 1) {
					View.OnClickListener listener = v -> showBannerAlertDialog(v.getContext(), banner);
					link.setVisibility(View.VISIBLE);
					link.setText(R.string.click_for_more_info);
					link.setOnClickListener(listener);
					bannerRootLayout.setOnClickListener(listener);
					description.setOnClickListener(listener);
					title.setOnClickListener(listener);
				}
			});
		}

		/**
		 * Display a dialog alert of the banner
		 */
		public static void showBannerAlertDialog(Context context, final Banner banner){
			// Reuses the banner item layout for the dialog with square corners and no bottom
			// padding.
			View alertDialogView = LayoutInflater.from(context).inflate(R.layout.banners_item_banner, null, false);

			View bannerRootLayout = alertDialogView.findViewById(R.id.banner_root_layout);
			bannerRootLayout.setBackground(getBgDrawableNoRadius(getColor(context, banner)));
			final int innerPadding = context.getResources().getDimensionPixelSize(R.dimen.banner_padding);
			bannerRootLayout.setPadding(innerPadding, innerPadding, innerPadding, 0);

			ImageView icon = alertDialogView.findViewById(R.id.banner_icon);
			displayIcon(banner, icon);

			TextView titleView = alertDialogView.findViewById(R.id.banner_title);
			displayTitle(banner, titleView);

			TextView description = alertDialogView.findViewById(R.id.banner_description);
			displayDescription(banner, description, true);

			displayLinkButton(context, banner, alertDialogView);

			AlertDialog alertDialog = new AlertDialog.Builder(context).setView(alertDialogView).create();
			displayCloseButton(alertDialog, alertDialogView);

			alertDialog.show();
		}

		/**
		 * A color that fails to parse is logged and falls back to the color for the banner's
		 * level.
		 */
		private static int getColor(final Context context, @NonNull final Banner banner) {
			// Try to use the banner's own color
			if (StringTools.isNotEmpty(banner.getColor())) {
				try {
					return Color.parseColor(FormatTools.formatColor(banner.getColor()));
				} catch (RuntimeException e) {
					Timber.w(e, e.getMessage() + ": " + banner.getColor());
				}
			}
			// Use default color
			return getBgColor(context, banner);
		}

		@NonNull
		private static Drawable getBgDrawable(@ColorInt final int color) {
			GradientDrawable shape = new GradientDrawable();
			shape.setColor(color);
			// The radius is in pixels, not dp.
			shape.setCornerRadius(8);
			return shape;
		}

		@NonNull
		private static Drawable getBgDrawableNoRadius(@ColorInt final int color) {
			GradientDrawable shape = new GradientDrawable();
			shape.setColor(color);
			return shape;
		}


		@ColorInt
		private static int getBgColor(final Context context, @NonNull final Banner banner) {
			// A banner with no level, or any level other than WARN or CRITICAL, gets the info
			// color.
			if (banner.getLevel() == null) {
				return ContextCompat.getColor(context, R.color.banner_info_color);
			}
			switch (banner.getLevel()) {
				case WARN:
					return ContextCompat.getColor(context, R.color.banner_warning_color);
				case CRITICAL:
					return ContextCompat.getColor(context, R.color.banner_critical_color);
				default:
					return ContextCompat.getColor(context, R.color.banner_info_color);
			}

		}

		private static void displayColor(@ColorInt final int color, final View view) {
			view.setBackground(getBgDrawable(color));
		}

		/**
		 * Display a banner icon
		 *
		 * @param banner        the banner
		 * @param imageView the ImageView where to load the icon
		 */
		private static void displayIcon(Banner banner, ImageView imageView) {
			// getIdentifier returns 0 when the name is unknown, so only a positive id counts as
			// found; otherwise the icon is hidden.
			int resId = -1;
			if (StringTools.isNotEmpty(banner.getPicto())) {
				resId = imageView.getContext().getResources()
								 .getIdentifier(ICON_PREFIX + banner.getPicto(), "drawable",
												imageView.getContext().getPackageName());
			}

			if (resId > 0) {
				imageView.setImageResource(resId);
				imageView.setVisibility(View.VISIBLE);
			} else {
				imageView.setVisibility(View.GONE);
			}
		}

		/**
		 * Display a banner title
		 *
		 * @param banner   the banner object
		 * @param textView the TextView where to display the title
		 */
		private static void displayTitle(@NonNull Banner banner, @NonNull TextView textView) {
			// An empty title clears the view's earlier text and content description.
			if (StringTools.isNotEmpty(banner.getTitle())) {
				textView.setText(banner.getTitle());
				textView.setContentDescription(textView.getResources().getString(R.string.priority_message) + " "
											   + textView.getText());
			} else {
				textView.setText(null);
				textView.setContentDescription(null);
			}
		}

		/**
		 * Display a banner description.
		 *
		 * @param banner                the banner object
		 * @param textView            the TextView where to display the description
		 * @param moreDetailsActivity a flag: if so, make the TextView scrollable with limited lines
		 */
		private static void displayDescription(Banner banner, TextView textView, boolean moreDetailsActivity) {
			// An empty description clears the previous text. The scrolling setup applies only in
			// the dialog.
			if (StringTools.isNotEmpty(banner.getDescription())) {
				textView.setText(banner.getDescription());
				// Make the description scrollable if from the banner detail
				if (moreDetailsActivity) {
					textView.setMaxLines(MAX_LINES_DIALOG_DESCRIPTION);
					textView.setVerticalScrollBarEnabled(true);
					textView.setMovementMethod(new ScrollingMovementMethod());
				}
			} else {
				textView.setText(null);
			}
		}

		/**
		 * Display a link for the banner.
		 *
		 * @param context the context
		 * @param banner  the banner
		 */
		private void displayLink(Context context, Banner banner) {
			if (banner.hasLink()) {
				link.setVisibility(View.VISIBLE);
				link.setText(banner.hasButtonText() ? banner.getButtonText() :
						context.getResources().getString(R.string.more_info));
				setListenerLink(context, banner, link);
			} else {
				link.setVisibility(View.GONE);
			}
		}

		/**
		 * Display a button for the banner.
		 *
		 * @param context    the context
		 * @param banner     the banner
		 * @param parentView the parent view
		 */
		private static void displayLinkButton(Context context, Banner banner, View parentView) {
			final TextView link = parentView.findViewById(R.id.banner_link);
			final BorderedButtonView linkButton = parentView.findViewById(R.id.banner_link_button);

			// Display a clickable button to allow links
			link.setVisibility(View.GONE);
			// In the dialog the plain link is always replaced by the bordered button, which is
			// then hidden when there is no link.
			linkButton.setVisibility(View.VISIBLE);

			if (banner.hasLink()) {
				linkButton.setText(banner.hasButtonText() ? banner.getButtonText() :
						context.getResources().getString(R.string.more_info));
				setListenerLink(context, banner, linkButton);
			} else {
				// Hide the button if no link is available
				linkButton.setVisibility(View.GONE);
			}
		}

		/**
		 * Set a clickable link
		 *
		 * @param context          the context
		 * @param banner           the banner
		 * @param clickableElement the clickable element
		 */
		private static void setListenerLink(final Context context, final Banner banner, View clickableElement) {
			// Only link types 1 and 2 open the browser; taps on other types do nothing.
			clickableElement.setOnClickListener(view -> {
				// Link types 1 and 2 are opened in the browser, others are ignored
				switch (banner.getLinkType()) {
					case 1:
					case 2:
						Tools.openExternalViewInBrowser(context, banner.getLink());
						break;
					default:
						break;
				}
			});
		}

		/**
		 * Display a button to close the alert dialog
		 *
		 * @param alertDialog    the dialog
		 * @param alertDialogView the parent view
		 */
		private static void displayCloseButton(AlertDialog alertDialog, View alertDialogView) {
			AppCompatImageView mBtnClose = alertDialogView.findViewById(R.id.banner_close);
			mBtnClose.setVisibility(View.VISIBLE);
			mBtnClose.setOnClickListener(view -> alertDialog.dismiss());
		}

	}

}
