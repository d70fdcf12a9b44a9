/*
 * Image view that shows the icon for a transport mode. The drawable lookup depends on which
 * network is active, and a mode without an icon leaves the current image untouched.
 */
package com.is.android.components.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.calberio.data.transport.Modes;
import com.calberio.data.transport.ModesKt;
import com.is.android.domain.network.NetworkIds;

public class ModeIconView extends AppCompatImageView {

    public ModeIconView(@NonNull Context context) {
        super(context);
    }

    public ModeIconView(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
    }

    public ModeIconView(@NonNull Context context, @NonNull AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void build(@NonNull Modes mode) {
        Integer res;
        // The Boogi Paris network has its own icon set, so a different mapping from mode to
        // drawable is chosen for it.
        if (NetworkIds.isBoogiParis()) {
            res = ModesKt.getBoogiParisDrawable(mode);
        } else {
            res = ModesKt.getDrawable(mode);
        }
        // The lookup can return null for modes without an icon; setImageResource is skipped so any
        // previous image stays.
        if (res != null) {
            setImageResource(res);
        }
    }
}
