/*
 * Builds the user's profile screen as a pager of tabs. The profile tab is always shown; wallet and
 * loyalty tabs appear only when the network enables them. The toolbar carries a UserRatingView
 * above the pager. Each resume, and each activity result with request 301 and result 302, reloads
 * the signed-in user from the service and passes it to the rating view and to the profile
 * fragment. buildAdapter fills tabs, which the adapter reads for its count, titles and fragments.
 * Switching pages hides the keyboard.
 */
package com.is.android.views.user.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.domain.user.User;
import com.is.android.tools.Tools;
import com.is.android.views.base.fragments.ViewPagerTabFragment;
import com.is.android.views.user.profile.loyalty.LoyaltyPointsFragment;
import com.is.android.views.user.profile.wallet.UserBankingFragment;
import com.ncapdevi.fragnav.BottomBarOptions;
import com.ncapdevi.fragnav.ToolbarOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class UserProfileTabFragment extends ViewPagerTabFragment {
    /**
     * Declaration order sets the order of the tabs.
     */
    enum Tab {
        USER(R.string.user_profile_title),
        WALLET(R.string.user_wallet_title),
        LOYALTY(R.string.user_points_title);

        private final int resId;

        Tab(int i) {
            this.resId = i;
        }

        public int getResId() {
            return resId;
        }
    }

    /**
     * Filled by buildAdapter with every tab, minus the ones the network disables.
     */
    private List<Tab> tabs;
    private UserRatingView userRatingView;
    /**
     * Set only when the adapter creates the profile tab for a logged-in user. It stays null until
     * then, so the service callback checks it.
     */
    private UserProfileFragment userProfileFragment;

    @Nullable
    @Override
    public ToolbarOptions hasToolbar() {
        Context context = getContext();
        // Before the fragment is attached there is no context, so no toolbar is configured.
        if (context == null) return null;

        userRatingView = new UserRatingView(getContext());
        // INVISIBLE keeps the rating view's layout space while it has no user.
        userRatingView.setVisibility(View.INVISIBLE);

        return new ToolbarOptions.Builder()
                .setAbovePagerView(userRatingView)
                .setBgColor(ContextCompat.getColor(context, R.color.networkPrimaryColor))
                .setIconColor(ContextCompat.getColor(context, R.color.white))
                .build();
    }

    @Nullable
    @Override
    public BottomBarOptions hasBottomBar() {
        return new BottomBarOptions.Builder().build();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setLayout(R.layout.user_profile_tab_fragment);
        View v = super.onCreateView(inflater, container, savedInstanceState);
        setHasOptionsMenu(true);
        // Sets the offscreen limit to count - 1, so with 3 tabs the limit is 2 and every page
        // stays alive. Swiping away then never destroys a tab's fragment.
        if (getPagerAdapter() != null && getPagerAdapter().getCount() > 1) pager.setOffscreenPageLimit(getPagerAdapter().getCount() - 1);

        hideKeyboardOnPageChange();

        return v;
    }

    private void hideKeyboardOnPageChange() {
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                Tools.hideKeyboard(getActivity());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including returns from other screens.
        callWSMe();
    }

    private void callWSMe(){
        User user = Contents.get().getUserManager().getUser();
        // With no cached user no request is sent.
        if (user != null) {
            Contents.get().getUserService().user(String.valueOf(user.getId()), new Callback<User>() {
                @Override
                public void success(User user, Response response) {

                    // The callback can arrive after the fragment was detached, so the views are
                    // updated only if it is not.
                    if (!isDetached()) {
                        userRatingView.setUser(user);
                        if (userProfileFragment != null) userProfileFragment.setUser(user);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // Conversion errors are logged as errors, and all other failures only at debug
                    // level.
                    if (error.getKind() == RetrofitError.Kind.CONVERSION) {
                        Timber.e(error);
                    } else {
                        Timber.d(error, "error me ");
                    }
                    // The toast is shown only while the fragment is still attached: the user may
                    // have left the profile before the reload fails.
                    if (isAdded()) {
                        Tools.toast(getContext(), getString(R.string.user_profile_loading_error));
                    }

                }
            });
        }
    }

    /**
     * Refreshes the cover from the cached user without a network call, and does nothing when no
     * one is logged in.
     */
    public void refreshUserCover() {
        if (Contents.get().getUserManager().userLogged()) {
            userRatingView.setUser(Contents.get().getUserManager().getUser());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only this exact request and result pair triggers a reload; any other result just goes to
        // the base class.
        if (requestCode == 301 && resultCode == 302) {
            callWSMe();

        }
    }

    @NonNull
    @Override
    protected NavigationAdapter buildAdapter() {
        // Rebuilds the list on each call. For example, with the wallet disabled and loyalty
        // enabled the list is [USER, LOYALTY], so the count is 2 and position 1 is loyalty.
        tabs = new ArrayList<>();
        Collections.addAll(tabs, Tab.values());

        if (!Contents.get().getNetwork().enableWallet()) {
            tabs.remove(Tab.WALLET);
        }

        if (!Contents.get().getNetwork().enableLoyaltyPoints()) {
            tabs.remove(Tab.LOYALTY);
        }

        return new ModePagerAdapter(getChildFragmentManager());
    }

    private class ModePagerAdapter extends NavigationAdapter {
        ModePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are uppercased with the device's default locale.
            return getString(tabs.get(position).getResId()).toUpperCase(Locale.getDefault());
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            Tab tab = tabs.get(position);

            // Each case checks its condition again. If it fails, for instance when no user is
            // logged in, the code falls through to a plain UserProfileFragment. That fallback is
            // not stored in userProfileFragment, so it never receives setUser.
            switch (tab){
                case USER:
                    if (Contents.get().getUserManager().userLogged()) {
                        userProfileFragment = new UserProfileFragment();
                        return userProfileFragment;
                    }
                    break;

                case WALLET:
                    if (Contents.get().getNetwork().enableWallet()) {
                        return new UserBankingFragment();
                    }
                    break;

                case LOYALTY:
                    if (Contents.get().getNetwork().enableLoyaltyPoints()) {
                        return new LoyaltyPointsFragment();
                    }
                    break;
            }

            return new UserProfileFragment();
        }
    }
}
