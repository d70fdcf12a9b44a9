/*
 * Home-screen tap zone that opens the search screen and, on its first display in the process,
 * plays an intro animation sequence. The constructor inflates the layout chosen by getLayoutId.
 * Only for the Stif network with accessibility off, it builds three animations and chains them
 * through listeners: the container scales, then the hint text and search icon fade in, and the end
 * of the text's fade calls animationsEnded. The host fragment must call setClickListeners for taps
 * to launch SearchTabActivity. Size and colour setters restyle the tap zone afterwards.
 */
package com.`is`.android.views.home

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.calberio.tagmanager.interfaces.Trackable
import com.`is`.android.Contents
import com.`is`.android.ISApp
import com.`is`.android.R
import com.`is`.android.domain.network.NetworkIds
import com.`is`.android.helper.Constants
import com.`is`.android.tools.Tools
import com.`is`.android.views.MainCalbeRio
import com.`is`.android.views.search.SearchTabActivity

open class HomeGoNowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var goToClickZone: View
    /**
     * Null unless the Stif, non-accessibility branch of init ran; every use is null-safe, so the
     * view still works without animations.
     */
    private var scaleUpHint: Animation? = null
    private var fadeInSearchIcon: Animation? = null
    private var scaleInnerOuterLayout: Animation? = null

    init {
        init(context)
    }

    /**
     * Called from the constructor through init, before any subclass property initialisers run, so
     * overrides should return a constant resource id.
     */
    @LayoutRes
    open fun getLayoutId(): Int {
        return R.layout.home_go_now_container_view
    }

    private fun init(context: Context) {
        View.inflate(context, getLayoutId(), this)
        goToClickZone = findViewById(R.id.goToClickZone)

        if (NetworkIds.isStif() && !Tools.isAccessibilityOn()) {
            setGoNowAnimations(context)
            setGoNowAnimationListeners()

            // Shared flag: once any instance has finished the sequence, later instances skip the
            // intro and keep the layout's own visibility for the text and icon.
            if (!viewAlreadyOpened){
                startAnimation(scaleInnerOuterLayout)
            }
        }
    }

    private fun setGoNowAnimations(context: Context) {
        scaleInnerOuterLayout = AnimationUtils.loadAnimation(context, R.anim.scale_inner_outer)
        scaleUpHint = AnimationUtils.loadAnimation(context, R.anim.fadein)
        fadeInSearchIcon = AnimationUtils.loadAnimation(context, R.anim.fadein)

        // Both fades get the same 450 ms, so the icon's fade, which has no listener of its own,
        // ends together with the text's fade that triggers animationsEnded.
        scaleUpHint?.duration = 450
        fadeInSearchIcon?.duration = 450
    }

    private fun setGoNowAnimationListeners() {
        scaleInnerOuterLayout?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                // Hidden while the container scales, so they can reappear through their own fades
                // afterwards.
                findViewById<TextView>(R.id.text)?.visibility = View.GONE
                findViewById<ImageView>(R.id.searchIcon)?.visibility = View.GONE
            }

            override fun onAnimationEnd(animation: Animation) {
                findViewById<TextView>(R.id.text)?.startAnimation(scaleUpHint)
                findViewById<ImageView>(R.id.searchIcon)?.startAnimation(fadeInSearchIcon)
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })

        // Attends la dernière animation et reaffiche les textes et icone de recherche
        scaleUpHint?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                animationsEnded()
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
    }

    /**
     * Final state of the sequence: clears any running text animation, shows the text and icon, and
     * sets the shared flag. setSmall also calls it directly to skip ahead.
     */
    fun animationsEnded() {
        var advancedText = findViewById<TextView>(R.id.text)
        advancedText?.clearAnimation()
        advancedText = findViewById(R.id.text)
        advancedText?.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.searchIcon)?.visibility = View.VISIBLE
        viewAlreadyOpened = true
    }

    fun setClickListeners(fragment: Fragment) {
        goToClickZone.setOnClickListener {
            launchSearchView(fragment, R.id.go_now)
        }
    }

    private fun launchSearchView(fragment: Fragment, resIdSrc: Int) {
        // Tracking is sent only when the host activity is MainCalbeRio, since that activity is
        // cast to Trackable; the search launch happens for any host.
        if (fragment.activity is MainCalbeRio) {
            ISApp.tagManager.track(fragment.activity as Trackable?, "recherche", "page")
            ISApp.tagManager.track("go")
        }
        val intent = Intent(fragment.activity, SearchTabActivity::class.java)
        intent.putExtra("intent_src_res_id", resIdSrc)
        intent.putExtra("intent_search_text_hint", R.string.go_now_hint)
        intent.putExtra("intent_has_flights", Contents.get().airportManager.hasAirports())
        intent.putExtra("intentsrcposition", 0)
        // The result returns to the fragment's onActivityResult under
        // SEARCH_FROM_GO_NOW_REQUEST_CODE.
        fragment.startActivityForResult(intent, Constants.SEARCH_FROM_GO_NOW_REQUEST_CODE)
    }

    fun setSmall() {
        // Forces the finished-animation state, so the small variant never leaves the text or icon
        // hidden.
        animationsEnded()

        val params = goToClickZone.layoutParams
        context?.resources?.let {
            params.height = it.getDimensionPixelOffset(R.dimen.stif_home_go_now_click_zone_height_small)
            // Reassigning layoutParams is what requests a new layout; changing the height field
            // alone does not.
            goToClickZone.layoutParams = params
        }
    }
    fun setBig(){
        val params = goToClickZone.layoutParams
        context?.resources?.let {
            params.height = it.getDimensionPixelOffset(R.dimen.stif_home_go_now_click_zone_height)
            goToClickZone.layoutParams = params
        }
    }

    fun setGrey(){
        (goToClickZone as? CardView)?.run {
            context?.let {
                setCardBackgroundColor(ContextCompat.getColor(it, R.color.grey_200))
            }
        }
    }
    fun setWhite(){
        (goToClickZone as? CardView)?.run {
            context?.let {
                setCardBackgroundColor(ContextCompat.getColor(it, R.color.white))
            }
        }
    }

    companion object {
        /**
         * Process-wide rather than per view: it keeps its value when the home screen is recreated,
         * until the process ends.
         */
        var viewAlreadyOpened = false
    }
}
