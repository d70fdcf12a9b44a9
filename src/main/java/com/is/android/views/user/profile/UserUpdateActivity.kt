/*
 * Lets the signed-in user edit their profile (names, phone, gender, birth date, address,
 * preferences, photo and, where allowed, password) and sends the changes to the server. onCreate
 * works out canChangePassword before initComponent binds the views, and buildView then fills the
 * views from the stored user. Saving runs confirmUpdate, then validParameters, then updateUser,
 * which sends a UserUpdateRequest. A 200 response either updates the local user and finishes, or
 * goes on to updateUserPhoto when a new photo was picked. Activity results are routed to phone
 * validation, a user reload via callWSMe, or the image picker helper.
 */
package com.`is`.android.views.user.profile

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Base64
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast
import androidx.cardview.widget.CardView
import com.facebook.login.widget.LoginButton
import com.`is`.android.Contents
import com.`is`.android.R
import com.`is`.android.components.view.picassotransformation.CircleTransformation
import com.`is`.android.data.remote.UserService
import com.`is`.android.data.remote.exception.ErrorResponse
import com.`is`.android.data.remote.request.UserUpdateRequest
import com.`is`.android.domain.network.NetworkIds
import com.`is`.android.domain.user.User
import com.`is`.android.domain.user.datasource.UserManager
import com.`is`.android.tools.FormTools
import com.`is`.android.tools.StringTools
import com.`is`.android.tools.Tools
import com.`is`.android.tools.date.DateTools
import com.`is`.android.tools.photo.ImageOperationCallback
import com.`is`.android.tools.photo.ImagePickerHelper
import com.`is`.android.views.MainMenuEvent
import com.`is`.android.views.base.BaseActivity
import com.`is`.android.views.user.Provider
import com.`is`.android.views.user.profile.phonevalidation.PhoneValidationManagerActivity
import com.`is`.android.views.user.register.SocialFacebook
import com.squareup.picasso.Picasso
import de.greenrobot.event.EventBus
import java.io.ByteArrayOutputStream
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import retrofit.ResponseCallback
import retrofit.RetrofitError
import retrofit.client.Response
import timber.log.Timber

/**
 * Edition of the user information.
 */
class UserUpdateActivity : BaseActivity(), ImagePickerHelper.ImagePickerHelperInterface {

    private var lastName: EditText? = null
    private var firstName: EditText? = null
    private var phoneNumber: EditText? = null
    private var gender: RadioGroup? = null
    private var birthDate: EditText? = null
    private var address: EditText? = null
    private var city: EditText? = null
    private var postalCode: EditText? = null
    /**
     * The three password fields stay null unless canChangePassword was already true when
     * initComponent ran.
     */
    private var oldPassword: EditText? = null
    private var newPassword: EditText? = null
    private var confirmNewPassword: EditText? = null
    private var facebookLoginButton: LoginButton? = null
    /**
     * Holds the parsed birth date. manageDateTime sets it only when the existing text parses as
     * dd-MM-yyyy, and setDateTime sets it after a pick.
     */
    private var dateTime: Date? = null
    /**
     * The untransformed picked bitmap; this, not the circle-cropped copy on screen, is what
     * updateUserPhoto compresses and uploads.
     */
    private var bitmapImageChanged: Bitmap? = null
    private var userPhoto: ImageView? = null
    private var mPreferencesView: UserPreferencesView? = null

    /**
     * Built once in initComponent and may hold nulls for the unbound password fields;
     * focusOnInvalidInputs walks it in this order.
     */
    private var textInputs: List<EditText?>? = null

    /**
     * Restored from the saved Bundle on recreation, so a pick started before a configuration
     * change can still deliver its result.
     */
    private var pickerHelper: ImagePickerHelper<Bitmap>? = null
    /**
     * Set only by imageOperationCallback.onSuccess; a 200 update response uses it to decide
     * whether to chain into the photo upload.
     */
    private var imageChanged: Boolean = false

    private var canChangePassword: Boolean = false
    /**
     * Recomputed on every validParameters run while password changes are allowed, and read later
     * by updateUser.
     */
    private var shouldUpdatePassword: Boolean = false

    /**
     * Shared by pickerHelper.show and getBitmapFromResult, so both camera/gallery results and
     * direct picks land here.
     */
    private val imageOperationCallback = object : ImageOperationCallback<Bitmap> {
        override fun onSuccess(result: Bitmap) {
            // The circle-transformed copy is only displayed; the raw result is kept in
            // bitmapImageChanged for upload.
            userPhoto!!.setImageBitmap(CircleTransformation().transformAndKeepOriginal(result))
            imageChanged = true
            bitmapImageChanged = result
        }

        override fun onFailure(error: Throwable?) {
            Toast.makeText(this@UserUpdateActivity, getString(R.string.pick_user_photo_error), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_update_activity)

        // Reuses the parcelled helper after recreation; otherwise a fresh helper is created.
        pickerHelper = if (savedInstanceState != null) {
            savedInstanceState.getParcelable(ImagePickerHelper::class.java.name)
        } else {
            ImagePickerHelper(this)
        }

        val user = Contents.get().userManager.user
        Tools.configureToolbar(this, R.id.toolbar, R.string.update_user_title)

        //from app settings, show the old password fields (needed for user without social accounts)
        val socialLogin = user.socialLogin

        // Password editing needs the login feature, plus either no social login or the CLASSIC
        // provider. For example, a user whose social login provider is not CLASSIC keeps
        // canChangePassword false, and the password card stays hidden.
        if (NetworkIds.hasLoginFeature()) {
            if (socialLogin == null || Provider.fromString(socialLogin.provider) == Provider.CLASSIC) {
                this.canChangePassword = true
            }
        }

        // Order matters: canChangePassword must be set before initComponent binds the password
        // fields, and buildView needs every view bound.
        initComponent()
        buildView(user)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(ImagePickerHelper::class.java.name, pickerHelper)
        super.onSaveInstanceState(outState)
    }

    private fun initComponent() {
        userPhoto = findViewById(R.id.ic_user_photo)
        // Shows a default circular image until buildView loads the user's own image, if one
        // exists.
        Picasso.get().load(R.drawable.ic_user_image).transform(CircleTransformation()).into(userPhoto)
        gender = findViewById(R.id.radioSex)
        firstName = findViewById(R.id.prenom)
        phoneNumber = findViewById(R.id.phoneNumberText)
        initPhoneNumberClickAction()
        lastName = findViewById(R.id.nom)
        birthDate = findViewById(R.id.birthDate)
        address = findViewById(R.id.addressText)
        city = findViewById(R.id.cityText)
        postalCode = findViewById(R.id.postalCodeText)
        // The Facebook button is created hidden and added to the layout so buildView can attach
        // the social logger to it; that logger is then passed to the photo picker.
        if (SocialFacebook.isAvailable()) {
            facebookLoginButton = LoginButton(this)
            facebookLoginButton!!.visibility = View.GONE
            val socialLayout = findViewById<LinearLayout>(R.id.LayoutCredentials)
            socialLayout.addView(facebookLoginButton)
        }
        mPreferencesView = findViewById(R.id.infoPrefUser)
        // Hides the preferences' own edit toggle; buildView decides editability from the network
        // type.
        mPreferencesView!!.setEditPreferenceVisibility(false)
        val passwordView = findViewById<CardView>(R.id.user_update_password)
        if (canChangePassword) {
            passwordView.visibility = View.VISIBLE
            oldPassword = findViewById(R.id.oldPasswordText)
            newPassword = findViewById(R.id.newPasswordText)
            confirmNewPassword = findViewById(R.id.confirmNewPasswordText)
        }
        // Order here sets which invalid field ends up focused in focusOnInvalidInputs; unbound
        // password fields enter as null.
        textInputs = listOf(lastName, firstName, phoneNumber, birthDate, address, city, postalCode, oldPassword, newPassword, confirmNewPassword)
    }

    /**
     * Both a click and gaining focus open PhoneValidationManagerActivity with the current text.
     * Focus is cleared at once so the field does not stay focused for typing. The validated number
     * comes back through onActivityResult.
     */
    private fun initPhoneNumberClickAction() {
        phoneNumber?.isClickable = true
        phoneNumber?.setOnClickListener {
            showPhoneValidationDialog(phoneNumber?.text.toString())
            phoneNumber?.clearFocus()
        }

        phoneNumber?.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                showPhoneValidationDialog(phoneNumber?.text.toString())
                phoneNumber?.clearFocus()
            }
        }
    }

    /**
     * Initialize the view with user field
     *
     * @param user User to get info
     */
    private fun buildView(user: User?) {
        // With no user the fields stay empty, and the date picker and photo listener are never
        // attached.
        if (user == null) {
            Tools.toast(this@UserUpdateActivity, getString(R.string.user_profile_update_error))
            return
        }
        // Any gender other than MALE, null included, checks the female button.
        gender?.check(
                if (user.gender === User.Gender.MALE) R.id.radioMale else R.id.radioFemale
        )
        firstName?.setText(user.firstname)
        lastName?.setText(user.lastname)
        phoneNumber?.setText(user.phone)
        birthDate?.setText(user.birthdate)
        address?.setText(user.address)
        city?.setText(user.city)
        postalCode?.setText(user.postalcode)
        // Preferences are only editable on ride sharing networks
        val networkIsConfigured = NetworkIds.isRideSharing()

        if (networkIsConfigured) {
            mPreferencesView?.setEditable(true)
            mPreferencesView?.setPreferences(user)
        } else {
            mPreferencesView?.visibility = View.GONE
        }

        // When there is no image URL, the placeholder set in initComponent stays.
        if (user.imageUrl != null && user.imageUrl?.isNotEmpty() == true) {
            // Load the user image when one is set
            Picasso.get().load(user.imageUrl).transform(CircleTransformation()).error(R.drawable.ic_user_image).into(userPhoto)
        }
        // Captured by the photo click listener below; it stays null when Facebook is unavailable
        // or UserManager returns no instance.
        var finalSocialLogger: SocialFacebook? = null
        if (SocialFacebook.isAvailable()) {
            finalSocialLogger = UserManager.getSocialInstance(SocialFacebook::class.java, this)
            if(finalSocialLogger != null) {
                finalSocialLogger.attachView(facebookLoginButton)
            }
        }
        userPhoto?.setOnClickListener {
            pickerHelper?.show(this, finalSocialLogger, imageOperationCallback)

        }
        // Must run after birthDate's text is set, because it parses that text to seed the picker.
        manageDateTime()
        // Runs last, so its visibility choice for the preferences view overrides buildView's. For
        // example, with hasContact false on a non-ride-sharing network, the preferences view is
        // shown again after being set to GONE above.
        handleContactAndPreferences()

    }

    private fun handleContactAndPreferences() {
        // When the extra is absent the default is true: contact shown, preferences hidden.
        val hasContact = intent.getBooleanExtra(HAS_CONTACT_INFORMATION, true)
        findViewById<View>(R.id.update_item_contact).visibility = if (hasContact) {
            View.VISIBLE
        } else {
            View.GONE
        }
        mPreferencesView?.visibility = if (hasContact) {
            View.GONE
        } else {
            View.VISIBLE
        }

        // The password card is visible only when contact information is shown and
        // canChangePassword is true.
        findViewById<View>(R.id.user_update_password).visibility = if (!hasContact || !canChangePassword) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    /**
     * Set date for date picker
     */
    private fun manageDateTime() {
        // The picker is attached only when the existing text parses. Empty or unparsable text
        // leaves dateTime null and the field without a picker. This parser is lenient, so
        // "31-02-1990" becomes 3 March 1990, whereas validBirthDate parses strictly.
        if (birthDate?.text.toString().isNotEmpty()) {
            try {
                val sdf = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
                dateTime = sdf.parse(birthDate?.text.toString())
            } catch (e: ParseException) {
                return
            }

            birthDate?.isClickable = true
            birthDate?.setOnClickListener { showDatePicker() }

            birthDate?.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) showDatePicker() }
        }
    }

    /**
     * Show a date picker for the birth date
     */
    private fun showDatePicker() {
        // dateTime is non-null here because the picker listeners are only installed after a
        // successful parse.
        val cal = GregorianCalendar()
        cal.time = dateTime
        // Both DatePickerDialog and Calendar count months from 0, so month passes straight
        // through.
        val dsl = DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
            cal.set(Calendar.YEAR, year)
            cal.set(Calendar.MONTH, month)
            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)

            setDateTime(cal.time)
        }
        DatePickerDialog(this, dsl, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH)).show()
    }

    /**
     * Set date reference
     *
     * @param newDateTime New date for date & time
     */
    private fun setDateTime(newDateTime: Date) {
        dateTime = newDateTime
        // Writes back in the same dd-MM-yyyy pattern that validBirthDate parses strictly, so a
        // picked date always passes the format check.
        birthDate?.setText(SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(dateTime))
    }

    /**
     * Creates the validation menu
     *
     * @param menu Menu
     * @return boolean
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.valid, menu)

        return true
    }

    /**
     * Handle clicks on menu
     *
     * @param item MenuItem
     * @return boolean
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // Home and the valid item both open the confirmation; only home finishes the activity on
        // cancel.
        when (id) {
            android.R.id.home -> confirmUpdate(true)
            R.id.valid -> confirmUpdate(false)
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back is routed to the same exit-style confirmation as home instead of finishing
        // directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmUpdate(true)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Display dialog box to confirm or cancel update
     */
    private fun confirmUpdate(exitOnNegativeButton: Boolean) {
        Tools.hideKeyboard(this)

        val alertDialog = AlertDialog.Builder(this)

        alertDialog.setMessage(resources.getString(R.string.confirm_update))
        // In exit mode the dialog appears before validation: Update validates, then saves or
        // focuses the errors, and Cancel finishes and drops the edits. In save mode validation
        // runs first, and invalid input shows the errors with no dialog.
        if (exitOnNegativeButton) {
            alertDialog.setPositiveButton(resources.getString(R.string.update)) { dialog, which -> if (validParameters()) updateUser() else focusOnInvalidInputs() }
            alertDialog.setNegativeButton(resources.getString(android.R.string.cancel)) { dialog, which -> finish() }
            alertDialog.show()
        } else {
            if (validParameters()) {
                alertDialog.setPositiveButton(resources.getString(R.string.update)) { dialog, which -> updateUser() }
                alertDialog.setNegativeButton(resources.getString(android.R.string.cancel)) { dialog, which ->
                    // nothing
                }
                alertDialog.show()
            } else {
                focusOnInvalidInputs()
            }
        }
    }

    /*The application sends the entered form contents to the
      web service to have the information recorded*/
    private fun updateUser() {
        // Non-cancelable progress dialog, dismissed by the response callbacks below.
        val dialog = ProgressDialog.show(this, "", resources.getString(R.string.attempt_update), true)
        val request = UserUpdateRequest()
        request.lastname = lastName?.text.toString()
        request.firstname = firstName?.text.toString()

        // An empty phone is sent as null, while empty address, city and postal code are simply
        // left unset on the request.
        if ("" == phoneNumber?.text.toString()) {
            request.phone = null
        } else {
            request.phone = phoneNumber?.text.toString()
        }

        request.gender = getGender()
        request.birthdate = birthDate?.text.toString()
        if (StringTools.isNotEmpty(address?.text)) {
            request.address = address?.text.toString()
        }
        if (StringTools.isNotEmpty(city?.text)) {
            request.city = city?.text.toString()
        }
        if (StringTools.isNotEmpty(postalCode?.text)) {
            request.postalCode = postalCode?.text.toString()
        }
        // Each preference is sent as false when the view is missing or the box is unchecked.
        request.setAcceptSmoker(mPreferencesView?.isSmokeChecked() == true)
        request.setSmsNotification(mPreferencesView?.isSMSChecked() == true)
        request.setEmailNotification(mPreferencesView?.isEmailChecked() == true)
        // updateUser is only reached after validParameters returned true, so shouldUpdatePassword
        // reflects the current old-password field.
        if (canChangePassword && shouldUpdatePassword) {
            request.setPassword(User.Password(oldPassword?.text.toString(), newPassword?.text.toString()))
        }
        val userService : UserService = Contents.get().userService
        val currentUser = Contents.get().userManager.user

        // The update is keyed by the stored user's e-mail, not by anything typed in the form.
        userService.update(currentUser.email, request, object : ResponseCallback() {
            override fun success(response: Response) {
                // Only 200 and 401/403/404 are handled here. On 200 the local user is updated
                // right away when no photo changed; otherwise that update waits for the photo
                // upload.
                when (response.status) {
                    200 -> if (imageChanged) {
                        callWSSaveImage(request, dialog)
                    } else {
                        dialog.dismiss()
                        Contents.get().userManager.updateUser(request)
                        updateSucceded()
                    }// everything is ok
                    401, 403, 404 -> {
                        dialog.dismiss()
                        // The server's HTTP reason phrase is appended in parentheses to the
                        // generic error text.
                        Tools.toast(applicationContext, getString(R.string.user_profile_update_generic_error) + "(" + response.reason + ")")
                    }
                }
            }

            // Conversion errors are only logged. An HTTP 400 carrying an ErrorResponse body, when
            // password changes are allowed, is handled specially and returns early.
            // PHONE_NOT_VALIDATED reopens phone validation with the submitted number; any other
            // code puts its message on the old-password field. Every other path ends with the
            // generic toast.
            override fun failure(error: RetrofitError) {
                dialog.dismiss()
                if (error.kind === RetrofitError.Kind.CONVERSION) {
                    Timber.e(error)
                } else {
                    Timber.d(error, "RetrofitError %s", error)
                    if (canChangePassword) {
                        val response = error.response
                        if (error.kind === RetrofitError.Kind.HTTP) {
                            when (response.status) {
                                // The body is converted once to check its type and again to use
                                // it.
                                400 -> if (error.getBodyAs(ErrorResponse::class.java) is ErrorResponse) {
                                    val errorResponse = error.getBodyAs(ErrorResponse::class.java) as ErrorResponse
                                    if ("PHONE_NOT_VALIDATED" == errorResponse.code) {
                                        showPhoneValidationDialog(request.phone)
                                    } else {
                                        oldPassword?.error = errorResponse.message
                                        focusOnInvalidInputs()
                                        Tools.toast(applicationContext, errorResponse.message)
                                    }
                                    return
                                }
                            }
                        }
                    }
                }
                Tools.toast(applicationContext, getString(R.string.user_profile_update_generic_error))
            }
        })
    }

    private fun showPhoneValidationDialog(phone: String) {
        val phoneValidationIntent = Intent(this, PhoneValidationManagerActivity::class.java)
        // The number goes out under "custom-phone-number"; the result returns under PHONE_NUMBER
        // with UPDATE_PHONE_NUMBER_REQUEST_CODE.
        phoneValidationIntent.putExtra("custom-phone-number", phone)
        startActivityForResult(phoneValidationIntent, UPDATE_PHONE_NUMBER_REQUEST_CODE)
    }

    private fun validParameters(): Boolean {
        // The non-short-circuit `and` makes every validator run and set its own error, so both
        // names are flagged when both are empty.
        var allIsValid = validNotEmpty(firstName!!, resources.getString(R.string.firstname)) and validNotEmpty(lastName!!, resources.getString(R.string.lastname))

        // The phone number is only checked when e-mail validation is off
        if (!resources.getBoolean(R.bool.has_email_validation)) {
            allIsValid = allIsValid and validPhone(phoneNumber!!)
        }
        allIsValid = allIsValid and validBirthDate(birthDate!!)

        if(canChangePassword){
            // An empty old password means no password change, and stale errors on the new and
            // confirm fields are cleared.
            shouldUpdatePassword = !TextUtils.isEmpty(oldPassword?.text)
            if(shouldUpdatePassword){
                // Every check in the chain runs. validEqual also requests focus on the confirm
                // field when the two entries differ.
                allIsValid = allIsValid and validNotEmpty(newPassword!!, resources.getString(R.string.new_password)) and
                validPassword(newPassword!!) and
                validNotEmpty(confirmNewPassword!!, resources.getString(R.string.confirm_new_password)) and
                validEqual(newPassword!!, confirmNewPassword!!, resources.getString(R.string.new_password), resources.getString(R.string.confirm_new_password))
            } else {
                newPassword?.error = null
                confirmNewPassword?.error = null
            }
        }
        return allIsValid
    }

    /**
     * Requests focus on each input that shows an error
     */
    private fun focusOnInvalidInputs() {
        // Each erroring input requests focus in list order, so the last one wins. For example,
        // with first name and birth date invalid, the birth date ends up focused.
        for (input in textInputs!!) {
            if (input != null && input.error != null) {
                input.requestFocus()
            }
        }
    }

    private fun callWSSaveImage(request: UserUpdateRequest, dialog: ProgressDialog) {
        // Called only after the 200 branch has checked imageChanged, so the upload path is the one
        // taken there.
        if (imageChanged) {
            updateUserPhoto(request, dialog)
        } else {
            updateSucceded()
        }
    }

    private fun updateSucceded() {
        // RESULT_OK is set for every path that reaches here, including failed photo uploads, since
        // the profile fields were already saved.
        setResult(Activity.RESULT_OK)
        // finish is posted so it runs after the current callback or dialog handler has returned.
        Handler().post { finish() }
    }

    /**
     * Send the new photo to server
     */
    private fun updateUserPhoto(request: UserUpdateRequest, dialog: ProgressDialog) {
        if (bitmapImageChanged != null) {

            val byteArrayOutputStream = ByteArrayOutputStream()
            // Compressed as JPEG at quality 70 and Base64-encoded URL-safe, then sent as the form
            // body "image=<data>&ext=.jpg".
            bitmapImageChanged?.compress(Bitmap.CompressFormat.JPEG, 70, byteArrayOutputStream)
            val byteArray = byteArrayOutputStream.toByteArray()
            val encoded = Base64.encodeToString(byteArray, Base64.URL_SAFE)
            val body = String.format("image=%s&ext=%s", encoded, JPG)
            val currentUser = Contents.get().userManager.user

            Contents.get().userService.saveUserImage(currentUser.email, Tools.geTypedOutput(body), object : retrofit.Callback<User> {
                override fun success(user: User, response: Response) {
                    // Clears Picasso's cached entry for the URL the request carries before it is
                    // replaced by the one the server returns.
                    if (StringTools.isNotEmpty(request.imageUrl)) {
                        Picasso.get().invalidate(request.imageUrl)
                    }

                    dialog.dismiss()
                    // The server-returned image URL goes into the request, so the local user
                    // update below stores it along with the edited fields.
                    request.imageUrl = user.imageUrl
                    val realm = Contents.get().userManager
                    realm.updateUser(request)
                    // A positive update() count also posts MainMenuEvent so the menu refreshes.
                    // Otherwise a toast is shown, but the screen still closes with success.
                    if (realm.update() > 0) {
                        updateSucceded()
                        EventBus.getDefault().post(MainMenuEvent())
                    } else {
                        Tools.toast(applicationContext, getString(R.string.user_profile_update_image_error))
                        updateSucceded()
                    }
                }

                override fun failure(error: RetrofitError) {
                    if (error.kind === RetrofitError.Kind.CONVERSION) {
                        Timber.e(error)
                    }
                    dialog.dismiss()

                    // A failed upload still finishes with RESULT_OK after the toast, and the local
                    // user is not updated with the request here.
                    Tools.toast(applicationContext, getString(R.string.user_profile_update_image_error))
                    updateSucceded()
                }
            })
        }
    }

    /**
     * Check the field before validating the registration
     *
     * @param mFirstName Field to check
     * @param fieldName  Input name for error message
     * @return boolean
     */
    private fun validNotEmpty(mFirstName: EditText, fieldName: String): Boolean {
        // Used for any required field despite the parameter name; it clears the field's error when
        // text is present.
        val isEmpty = TextUtils.isEmpty(mFirstName.text)

        if (isEmpty) {
            val errorMessage = String.format(getString(R.string.error_field_required_format), fieldName)
            mFirstName.error = errorMessage
        } else {
            mFirstName.error = null
        }
        return !isEmpty
    }

    /**
     * Check if the phone number is valid
     *
     * @param phone Phone field
     * @return boolean
     */
    private fun validPhone(phone: EditText): Boolean {
        val isInvalid = !FormTools.isPhoneValid(phone.text.toString())

        if (isInvalid) {
            phone.error = getString(R.string.error_invalid_number_phone)
        } else {
            phone.error = null
        }
        return !isInvalid
    }

    /**
     * Check if two field are equal
     *
     * @param firstField     first field
     * @param secondField    second field
     * @param firstFieldName first field name
     * @param secondFieldName second field name
     * @return boolean
     */
    private fun validEqual(firstField: EditText, secondField: EditText,
                           firstFieldName: String, secondFieldName: String): Boolean {
        // The texts are compared exactly, with no trimming. On mismatch the error sits on the
        // second field, formatted with the second name, then the first.
        val equal = (firstField.text.toString() == secondField.text.toString())
        val isInvalid = !equal
        if (isInvalid) {
            val errorMessage = String.format(getString(R.string.error_fields_must_match_format), secondFieldName, firstFieldName)
            secondField.error = errorMessage
            secondField.requestFocus()
        } else {
            secondField.error = null
        }
        return !isInvalid
    }

    /**
     * Check if the password is valid
     *
     * @param password Password field
     * @return boolean
     */
    private fun validPassword(password: EditText): Boolean {
        val isInvalid = !FormTools.isPasswordValid(password.text.toString())
        if (isInvalid) {
            password.error = getString(R.string.error_invalid_password)
        } else {
            password.error = null
        }

        return !isInvalid
    }

    /**
     * Check if the birth is valid
     *
     * @param mBirthDate Birthdate field
     * @return boolean
     */
    private fun validBirthDate(mBirthDate: EditText): Boolean {
        var error = false
        val birthDate = mBirthDate.text.toString()
        val sdf = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
        // Strict parsing rejects impossible dates such as "31-02-1990" with the format error
        // instead of rolling them over.
        sdf.isLenient = false
        try {
            val date = sdf.parse(birthDate)
            mBirthDate.error = null
            // Age is measured in whole years up to now. For example, with age_registration_allowed
            // at 18, a difference of 17 sets the must-be-over error.
            val diffBetweenDate = DateTools.getDiffYears(date, Date())
            val ageRegistrationAllowed = resources.getInteger(R.integer.age_registration_allowed)
            if (diffBetweenDate < ageRegistrationAllowed) {
                mBirthDate.error = resources.getString(R.string.user_must_be_over, ageRegistrationAllowed)
                error = true
            } else {
                mBirthDate.error = null
            }
        } catch (e: ParseException) {
            Timber.w(e, "ParseException %s", e)
            mBirthDate.error = getString(R.string.error_format_date)
            error = true
        }

        return !error
    }

    override fun openSourceForResult(intent: Intent, sourceType: Int) {
        startActivityForResult(intent, sourceType)
    }

    override fun requestPermission(permission: String, requestCode: Int) {
        // Below Android M no request is made, because install-time permissions apply there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(arrayOf(permission), requestCode)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // ADD_VEHICLE_REQUEST_CODE equals USER_UPDATE_REQUEST_CODE (1500), so that result reloads
        // the user. Code 1000 fills the phone field only on RESULT_OK with a PHONE_NUMBER extra.
        // Any other code goes to the image picker.
        if (requestCode == ADD_VEHICLE_REQUEST_CODE) {
            callWSMe()
        } else if(requestCode == UPDATE_PHONE_NUMBER_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(PHONE_NUMBER)) {
                phoneNumber?.setText(data.getStringExtra(PHONE_NUMBER))
            }
        } else {
            pickerHelper?.getBitmapFromResult(this, requestCode, resultCode, data, imageOperationCallback)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        pickerHelper?.handleRequestPermissionResult(this, requestCode, permissions, grantResults)
    }

    /**
     * Replaces the stored user, refills every field through buildView, and notifies the main menu;
     * buildView also reinstalls the photo and date listeners.
     */
    fun setUser(user: User) {
        val realm = Contents.get().userManager

        realm.user = user
        buildView(user)

        EventBus.getDefault().post(MainMenuEvent())
    }

    /**
     * Fetches the current user by e-mail and passes it to setUser; failures only log and toast,
     * leaving the form as it was.
     */
    private fun callWSMe() {
        val currentUser = Contents.get().userManager.user

        val userService : UserService = Contents.get().userService

        userService.user(currentUser.email, object : retrofit.Callback<User> {
            override fun success(user: User, response: Response) {
                setUser(user)
            }

            override fun failure(error: RetrofitError) {
                if (error.kind === RetrofitError.Kind.CONVERSION) {
                    Timber.e(error)
                } else {
                    Timber.d(error, "error %s", "me " + error)
                }
                Tools.toast(this@UserUpdateActivity, getString(R.string.user_profile_update_error))
            }
        })
    }

    private fun getGender(): User.Gender {
        // When the gender group is null, radioMale is assumed. Otherwise the checked button's id
        // decides; for example, radioFemale checked gives FEMALE.
        return if (R.id.radioMale == findViewById<RadioButton>(gender?.checkedRadioButtonId ?: R.id.radioMale).id)
            User.Gender.MALE
        else
            User.Gender.FEMALE
    }

    companion object {
        const val HAS_CONTACT_INFORMATION = "HAS_CONTACT_INFORMATION"
        /**
         * Shared with ADD_VEHICLE_REQUEST_CODE below, so a result with this code triggers
         * callWSMe.
         */
        const val USER_UPDATE_REQUEST_CODE = 1500
        private const val JPG = ".jpg"
        private const val ADD_VEHICLE_REQUEST_CODE = USER_UPDATE_REQUEST_CODE
        const val PHONE_NUMBER = "phone_number"
        const val UPDATE_PHONE_NUMBER_REQUEST_CODE = 1000
    }
}
