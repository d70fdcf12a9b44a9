/*
 * Final step of the ad-editing stepper. It fills the price, payment, comment, toll, notification
 * and community controls from the RideSharingAd passed under INTENT_AD. On Next it checks that a
 * payment mode is ticked, then posts an AdEventModel with the chosen values on the default
 * EventBus. Wallet and network settings, read once at creation, decide whether cb can ever be
 * enabled. Ticking free ride locks the price picker and both payment boxes, and unticking restores
 * them.
 */
package com.is.android.views.ads.edit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.layouts.PricePickerLayout;
import com.is.android.components.view.stepper.StepperFragment;
import com.is.android.domain.payment.PaymentMode;
import com.is.android.domain.payment.PaymentModeEnum;
import com.is.android.domain.ridesharing.ad.RideSharingAd;
import com.is.android.domain.user.User;
import com.is.android.tools.StringTools;
import com.is.android.tools.Tools;
import com.is.android.views.ads.AdEventModel;
import com.is.android.views.communities.CommunityModel;
import com.is.android.views.user.profile.UserVehicleView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class EditAdFinalStepFragment extends StepperFragment {

    private EventBus bus = EventBus.getDefault();

    private CheckBox matchingNotifications;
    private AppCompatCheckBox cb;
    private AppCompatCheckBox freeRide;
    private EditText comment;
    private LinearLayout vehiclesContainer;
    private CheckBox visibleToCommunityOnly;
    private CheckBox avoidTolls;
    private AppCompatCheckBox cashPayment;
    private UserVehicleView userVehicleView;
    private PricePickerLayout price;

    private String typeAd;

    private View rootView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // disablePME ends up true when a user exists without a wallet, or whenever the network
        // turns wallets off; it is fixed for the life of this view.
        boolean disablePME = false;
        if(getArguments() != null && getArguments().get(EditAdActivity.INTENT_AD) != null) {
            // typeAd is taken from the ad here and compared to "DRIVER" by setPricePicker and
            // getPrice, so it must be set before setPricePicker runs below.
            ad = (RideSharingAd) getArguments().getParcelable(EditAdActivity.INTENT_AD);
            typeAd = ad.getType();
        }

        User user = Contents.get().getUserManager().getUser();
        if (user != null && !user.isHasWallet() || !Contents.get().getNetwork().enableWallet()) {
            disablePME = true;
        }

        rootView = inflater.inflate(
                R.layout.create_ad_final_step_fragment, container, false);

        cb = (AppCompatCheckBox) rootView.findViewById(R.id.cb);
        cashPayment = (AppCompatCheckBox) rootView.findViewById(R.id.cashPayment);
        freeRide = (AppCompatCheckBox) rootView.findViewById(R.id.freeRide);
        avoidTolls = (AppCompatCheckBox) rootView.findViewById(R.id.checkbox_avoid_tolls);
        visibleToCommunityOnly = (AppCompatCheckBox) rootView.findViewById(R.id.checkbox_visible_to_community_only);
        matchingNotifications = (AppCompatCheckBox) rootView.findViewById(R.id.checkbox_matching_notifications);


        vehiclesContainer = (LinearLayout) rootView.findViewById(R.id.vehicles_container);
        // With vehicles, the vehicle view is preselected with the ad's vehicle id. Otherwise the
        // container is hidden and userVehicleView stays null, which onNextButton turns into a null
        // vehicle id.
        if(Contents.get().getUserManager().getUser().hasVehicles()) {
            userVehicleView = (UserVehicleView) rootView.findViewById(R.id.user_vehicle_view);
            userVehicleView.setVehicleId(ad.getVehicle().getId());
            userVehicleView.setVehicle(Contents.get().getUserManager().getUser());
        } else {
            vehiclesContainer.setVisibility(View.GONE);
        }

        // Copied into a final local so the listener below can keep cb disabled after free ride is
        // unticked when there is no wallet.
        final boolean noWallet = disablePME;
        if(disablePME) {
            disablePme();
        }
        // The listener is attached before the ad values are applied, so
        // freeRide.setChecked(ad.isFree()) below fires it and locks price and payment for a free
        // ad.
        freeRide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    setFreeRide();
                    disablePaymentMode();
                } else {
                    enablePrice();
                    enablePaymentMode(noWallet);

                }

            }
        });

        price = (PricePickerLayout) rootView.findViewById(R.id.priceInfoText);
        setPricePicker();
        comment = (EditText) rootView.findViewById(R.id.comment);
        comment.setHintTextColor(getResources().getColor(R.color.grey_dark_light));

        // The community-only box starts hidden and is shown only when the network enables
        // communities and the user belongs to one.
        visibleToCommunityOnly.setVisibility(View.GONE);
        if(Contents.get().getNetwork().enableCommunities() && CommunityModel.userHasCommunity()){
            visibleToCommunityOnly.setVisibility(View.VISIBLE);
        }


        // On free ride-sharing networks the whole payment mode block is hidden, though the boxes
        // are still read and validated on Next.
        if (Contents.get().getNetwork().isRideSharingFree()) {
            rootView.findViewById(R.id.paymentModes).setVisibility(View.GONE);
        }

        if(ad != null) {
            comment.setText(ad.getComment());
            freeRide.setChecked(ad.isFree());
            avoidTolls.setChecked(ad.isAvoidingTolls());
            matchingNotifications.setChecked(ad.getMatchingNotifications());
            // Both payment boxes are cleared first, so an ad with no payment modes leaves them
            // unticked. Each mode whose id matches an enum name then ticks its box, and a repeated
            // mode just ticks it again.
            cb.setChecked(false);
            cashPayment.setChecked(false);
            for (PaymentMode p : ad.getPaymentmodes()) {
                if (p.getId().equals(PaymentModeEnum.ONLINE_MANGOPAY.name())) {
                    cb.setChecked(true);
                }
                if (p.getId().equals(PaymentModeEnum.CASH.name())) {
                    cashPayment.setChecked(true);
                }
            }
            // The ad price is copied even when setPricePicker hid the container, then refreshText
            // redraws the picker label.
            price.setCurrentValue(ad.getPrice());
            price.refreshText();
            // Any non-empty community id on the ad ticks the box, whether or not the box is
            // visible.
            if (StringTools.isNotEmpty(ad.getCommunityid())) {
                visibleToCommunityOnly.setChecked(true);
            }
        }

        return rootView;
    }

    /**
     * The picker is shown only when all four conditions hold. Otherwise the whole priceContainer
     * is hidden, so for any type other than DRIVER the price area disappears and getPrice returns
     * 0.
     */
    private void setPricePicker() {
        if (typeAd != null && typeAd.equals("DRIVER") && getRoadInfos() != null && !Contents.get().getNetwork().isRideSharingFree()) {
            price.setVisibility(View.VISIBLE);
            price.setRoadInfos(getRoadInfos());
        } else {
            rootView.findViewById(R.id.priceContainer).setVisibility(View.GONE);
        }
    }


    /**
     * setPricePicker reads typeAd only during onCreateView, so a later call changes what getPrice
     * returns but not the picker's visibility.
     */
    public void setTypeAd(String typeAd){
        this.typeAd = typeAd;
    }

    /**
     * Greys out and disables cb only; cashPayment stays as it is.
     */
    private void disablePme() {
        int greyColor = getActivity().getResources().getColor(R.color.grey_dark_light);
        cb.setTextColor(greyColor);
        cb.setEnabled(false);
    }

    /**
     * Cash is always re-enabled, but cb only when the wallet check at creation passed. Enabled
     * text uses grey_dark, while the disabled state uses grey_dark_light.
     */
    private void enablePaymentMode(boolean noWallet) {
        int greyColor = getActivity().getResources().getColor(R.color.grey_dark);
        cashPayment.setTextColor(greyColor);
        cashPayment.setEnabled(true);
        if (!noWallet) {
            cb.setTextColor(greyColor);
            cb.setEnabled(true);
        }
    }

    private void enablePrice() {
        price.enablePicker();
    }

    private float getMinValue() {
        return getRoadInfos().getRscost() / 100.0F;
    }

    private void disablePaymentMode() {
        int greyLightColor = getActivity().getResources().getColor(R.color.grey_dark_light);
        cashPayment.setTextColor(greyLightColor);
        cashPayment.setEnabled(false);
        cb.setTextColor(greyLightColor);
        cb.setEnabled(false);
    }

    private void setFreeRide() {
        price.disablePicker();

    }

    /**
     * Hides the soft keyboard tied to the activity's decor view each time the fragment stops.
     */
    @Override
    public void onStop() {
        ((InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE)).
                hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        super.onStop();
    }

    /**
     * True when the user's community id is null or empty, which makes getCommunity return ""
     * whatever the checkbox says.
     */
    private boolean noCommuntiy() {
        User user = Contents.get().getUserManager().getUser();


        if(user.getCommunityId() == null  || user.getCommunityId().equals("")) {
            return true;
        }

        return false;
    }

    /**
     * A ticked free-ride box forces 0 even if the picker holds a value. Otherwise only DRIVER ads
     * with road info use the picker, so a DRIVER ad with the picker at 8 yields 8 and any other
     * type yields 0.
     */
    private int getPrice() {

        if(freeRide.isChecked()) {
            return 0;
        }

        if(typeAd != null && typeAd.equals("DRIVER") && getRoadInfos()!=null){
            return price.getCurrentValue();
        } else {
            return 0;
        }
    }

    private boolean validParameter() {
        return checkPaymentMode();
    }

    /**
     * Valid when cb, cashPayment or both are ticked. Otherwise a toast reports the missing payment
     * mode and false keeps the step from advancing.
     */
    private boolean checkPaymentMode() {

        boolean error;

        if(cb.isChecked() || cashPayment.isChecked()){
            error = false;
        } else {
            error = true;
        }

        if(error) {
            Tools.toast(getActivity(), getString(R.string.error_message_no_payment_mode));
        }

        return !error;
    }

    /**
     * Returns the user's community id only when the user has one and the community-only box is
     * ticked; every other case gives "".
     */
    public String getCommunity(){

        if(noCommuntiy()) return "";

        User user = Contents.get().getUserManager().getUser();
        if(visibleToCommunityOnly.isChecked()) return user.getCommunityId();

        return "";
    }

    /**
     * Builds the list from the two boxes in a fixed order, ONLINE_MANGOPAY before CASH.
     */
    public List<PaymentModeEnum> getPaymentMode() {
        List<PaymentModeEnum> list = new ArrayList<>();
        if(cb.isChecked()) {
            list.add(PaymentModeEnum.ONLINE_MANGOPAY);
        }
        if(cashPayment.isChecked()) {
            list.add(PaymentModeEnum.CASH);
        }
        return list;
    }

    @Override
    public boolean onNextButton() {
        // When validation fails nothing is posted and false is returned. Otherwise one event built
        // with 4 and marked VALID carries all the values gathered here.
        if(validParameter()) {
            // A null vehicle id is sent when the user had no vehicles and the vehicle view was
            // never set up.
            Integer vehicleId = userVehicleView == null ? null : userVehicleView.getVehicleId();
            AdEventModel ade = new AdEventModel(4);
            ade.setAction(AdEventModel.Action.VALID);
            ade.setPrice(getPrice());
            ade.setCommunityId(getCommunity());
            ade.setPaymentMode(getPaymentMode());
            ade.setVehicleid(vehicleId);
            // The comment is set only when the field has text, so an emptied field leaves the
            // event's comment unset rather than "".
            if(comment.getText() != null && comment.getText().length() > 0) {
                ade.setComment(comment.getText().toString());
            }
            ade.setAvoidTolls(avoidTolls.isChecked());
            ade.setMatchingNotifications(matchingNotifications.isChecked());

            // Subscribers to the default bus receive the event before true is returned.
            bus.post(ade);
            return true;
        }

        return false;
    }

    @Override
    public int getNextButtonText() {
        return R.string.edit;
    }
}
