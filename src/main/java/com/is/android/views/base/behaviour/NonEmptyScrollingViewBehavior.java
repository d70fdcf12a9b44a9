/*
 * Scrolling-view behavior that stops the app bar from collapsing while the list below it is empty.
 * On the first usable dependent change it finds the first RecyclerView inside the scrolling child,
 * zeroes the collapsing toolbar's scroll flags if the adapter has no items, and registers an
 * observer. That observer zeroes or restores the flags as items are inserted, removed or reset.
 * The observer is unregistered when the dependency is removed or the child detaches, and
 * scrollFlags holds the flags saved by the last disable.
 */
package com.is.android.views.base.behaviour;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import timber.log.Timber;

/**
 * This class overrides the layout behaviour when the dependent scroll toolbar is not linked to a non empty recycle view
 */
public class NonEmptyScrollingViewBehavior extends AppBarLayout.ScrollingViewBehavior {
    /**
     * One observer per setup; while it is non-null, onDependentViewChanged skips registration.
     */
    private RecyclerView.AdapterDataObserver observer;
    /**
     * Last non-zero scroll flags taken from the collapsing toolbar; 0 means there is nothing to
     * restore.
     */
    private int scrollFlags;

    public NonEmptyScrollingViewBehavior(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDependentViewRemoved(CoordinatorLayout parent, View child, View dependency) {
        super.onDependentViewRemoved(parent, child, dependency);
        RecyclerView recyclerView = findFirstRecyclerView(child);
        // Unregistering an observer that the detach listener has already removed throws
        // IllegalStateException, which is logged and ignored.
        if (observer != null && recyclerView != null && recyclerView.getAdapter() != null) {
            try {
                recyclerView.getAdapter().unregisterAdapterDataObserver(observer);
            } catch (IllegalStateException e) {
                Timber.d(e);
            }
        }
        // Cleared even when unregistering fails, so the next onDependentViewChanged can register a
        // fresh observer.
        observer = null;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // Setup waits until both a RecyclerView and its adapter exist; until then observer stays
        // null and the setup is retried on later dependent changes.
        if (observer == null) {
            RecyclerView recyclerView = findFirstRecyclerView(child);
            if (recyclerView != null && recyclerView.getAdapter() != null) {
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                // The emptiness check also runs at setup, so a list that is empty from the start
                // already blocks collapsing.
                if (adapter.getItemCount() == 0 && dependency instanceof AppBarLayout) {
                    disableScrollFlags((AppBarLayout) dependency);
                }
                if (observer == null) {
                    observer = new RecyclerView.AdapterDataObserver() {
                        @Override
                        public void onChanged() {
                            RecyclerView recyclerView = findFirstRecyclerView(child);
                            if (recyclerView != null) {
                                // Restoring needs saved flags: while scrollFlags is still 0, a
                                // non-empty list leaves the toolbar's flags untouched.
                                if (recyclerView.getAdapter().getItemCount() == 0) {
                                    if (dependency instanceof AppBarLayout) {
                                        disableScrollFlags((AppBarLayout) dependency);
                                    }
                                } else if (scrollFlags != 0 && dependency instanceof AppBarLayout) {
                                    restoreScrollFlags((AppBarLayout) dependency);
                                }
                            }
                        }

                        // Insertions and removals go through the same check; other range
                        // notifications, such as item changes or moves, use the empty default
                        // handlers and are not checked.
                        @Override
                        public void onItemRangeInserted(int positionStart, int itemCount) {
                            onChanged();
                        }

                        @Override
                        public void onItemRangeRemoved(int positionStart, int itemCount) {
                            onChanged();
                        }
                    };
                }
                // The local copy keeps the detach listener pointing at this exact observer, even
                // after the field is cleared or replaced.
                final RecyclerView.AdapterDataObserver registeredObserver = observer;
                adapter.registerAdapterDataObserver(registeredObserver);
                // Detaching the child unregisters the observer, so the adapter stops notifying a
                // view that has left the window.
                child.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {

                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        try {
                            adapter.unregisterAdapterDataObserver(registeredObserver);
                        } catch (IllegalStateException e) {
                            Timber.d(e);
                        }
                    }
                });
            }
        }
        return super.onDependentViewChanged(parent, child, dependency);
    }

    private void restoreScrollFlags(AppBarLayout appBarLayout) {
        CollapsingToolbarLayout collapsingToolbarLayout = findFirstCollapsingToolbar(appBarLayout);
        if (collapsingToolbarLayout != null) {
            AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams();
            layoutParams.setScrollFlags(scrollFlags);
            // forceLayout marks the toolbar for a new layout pass with the changed flags.
            collapsingToolbarLayout.setLayoutParams(layoutParams);
            collapsingToolbarLayout.forceLayout();
        }
    }

    private void disableScrollFlags(AppBarLayout appBarLayout) {
        CollapsingToolbarLayout collapsingToolbarLayout = findFirstCollapsingToolbar(appBarLayout);
        if (collapsingToolbarLayout != null) {
            AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams();
            // Saves the current flags so restoreScrollFlags can put them back; a second disable in
            // a row keeps the saved flags.
            if (layoutParams.getScrollFlags() != 0) {
                scrollFlags = layoutParams.getScrollFlags();
            }
            layoutParams.setScrollFlags(0);
            collapsingToolbarLayout.setLayoutParams(layoutParams);
            collapsingToolbarLayout.forceLayout();
        }
    }

    /**
     * Depth-first search that returns the first RecyclerView in child order; the repeated call on
     * a found view simply returns that view.
     */
    private RecyclerView findFirstRecyclerView(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView guessedRv = findFirstRecyclerView(((ViewGroup) v).getChildAt(i));
                if (guessedRv != null) {
                    return findFirstRecyclerView(guessedRv);
                }
            }
        }
        return null;
    }

    /**
     * Descends only into the first ViewGroup child at each level, so a toolbar in a later sibling
     * branch is not found.
     */
    private CollapsingToolbarLayout findFirstCollapsingToolbar(View v) {
        if (v instanceof CollapsingToolbarLayout) {
            return (CollapsingToolbarLayout) v;
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View designedView = ((ViewGroup) v).getChildAt(i);
                if (designedView instanceof ViewGroup) {
                    return findFirstCollapsingToolbar(designedView);
                }
            }
        }
        return null;
    }
}
