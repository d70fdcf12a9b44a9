/*
 * Hosts the events screen as a pager whose pages are EventsFragment instances: page 0 lists public
 * events and any later page lists private events. Only a logged-in user who has a community gets
 * every title from the events_tab array, while others see the public page alone. Back presses go
 * to the current page before the drawer toggle and toolbar title are reset.
 */
package com.is.android.views.events;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.views.MainCalbeRio;
import com.is.android.views.NavigationAction;
import com.is.android.views.base.fragments.ViewPagerTabFragment;
import com.ncapdevi.fragnav.ToolbarOptions;

import java.util.Locale;

import org.jetbrains.annotations.Nullable;

public class EventsTabView extends ViewPagerTabFragment implements NavigationAction{
    /**
     * Filled by buildAdapter from events_tab; getCount and getPageTitle index into it.
     */
    private String[] TITLES;

    @Nullable
    @Override
    public ToolbarOptions hasToolbar() {
        return new ToolbarOptions.Builder().setTitle(getString(R.string.nav_events)).build();
    }

    @Override
    public void setUpTabIcons() {
        getPager().setBackgroundColor(getResources().getColor(R.color.backgroundSolidColor));
    }

    @Override
    protected NavigationAdapter buildAdapter() {
        TITLES = getResources().getStringArray(R.array.events_tab);
        return new EventPagerAdapter(getChildFragmentManager());
    }

    public class EventPagerAdapter extends NavigationAdapter {
        EventPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Example: with two titles, a logged-in user with a community sees two pages, and
            // anyone else sees one.
            if (Contents.get().getUserManager().userLogged() &&
                    Contents.get().getUserManager().getUser().hasCommunity())
                return TITLES.length;
            else
                return 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position].toUpperCase(Locale.getDefault());
        }

        @Override
        public Fragment getItem(int position) {
            EventsFragment eventsFragment = new EventsFragment();

            Bundle bundle = new Bundle();
            // Position 0 gets PUBLIC_EVENT; every other position gets PRIVATE_EVENT.
            if (position == 0)
                bundle.putString(EventsFragment.TYPE_EVENT, EventsFragment.PUBLIC_EVENT);
            else
                bundle.putString(EventsFragment.TYPE_EVENT, EventsFragment.PRIVATE_EVENT);

            eventsFragment.setArguments(bundle);

            return eventsFragment;
        }
    }

    @Override
    public boolean onBackPressed() {
        // With nothing on the activity back stack, true is returned at once and the page is left
        // untouched.
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0) {
            return true;
        }
        // The current page is found by a tag built from the pager id and the current index, then
        // handed the back press if it is a NavigationAction.
        Fragment f = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + getPager().getCurrentItem());
        if (f != null && f instanceof NavigationAction) {
            ((NavigationAction) f).onBackPressed();
        }

        ((MainCalbeRio) getActivity()).setBackDrawerToggle(false);
        getActivity().setTitle(R.string.nav_events);
        return false;
    }
}
