/*
 * Collects last name, first name, birth date and email during registration, copies them into
 * currentUser and asks the flow callback to send the user. init wires each field to this fragment
 * as watcher, prefills the fields from currentUser and sets the submit button from validate. The
 * date picker reports back through setDateTime, which writes a dd-MM-yyyy string into the birth
 * date field.
 */
package com.is.android.views.authentication.registration.fragments;

import android.view.WindowManager;

import com.is.android.R;
import com.is.android.components.view.RegisterItem;
import com.is.android.tools.date.DateDialogInterface;
import com.is.android.views.authentication.registration.callbacks.RegistrationFlowCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RegisterUserInfoFragment<T extends RegistrationFlowCallback> extends RegistrationFlowBaseFragment<T> implements DateDialogInterface {


    protected RegisterItem lastName, firstName, birthDay, email;
    private Date dateTime;

    protected void setUserData() {
        currentUser.setLastname(lastName.getText());
        currentUser.setFirstname(firstName.getText());
        currentUser.setBirthdate(birthDay.getText());
        currentUser.setEmail(email.getText());
    }

    @Override
    protected void onSubmit() {
        // The fields are copied first so currentUser holds the latest input when sendUser runs.
        setUserData();
        manager.sendUser();
        displayError = false;

    }


    @Override
    protected String getSubmitLabel() {
        return getString(R.string.next);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.register_user_fragment;
    }


    @Override
    protected String getTitle() {
        return getString(R.string.registration_title);
    }


    @Override
    protected void init() {
        initViews();
        defaultBirthdate();
    }

    private void initViews() {

        if (getActivity() != null) {
            // Resizing the window when the soft keyboard opens keeps the lower fields, such as
            // email, reachable while typing.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        lastName = rootView.findViewById(R.id.last_name);
        firstName = rootView.findViewById(R.id.first_name);
        birthDay = rootView.findViewById(R.id.birth_date);
        birthDay.manageDateTime(this);
        email = rootView.findViewById(R.id.email);
        lastName.setWatcher(this);
        firstName.setWatcher(this);
        birthDay.setWatcher(this);
        email.setWatcher(this);
        lastName.setText(currentUser.getLastname());
        firstName.setText(currentUser.getFirstname());
        birthDay.setText(currentUser.getBirthdate());
        email.setText(currentUser.getEmail());
        // The button state is computed once after prefilling, so a user whose stored data is
        // already complete can go on at once.
        submitButton.setEnabled(validate());
    }

    @Override
    public void onResume() {
        // Error display is switched off each time the fragment resumes.
        displayError = false;
        super.onResume();
    }

    private void defaultBirthdate() {
        final Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, 1990);
        // Calendar months count from 0, so this default is 1 February 1990; the time-of-day fields
        // keep the current values.
        c.set(Calendar.MONTH, 1);
        c.set(Calendar.DAY_OF_MONTH, 1);
        dateTime = c.getTime();
    }

    @Override
    protected boolean validate() {
        email.setDisplayError(displayError);
        birthDay.setDisplayError(displayError);
        // The single & evaluates every check even after one fails, so each field runs its own test
        // on every call.
        return lastName.isValid() & firstName.isValid() & birthDay.isValideDate() & email.isValidEmail();
    }

    @Override
    public void setDateTime(Calendar date) {
        dateTime = date.getTime();
        // A picked date of 5 March 1990 is shown as "05-03-1990".
        birthDay.setText(new SimpleDateFormat("dd-MM-yyyy").format(dateTime));
    }
}
