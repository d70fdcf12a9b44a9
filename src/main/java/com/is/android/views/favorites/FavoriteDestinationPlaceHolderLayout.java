/*
 * Empty-state view for favorite destinations, inflating a layout chosen by NetworkIds.isStif().
 * Its title, summary and action button are bound only in the isStif case, so on other networks
 * setTitle, setMessage and the action-button setters do nothing. A separately supplied main action
 * button is shown whenever this placeholder is hidden, and hidden whenever it is visible.
 */
package com.is.android.views.favorites;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.domain.network.NetworkIds;

public class FavoriteDestinationPlaceHolderLayout extends RelativeLayout {
    private TextView title;
    private TextView summaryText;
    private Button actionButton;
    private Button mainActionButton;

    public FavoriteDestinationPlaceHolderLayout(Context context) {
        super(context);
        init(context);
    }

    public FavoriteDestinationPlaceHolderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FavoriteDestinationPlaceHolderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected void init(Context context) {
        // Inflated with this layout as parent, so the chosen layout's views become children that
        // findViewById below can reach.
        inflate(context, getLayoutId(), this);

        setTexts();
    }

    private void setTexts() {
        // The fields stay null unless isStif holds; the texts come from the application context's
        // resources.
        if (NetworkIds.isStif()) {
            Context mContext = ISApp.getAppContext();
            title = findViewById(R.id.title);
            actionButton = findViewById(R.id.buttonEmptyView);
            summaryText = findViewById(R.id.summaryText);
            summaryText.setText(mContext.getResources().getString(R.string.favorite_empty_stif_text));
            actionButton.setText(mContext.getResources().getString(R.string.favorite_destination_action_button_stif_text));
        }
    }

    public void setActionButton(OnClickListener listener) {
        if (actionButton != null) {
            actionButton.setOnClickListener(listener);
        }
    }

    public void setVisibilityActionButton(boolean isVisible) {
        if(actionButton != null){
            actionButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    private int getLayoutId() {
        if (NetworkIds.isStif()) {
            return R.layout.favorite_no_favorite_stif_layout;
        } else {
            return R.layout.favorite_no_favorite_layout;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Example: setVisibility(GONE) on the placeholder makes the main button VISIBLE, and
        // setVisibility(VISIBLE) hides it. Nothing happens to it until setMainActionButton has
        // been called.
        if (visibility == VISIBLE) {
            if(mainActionButton != null) {
                mainActionButton.setVisibility(View.GONE);
            }
        } else {
            if(mainActionButton != null) {
                mainActionButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setMainActionButton(Button button) {
        this.mainActionButton = button;
    }

    public void setTitle(int titleId) {
        if (title != null) {
            title.setText(titleId);
        }
    }

    public void setMessage(int messageId) {
        if (summaryText != null) {
            summaryText.setText(messageId);
        }
    }
}
