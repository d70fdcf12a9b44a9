/*
 * Shows a survey prompt with an optional title and two answer cards; each card opens its link in
 * an in-app web view activity and then tells the host to close the prompt. The close icon only
 * tells the host to close. newInstance packs the arguments, and onCreate unpacks them before
 * onViewCreated reads them. onCreate can also recolor the status bar. The host activity becomes
 * the listener in onAttach if it implements the interface, and the listener is cleared again in
 * onDetach.
 */
package com.`is`.android.views.survey

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.`is`.android.R
import com.`is`.android.views.base.BaseContentWebViewActivity

class SurveySTIFFragment : Fragment() {

    /**
     * Both links are set only in onCreate, and only when arguments exist; reading them before that
     * throws.
     */
    private lateinit var surveyLinkNo: String
    private lateinit var surveyLinkYes: String
    private var changeStatusBarColor = true

    /**
     * Holds the resolved text, not the resource id; it is null when no content id was passed.
     */
    private var surveyContent: String? = null
    /**
     * Public, so a host can also set it directly; onAttach replaces it only when the context
     * implements the interface.
     */
    var listener: OnSurveySTIFFragmentInteractionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getInt returns 0 for a missing key, so 0 means "no title": newInstance(null, ...)
            // stores no int, getInt gives 0, and surveyContent stays null.
            surveyContent = it.getInt(ARGUMENT_SURVEY_CONTENT)
                .takeIf { it != 0 }
                ?.let { getString(it) }
            // !! throws if a link key is missing; newInstance always stores both.
            surveyLinkYes = it.getString(ARGUMENT_SURVEY_LINK_YES)!!
            surveyLinkNo = it.getString(ARGUMENT_SURVEY_LINK_NO)!!
            changeStatusBarColor = it.getBoolean(ARGUMENT_CHANGE_STATUS_BAR_COLOR)
        }

        // statusBarColor exists only from Lollipop on, and the window draws the bar color only
        // with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && changeStatusBarColor) {
            activity?.window?.run {
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                statusBarColor = ContextCompat.getColor(context, R.color.survey_background_color)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_survey_stif, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val surveyTitle = view.findViewById<TextView>(R.id.above_survey_content)
        surveyTitle.text = surveyContent
        // GONE also removes the space, for null, empty or whitespace-only text.
        surveyTitle.visibility = if (!surveyContent.isNullOrBlank()) View.VISIBLE else  View.GONE

        view.findViewById<ImageView>(R.id.survey_leave).setOnClickListener {
            listener?.onSurveyFragmentClosed()
        }

        // Opens the "no" link, then closes the prompt the same way as the close icon.
        view.findViewById<CardView>(R.id.survey_no_card_view).setOnClickListener {
            startWebViewActivity(surveyLinkNo)
            listener?.onSurveyFragmentClosed()
        }

        view.findViewById<CardView>(R.id.survey_yes_card_view).setOnClickListener {
            startWebViewActivity(surveyLinkYes)
            listener?.onSurveyFragmentClosed()
        }
    }

    /**
     * Sends the link as INTENT_HTML with an empty title and OPEN_EXTERNAL set to false;
     * startActivity needs the fragment to be attached.
     */
    private fun startWebViewActivity(link: String) {
        val intent = Intent(context, BaseContentWebViewActivity::class.java)
        intent.putExtra("INTENT_TITLE", "")
        intent.putExtra("INTENT_HTML", link)
        intent.putExtra("OPEN_EXTERNAL", false)
        startActivity(intent)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any other host context leaves the listener as it was.
        if (context is OnSurveySTIFFragmentInteractionListener) {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so that a click after detach does nothing and no longer holds a reference to the
        // activity.
        listener = null
    }

    /**
     * Called on every way out of the prompt: the close icon, "yes" and "no".
     */
    interface OnSurveySTIFFragmentInteractionListener {
        fun onSurveyFragmentClosed()
    }

    companion object {
        private const val ARGUMENT_SURVEY_CONTENT = "survey_content"
        private const val ARGUMENT_SURVEY_LINK_YES = "survey_link_yes"
        private const val ARGUMENT_SURVEY_LINK_NO = "survey_link_no"
        private const val ARGUMENT_CHANGE_STATUS_BAR_COLOR = "survey_change_status_bar_color"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param surveyContent Title of the survey.
         * @param surveyLinkYes Link for the "yes" answer.
         * @param surveyLinkNo Link for the "no" answer.
         * @return A new instance of fragment SurveySTIFFragment.
         */
        @JvmStatic
        fun newInstance(@StringRes surveyContent: Int?, surveyLinkYes: String, surveyLinkNo: String, changeStatusBarColor: Boolean = true) =
            SurveySTIFFragment().apply {
                // A null content id leaves its key out, which onCreate reads as 0 and treats as no
                // title.
                arguments = Bundle().apply {
                    if (surveyContent != null) {
                        putInt(ARGUMENT_SURVEY_CONTENT, surveyContent)
                    }

                    putString(ARGUMENT_SURVEY_LINK_YES, surveyLinkYes)
                    putString(ARGUMENT_SURVEY_LINK_NO, surveyLinkNo)
                    putBoolean(ARGUMENT_CHANGE_STATUS_BAR_COLOR, changeStatusBarColor)
                }
            }
    }
}
