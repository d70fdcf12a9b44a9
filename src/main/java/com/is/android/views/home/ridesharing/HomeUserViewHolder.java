/*
 * Fills a user header panel on the home screen from the shared Contents singleton. The public
 * setUserPanel chooses one of three results: hide the panel, show a fixed branded header for the
 * AIX network, or show the logged-in user's profile. The profile path sets the name and photo at
 * once. It then starts up to three asynchronous service calls, for loyalty points, wallet and
 * community, whose callbacks write straight into views found under userCover. A click on the
 * profile header is forwarded to the ItemClick listener given at construction.
 */
package com.is.android.views.home.ridesharing;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.is.android.Contents;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.components.layouts.RatingBarLayout;
import com.is.android.components.view.picassotransformation.CircleTransformation;
import com.is.android.domain.network.NetworkIds;
import com.is.android.domain.payment.wallet.Wallet;
import com.is.android.domain.user.User;
import com.is.android.domain.user.UserLoyalty;
import com.is.android.domain.user.UserRating;
import com.is.android.tools.StringTools;
import com.is.android.tools.Tools;
import com.is.android.views.communities.Community;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class HomeUserViewHolder {

    /**
     * Root view of the panel; every view lookup and visibility change goes through it.
     */
    private View userCover;
    /**
     * May be null; it is checked before each use in the header click handler.
     */
    private ItemClick listener;

    public HomeUserViewHolder(final View userCover, ItemClick listener) {
        this.userCover = userCover;
        this.listener = listener;
    }

    /**
     * Both rating views are hidden first, so a user without a rating never shows a score left over
     * from an earlier bind.
     */
    private void ratingUser(User user) {

        RatingBarLayout ratting = userCover.findViewById(R.id.user_ratingbar);
        TextView nbRateTv = userCover.findViewById(R.id.user_nb_rating);
        nbRateTv.setVisibility(View.GONE);
        ratting.setVisibility(View.GONE);

        if (user != null && user.hasRating()) {
            UserRating userRating = user.getRatingUser();
            ratting.setScore(userRating.getRate());
            nbRateTv.setVisibility(View.VISIBLE);
            ratting.setVisibility(View.VISIBLE);
            // The rating count is formatted into the user_profile_rates string resource.
            nbRateTv.setText(userCover.getContext().getResources().getString(R.string.user_profile_rates, userRating.getCount()));
        }
    }

    /**
     * The user header is made INVISIBLE rather than GONE, so it keeps its layout space. The grey
     * background replaces the dark colour set just before this call.
     */
    private void headerAixEnPce() {
        userCover.setVisibility(View.VISIBLE);
        userCover.findViewById(R.id.user_header).setVisibility(View.INVISIBLE);
        userCover.setBackgroundColor(userCover.getResources().getColor(R.color.grey_100));

        userCover.findViewById(R.id.specific_aix_header2).setVisibility(View.VISIBLE);
        userCover.findViewById(R.id.user_rating_view).setVisibility(View.GONE);

        Picasso.get().load(R.drawable.logo_header_aix_vectorized)
                .into((ImageView) userCover.findViewById(R.id.imgSpecificAix));


        // Opens the installed app if there is one. Otherwise it opens the store listing through
        // the market_url prefix, and uses the play_store_url prefix when no activity can handle
        // the first URI.
        userCover.findViewById(R.id.specific_aix_header2).setOnClickListener(view -> {
            if (Tools.isPackageInstalled("fr.archriss.aixmobile.app", userCover.getContext())) {
                Tools.openApp("fr.archriss.aixmobile.app");
            } else {
                try {
                    userCover.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(userCover.getContext().getString(R.string.market_url) + "fr.archriss.aixmobile.app")));
                } catch (ActivityNotFoundException anfe) {
                    userCover.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(userCover.getContext().getString(R.string.play_store_url) + "fr.archriss.aixmobile.app")));
                }
            }
        });
    }


    /**
     * The points container is shown only when the network enables loyalty points and a user is
     * logged in; in every other case it is hidden.
     */
    private void loyaltyPointsUser(User user) {
        final View view = userCover.findViewById(R.id.pointsContainer);
        final TextView pointsTextView = userCover.findViewById(R.id.points);
        if (Contents.get().getNetwork().enableLoyaltyPoints() && Contents.get().getUserManager().userLogged()) {
            if (Contents.get().getUserManager().needToFetchLoyaltyPoints()) {
                Contents.get().getUserService().getLoyaltyPoints(user.getEmail(), new Callback<UserLoyalty>() {
                    @Override
                    public void success(UserLoyalty userLoyalty, Response response) {
                        pointsTextView.setText(String.valueOf(userLoyalty.points));
                        Contents.get().getUserManager().setLoyaltyPoints(userLoyalty);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Only conversion errors are logged. Every failure still shows 0 and
                        // stores a no-points value in the user manager.
                        if (error.getKind() == RetrofitError.Kind.CONVERSION) {
                            Timber.e(error);
                        }
                        pointsTextView.setText("0");
                        Contents.get().getUserManager().setLoyaltyPoints(UserLoyalty.noPoints());
                    }
                });
            }
            // This runs whether or not a fetch was started, so the stored value is shown at once
            // and the callback overwrites it later.
            pointsTextView.setText(String.valueOf(Contents.get().getUserManager().getLoyaltyPoints()));
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * A null wallet hides the price. Otherwise the amount is formatted with the fixed currency
     * code EUR.
     */
    private void configureWallet(final Wallet wallet) {
        final TextView walletTextView = userCover.findViewById(R.id.walletPrice);
        if (wallet == null) {
            walletTextView.setVisibility(View.GONE);
        } else {
            walletTextView.setText(Tools.getPrice("EUR", wallet.amount));
            walletTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When the network disables the wallet, no call is made and the walletPrice view keeps
     * whatever visibility it already had. A failed call hides it through configureWallet(null).
     */
    private void fetchWallet(User user) {
        if (Contents.get().getNetwork().enableWallet()) {
            Contents.get().getUserService().getWallet(user.getEmail(), new Callback<Wallet>() {
                @Override
                public void success(Wallet wallet, Response response) {
                    configureWallet(wallet);
                }

                @Override
                public void failure(RetrofitError error) {
                    if (error.getKind() == RetrofitError.Kind.CONVERSION) {
                        Timber.e(error);
                    }
                    configureWallet(null);
                }
            });
        }
    }

    /**
     * The user must be non-null, because getName is called on it right away. The header gets the
     * app's dark colour, and the AIX header is hidden.
     */
    private void setUserPanel(User user) {
        userCover.setVisibility(View.VISIBLE);
        userCover.findViewById(R.id.user_header).setBackgroundColor(Contents.get().darkColor());
        userCover.findViewById(R.id.specific_aix_header2).setVisibility(View.INVISIBLE);
        userCover.findViewById(R.id.user_header).setVisibility(View.VISIBLE);

        ((TextView) userCover.findViewById(R.id.user_nom)).setText(user.getName());

        ImageView photo = userCover.findViewById(R.id.user_photo);
        // The photo is loaded only for a non-empty URL, otherwise the view keeps its previous
        // image. NO_CACHE skips the disk cache when fetching, failures show the default user icon,
        // and the image is cropped to a circle.
        if (StringTools.isNotEmpty(user.getImageUrl())) {
            Picasso.get().load(user.getImageUrl())
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .error(R.drawable.ic_user_image)
                    .transform(new CircleTransformation())
                    .into(photo);
        }

        ratingUser(user);
        loyaltyPointsUser(user);
        fetchWallet(user);
        // When the user has a community, the label stays in its current state until the fetch
        // succeeds and makes it visible.
        if (user.hasCommunity()) {
            setCommunity(user);
        } else {
            userCover.findViewById(R.id.user_communities).setVisibility(View.GONE);
        }

        userCover.findViewById(R.id.user_header).setOnClickListener(view -> {
                    if (listener != null) {
                        listener.OnItemClick();
                    }
                }
        );
    }

    /**
     * On failure the communities view is left as it was. Conversion errors are logged at error
     * level and all other errors at debug level.
     */
    private void setCommunity(User user) {
        Contents.get().getUserService().getCommunity(user.getCommunityId(), new Callback<Community>() {
            @Override
            public void success(Community community, Response response) {
                userCover.findViewById(R.id.user_communities).setVisibility(View.VISIBLE);
                ((TextView) userCover.findViewById(R.id.user_communities)).setText(community.getName());
            }

            @Override
            public void failure(RetrofitError error) {
                if (error.getKind() == RetrofitError.Kind.CONVERSION) {
                    Timber.e(error);
                } else {
                    Timber.d(error);
                }
            }
        });
    }

    /**
     * Entry point. The panel is hidden when networkUseUserPanel is false or when no user is logged
     * in. The AIX network gets the branded header whether or not anyone is logged in.
     */
    public void setUserPanel() {

        if (!networkUseUserPanel()) {
            userCover.setVisibility(View.GONE);
        } else {
            // Clears any earlier header click handler, so the AIX path ends with none; only the
            // profile path attaches a new one.
            userCover.findViewById(R.id.user_header).setOnClickListener(null);
            userCover.setBackgroundColor(Contents.get().darkColor());
            if (Parameters.getNetwork(userCover.getContext()) == NetworkIds.AIX) {
                headerAixEnPce();
            } else {
                if (Contents.get().getUserManager().userLogged()) {
                    setUserPanel(Contents.get().getUserManager().getUser());
                } else {
                    userCover.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * False only when the Stif network check passes.
     */
    private boolean networkUseUserPanel() {
        return !NetworkIds.isStif();
    }

    /**
     * Callback fired when the profile header is clicked.
     */
    public interface ItemClick {
        void OnItemClick();
    }
}
