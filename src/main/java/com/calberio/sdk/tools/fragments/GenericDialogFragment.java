/*
 * Dialog fragment set up entirely from its arguments Bundle, which the nested Builder fills with a
 * layout resource, a title, positive and negative button ids and a fullscreen flag. onCreateView
 * inflates the layout, onViewCreated applies the title and button listeners and stops the dialog
 * from being cancelled, and onStart resizes the window when fullscreen is set. The hosting
 * activity hears about events only if it implements OnDialogSubmitListener, and each callback
 * passes the layout id so one activity can tell several dialogs apart.
 */
package com.calberio.sdk.tools.fragments;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.calberio.sdk.R;

public class GenericDialogFragment extends DialogFragment {

    private static final String DIALOG_LAYOUT_RESOURCE = "DIALOG_LAYOUT_RESOURCE";
    private static final String DIALOG_POSITIVE_BUTTON_ID = "DIALOG_POSITIVE_BUTTON_ID";
    private static final String DIALOG_NEGATIVE_BUTTON_ID = "DIALOG_NEGATIVE_BUTTON_ID";
    private static final String DIALOG_TITLE = "DIALOG_TITLE";
    /**
     * The key text differs from the constant's name, but the Builder and configureArguments both
     * use the constant, so they stay in step.
     */
    private static final String DIALOG_IS_FULLSCREEN = "DIALOG_HAS_CUSTOM_VIEWS";

    /**
     * Holds the view returned from onCreateView, and the overridden getView returns it; it stays
     * null when no layout id was given.
     */
    private View view;
    @LayoutRes
    private int layoutId;
    private boolean isFullscreen;

    @NonNull
    public static GenericDialogFragment newInstance(@NonNull Builder builder) {
        return builder.build();
    }

    public GenericDialogFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no arguments, or with layout id 0, the default DialogFragment view is used,
        // layoutId stays 0 and the view field stays null.
        if (getArguments() == null || getArguments().getInt(DIALOG_LAYOUT_RESOURCE) == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        layoutId = getArguments().getInt(DIALOG_LAYOUT_RESOURCE);
        // inflate(id, root) attaches the layout to the root and returns the root when the root is
        // non-null, and returns the inflated layout itself when the root is null.
        view = inflater.inflate(layoutId, container);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {
            configureArguments(view);
        }

        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        // Neither the back key nor a touch outside the dialog cancels it, so the buttons and the
        // key listener below are how the host learns of user actions.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        // When the back key is released the host gets onDismiss, but the listener returns false
        // and leaves the key unconsumed; because the dialog is not cancelable, it stays open
        // unless the host closes it.
        getDialog().setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
            if (getActivity() instanceof OnDialogSubmitListener && keyCode == KeyEvent.KEYCODE_BACK
                    && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                ((OnDialogSubmitListener) getActivity()).onDismiss(layoutId, getView());
            }
            return false;
        });
        // This also fires after dismiss() following a successful submit, so the host gets
        // onDismiss then too, and it may get it more than once for one dialog.
        getDialog().setOnDismissListener(dialogInterface -> {
            if (getActivity() instanceof OnDialogSubmitListener) {
                ((OnDialogSubmitListener) getActivity()).onDismiss(layoutId, getView());
            }
        });

        // Called last, so the host receives the view after the title and button listeners are in
        // place.
        if (getActivity() instanceof OnDialogSubmitListener) {
            ((OnDialogSubmitListener) getActivity()).onDialogCreated(layoutId, view);
        }
    }

    /**
     * Returns the field set in onCreateView rather than the fragment's own view, so it is null
     * when the default view was used.
     */
    @Override
    public View getView() {
        return view;
    }

    /**
     * Configure the dialog from the fragment arguments.
     */
    private void configureArguments(@NonNull View view) {
        if (getArguments() == null) {
            return;
        }

        String dialogTitle = getArguments().getString(DIALOG_TITLE, "Demo mode");
        View titleView = view.findViewById(R.id.title);

        // If the layout has a TextView with id title, the text goes there; otherwise it becomes
        // the dialog window's title, and without a set title it falls back to "Demo mode".
        if (titleView instanceof TextView) {
            ((TextView) titleView).setText(dialogTitle);
        } else {
            getDialog().setTitle(dialogTitle);
        }

        int buttonPositiveId = getArguments().getInt(DIALOG_POSITIVE_BUTTON_ID);
        int buttonNegativeId = getArguments().getInt(DIALOG_NEGATIVE_BUTTON_ID);


        // Id 0 means no button, which is the Builder's default, and a listener is set only when
        // the view contains a view with that id.
        if (buttonPositiveId != 0) {
            if (getView() != null && getView().findViewById(buttonPositiveId) != null) {

                getView().findViewById(buttonPositiveId).setOnClickListener(positiveButton -> {
                    if (getActivity() instanceof OnDialogSubmitListener) {
                        // The dialog closes only when the host returns true, so the host can, for
                        // example, keep it open while the input is invalid.
                        if (((OnDialogSubmitListener) getActivity()).onSubmit(layoutId, getView())){
                            dismiss();
                        }
                    }
                });
            }
        }

        if (buttonNegativeId != 0) {
            if (getView() != null && getView().findViewById(buttonNegativeId) != null) {

                // The negative button only notifies the host and does not dismiss the dialog, so
                // closing it is up to the host.
                getView().findViewById(buttonNegativeId).setOnClickListener(negativeButton -> {
                    if (getActivity() instanceof OnDialogSubmitListener) {
                        ((OnDialogSubmitListener) getActivity()).onDismiss(layoutId, getView());
                    }
                });
            }
        }

        // The flag is read here and applied in onStart, which runs after onViewCreated.
        isFullscreen = getArguments().getBoolean(DIALOG_IS_FULLSCREEN, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // MATCH_PARENT on both axes makes the window fill the screen; if there is no window,
        // nothing changes.
        if (isFullscreen) {
            if (getDialog().getWindow() != null) {
                getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    public static class Builder {

        private Bundle args;

        public Builder() {
            args = new Bundle();
            // Sets explicit defaults: not fullscreen, and both button ids 0 so that no buttons are
            // wired, while the title and layout stay unset.
            fullscreen(false)
                    .positiveButtonId(0)
                    .negativeButtonId(0);
        }

        /**
         * Configure the title for the dialog.
         */
        public Builder title(String title) {
            args.putString(DIALOG_TITLE, title);
            return this;
        }

        /**
         * Configure the dialog contents, specified as a layout resource.
         */
        public Builder layoutId(@LayoutRes int id) {
            args.putInt(DIALOG_LAYOUT_RESOURCE, id);
            return this;
        }

        /**
         * Set the id of the positive button. Regarding this, the target activity will be notified.
         */
        public Builder positiveButtonId(@IdRes int id) {
            args.putInt(DIALOG_POSITIVE_BUTTON_ID, id);
            return this;
        }

        /**
         * Set the id of the negative button. Regarding this, the target activity will be notified.
         */
        Builder negativeButtonId(@IdRes int id) {
            // This setter is package-private, unlike the others, so callers outside this package
            // always get the default negative button id of 0.
            args.putInt(DIALOG_NEGATIVE_BUTTON_ID, id);
            return this;
        }

        /**
         * Set a value indicating if the dialog will occupy all its space on the screen.
         */
        public Builder fullscreen(boolean state) {
            args.putBoolean(DIALOG_IS_FULLSCREEN, state);
            return this;
        }

        /**
         * Private, so instances come only through newInstance, and each one gets this Builder's
         * Bundle as its arguments.
         */
        private GenericDialogFragment build() {
            GenericDialogFragment dialog = new GenericDialogFragment();
            dialog.setArguments(args);
            return dialog;
        }
    }

    public interface OnDialogSubmitListener {
        /**
         * Called when the positive button of a the dialog is clicekd.
         *
         * @param layoutId
         *         the layout id of the concerned dialog
         *
         * @return `true` if the dialogfragment is allowed to dismiss, `false` otherwise
         */
        boolean onSubmit(@LayoutRes int layoutId, View view);

        /**
         * Called when a dialog is dismissed
         *
         * @param layoutId
         *         the layout id of the concerned dialog
         */
        void onDismiss(@LayoutRes int layoutId, View view);

        /**
         * Called when the dialog is created
         *
         * @param layoutId
         *         the layout id of the concernd dialog
         *
         * @param dialog the view created by the attached layout id
         */
        void onDialogCreated(@LayoutRes int layoutId, View dialog);
    }
}
