/*
 * Sets up search on a fragment's menu, choosing between MaterialSearchView and SearchView the same
 * way the activity version does. Unlike that version, it does not open the search on construction,
 * so callers must call show(). Every step that needs the host activity goes through getActivity(),
 * which gives up when the weakly held fragment is gone or not added. The configured menu item is
 * stored so that setVisibility can toggle it later, and DESTROY both closes and hides the material
 * view.
 */
package com.is.android.views.base.behaviour;

import android.app.Activity;
import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.is.android.R;
import com.is.android.domain.network.NetworkIds;
import com.is.android.views.base.BaseFragmentBehaviour;
import com.is.android.views.base.BaseFragmentState;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import java.lang.ref.WeakReference;

public class SearchableFragmentBehaviour implements BaseFragmentBehaviour {

    private SearchView searchView;
    private MaterialSearchView materialSearchView;
    private WeakReference<Fragment> baseFragmentWeakReference;
    private MenuItem searchItem;

    /**
     * Static, so it is shared with every other instance of this class and overwritten by each
     * constructor.
     */
    private static boolean SEARCH_VIEW_V2 = true;

    public SearchableFragmentBehaviour(Fragment fragment, Menu menu, int text) {

        SEARCH_VIEW_V2 = (NetworkIds.isStif());

        // Does nothing when the fragment is not yet added, so the material view keeps its current
        // visibility.
        setMaterialSearchViewVisibility(fragment, SEARCH_VIEW_V2 ? View.VISIBLE : View.GONE);
        baseFragmentWeakReference = new WeakReference<>(fragment);

        final MenuItem searchItem = getSearchMenuItem(menu);
        if (searchItem != null) {
            if (SEARCH_VIEW_V2) {
                setMaterialSearchView(searchItem, text);
            } else {
                setSearchView(searchItem, text);
            }
        }
    }

    /**
     * Checks the fragment is added and attached before reading the activity layout.
     */
    private void setMaterialSearchViewVisibility(Fragment fragment, int visible) {
        if (fragment == null || !fragment.isAdded())
            return;
        final Activity activity = fragment.getActivity();
        if(activity == null)
            return;
        final MaterialSearchView searchView = activity.findViewById(R.id.search_view);
        if(searchView != null)
            searchView.setVisibility(visible);
    }

    private MenuItem getSearchMenuItem(Menu menu) {
        if (SEARCH_VIEW_V2) {
            MenuItem disabledItem = menu.findItem(R.id.searchItem);
            if (disabledItem != null)
                disabledItem.setVisible(false);
            return menu.findItem(R.id.action_search);
        } else {
            MenuItem disabledItem = menu.findItem(R.id.action_search);
            if (disabledItem != null)
                disabledItem.setVisible(false);
            return menu.findItem(R.id.searchItem);
        }
    }

    private void setSearchView(MenuItem searchItem, int text) {
        searchItem.setVisible(true);
        final Fragment fragment = baseFragmentWeakReference.get();
        if(fragment == null || !fragment.isAdded())
            return;
        if (null == getActivity())
            return;
        // Passing true makes the SearchView start collapsed to its icon until show() expands it.
        searchView = SearchViewHelper.setSearchView(getActivity(), fragment, searchItem, text, true);
        // Stored only after setup succeeds, so setVisibility has no effect when the fragment was
        // detached during construction.
        this.searchItem = searchItem;
    }

    private void setMaterialSearchView(MenuItem searchItem, int text) {
        searchItem.setVisible(true);
        final Fragment fragment = baseFragmentWeakReference.get();
        if(fragment == null || !fragment.isAdded())
            return;
        final Activity activity = getActivity();
        if(activity == null)
            return;
        materialSearchView = SearchViewHelper.setMaterialSearchView(activity, fragment, searchItem, text);
        this.searchItem = searchItem;
    }

    public void setVisibility(boolean visibility) {
        if (searchItem != null) {
            searchItem.setVisible(visibility);
        }
    }

    public void close() {
        close(false);
    }

    /**
     * With hide true, the material view is also set to GONE. The SearchView query is cleared
     * without submitting, and the view is collapsed back to its icon.
     */
    public void close(boolean hide) {
        if (materialSearchView != null) {
            materialSearchView.closeSearch();
            if(hide)
                materialSearchView.setVisibility(View.GONE);
        }
        if (searchView != null) {
            hideKeyboard();
            searchView.clearFocus();
            searchView.setQuery("", false);
            searchView.setIconified(true);
        }
    }

    public void hide() {
        if (materialSearchView != null) {
            materialSearchView.clearFocus();
        }
        if (searchView != null) {
            hideKeyboard();
            searchView.clearFocus();
        }
    }

    /**
     * Sets the material view VISIBLE first, undoing close(true), before opening it.
     */
    public void show() {
        if (materialSearchView != null) {
            materialSearchView.setVisibility(View.VISIBLE);
            materialSearchView.showSearch(false);
        }
        if (searchView != null) {
            final Activity activity = getActivity();
            if(activity == null)
                return;

            // The service lookup is null-checked here, unlike in the activity behaviour, before
            // the cast.
            Object activitySystemService = activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (activitySystemService != null) {
                InputMethodManager imm = (InputMethodManager) activitySystemService;
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
            searchView.requestFocus();
            // Marking the view iconified by default and then calling setIconified(false) expands
            // it. The touch-focus request then gives the expanded field focus.
            searchView.setIconifiedByDefault(true);
            searchView.setFocusable(true);
            searchView.setIconified(false);
            searchView.requestFocusFromTouch();
        }
    }

    /**
     * Returns quietly when the activity is gone, no view has focus or the input service is
     * unavailable.
     */
    private void hideKeyboard() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        InputMethodManager inputManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocusedView = activity.getCurrentFocus();
        if (currentFocusedView != null && inputManager != null) {
            inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
        }
    }

    /**
     * Returns null when the weak reference has been cleared, the fragment is not added, or it has
     * no activity.
     */
    @Nullable
    private Activity getActivity() {
        final Fragment fragment = baseFragmentWeakReference.get();
        if(fragment == null || !fragment.isAdded())
            return null;
        final FragmentActivity activity = fragment.getActivity();
        if(activity == null)
            return null;
        return activity;
    }

    @Override
    public void onFragmentEvent(BaseFragmentState action) {
        switch (action) {
            case DESTROY:
                // Destroying the fragment also hides the material view, which belongs to the
                // activity layout and would otherwise stay visible.
                close(true);
                break;
            default:
                break;
        }
    }
}
