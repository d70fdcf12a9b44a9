/*
 * Collects the user's phone number and country code as one registration step, then asks the flow
 * callback to request a validation code. init picks a default country before building the views, a
 * dialog lets the user choose another, and onSubmit writes the number into currentUser, swapping a
 * leading zero for the chosen country's code.
 */
package com.is.android.views.authentication.registration.fragments;

import androidx.appcompat.app.AlertDialog;

import com.is.android.R;
import com.is.android.components.view.RegisterItem;
import com.is.android.helper.CountryCode;
import com.is.android.views.authentication.registration.callbacks.RegistrationFlowCallback;

public class PhoneFragment extends RegistrationFlowBaseFragment<RegistrationFlowCallback>  {

    RegisterItem countryCode, phone;
    private CountryCode selectedCountryCode;

    @Override
    protected void onSubmit() {
        // A number typed in national form such as "0612345678" is stored as the selected code
        // followed by "612345678"; any other input is stored exactly as typed.
        if (phone.getText().startsWith("0")) {
            // Replace the leading 0 with the selected country prefix
            currentUser.setPhone(selectedCountryCode.getCode() + phone.getText().substring(1));
        } else {
            currentUser.setPhone(phone.getText());
        }
        manager.onRequestValidationCode(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected String getSubmitLabel() {
        return getActivity().getString(R.string.next);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.phone_fragment;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.title_confirm_phone);
    }

    @Override
    protected boolean validate() {
        // Submitting needs both the phone field and the country field to be non-empty.
        return !phone.isEmpty() && !countryCode.isEmpty();
    }


    void initViews() {
        phone = rootView.findViewById(R.id.phone);
        phone.setWatcher(this);
        countryCode = rootView.findViewById(R.id.country_code);
        // Labels are built in enum order, so the index the dialog returns maps straight back to
        // CountryCode.values()[i].
        final String[] array = new String[CountryCode.values().length];
        for (int i = 0; i < CountryCode.values().length; i++) {
            array[i] = CountryCode.values()[i].getLabel(getActivity());
        }
        countryCode.observe(v -> {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder
                    .setTitle(R.string.country_code)
                    .setItems(array, (di, i) -> {
                        selectedCountryCode = CountryCode.values()[i];
                        countryCode.setText(selectedCountryCode.getLabel(getContext()));
                    });
            builder.create().show();
        });
        phone.setText(currentUser.getPhone());
        countryCode.setText(selectedCountryCode.getLabel(getContext()));
    }

    @Override
    protected void init() {
        // Must be set before initViews, which reads its label to fill the country field; France
        // stays selected until the user picks another entry.
        selectedCountryCode = CountryCode.FRANCE;
        initViews();
    }
}
