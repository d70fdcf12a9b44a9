/*
 * Sets up search on an activity's menu and opens it at once. The value of NetworkIds.isStif()
 * picks between the MaterialSearchView path and the SearchView path. The menu item of the other
 * path is hidden, and the chosen one is configured through SearchViewHelper. After construction,
 * lifecycle events from the activity drive close() and hide(). The activity is held only through a
 * weak reference, so each method that needs it checks whether it is still present.
 */
package com.is.android.views.base.behaviour;

import android.content.Context;
import android.graphics.Color;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.SearchView;

import com.is.android.R;
import com.is.android.domain.network.NetworkIds;
import com.is.android.views.base.BaseActivity;
import com.is.android.views.base.BaseActivityBehaviour;
import com.is.android.views.base.BaseActivityState;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import java.lang.ref.WeakReference;

public class SearchableActivityBehaviour implements BaseActivityBehaviour {

    private SearchView searchView;
    private MaterialSearchView materialSearchView;
    private WeakReference<BaseActivity> activity;

    /**
     * Static, so one value is shared by every instance. Each constructor overwrites it, and
     * getSearchMenuItem reads it, so it reflects the most recently built behaviour.
     */
    private static boolean SEARCH_VIEW_V2 = true;


    public SearchableActivityBehaviour(BaseActivity activity, Menu menu, int text) {

        // Must be assigned before getSearchMenuItem runs, since that method picks which menu item
        // to hide from this flag.
        SEARCH_VIEW_V2 = (NetworkIds.isStif());
        setMaterialSearchViewVisibility(activity, SEARCH_VIEW_V2 ? View.VISIBLE : View.GONE);
        this.activity = new WeakReference<>(activity);

        // For example, when the flag is true, searchItem is hidden and action_search is returned.
        // A menu with neither item gives null, and then no widget is set up.
        final MenuItem searchItem = getSearchMenuItem(menu);
        if (searchItem != null) {
            if (SEARCH_VIEW_V2) {
                setMaterialSearchView(searchItem, text);
            } else {
                setSearchView(searchItem, text);
            }
        }
    }

    private void setMaterialSearchViewVisibility(BaseActivity activity, int visible) {
        final MaterialSearchView searchView = activity.findViewById(R.id.search_view);
        if(searchView != null)
            searchView.setVisibility(visible);
    }

    public MenuItem getSearchMenuItem(Menu menu) {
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

    @Override
    public void onActivityEvent(BaseActivityState action) {
        // DESTROY closes the search and BACK_PRESSED only drops focus. Other states are ignored.
        switch (action) {
            case DESTROY:
                close();
                break;
            case BACK_PRESSED:
                hide();
                break;
        }
    }

    private void setSearchView(MenuItem searchItem, int text) {
        // The item is made visible even if the activity has already been collected and nothing
        // else is configured.
        searchItem.setVisible(true);
        BaseActivity activity = this.activity.get();
        if(activity == null)
            return;
        // Passing false keeps the SearchView expanded rather than collapsed to an icon.
        searchView = SearchViewHelper.setSearchView(activity, searchItem, text, false);
        this.show();
    }

    private void setMaterialSearchView(MenuItem searchItem, int text) {
        searchItem.setVisible(true);
        BaseActivity activity = this.activity.get();
        if(activity == null)
            return;
        materialSearchView = SearchViewHelper.setMaterialSearchView(activity, searchItem, text);
        this.show();
    }

    /**
     * The material view is closed and repainted white. The SearchView only loses focus and the
     * keyboard, so its query text remains.
     */
    public void close() {
        if (materialSearchView != null) {
            materialSearchView.closeSearch();
            materialSearchView.setBackgroundColor(Color.WHITE);
        }
        if (searchView != null) {
            hideKeyboard();
            searchView.clearFocus();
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
     * Called at the end of setup, so the search opens as soon as the behaviour is built.
     */
    private void show() {
        if (materialSearchView != null) {
            materialSearchView.showSearch(false);
        }
        if (searchView != null) {
            BaseActivity activity = this.activity.get();
            if(activity == null)
                return;

            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the current keyboard state rather than always showing it.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            searchView.requestFocus();
        }
    }

    /**
     * Uses the window token of the focused view. When no view has focus, the keyboard is left as
     * it is.
     */
    private void hideKeyboard() {
        BaseActivity activity = this.activity.get();
        if(activity == null)
            return;

        InputMethodManager inputManager = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocusedView = activity.getCurrentFocus();
        if (currentFocusedView != null) {
            inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
        }
    }
}
