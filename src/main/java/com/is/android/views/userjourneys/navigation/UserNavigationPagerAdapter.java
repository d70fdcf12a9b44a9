/*
 * FragmentStatePagerAdapter that builds one UserNavigationFragment per UserNavigation in its list.
 * instantiateItem swaps out restored pages that lost their user. getItemPosition maps each page
 * back to its user's index: a page whose user is still in the list is redrawn and kept, and any
 * other page is reported as POSITION_NONE so the pager drops it. setUsers only swaps the list and
 * does not notify the pager.
 */
package com.is.android.views.userjourneys.navigation;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.is.android.views.base.NotImplementedFragment;

import java.util.ArrayList;
import java.util.List;

public class UserNavigationPagerAdapter extends FragmentStatePagerAdapter {

    private final FragmentManager fragmentManager;
    private List<UserNavigation> users;
    private String rideSharingType;


    public UserNavigationPagerAdapter(final FragmentManager fragmentManager, List<UserNavigation> users, String rideSharingType) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        this.users = users;
        this.rideSharingType = rideSharingType;
    }

    @Override
    public Fragment getItem(final int position) {
        // With no list, getCount is 0, so this fallback is reached only if a page is requested
        // anyway.
        if (users != null) {
            UserNavigation user = users.get(position);
            UserNavigationFragment userNavigationFragment = new UserNavigationFragment();
            userNavigationFragment.setPosition(position);
            userNavigationFragment.setRideSharingTypeSrc(rideSharingType);
            userNavigationFragment.setSize(users.size());
            userNavigationFragment.setUser(user);
            return userNavigationFragment;
        }

        return new NotImplementedFragment();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Object page = super.instantiateItem(container, position);
        // A page that the system restored after a recreation has lost its user: a new one takes its place.
        if (((UserNavigationFragment) page).getUserNavigation() == null) {
            // Destroying the stale page clears its slot, so the second call no longer finds a
            // fragment there and builds a new one through getItem.
            destroyItem(container, position, page);
            page = super.instantiateItem(container, position);
        }
        return page;
    }

    @Override
    public int getItemPosition(Object object) {
        UserNavigationFragment fragment = (UserNavigationFragment) object;
        // UserNavigation defines no equals, so indexOf matches by identity. A list rebuilt from
        // new instances therefore makes every existing page POSITION_NONE.
        int index = users.indexOf(fragment.getUserNavigation());
        if (index >= 0) {
            if (fragment != null) {
                fragment.redraw();
            }
            return index;
        } else {
            return POSITION_NONE;
        }
    }


    @Override
    public int getCount() {
        return users != null ? users.size() : 0;
    }

    public void setUsers(ArrayList<UserNavigation> users){
        this.users = users;
    }

    public UserNavigation getDataItem(int i) {
        if(users != null){
            return users.get(i);
        }
        return null;
    }

}
