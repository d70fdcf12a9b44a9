/*
 * Shows the signed-in user's profile: contact details, ride-sharing preferences and vehicle, and
 * the community the user has joined. onCreateView inflates the layout, hides the content behind a
 * progress bar and wires the edit icons. The content only appears once setUser receives a User,
 * stores it in the user manager and fills the fields read-only. Each onResume observes the view
 * model's communities and shows the first one the user belongs to. The options menu leads to
 * logout or account deletion, each confirmed by a dialog, and both successful deletion and every
 * logout path end in logout().
 */
package com.`is`.android.views.user.profile

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelStoreOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.firebase.iid.FirebaseInstanceId
import com.`is`.android.Contents
import com.`is`.android.ISApp
import com.`is`.android.Parameters
import com.`is`.android.R
import com.`is`.android.domain.network.NetworkIds
import com.`is`.android.domain.user.User
import com.`is`.android.tools.Tools
import com.`is`.android.views.communities.CommunitiesFragment
import com.`is`.android.views.communities.Community
import com.`is`.android.views.communities.CommunityModel
import com.`is`.android.views.user.UserViewModel
import com.ncapdevi.fragnav.NavigationFragment

import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

import retrofit.Callback
import retrofit.ResponseCallback
import retrofit.RetrofitError
import retrofit.client.Response

import timber.log.Timber

class UserProfileFragment : Fragment() {

    /**
     * Scoped to this fragment, while userViewModel is shared through getSharedViewModel and
     * resolved lazily, on its first use in onActivityResult.
     */
    private val viewModel: UserProfileViewModel by viewModel()
    private val userViewModel: UserViewModel by lazy { getSharedViewModel<UserViewModel>() }

    private var mEmail: TextView? = null
    private var mPhone: TextView? = null
    private var progressBar: View? = null
    private var ivProfileEdit: ImageView? = null
    private var ivCommunityEdit: ImageView? = null
    private var ivCommunityProfileIcon: ImageView? = null
    private var tvCommunityName: TextView? = null
    private var mAddress: EditText? = null
    private var mCity: EditText? = null
    private var mPostalCode: EditText? = null
    private var preferencesView: UserPreferencesView? = null
    private var userVehicleView: UserVehicleView? = null
    private var addressContainer: LinearLayout? = null

    /**
     * setupViews must run before registerListeners, because the listeners attach to views found
     * there; in the other order the safe calls would silently skip every listener.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.user_profile_fragment, container, false)
        setupViews(rootView)
        setHasOptionsMenu(true)
        registerListeners()
        return rootView
    }

    private fun setupViews(rootView: View) {
        val v = rootView.findViewById<View>(R.id.content)
        // Content stays invisible and the progress bar visible until setUser swaps them.
        v.visibility = View.INVISIBLE
        progressBar = rootView.findViewById(R.id.progressBar)
        progressBar?.visibility = View.VISIBLE
        (rootView.findViewById<View>(R.id.title_info_profil) as TextView)
                .setTextColor(Contents.get().network.firstColor)
        val usernameTextLayout = rootView.findViewById<View>(R.id.usernameContainer)
        usernameTextLayout.visibility = View.GONE
        mEmail = rootView.findViewById(R.id.txt_item_email)
        mPhone = rootView.findViewById(R.id.txt_item_phone)
        mAddress = rootView.findViewById(R.id.text_item_address)
        mCity = rootView.findViewById(R.id.text_item_city)
        mPostalCode = rootView.findViewById(R.id.text_item_postalcode)
        addressContainer = rootView.findViewById(R.id.addressContainer)
        ivProfileEdit = rootView.findViewById(R.id.iv_profile_edit)
        preferencesView = rootView.findViewById(R.id.infoPrefUser)
        userVehicleView = rootView.findViewById(R.id.user_vehicle_view)

        ivCommunityEdit = rootView.findViewById(R.id.iv_community_edit)
        ivCommunityProfileIcon = rootView.findViewById(R.id.iv_community_image)
        tvCommunityName = rootView.findViewById(R.id.tv_community_name)
        val infoCommunities = rootView.findViewById<View>(R.id.infoCommunity)
        infoCommunities.visibility = View.GONE

        // The same network flag gates fetchCommunities, so a hidden section is never filled.
        if (!Contents.get().network.enableCommunities()) {
            rootView.findViewById<View>(R.id.profile_community).visibility = View.GONE
        }

        val colorBlack = Tools.color(R.color.black)
        Tools.colorImage(rootView.findViewById<View>(R.id.ic_phone) as ImageView, colorBlack)
        Tools.colorImage(rootView.findViewById<View>(R.id.ic_mail) as ImageView, colorBlack)
        Tools.colorImage(rootView.findViewById<View>(R.id.ic_address) as ImageView, colorBlack)
    }


    override fun onResume() {
        super.onResume()
        // fetchCommunities runs on each resume, not only on creation.
        fetchCommunities()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The result comes from UserUpdateActivity, started by updateUser with this request code;
        // only RESULT_OK flags the shared UserViewModel, and cancelled results are ignored.
        if (requestCode == USER_UPDATE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            userViewModel.updateUserChanged(true)
        }
    }

    /**
     * Clearing keyListener blocks typing but keeps the text shown, making the contact fields
     * read-only; only the three EditTexts also get the keyboard hidden and the cursor removed.
     */
    private fun disableListenerContactsFields() {
        mEmail?.keyListener = null
        mPhone?.keyListener = null
        mPostalCode?.keyListener = null
        mCity?.keyListener = null
        mAddress?.keyListener = null


        hideKeyboard(mAddress)
        hideKeyboard(mPostalCode)
        hideKeyboard(mCity)
    }

    /**
     * Does nothing when the fragment has no context or the input service is missing; flag 0
     * requests no special hide behaviour.
     */
    private fun hideKeyboard(mEditText: EditText?) {
        context?.let {
            val inputService = it.getSystemService(Context.INPUT_METHOD_SERVICE)
            inputService?.let { s ->
                val imm = s as InputMethodManager
                imm.hideSoftInputFromWindow(mEditText?.windowToken, 0);
                mEditText?.isCursorVisible = false
            }
        }

    }

    /**
     * Fields are filled first and locked afterwards by disableListenerContactsFields, so the
     * contact fields are read-only whenever user data has been shown.
     */
    private fun bindViews(user: User) {
        mEmail?.text = user.email
        mPhone?.text = user.phone
        addressContainer?.visibility = View.VISIBLE
        mAddress?.setText(user.address)
        mCity?.setText(user.city)
        mPostalCode?.setText(user.postalcode)
        disableListenerContactsFields()
        // Only ride-sharing networks show preferences, non-editable here, and the vehicle;
        // elsewhere both views are hidden.
        if (NetworkIds.isRideSharing()) {
            preferencesView?.setEditable(false)
            preferencesView?.setPreferences(user)
            userVehicleView?.setVehicle(user)
        } else {
            preferencesView?.visibility = View.GONE
            userVehicleView?.visibility = View.GONE
        }
    }

    /**
     * openContacts is true from the profile edit icon and false from the preferences edit button,
     * sent as the HAS_CONTACT_INFORMATION extra.
     */
    private fun updateUser(openContacts: Boolean) {

        startActivityForResult(Intent(context, UserUpdateActivity::class.java)
                .putExtra("HAS_CONTACT_INFORMATION", openContacts),
                USER_UPDATE_REQUEST_CODE)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first drops items added by the host or other fragments, so only user_menu's
        // items remain.
        menu.clear()
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.user_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // The two handled items consume the event by returning true; all others go to the
        // superclass.
        when {
            id == R.id.logout -> confirmLogout()
            id == R.id.delete_cpt -> confirmDeleteCpt()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    private fun confirmLogout() {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(getString(R.string.user_profile_disconnect_alert))
        builder.setPositiveButton(resources.getString(android.R.string.ok)) { dialog, which -> logoutServer() }
        // The cancel button has an empty handler, so the dialog just closes.
        builder.setNegativeButton(resources.getString(android.R.string.cancel)) { dialog, which -> }
        builder.show()
    }


    private fun logoutServer() {
        // Outside the Vianavigo network the push token is unregistered first. Both success and
        // failure of that call toast and log out locally, so a server error never blocks logout.
        // Conversion errors log at error level, and others log as warnings.
        if (!NetworkIds.isVianavigo()) {
            val instantService = Contents.get().instantService
            instantService.unRegisterGcm(FirebaseInstanceId.getInstance().token, object : Callback<Any> {
                override fun success(o: Any?, response: Response) {
                    Tools.toast(activity, ISApp.appContext.getString(R.string.user_profile_disconnected))
                    logout()
                }

                override fun failure(error: RetrofitError) {
                    if (error.kind === RetrofitError.Kind.CONVERSION) {
                        Timber.e(error)
                    } else {
                        Timber.w(error, "Failed to logout ")
                    }
                    Tools.toast(activity, ISApp.appContext.getString(R.string.user_profile_disconnected))
                    logout()
                }
            })
        } else {
            Tools.toast(activity, getString(R.string.user_profile_disconnected))
            logout()
        }

    }

    private fun logout() {
        // Evaluated before the local data is cleared; the back stack is popped only while the
        // fragment is still attached, since the network callback may arrive after it left the
        // screen.
        val activityAndIsAdded = activity != null && isAdded
        // Any exception in these steps shows the error toast, and the steps already completed are
        // not rolled back.
        try {
            Contents.get().userManager.clearUser()
            Parameters.clearParametersOnUserDelete(ISApp.appContext)
            LocalBroadcastManager.getInstance(ISApp.appContext).sendBroadcast(Intent("INTENT_USER_DISCONNECTED"))
            if (activityAndIsAdded) {
                (parentFragment as NavigationFragment).findNavController().popBack()
            }
        } catch (e: Exception) {
            Timber.w(e, "Failed to logout")
            Tools.toast(activity, ISApp.appContext.getString(R.string.user_profile_disconnect_error))
        }

    }

    private fun confirmDeleteCpt() {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(getString(R.string.user_profile_delete_account_alert))
        builder.setMessage(getString(R.string.user_profile_delete_account_alert_message))
        builder.setPositiveButton(resources.getString(android.R.string.ok)) { dialog, which -> deleteUser() }
        builder.setNegativeButton(resources.getString(android.R.string.cancel)) { dialog, which -> }
        builder.show()
    }

    private fun deleteUser() {
        val instantService = Contents.get().instantService
        // The id comes from the user stored in the user manager by setUser.
        val user = Contents.get().userManager.user
        instantService.deleteUser(
                user.id,
                object : ResponseCallback() {
                    override fun success(response: Response) {
                        // Only status 200 deletes locally. Any other status reaching success, such
                        // as 204, shows the error toast and the account data stays.
                        if (response.status == 200) {
                            Tools.toast(
                                    activity,
                                    ISApp.appContext.getString(R.string.user_profile_deleted_account))
                            logout()
                        } else {
                            Tools.toast(
                                    activity,
                                    ISApp.appContext.getString(R.string.user_profile_deleted_account_error))
                        }
                    }

                    override fun failure(error: RetrofitError) {
                        // For a 400 the server's reason is appended after a space and a quote, in
                        // parentheses; other failures show the plain error. No failure logs the
                        // user out.
                        if (error.response != null && error.response!!.status == 400) {

                            Tools.toast(
                                    activity,
                                    ISApp.appContext.getString(R.string.user_profile_deleted_account_error) + " \"("
                                            + error.response!!.reason + ")")
                        } else {
                            Tools.toast(
                                    activity,
                                    ISApp.appContext.getString(R.string.user_profile_deleted_account_error))
                        }
                        // Conversion errors are logged as errors and everything else only at debug
                        // level.
                        if (error.kind === RetrofitError.Kind.CONVERSION) {
                            Timber.e(error)
                        } else {
                            Timber.d(error.toString())
                        }
                    }
                })
    }

    /**
     * Replaces the user manager's user, then binds the fields and reveals the content. Content is
     * looked up through the activity, so if the fragment is detached the progress bar hides but
     * the content stays invisible.
     */
    fun setUser(user: User) {
        Contents.get().userManager.user = user
        bindViews(user)
        progressBar?.visibility = View.GONE
        activity?.let {
            val content = it.findViewById<View>(R.id.content)
            content?.visibility = View.VISIBLE
        }
    }

    private fun openCommunitiesScreen() {
        (parentFragment as UserProfileTabFragment)
                .findNavController()
                .navigate(CommunitiesFragment())
    }

    private fun registerListeners() {

        // The profile icon opens the editor with contact information, and the preferences button
        // opens it without.
        ivProfileEdit?.setOnClickListener {
            updateUser(true)
        }

        preferencesView?.preferencesEdit?.setOnClickListener {
            updateUser(false)
        }

        ivCommunityEdit?.setOnClickListener {
            openCommunitiesScreen()
        }
    }

    private fun fetchCommunities() {
        if (Contents.get().network.enableCommunities()) {
            // The observer is tied to this fragment's lifecycle and every emitted list is mapped
            // through iterateCommunities.
            viewModel.communities.observe(this, Observer<List<Community>> { this.iterateCommunities(it) })
        }
    }

    /**
     * A null list leaves the community views as they are; an empty list reaches updateCommunity
     * with null and hides them.
     */
    private fun iterateCommunities(list: List<Community>?) {
        val userCommunities = mutableListOf<CommunityModel>()
        list?.let { communities ->
            communities.forEach {
                userCommunities.add(CommunityModel(it))
            }
            this.updateCommunity(this.getJoinedCommunity(userCommunities))
        }
    }

    /**
     * Returns the first match in list order: for A (not joined), B (joined), C (joined) the result
     * is B's name; with no match it is null.
     */
    private fun getJoinedCommunity(list: List<CommunityModel>): String? {
        for (it in list) {
            if (it.userHasThisCommunity()) {
                return it.community.name
            }
        }
        return null
    }

    /**
     * Both views are hidden first and shown again only for a non-null name, so a previous
     * community never stays visible after the user has none.
     */
    private fun updateCommunity(name: String?) {
        ivCommunityProfileIcon?.visibility = View.GONE
        tvCommunityName?.visibility = View.GONE
        name?.let {
            ivCommunityProfileIcon?.visibility = View.VISIBLE
            tvCommunityName?.visibility = View.VISIBLE
            tvCommunityName?.text = it
        }
    }

    companion object {

        /**
         * Shared by updateUser and onActivityResult so the returning result can be matched to its
         * request.
         */
        private const val USER_UPDATE_REQUEST_CODE = 1500
    }
}
