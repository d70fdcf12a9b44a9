/*
 * Variant of the go-now tap zone that keeps all of HomeGoNowView's behaviour but inflates the v2
 * layout.
 */
package com.`is`.android.views.home

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.LayoutRes
import com.`is`.android.R

class HomeGoNowViewV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HomeGoNowView(context, attrs, defStyleAttr) {
    @LayoutRes
    override fun getLayoutId(): Int {
        return R.layout.home_go_now_container_view_v2
    }
}
