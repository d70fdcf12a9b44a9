/*
 * Turns a transport mode into a centered, left-margined square ImageView for a LinearLayout,
 * choosing its icon set by network, and maps a mode id to its icon resource, giving -1 when there
 * is none.
 */
package com.is.android.helper;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calberio.data.transport.Modes;
import com.calberio.data.transport.ModesKt;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.domain.network.NetworkIds;

import javax.annotation.Nullable;

public class ModesDrawableHelper {

    @Nullable
    public static View getImageView(Modes mode) {

        Context context = ISApp.getAppContext();
        if (mode == null) return null;
        ImageView imageView = new ImageView(context);
        int resizeFactor = (int) context.getResources().getDimension(R.dimen.size_icon_img_mode);
        // When NetworkIds.isBoogiParis() holds, the icon comes from getBoogiParisDrawable;
        // otherwise it comes from getDrawable.
        if (NetworkIds.isBoogiParis()) {
            imageView.setImageResource(ModesKt.getBoogiParisDrawable(mode));
        } else {
            imageView.setImageResource(ModesKt.getDrawable(mode));
        }

        // Park-and-ride takes its size from size_icon_img_pmr instead of the mode icon size.
        if (mode.equals(Modes.PARKANDRIDE)) {
            resizeFactor = (int) context.getResources().getDimension(R.dimen.size_icon_img_pmr);
        }
        LinearLayout.LayoutParams param= new LinearLayout.LayoutParams(resizeFactor, resizeFactor);
        param.gravity = Gravity.CENTER;
        param.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.basic_margin_view);
        imageView.setLayoutParams(param);

        return imageView;
    }

    public static int getDepartureNowIcon(String modeId) {
        // A null drawable from getDrawable is mapped to -1, so callers get a plain int.
        Integer icon = ModesKt.getDrawable(Modes.Companion.fromEnum(modeId));
        return icon != null ? icon : -1;
    }
}
