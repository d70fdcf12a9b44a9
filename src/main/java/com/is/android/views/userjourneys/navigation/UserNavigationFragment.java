/*
 * Pager page showing one UserNavigation through a UserNavigationViewHolder. The user and
 * ridesharing type are plain fields set by newInstance or the setters before the view exists, so
 * update and redraw can run only after onCreateView has built the holder with a user. The zoom
 * area's click listener is attached only once the view exists.
 */
package com.is.android.views.userjourneys.navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.is.android.R;

public class UserNavigationFragment extends Fragment {


    private RelativeLayout zoomArea;
    private UserNavigation user;
    private String rideSharingTypeSrc;
    private int size;
    private int position;
    private UserNavigationViewHolder holder;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.user_navigation_fragment, container, false);
        // The user lives only in a field and not in the fragment arguments, so a page the system
        // recreates has none and its view is hidden. The pager adapter replaces such pages.
        if (user != null) {
            holder = new UserNavigationViewHolder(v.findViewById(R.id.user_navigation_view));
            holder.bindView(getActivity(), user,rideSharingTypeSrc);
        }else{
            v.findViewById(R.id.user_navigation_view).setVisibility(View.INVISIBLE);
        }

        zoomArea =  v.findViewById(R.id.areaForZoom);
        return  v;
    }

    protected void setListenerForZoomArea(View.OnClickListener listener){
        if(zoomArea != null) {
            zoomArea.setOnClickListener(listener);
        }
    }

    public void setRideSharingTypeSrc(String rideSharingTypeSrc) {
        this.rideSharingTypeSrc = rideSharingTypeSrc;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setUser(UserNavigation user) {
        this.user = user;
    }

    public static Fragment newInstance(String rideSharingType, UserNavigation unItem, int position, int size){
        UserNavigationFragment u = new UserNavigationFragment();
        u.user  =  unItem;
        u.rideSharingTypeSrc = rideSharingType;
        u.size = size;
        u.position = position;
        return u;
    }

    public void update(UserNavigation user) {
        this.user = user;
        // holder exists only if onCreateView ran with a user set.
        holder.bindView(getActivity(), user,rideSharingTypeSrc);
    }

    public void redraw() {
        holder.bindView(getActivity(), user,rideSharingTypeSrc);
    }

    /**
     * The pager adapter looks up this value in its list with indexOf to find the page's position.
     */
    public Object getUserNavigation() {
        return user;
    }
}
