package com.`is`.android.views.user

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.gson.JsonParser
import com.`is`.android.AppHost
import com.`is`.android.FreshBackendTest
import com.`is`.android.Contents
import com.`is`.android.Parameters
import com.`is`.android.R
import com.`is`.android.alto.views.MainAlto
import com.`is`.android.components.mapper.JsonMapper
import com.`is`.android.components.view.RegisterItem
import com.`is`.android.domain.user.datasource.UserTable
import com.`is`.android.views.authentication.commons.AuthenticationFlowActivity
import com.`is`.android.views.authentication.login.LoginManagerActivity
import com.`is`.android.views.authentication.registration.RegistrationManagerActivity
import com.`is`.android.views.communities.CommunityValidationActivity
import com.`is`.android.views.notifications.NotificationListActivity
import com.`is`.android.views.passwordreset.passwordchanged.PasswordChangedFragment
import com.`is`.android.views.user.profile.UserProfileTabFragment
import com.`is`.android.views.user.profile.UserUpdateActivity
import com.`is`.android.views.user.profile.UserVehiculeUpdateActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.io.FileNotFoundException
import java.net.URL

/**
 * The account jobs, on the backend stand-in. Alto's drawer has no account entry, so the
 * authentication screen, the profile (as the bottom-bar menu opens it), the vehicle screen (its
 * rows show on car-pool networks only) and the inbox (opened from the car-pool home) are opened the
 * way the code that opens them does.
 */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest : FreshBackendTest() {

    private lateinit var main: MainAlto

    @Before
    fun start() {
        main = AppHost.start(backend)
        // The user closes the launch news that the start shows before anything else: until it is
        // stored, its look-up shares the database that the login writes and closes.
        AppHost.closeLaunchNews(main)
    }

    private fun get(path: String) = URL(backend.url() + path).readText()

    private fun send(method: String, path: String) =
        (URL(backend.url() + path).openConnection() as java.net.HttpURLConnection).apply { requestMethod = method }.inputStream.reader().readText()

    private fun screen(activity: Activity) = AppHost.texts(activity.window.decorView)

    private fun string(id: Int) = main.getString(id)

    /** Opens the login screen from the authentication screen's login button. */
    private fun openLogin(): Pair<AuthenticationFlowActivity, LoginManagerActivity> {
        val flow = Robolectric.buildActivity(AuthenticationFlowActivity::class.java).setup().get()
        flow.findViewById<View>(R.id.buttonsConnection).findViewById<Button>(R.id.ButtonSubmit).performClick()
        val intent = shadowOf(flow).nextStartedActivityForResult.intent
        val login = Robolectric.buildActivity(LoginManagerActivity::class.java, intent).setup().get()
        AppHost.waitFor("the login form") { login.findViewById<RegisterItem>(R.id.EditLogin) }
        return flow to login
    }

    private fun LoginManagerActivity.submit(email: String, password: String) {
        findViewById<RegisterItem>(R.id.EditLogin).setText(email)
        findViewById<RegisterItem>(R.id.EditPassword).setText(password)
        findViewById<Button>(R.id.ButtonSubmit).performClick()
    }

    private fun logIn() {
        val (_, login) = openLogin()
        login.submit("camille.martin@example.org", "valmont2019")
        AppHost.waitFor("the login to finish") { login.isFinishing.takeIf { it } }
    }

    private fun confirm() {
        val dialog = AppHost.waitFor("the confirmation") { ShadowAlertDialog.getLatestAlertDialog() as AlertDialog? }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowAlertDialog.reset()
    }

    private fun openProfile(): UserProfileTabFragment {
        val profile = UserProfileTabFragment()
        main.navController.navigate(profile)
        AppHost.waitFor("the profile") {
            profile.view?.findViewById<TextView>(R.id.txt_item_email)?.text?.toString()?.takeIf { it.isNotEmpty() }
        }
        return profile
    }

    /** Points the app at a server that takes its requests and answers none until it is closed. */
    private fun unansweringServer() = java.net.ServerSocket(0, 50, java.net.InetAddress.getLoopbackAddress()).also {
        Parameters.setAddress(main, "http://127.0.0.1:${it.localPort}/", true)
    }

    /** Taps the view showing [text], through the first of its parents that listens to taps. */
    private fun tap(root: View, text: String) {
        var v: View? = AppHost.waitFor("\"$text\" on the screen") { AppHost.findText(root, text) }
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
    }

    private fun communityIds(user: String) =
        JsonParser.parseString(get("InstantUser/v1/users/$user")).asJsonObject["communityIds"].toString()

    @Test
    fun registrationCreatesTheAccountAndJoinsACommunity() {
        val flow = Robolectric.buildActivity(AuthenticationFlowActivity::class.java).setup().get()
        tap(flow.window.decorView, string(R.string.create_account))
        val intent = shadowOf(flow).nextStartedActivityForResult.intent
        val register = Robolectric.buildActivity(RegistrationManagerActivity::class.java, intent).setup().get()
        AppHost.waitFor("the phone step") { register.findViewById<RegisterItem>(R.id.phone) }.setText("0612345678")
        register.findViewById<Button>(R.id.ButtonSubmit).performClick()
        AppHost.waitFor("the code step") { register.findViewById<RegisterItem>(R.id.code) }
        // The code that the text message to the phone holds.
        val sms = send("PUT", "InstantUser/v1/phones/%2B33612345678")
        register.findViewById<RegisterItem>(R.id.code).setText(JsonParser.parseString(sms).asJsonObject["code"].asString)
        register.findViewById<Button>(R.id.ButtonSubmit).performClick()
        AppHost.waitFor("the identity form") { register.findViewById<RegisterItem>(R.id.email) }
        register.findViewById<RegisterItem>(R.id.last_name).setText("Durand")
        register.findViewById<RegisterItem>(R.id.first_name).setText("Léa")
        register.findViewById<RegisterItem>(R.id.birth_date).setText("05-03-1990")
        register.findViewById<RegisterItem>(R.id.email).setText("lea.durand@example.org")
        register.findViewById<Button>(R.id.ButtonSubmit).performClick()

        AppHost.waitFor("the photo step") { register.findViewById<View>(R.id.ignore_step_photo) }.performClick()
        tap(register.window.decorView, "Valmont car-poolers")
        val done = register.findViewById<Button>(R.id.submit_community_button)
        AppHost.waitFor("the community to be joined") { done.isEnabled.takeIf { it } }
        done.performClick()
        AppHost.waitFor("the registration to finish") { register.isFinishing.takeIf { it } }

        assertEquals(Activity.RESULT_OK, shadowOf(register).resultCode)
        assertEquals("lea.durand@example.org", Contents.get().userManager.user.email)
        assertEquals("+33612345678", Contents.get().userManager.user.phone)
        assertEquals("[\"C2\"]", communityIds("lea.durand@example.org"))
    }

    /** Types [value] in the validation's field and taps its button. */
    private fun step(validation: Activity, value: String) {
        val field = AppHost.waitFor("the field") { validation.findViewById<EditText>(R.id.field_validation_field) }
        // The address and the code are typed on a text keyboard.
        assertEquals(InputType.TYPE_CLASS_TEXT, field.inputType and InputType.TYPE_MASK_CLASS)
        field.setText(value)
        validation.findViewById<View>(R.id.field_validation_button).performClick()
    }

    /** Leaves the closed community from the profile and taps it again, then gives its address: the validation's screen, on the code step. */
    private fun codeStepOfAClosedCommunity(): ActivityController<CommunityValidationActivity> {
        logIn()
        val profile = openProfile()
        profile.requireView().findViewById<View>(R.id.iv_community_edit).performClick()
        tap(main.window.decorView, "Valmont University")
        confirm()
        AppHost.waitFor("the community to be left") { communityIds("501").takeIf { it == "[]" } }

        tap(main.window.decorView, "Valmont University")
        val controller = Robolectric.buildActivity(CommunityValidationActivity::class.java, shadowOf(main).nextStartedActivityForResult.intent).setup()
        step(controller.get(), "camille.martin@univ-valmont.example")
        AppHost.waitFor("the code step") { screen(controller.get()).contains(string(R.string.check_code)).takeIf { it } }
        return controller
    }

    /** The code that the e-mail to the community's address holds. */
    private fun mailedCode() = JsonParser.parseString(send("PUT", "InstantUser/v1/emails/camille.martin@univ-valmont.example")).asJsonObject["code"].asString

    @Test
    fun leavingAClosedCommunityAndJoiningItBackWithItsCode() {
        val validation = codeStepOfAClosedCommunity().get()
        assertTrue(validation.findViewById<EditText>(R.id.field_validation_field).transformationMethod is PasswordTransformationMethod)
        // The code that the e-mail to the address holds, typed hidden.
        step(validation, mailedCode())
        AppHost.waitFor("the validation") { validation.isFinishing.takeIf { it } }
        assertEquals(CommunityValidationActivity.RESULT_VALIDATED, shadowOf(validation).resultCode)
        assertEquals("[\"C1\"]", communityIds("501"))
    }

    /** The device turned while the code is checked, and the check then fails (the server out of reach): the code step stays. */
    @Test
    fun codeCheckFailingAfterTheDeviceIsTurned() {
        val validation = codeStepOfAClosedCommunity()
        val silent = unansweringServer()
        step(validation.get(), mailedCode())
        val checking = AppHost.waitFor("the check") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        validation.recreate()
        AppHost.pointAt(backend)
        silent.close()
        AppHost.waitFor("the check to fail") { checking.takeIf { !it.isShowing } }
        AppHost.settle()
        assertTrue(screen(validation.get()).contains(string(R.string.check_code)))
    }

    @Test
    fun logInWithEmailAndPasswordConnectsTheUser() {
        val (flow, login) = openLogin()
        // Social login is off in Alto: neither its buttons nor the SDK's hidden Twitter button show.
        assertFalse(login.findViewById<View>(R.id.ButtonTwitterHidden).isShown)
        assertFalse(login.findViewById<View>(R.id.ButtonGoogle).isShown)
        login.submit("camille.martin@example.org", "valmont2019")
        AppHost.waitFor("the login to finish") { login.isFinishing.takeIf { it } }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertTrue(Contents.get().userManager.userLogged())
        assertEquals("Camille", Contents.get().userManager.user.firstname)
        shadowOf(flow).receiveResult(login.intent, Activity.RESULT_OK, null)
        assertTrue(flow.isFinishing)
    }

    /** From the login's answer on (the profile asked next may not come), the user is kept on the device without the password typed. */
    @Test
    fun theLoggedInUserIsKeptWithoutThePassword() {
        val (_, login) = openLogin()
        login.submit("camille.martin@example.org", "valmont2019")
        fun kept() = Contents.get().database.readableDatabase.query(UserTable.TABLE_USER, arrayOf(UserTable._EMAIL, UserTable._PASS), null, null, null, null, null)
            .use { if (it.moveToFirst()) listOf(it.getString(0), it.getString(1)) else null }
        // The main thread's tasks one by one, so the user is read as the login's answer keeps it.
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 20_000
        var user = kept()
        while (user == null && System.currentTimeMillis() < end) {
            if (looper.isIdle) Thread.sleep(10) else looper.runOneTask()
            user = kept()
        }
        assertEquals(listOf("camille.martin@example.org", null), user)
    }

    /**
     * An access token that the server refuses is refreshed when the app starts again.
     */
    @Test
    fun aRefusedAccessTokenIsRefreshedInsteadOfLoggingOut() {
        logIn()
        val users = Contents.get().userManager
        users.user.setToken("bearer", "expired")
        users.setUser(users.user)
        AppHost.start(backend)
        AppHost.runStartedServices()
        AppHost.waitFor("a fresh access token") { users.user?.accessToken?.takeIf { it != "expired" } }
        assertTrue(users.userLogged())
    }

    @Test
    fun aWrongPasswordIsRefusedAndAForgottenOneIsReset() {
        val (_, login) = openLogin()
        login.submit("camille.martin@example.org", "wrong")
        AppHost.waitFor("the refusal") { screen(login).contains(string(R.string.error_connection_invalid_login)).takeIf { it } }
        assertFalse(Contents.get().userManager.userLogged())

        tap(login.window.decorView, string(R.string.forgot_password_title))
        val email = AppHost.waitFor("the reset form") { login.findViewById<RegisterItem>(R.id.EditEmail) }
        email.setText("camille.martin@example.org")
        login.findViewById<Button>(R.id.ButtonSubmit).performClick()
        AppHost.waitFor("the reset") { screen(login).contains(string(R.string.reset_password_ok_message)).takeIf { it } }

        // The link of the e-mail, tapped in a mail app: the system resolves it to the app.
        val link = JsonParser.parseString(send("POST", "InstantUser/v1/users/camille.martin@example.org/password_reset")).asJsonObject["link"].asString
        val tap = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
        assertEquals(MainAlto::class.java.name, main.packageManager.resolveActivity(tap, 0)?.activityInfo?.name)
        val linked = Robolectric.buildActivity(MainAlto::class.java, tap).setup().get()
        AppHost.waitFor("the reset screen") { linked.findViewById<EditText>(R.id.et_update_password_field) }.setText("newpass2026")
        linked.findViewById<View>(R.id.tv_update_password_validate).performClick()
        AppHost.waitFor("the password changed") { linked.findViewById<View>(R.id.password_changed_connect) }.performClick()
        assertEquals(AuthenticationFlowActivity::class.java.name, shadowOf(linked).nextStartedActivity.component?.className)
        // The confirmation took the reset screen's place above home: its arrow leads back there.
        val toolbar = linked.findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is android.widget.ImageButton }.performClick()
        AppHost.settle()
        assertFalse(linked.navController.currentFragment is PasswordChangedFragment)
        openLogin().second.apply { submit("camille.martin@example.org", "newpass2026") }
        AppHost.waitFor("the login with the new password") { Contents.get().userManager.userLogged().takeIf { it } }
    }

    @Test
    fun profileShowsTheUserIsEditedAndLogsOut() {
        logIn()
        val profile = openProfile()
        assertEquals("camille.martin@example.org", profile.requireView().findViewById<TextView>(R.id.txt_item_email).text.toString())
        AppHost.waitFor("the user's community") {
            profile.requireView().findViewById<TextView>(R.id.tv_community_name).text.toString().takeIf { it == "Valmont University" }
        }

        profile.requireView().findViewById<View>(R.id.iv_profile_edit).performClick()
        val edit = Robolectric.buildActivity(UserUpdateActivity::class.java, shadowOf(main).nextStartedActivityForResult.intent).setup().get()
        val firstName = edit.findViewById<EditText>(R.id.prenom)
        assertEquals("Camille", firstName.text.toString())
        firstName.setText("Camila")
        edit.findViewById<RadioButton>(R.id.radioMale).performClick()
        // A birth date typed in another shape is refused (no confirmation is asked); the stored
        // one, put back, is sent.
        val birthDate = edit.findViewById<EditText>(R.id.birthDate)
        val stored = birthDate.text.toString()
        birthDate.setText("12/04/1990")
        shadowOf(edit).clickMenuItem(R.id.valid)
        val shown = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(shown == null || shadowOf(shown).message != edit.getString(R.string.confirm_update))
        shown?.dismiss()
        birthDate.setText(stored)
        shadowOf(edit).clickMenuItem(R.id.valid)
        confirm()
        val user = AppHost.waitFor("the update") {
            JsonParser.parseString(get("InstantUser/v1/users/501")).asJsonObject.takeIf { it["firstname"].asString == "Camila" }
        }
        assertEquals("MALE", user["gender"].asString)

        shadowOf(main).clickMenuItem(R.id.logout)
        confirm()
        AppHost.waitFor("the logout") { Contents.get().userManager.userLogged().takeIf { !it } }
    }

    @Test
    fun loggingOutThenLeavingTheProfileAtOnce() {
        logIn()
        openProfile()
        shadowOf(main).clickMenuItem(R.id.logout)
        confirm()
        // The user goes back before the server answers the logout.
        main.navController.popBack()
        AppHost.waitFor("the logout") { Contents.get().userManager.userLogged().takeIf { !it } }
    }

    /** The profile, left before its reload fails (the server out of reach): the app goes on. */
    @Test
    fun profileLeftBeforeItsReloadFails() {
        logIn()
        val silent = unansweringServer()
        val profile = UserProfileTabFragment()
        main.navController.navigate(profile)
        AppHost.waitFor("the profile") { profile.isResumed.takeIf { it } }
        main.navController.popBack()
        AppHost.settle()
        assertFalse(profile.isAdded)
        // The reload's failure, which the profile logs as it handles it.
        val failed = java.util.concurrent.CopyOnWriteArrayList<String>()
        val log = object : timber.log.Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                (t as? retrofit.RetrofitError)?.let { failed.add(it.url) }
            }
        }
        timber.log.Timber.plant(log)
        try {
            AppHost.pointAt(backend)
            silent.close()
            AppHost.waitFor("the reload to fail") { failed.firstOrNull { it.endsWith("/users/501") } }
        } finally {
            timber.log.Timber.uproot(log)
        }
    }

    @Test
    fun deletingTheAccountRemovesItOnTheServer() {
        logIn()
        openProfile()
        shadowOf(main).clickMenuItem(R.id.delete_cpt)
        confirm()
        AppHost.waitFor("the deletion") { Contents.get().userManager.userLogged().takeIf { !it } }
        assertTrue(runCatching { get("InstantUser/v1/users/501") }.exceptionOrNull() is FileNotFoundException)
    }

    /** Opens the vehicle screen as a tap on a vehicle row of the profile does. */
    private fun openVehicle(): UserVehiculeUpdateActivity {
        val vehicle = Contents.get().userManager.user.vehicles[0]
        val intent = Intent(main, UserVehiculeUpdateActivity::class.java)
            .putExtra(UserVehiculeUpdateActivity.JSON_VEHICLE, JsonMapper.mapper().writeValueAsString(vehicle))
        return Robolectric.buildActivity(UserVehiculeUpdateActivity::class.java, intent).setup().get()
    }

    private fun vehicles() = JsonParser.parseString(get("InstantUser/v1/users/501")).asJsonObject.getAsJsonArray("vehicles")

    @Test
    fun aVehicleIsUpdatedThenDeleted() {
        logIn()
        val edit = openVehicle()
        edit.findViewById<EditText>(R.id.vehicle_seats).setText("4")
        shadowOf(edit).clickMenuItem(R.id.valid)
        AppHost.waitFor("the update") { vehicles()[0].asJsonObject["nbSeats"].asInt.takeIf { it == 4 } }
        AppHost.waitTicking("the screen to close") { edit.isFinishing.takeIf { it } }

        val delete = openVehicle()
        delete.findViewById<Button>(R.id.button_delete_vehicle).performClick()
        AppHost.waitFor("the deletion") { vehicles().size().takeIf { it == 0 } }
    }

    /** A deletion that the server answers with no content (204) is a success: the screen closes. */
    @Test
    fun aVehicleDeletedWithANoContentAnswerClosesTheScreen() {
        logIn()
        val delete = openVehicle()
        // A server that answers the deletion with 204 No Content.
        val server = java.net.ServerSocket(0, 50, java.net.InetAddress.getLoopbackAddress())
        kotlin.concurrent.thread {
            server.accept().use {
                val request = it.getInputStream().bufferedReader()
                while (!request.readLine().isNullOrEmpty()) Unit
                it.getOutputStream().write("HTTP/1.1 204 No Content\r\nConnection: close\r\n\r\n".toByteArray())
            }
        }
        Parameters.setAddress(main, "http://127.0.0.1:${server.localPort}/", true)
        delete.findViewById<Button>(R.id.button_delete_vehicle).performClick()
        AppHost.waitTicking("the screen to close") { delete.isFinishing.takeIf { it } }
        server.close()
    }

    @Test
    fun notificationsInboxListsTheUsersNotifications() {
        logIn()
        val inbox = Robolectric.buildActivity(NotificationListActivity::class.java).setup().get()
        val list = inbox.findViewById<ListView>(android.R.id.list)
        assertEquals(2, AppHost.waitFor("the notifications") { list.adapter?.count?.takeIf { it > 0 } })
        val shown = screen(inbox)
        assertTrue(shown.toString(), shown.any { it.startsWith("01/06/2019 8:00") || it == "01/06/2019 08:00" })
        // Lucas's request for a ride from Gare to Stade.
        assertTrue(shown.toString(), shown.containsAll(listOf(string(R.string.newrequest), "Gare", "Stade")))
    }

    /** Two rows of the inbox swiped away, the second while the first still slides out: both go, on the server too. */
    @Test
    fun twoNotificationsSwipedAwayOneAfterTheOtherAreBothArchived() {
        logIn()
        val inbox = Robolectric.buildActivity(NotificationListActivity::class.java).setup().get()
        val list = inbox.findViewById<ListView>(android.R.id.list)
        AppHost.waitFor("the notifications") { list.adapter?.count?.takeIf { it == 2 } }
        AppHost.settle()
        val at = IntArray(2).also { list.getLocationOnScreen(it) }
        for (row in 0..1) {
            val y = at[1] + list.getChildAt(row).let { it.top + it.height / 2f }
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 10f, y, 0))
            list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, at[0] + list.width - 10f, y, 0))
            list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, at[0] + list.width - 10f, y, 0))
        }
        AppHost.waitTicking("both rows to go") { list.adapter.count.takeIf { it == 0 } }
        val user = Contents.get().userManager.user
        AppHost.waitFor("both to be archived on the server") {
            (URL(backend.url() + "InstantCore/v1/notifications").openConnection().apply { setRequestProperty("Authorization", "${user.tokenType} ${user.accessToken}") }
                .getInputStream().reader().readText()).takeIf { it == "[]" }
        }
        val again = Robolectric.buildActivity(NotificationListActivity::class.java).setup().get()
        AppHost.waitFor("the empty inbox") { again.findViewById<ListView>(android.R.id.list).emptyView.takeIf { it.visibility == View.VISIBLE } }
    }
}
