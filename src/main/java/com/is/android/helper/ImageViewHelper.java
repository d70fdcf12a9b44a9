/*
 * Builds a square ImageView for a drawable resource, sized by the size_icon_img_mode dimension and
 * centered, ready to add to a LinearLayout.
 */
package com.is.android.helper;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.is.android.R;

public class ImageViewHelper {
    public static ImageView getMini(Context context, int resource){
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(resource);

        // getDimension returns pixels as a float, and the cast truncates it, so 24.75 becomes 24.
        int resizeFactor = (int) context.getResources().getDimension(R.dimen.size_icon_img_mode);

        LinearLayout.LayoutParams param= new LinearLayout.LayoutParams(resizeFactor, resizeFactor);
        param.gravity = Gravity.CENTER;
        imageView.setLayoutParams(param);

        return imageView;
    }
}
