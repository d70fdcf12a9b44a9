/*
 * Inflates its layout into itself from each constructor and keeps the photo and name views.
 * setUser sets the name and loads the photo with Picasso, cropped by CircleTransformation. If the
 * image fails to load, the default picture is shown instead.
 */
package com.is.android.views.user.profile;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.is.android.R;
import com.is.android.components.view.picassotransformation.CircleTransformation;
import com.squareup.picasso.Picasso;

/**
 * A user's round photo and name.
 */
public class UserView extends LinearLayout {

    private ImageView photo;
    private TextView name;

    public UserView(Context context) {
        super(context);
        init(context);
    }

    public UserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.user_view, this);
        photo = findViewById(R.id.user_photo);
        name = findViewById(R.id.user_name);
    }

    /**
     * Without an image URL the default user picture is shown.
     */
    public void setUser(String userName, String imageUrl) {
        name.setText(userName);
        // Null and empty both show the default picture without making a request.
        if (TextUtils.isEmpty(imageUrl)) {
            photo.setImageResource(R.drawable.ic_user_image);
        } else {
            // Picasso loads asynchronously and binds the request to the ImageView, so a later
            // setUser replaces a pending load.
            Picasso.get()
                    .load(imageUrl)
                    .error(R.drawable.ic_user_image)
                    .transform(new CircleTransformation())
                    .into(photo);
        }
    }

    /**
     * Only the name's colour changes; the photo is left as it is.
     */
    public void setUserTextColor(@ColorInt int color) {
        name.setTextColor(color);
    }
}
