/*
 * Binds the password-reset screen to a PasswordResetViewModel. The three ObservableBoolean
 * properties (loading, alert, password visible) use local slots 0 to 2 and dirty bits 0x1, 0x2 and
 * 0x4; the model itself is bit 0x8 and a full invalidate is 0x10. A change to an observable sets
 * its bit, and executeBindings then recomputes only the views whose mask includes that bit. Text
 * typed in the password field flows back through an inverse listener into setPassword. Clicks
 * reach model handlers through callbacks that differ by source id. The included loading layout has
 * its own binding, which is invalidated, given the lifecycle owner and executed together with this
 * one.
 */
package com.is.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.is.android.BR;
import com.is.android.R;

public class ResetPasswordFragmentBindingImpl extends ResetPasswordFragmentBinding implements com.is.android.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Eleven slots in total. The reset_password_loading include sits under the root (index 0)
        // and its binding is stored in slot 6.
        sIncludes = new ViewDataBinding.IncludedLayouts(11);
        sIncludes.setIncludes(0, 
            new String[] {"reset_password_loading"},
            new int[] {6},
            new int[] {R.layout.reset_password_loading});
        // These views have ids but no bound expressions. They are given slots 7 to 10 so that the
        // base class can still expose them as fields.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_update_password_title, 7);
        sViewsWithIds.put(R.id.tv_update_password_write_desc, 8);
        sViewsWithIds.put(R.id.cl_update_password_input, 9);
        sViewsWithIds.put(R.id.tv_update_password_issue_desc, 10);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Binding of the included loading layout, taken from slot 6; executeBindings drives its root
     * visibility.
     */
    @Nullable
    private final com.is.android.databinding.ResetPasswordLoadingBinding mboundView01;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener etUpdatePasswordFieldandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Called after each text change in etUpdatePasswordField; the edit is discarded when no
        // view model is set.
        @Override
        public void onChange() {
            // Inverse of viewModel.getPassword()
            //         is viewModel.setPassword((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etUpdatePasswordField);
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            com.is.android.views.passwordreset.PasswordResetViewModel viewModel = mViewModel;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModel.setPassword(((java.lang.String) (callbackArg_0)));
            }
        }
    };

    // long field to indicate when bindings are dirty.
    private long mDirtyFlags = -1L;

    public ResetPasswordFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The slot count 11 must match the IncludedLayouts size, otherwise the slot indices used
        // below would point at the wrong views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ResetPasswordFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Reserves three local observable slots, one for each ObservableBoolean that
        // executeBindings registers.
        super(bindingComponent, root, 3
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (android.widget.EditText) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.Button) bindings[4]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[7]
            , (android.widget.Button) bindings[5]
            , (android.widget.TextView) bindings[8]
            );
        this.etUpdatePasswordField.setTag(null);
        this.ivUpdatePasswordVisibility.setTag(null);
        // The root ConstraintLayout in slot 0 is not exposed by the base class, so it is kept
        // here.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView01 = (com.is.android.databinding.ResetPasswordLoadingBinding) bindings[6];
        // Registers the include's binding as a child of this binding.
        setContainedBinding(this.mboundView01);
        this.tvUpdatePasswordContactUs.setTag(null);
        this.tvUpdatePasswordLengthAlert.setTag(null);
        this.tvUpdatePasswordValidate.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new com.is.android.generated.callback.OnClickListener(this, 1);
        mCallback4 = new com.is.android.generated.callback.OnClickListener(this, 3);
        mCallback3 = new com.is.android.generated.callback.OnClickListener(this, 2);
        // Sets bit 0x10 so the first pass installs the listeners and the text watcher as well as
        // every property value.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x10 is part of every mask in executeBindings, so a full invalidate
                // refreshes all views. The include is invalidated too, because hasPendingBindings
                // and executeBindings also cover it.
                mDirtyFlags = 0x10L;
        }
        mboundView01.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Work pending in the included loading layout also counts, so callers wait for both
        // bindings.
        if (mboundView01.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns false for any id other than BR.viewModel.
        if (BR.viewModel == variableId) {
            setViewModel((com.is.android.views.passwordreset.PasswordResetViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.is.android.views.passwordreset.PasswordResetViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x8 appears in the masks 0x19, 0x1a, 0x1c and 0x18. Setting a new model
            // therefore re-reads all three observables and the password, and moves the
            // registrations to the new model's fields.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the owner on to the include as well, so its lifecycle-aware bindings follow the
        // same lifecycle.
        mboundView01.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers match the updateRegistration calls: 0 is loadingState, 1 is alertVisible
        // and 2 is passwordVisible. Unknown slots report no change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelLoadingState((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewModelAlertVisible((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeViewModelPasswordVisible((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelLoadingState(androidx.databinding.ObservableBoolean ViewModelLoadingState, int fieldId) {
        // Only an all-properties notification marks the slot dirty. Returning true tells the base
        // class that a rebind is needed.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAlertVisible(androidx.databinding.ObservableBoolean ViewModelAlertVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPasswordVisible(androidx.databinding.ObservableBoolean ViewModelPasswordVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Snapshots and clears the flags under the lock, so bits set while views are being updated
        // lead to another pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableBoolean viewModelLoadingState = null;
        com.is.android.views.passwordreset.PasswordResetViewModel viewModel = mViewModel;
        boolean viewModelAlertVisibleGet = false;
        androidx.databinding.ObservableBoolean viewModelAlertVisible = null;
        java.lang.String viewModelPassword = null;
        androidx.databinding.ObservableBoolean viewModelPasswordVisible = null;
        android.graphics.drawable.Drawable javaLangObjectNullDrawable = null;
        int javaLangObjectNullViewVISIBLEViewGONE = 0;
        int viewModelAlertVisibleViewVISIBLEViewGONE = 0;
        int androidxDatabindingAdaptersViewMakeBooleanAndroidTextInputTypePasswordInt146 = 0;
        boolean viewModelPasswordVisibleGet = false;
        boolean viewModelLoadingStateGet = false;

        // 0x1f covers bits 0x1 to 0x10, so any change at all enters the recompute block.
        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x19 is loading (0x1), view model (0x8) and full invalidate (0x10).
            if ((dirtyFlags & 0x19L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.loadingState
                        viewModelLoadingState = viewModel.getLoadingState();
                    }
                    // Points slot 0 at the current observable. A null model passes null, which
                    // leaves loadingStateGet false, so the loading include is set to GONE.
                    updateRegistration(0, viewModelLoadingState);


                    if (viewModelLoadingState != null) {
                        // read viewModel.loadingState.get()
                        viewModelLoadingStateGet = viewModelLoadingState.get();
                    }
                // Records the branch taken: 0x40 when loading, 0x20 when not.
                if((dirtyFlags & 0x19L) != 0) {
                    if(viewModelLoadingStateGet) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
                    // read viewModel.loadingState.get() ? View.VISIBLE : View.GONE
                    javaLangObjectNullViewVISIBLEViewGONE = ((viewModelLoadingStateGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // 0x1a is alert (0x2), view model (0x8) and full invalidate (0x10); a missing model or
            // observable leaves the length alert GONE.
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.alertVisible
                        viewModelAlertVisible = viewModel.getAlertVisible();
                    }
                    updateRegistration(1, viewModelAlertVisible);


                    if (viewModelAlertVisible != null) {
                        // read viewModel.alertVisible.get()
                        viewModelAlertVisibleGet = viewModelAlertVisible.get();
                    }
                if((dirtyFlags & 0x1aL) != 0) {
                    if(viewModelAlertVisibleGet) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
                    // read viewModel.alertVisible.get() ? View.VISIBLE : View.GONE
                    viewModelAlertVisibleViewVISIBLEViewGONE = ((viewModelAlertVisibleGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // 0x1c is password visible (0x4), view model and full invalidate. Both the input type
            // and the eye icon come from this one flag.
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.passwordVisible
                        viewModelPasswordVisible = viewModel.getPasswordVisible();
                    }
                    updateRegistration(2, viewModelPasswordVisible);


                    if (viewModelPasswordVisible != null) {
                        // read viewModel.passwordVisible.get()
                        viewModelPasswordVisibleGet = viewModelPasswordVisible.get();
                    }
                // Two branch bits each way: 0x100 and 0x400 when the password is visible, 0x80 and
                // 0x200 when it is not.
                if((dirtyFlags & 0x1cL) != 0) {
                    if(viewModelPasswordVisibleGet) {
                            dirtyFlags |= 0x100L;
                                dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                                dirtyFlags |= 0x200L;
                    }
                }
                    // read viewModel.passwordVisible.get() ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                    androidxDatabindingAdaptersViewMakeBooleanAndroidTextInputTypePasswordInt146 = ((viewModelPasswordVisibleGet) ? (android.text.InputType.TYPE_CLASS_TEXT) : (android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD));

                // Example: when the flag is true, the field uses plain TYPE_CLASS_TEXT and shows
                // the visibility-off icon. When it is false, the field uses TYPE_CLASS_TEXT with
                // TYPE_TEXT_VARIATION_PASSWORD to mask input, and shows the visibility icon.
                if(viewModelPasswordVisibleGet) {
                        javaLangObjectNullDrawable = getDrawableFromResource(ivUpdatePasswordVisibility, R.drawable.ic_visibility_off_gray_24dp);
                }
                else {
                        javaLangObjectNullDrawable = getDrawableFromResource(ivUpdatePasswordVisibility, R.drawable.ic_visibility_gray_24dp);
                }
            }
            // 0x18 covers only the model and full invalidate. The password is read through a plain
            // getter, so calling setPassword alone does not refresh the field text.
            if ((dirtyFlags & 0x18L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.password
                        viewModelPassword = viewModel.getPassword();
                    }
            }
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            // setInputType is applied only when the build SDK level is at least 3.
            if (getBuildSdkInt() >= 3) {
                this.etUpdatePasswordField.setInputType(androidxDatabindingAdaptersViewMakeBooleanAndroidTextInputTypePasswordInt146);
            }
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.ivUpdatePasswordVisibility, javaLangObjectNullDrawable);
        }
        if ((dirtyFlags & 0x18L) != 0) {

            // Runs only when the model is replaced or everything is invalidated, so typing, which
            // writes back through setPassword, does not reset the field here.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etUpdatePasswordField, viewModelPassword);
        }
        // Only a full invalidate installs the text watcher and the three click listeners. They
        // read mViewModel when they fire, so they stay valid when the model changes.
        if ((dirtyFlags & 0x10L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etUpdatePasswordField, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etUpdatePasswordFieldandroidTextAttrChanged);
            this.ivUpdatePasswordVisibility.setOnClickListener(mCallback2);
            this.tvUpdatePasswordContactUs.setOnClickListener(mCallback3);
            this.tvUpdatePasswordValidate.setOnClickListener(mCallback4);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // Loading shows the include's root and hides it otherwise; a null model counts as not
            // loading.
            this.mboundView01.getRoot().setVisibility(javaLangObjectNullViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            this.tvUpdatePasswordLengthAlert.setVisibility(viewModelAlertVisibleViewVISIBLEViewGONE);
        }
        // Runs the include's pending bindings in the same pass, so the loading layout never lags
        // behind this screen.
        executeBindingsOn(mboundView01);
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Each case copies mViewModel into a local before the null check, so a concurrent
        // setViewModel(null) cannot clear it between the check and the call.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // viewModel
                com.is.android.views.passwordreset.PasswordResetViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onPasswordVisibleClicked();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // viewModel
                com.is.android.views.passwordreset.PasswordResetViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onValidateClicked();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // viewModel
                com.is.android.views.passwordreset.PasswordResetViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onContactUsClicked();
                }
                break;
            }
        }
    }
}
