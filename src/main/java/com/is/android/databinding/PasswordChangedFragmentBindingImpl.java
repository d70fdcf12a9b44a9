/*
 * Binds the password changed layout. The constructor collects the root, the button and the message
 * view into an array, stores them, then marks everything dirty so that the first binding pass
 * attaches a single click listener to the button. That listener routes clicks through
 * _internalCallbackOnClick, which reads the view model at click time, so changing the model never
 * needs a rebind. Dirty state lives in mDirtyFlags, which is read and written only while
 * synchronized on the binding.
 */
package com.is.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.is.android.BR;
import com.is.android.R;

public class PasswordChangedFragmentBindingImpl extends PasswordChangedFragmentBinding implements com.is.android.generated.callback.OnClickListener.Listener {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new android.util.SparseIntArray();
    // Only the message view is located by id, in slot 2; slot 0 (the root) and slot 1 (the button)
    // are found by mapBindings from their tags, giving the three slots it is asked for.
    sViewsWithIds.put(R.id.password_changed_message, 2);
  }

  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;
  // variables
  @Nullable
  private final android.view.View.OnClickListener mCallback1;
  // values
  // listeners
  // Inverse Binding Event Handlers

  public PasswordChangedFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private PasswordChangedFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.google.android.material.button.MaterialButton) bindings[1]
        , (android.widget.TextView) bindings[2]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // The tags only served to locate these views, so they are cleared and left free for other use.
    this.mboundView0.setTag(null);
    this.passwordChangedConnect.setTag(null);
    // Stores this binding on the root view so that DataBindingUtil.getBinding can later find it
    // from the view.
    setRootTag(root);
    // listeners
    mCallback1 = new com.is.android.generated.callback.OnClickListener(this, 1);
    // mDirtyFlags starts with every bit set, because field initialisers run after super() and
    // before this body, but this call replaces it with 0x2.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Sets only 0x2, the bit executeBindings checks, so the next pass attaches the listener
        // again.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Returns true only for the viewModel id and false for any other id; a value of the wrong type
    // throws ClassCastException at the cast.
    if (BR.viewModel == variableId) {
      setViewModel((com.is.android.views.passwordreset.passwordchanged.PasswordChangedViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable com.is.android.views.passwordreset.passwordchanged.PasswordChangedViewModel ViewModel) {
    this.mViewModel = ViewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        // The flags are copied and reset under the lock, so a change made during the pass sets new
        // bits for the next pass instead of being lost.
        mDirtyFlags = 0;
    }
    // batch finished
    if ((dirtyFlags & 0x2L) != 0) {
        // api target 1

        this.passwordChangedConnect.setOnClickListener(mCallback1);
    }
  }
  // Listener Stub Implementations
  // callback impls
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    // Only source id 1 exists, matching mCallback1; any other id does nothing.
    switch(sourceId) {
      case 1: {
        // viewModel
        com.is.android.views.passwordreset.passwordchanged.PasswordChangedViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // With a null model the click is ignored instead of throwing.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
            viewModel.onConnectClicked();
        }
        break;
      }
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewModel
      flag 1 (0x2L): null
    flag mapping end*/
  //end
}
