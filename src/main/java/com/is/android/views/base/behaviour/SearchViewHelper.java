/*
 * Configures the two kinds of search widget used in the app: a toolbar SearchView taken from a
 * menu item's action view, and a MaterialSearchView found in the activity layout. The fragment
 * gets each listener role if it implements that interface, and otherwise the activity gets it. A
 * hint resource id of 0 falls back to R.string.search. Both methods return the configured view so
 * that callers can keep it and later open or close it.
 */
package com.is.android.views.base.behaviour;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import com.is.android.R;
import com.is.android.tools.Tools;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import java.util.Collection;

public class SearchViewHelper {

    /**
     * Activity-only form. Passing a null fragment means only the activity is checked for listener
     * interfaces.
     */
    public static SearchView setSearchView(Activity activity, MenuItem searchItem, int queryHintId, boolean iconified) {
        return setSearchView(activity, null, searchItem, queryHintId, iconified);
    }

    public static SearchView setSearchView(Activity activity, Fragment fragment, MenuItem searchItem, int queryHintId, boolean iconified) {

        // Returns before searchItem is read, so callers must handle a null result.
        if (activity == null)
            return null;

        SearchManager searchManager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
        // The action view can be absent. Then nothing is configured and null is returned.
        SearchView searchView = (SearchView) searchItem.getActionView();

        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(activity.getComponentName()));
            searchView.setIconifiedByDefault(iconified);
            // A null fragment fails instanceof, so in that case control falls through to the
            // activity check.
            if (fragment instanceof SearchView.OnQueryTextListener) {
                searchView.setOnQueryTextListener((SearchView.OnQueryTextListener) fragment);
            } else if (activity instanceof SearchView.OnQueryTextListener) {
                searchView.setOnQueryTextListener((SearchView.OnQueryTextListener) activity);
            }

            if (fragment instanceof SearchView.OnCloseListener) {
                searchView.setOnCloseListener((SearchView.OnCloseListener) fragment);
            } else if (activity instanceof SearchView.OnCloseListener) {
                searchView.setOnCloseListener((SearchView.OnCloseListener) activity);
            }

            // Force white text and hint on the SearchView's inner text views
            Collection<TextView> textViews = Tools.findChildrenByClass(searchView, TextView.class);
            for (TextView t : textViews) {
                t.setTextColor(Color.WHITE);
                t.setHintTextColor(Color.WHITE);
            }

            // A resource id of 0 means no hint was given. For example, passing 0 shows the
            // R.string.search text, and any other id shows that string.
            if (queryHintId != 0) {
                searchView.setQueryHint(activity.getResources().getString(queryHintId));
            } else {
                searchView.setQueryHint(activity.getResources().getString(R.string.search));
            }

        }
        return searchView;
    }

    public static MaterialSearchView setMaterialSearchView(Activity activity, MenuItem menuItem, int text) {
        return setMaterialSearchView(activity, null, menuItem, text);
    }

    /**
     * The activity layout must hold a MaterialSearchView with id search_view, because the lookup
     * result is used without a null check. The back icon, close icon, text and hint all take the
     * network primary color on a white background.
     */
    public static MaterialSearchView setMaterialSearchView(Activity activity, Fragment fragment, MenuItem menuItem, int text) {
        MaterialSearchView searchView = activity.findViewById(R.id.search_view);
        searchView.setBackgroundColor(Tools.color(R.color.white));
        searchView.setVisibility(View.VISIBLE);
        searchView.setTextColor(Tools.color(R.color.networkPrimaryColor));

        Drawable backDrawable = activity.getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp);
        DrawableCompat.setTint(backDrawable, Tools.color(R.color.networkPrimaryColor));
        searchView.setBackIcon(backDrawable);

        Drawable closeDrawable = activity.getResources().getDrawable(R.drawable.ic_close_white_24dp);
        DrawableCompat.setTint(closeDrawable, Tools.color(R.color.networkPrimaryColor));
        searchView.setCloseIcon(closeDrawable);

        searchView.setHintTextColor(Tools.color(R.color.networkPrimaryColor));

        if (text != 0) {
            searchView.setHint(activity.getString(text));
        } else {
            searchView.setHint(activity.getString(R.string.search));
        }


        // As above, the fragment wins over the activity when both implement the interface, and
        // neither is set when neither implements it.
        if (fragment != null && fragment instanceof MaterialSearchView.OnQueryTextListener) {
            searchView.setOnQueryTextListener((MaterialSearchView.OnQueryTextListener) fragment);
        } else if (activity instanceof MaterialSearchView.OnQueryTextListener) {
            searchView.setOnQueryTextListener((MaterialSearchView.OnQueryTextListener) activity);
        }

        if (fragment != null && fragment instanceof MaterialSearchView.SearchViewListener) {
            searchView.setOnSearchViewListener((MaterialSearchView.SearchViewListener) fragment);
        } else if (activity instanceof MaterialSearchView.SearchViewListener) {
            searchView.setOnSearchViewListener((MaterialSearchView.SearchViewListener) activity);
        }

        // Hands the menu item to the library so that the item and the search view are linked.
        searchView.setMenuItem(menuItem);

        return searchView;
    }
}
