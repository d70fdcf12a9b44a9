/*
 * Scrollable panel showing an error image, a message and a retry button, inflated from an internal
 * layout by every constructor. The setError variants map a null error to the generic display, a
 * network failure to the offline display, and any other error to its own message. The retry button
 * is shown or hidden by setRetryRunnable and runs the supplied Runnable on click.
 */
package com.is.android.components.view.error;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calberio.sdk.managers.network.ISApiError;
import com.is.android.R;

import retrofit.RetrofitError;

public class ErrorView extends ScrollView {

    ImageView errorImageView;
    TextView errorTextView;
    Button errorRetryButton;

    private Runnable retryRunnable;

    public ErrorView(@NonNull Context context) {
        super(context);
        initLayout();
    }

    public ErrorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public ErrorView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout() {
        View view = inflate(getContext(), R.layout.error_view_internal, this);

        errorImageView = view.findViewById(R.id.error_view_image);
        errorTextView = view.findViewById(R.id.error_view_text);
        errorRetryButton = view.findViewById(R.id.error_view_retry_button);
        errorRetryButton.setOnClickListener((v) -> onErrorViewRetryButtonOnClick());
    }

    public void setErrorOffline() {
        setError(R.drawable.ico_no_connect_grey, R.string.error_offline);
    }

    public void setErrorGeneric() {
        // Drawable id 0 leaves the image empty.
        setError(0, R.string.error_generic);
    }

    public void setError(int drawableRes, int stringRedId) {
        errorImageView.setImageResource(drawableRes);
        errorTextView.setText(stringRedId);
    }

    public void setError(int drawableRes, CharSequence errorText) {
        errorImageView.setImageResource(drawableRes);
        errorTextView.setText(errorText);
    }

    /**
     * Null gives the generic message, and a Retrofit network failure gives the offline display.
     * Any other exception shows its own message with no image.
     */
    public void setError(Exception e) {
        if (e == null) {
            setErrorGeneric();
        }
        else if (e instanceof RetrofitError && ((RetrofitError) e).getKind() == RetrofitError.Kind.NETWORK) {
            setErrorOffline();
        } else {
            setError(0, e.getMessage());
        }
    }

    public void setApiError(ISApiError e) {
        if (e == null) {
            setErrorGeneric();
        }
        else if (e.getMessage() != null && e.getMessage().contains("Unable to resolve host")) {
            setErrorOffline();
        } else {
            setError(0, e.getMessage());
        }
    }

    void onErrorViewRetryButtonOnClick() {
        if (retryRunnable != null) {
            retryRunnable.run();
        }
    }

    /**
     * Button visibility follows the argument, so passing null hides the button and stops retries.
     */
    public void setRetryRunnable(Runnable retryRunnable) {
        this.retryRunnable = retryRunnable;
        errorRetryButton.setVisibility(retryRunnable == null ? GONE : VISIBLE);
    }
}
