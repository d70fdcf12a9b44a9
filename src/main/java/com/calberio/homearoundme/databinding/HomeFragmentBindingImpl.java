/*
 * Connects the home screen layout to its binding base class. It has no variables of its own, but
 * it wraps the included search bar binding. Invalidation, pending-binding checks, lifecycle owner
 * and binding passes are all forwarded to that child. Its own single dirty bit is cleared on each
 * pass without touching any view, and then the child runs its pending bindings.
 */
package com.calberio.homearoundme.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calberio.homearoundme.BR;
import com.calberio.homearoundme.R;

public class HomeFragmentBindingImpl extends HomeFragmentBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    // Uses thirteen slots: root 0, the included search bar 1, and id-mapped views 2 to 12, which
    // matches the count passed to mapBindings.
    sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(13);
    // Under the root at slot 0, the view from the home_search_bar layout is bound into slot 1 with
    // its own binding type.
    sIncludes.setIncludes(0, 
        new String[] {"home_search_bar"},
        new int[] {1},
        new int[] {com.calberio.homearoundme.R.layout.home_search_bar});
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.map_container, 2);
    sViewsWithIds.put(R.id.status_bar_background, 3);
    sViewsWithIds.put(R.id.around_me_progress, 4);
    sViewsWithIds.put(R.id.home_bottom_sheet, 5);
    sViewsWithIds.put(R.id.home_indicator, 6);
    sViewsWithIds.put(R.id.home_bottom_sheet_container, 7);
    sViewsWithIds.put(R.id.around_me_bottom_sheet, 8);
    sViewsWithIds.put(R.id.around_me_indicator, 9);
    sViewsWithIds.put(R.id.around_me_recycler_view, 10);
    sViewsWithIds.put(R.id.detail_bottom_sheet, 11);
    sViewsWithIds.put(R.id.detail_bottom_sheet_container, 12);
  }

  // views
  @NonNull
  private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
  // variables
  // values
  // listeners
  // Inverse Binding Event Handlers

  public HomeFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }
  private HomeFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.google.android.material.card.MaterialCardView) bindings[8]
        , (android.widget.ImageView) bindings[9]
        , (android.widget.ProgressBar) bindings[4]
        , (androidx.recyclerview.widget.RecyclerView) bindings[10]
        , (com.google.android.material.card.MaterialCardView) bindings[11]
        , (android.widget.FrameLayout) bindings[12]
        , (com.google.android.material.card.MaterialCardView) bindings[5]
        , (android.widget.FrameLayout) bindings[7]
        , (android.widget.ImageView) bindings[6]
        , (android.widget.FrameLayout) bindings[2]
        , (com.calberio.homearoundme.databinding.HomeSearchBarBinding) bindings[1]
        , (android.view.View) bindings[3]
        );
    // The root CoordinatorLayout has no id in the map, so it is kept privately here only to clear
    // its tag.
    this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Registers the search bar binding as a child of this one, so its rebinds are coordinated with
    // this binding.
    setContainedBinding(this.searchView);
    setRootTag(root);
    // listeners
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    // The child is invalidated too, so a full rebind also refreshes the search bar.
    searchView.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Reports pending work if the child has any, even when this binding's own flag is clear.
    if (searchView.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Forwards the owner so any LiveData in the search bar layout is observed with the same
    // lifecycle.
    searchView.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    // Clears this binding's flag, then runs any bindings the search bar still has pending.
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    // batch finished
    executeBindingsOn(searchView);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/
  //end
}
