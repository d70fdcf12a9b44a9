/*
 * Final step of the reply flow: it shows a summary of the ad reply and lets the user choose how to
 * pay. Subclasses supply the ad, the two chosen points, the day choices and the pricing rules.
 * fetchPrice sends the points' ids and the ad id to the price service; on a response it stores the
 * price and calls buildRecapView, which fills the title, message, points, dates and payment
 * controls. onCreateView must run before the other methods, since they all find their views
 * through rootView.
 */
package com.is.android.views.multimodal;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.view.stepper.StepperFragment;
import com.is.android.domain.PriceResponse;
import com.is.android.domain.payment.PaymentModeEnum;
import com.is.android.domain.poi.POI;
import com.is.android.domain.ridesharing.ad.AdDayChoice;
import com.is.android.domain.ridesharing.ad.RideSharingAd;
import com.is.android.tools.Tools;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public abstract class ReplyToJourneyConfirmationFragment extends StepperFragment {

    private View rootView, content, progressBar;
    /**
     * Stays -1 until fetchPrice gets a response; the price text is taken from getPrice(), not from
     * this field.
     */
    protected int price = -1;


    @Override
    public int getNextButtonText() {
        return R.string.send;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ad_reply_to_confirmation_fragment, container, false);
        progressBar = rootView.findViewById(R.id.progressBar);
        content = rootView.findViewById(R.id.content);
        return rootView;
    }

    /**
     * Hides the summary and shows the progress bar until the callback returns; the summary becomes
     * visible again only on a non-null response.
     */
    protected void fetchPrice() {
        content.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        Contents.get().getInstantServicev3().calculatePrice(Tools.getIdPlaceForWS(getMeetingPoint()),
                Tools.getIdPlaceForWS(getInfeedPoint()),
                getAd().getId(), new Callback<PriceResponse>() {

                    @Override
                    public void success(PriceResponse priceResponse, Response response) {
                        // The progress bar is hidden on every reply, even after detachment; the
                        // toasts and the recap need an attached activity.
                        progressBar.setVisibility(View.GONE);
                        if (isAdded() && getActivity() != null) {
                            if (priceResponse != null) {
                                price = priceResponse.getPrice();
                                content.setVisibility(View.VISIBLE);
                                buildRecapView();
                            } else {
                                Tools.toast(getContext(), getString(R.string.reply_to_ad_calculation_failed));
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        progressBar.setVisibility(View.GONE);

                        if (isAdded() && getActivity() != null) {
                            Tools.toast(getContext(), getString(R.string.reply_to_ad_calculation_failed));
                        }
                        // Conversion errors are logged as errors, and every other kind as
                        // warnings.
                        if (error.getKind() == RetrofitError.Kind.CONVERSION) {
                            Timber.e(error);
                        } else {
                            Timber.w(error);
                        }
                    }
                });
    }

    /**
     * A checked switch means online payment; anything else means cash, including when disablePme
     * has hidden the switch.
     */
    public PaymentModeEnum getPaymentMode() {
        Switch pme = (Switch) rootView.findViewById(R.id.pmeCheck);
        return pme.isChecked() ? PaymentModeEnum.ONLINE_MANGOPAY : PaymentModeEnum.CASH;
    }


    /**
     * getAd, getMeetingPoint and getInfeedPoint are each dereferenced here, so none of them may
     * return null.
     */
    public void buildRecapView() {
        setTitle(getString(R.string.replyToAdTitle, getAd().getTextNameUser()));
        setMessage();
        setMeetingPoint(getMeetingPoint().getData().getDisplayName());
        setInfeedPoint(getInfeedPoint().getData().getDisplayName());
        setDates(getChoices());
        paymentMode();
    }

    private void setDates(ArrayList<AdDayChoice> choices) {
        LinearLayout containerDays = (LinearLayout) rootView.findViewById(R.id.containerDates);
        // Cleared first so that rebuilding the recap does not duplicate the day rows.
        containerDays.removeAllViews();

        for (AdDayChoice choice : choices) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.replytoad_daychoice_textview, null);
            TextView text1 = (TextView) v.findViewById(R.id.text1);
            text1.setText(choice.getChoiceText());

            containerDays.addView(v);
        }
    }


    private void setMessage() {

        TextView message = (TextView) rootView.findViewById(R.id.message);
        message.setText(getString(R.string.reply_to_ad_confirmation_alert, getAd().getTextNameUser()));
    }

    /**
     * Branches are tried in order, so a free ad hides both controls even if it is also cash-only.
     * A paid, unrestricted ad for a user with a wallet shows both the cash section and an enabled
     * switch, and toggling the switch hides or shows cash. Without a wallet only the switch is
     * hidden, and the cash section keeps its layout visibility.
     */
    private void paymentMode() {
        boolean hasWallet = Contents.get().getUserManager().getUser().isHasWallet();

        if(adIsFree()) {
            disablePme();
            disableCash();
        } else if (adCashOnly()) {
            disablePme();
            enableCash();
        } else if (adPmeOnly()) {
            enablePmeSelection(true);
            disableCash();
        } else if (!hasWallet) {
            disablePme();
        } else {
            enableCash();
            enablePmeSelection(false);
        }

        TextView priceText = (TextView) rootView.findViewById(R.id.priceText);
        // A price of exactly zero is shown as a free journey, with no currency.
        if (getPrice() == 0) {
            priceText.setText(getString(R.string.reply_to_ad_free_journey));
        } else {
            priceText.setText(getString(R.string.reply_to_ad_price_alert, Tools.getPrice(getCurrency(), getPrice())));
        }
    }

    private void disableCash() {
        rootView.findViewById(R.id.notPmeconfirm).setVisibility(View.GONE);
    }

    private void disablePme() {
        rootView.findViewById(R.id.paymentMode).setVisibility(View.GONE);
    }

    /**
     * With forcePme, the switch is shown checked, disabled and in the lighter grey, so online
     * payment cannot be turned off. Without it, the switch is enabled and its state drives the
     * cash section.
     */
    private void enablePmeSelection(boolean forcePme) {
        int textColor = forcePme ? getResources().getColor(R.color.grey_dark_light) : getResources().getColor(R.color.grey_dark);
        Switch pmeBtn = (Switch) rootView.findViewById(R.id.pmeCheck);
        pmeBtn.setTextColor(textColor);
        rootView.findViewById(R.id.paymentMode).setVisibility(View.VISIBLE);
        if (forcePme) {
            pmeBtn.setEnabled(false);
            pmeBtn.setChecked(true);
        } else {
            pmeBtn.setEnabled(true);
            pmeBtn.setOnCheckedChangeListener((compoundButton, b) -> {
                if(b) {
                    disableCash();
                } else {
                    enableCash();
                }
            });
        }
    }

    private void enableCash() {
        rootView.findViewById(R.id.notPmeconfirm).setVisibility(View.VISIBLE);
    }


    private void setInfeedPoint(String infeedPoint) {
        TextView destination = (TextView) rootView.findViewById(R.id.infeedPointText);
        destination.setText(infeedPoint);
    }

    private void setMeetingPoint(String meetingPoint) {
        TextView departure = (TextView) rootView.findViewById(R.id.meetingPointText);
        departure.setText(meetingPoint);
    }

    public void setTitle(String title) {
        TextView titleView = (TextView) rootView.findViewById(R.id.confirm_nom);
        titleView.setText(title);
    }

    public void setSubtitle(String subtitle) {
        TextView subtitleTextView = (TextView) rootView.findViewById(R.id.confirm_nom);
        subtitleTextView.setText(subtitle);
    }

    @Override
    public String getTitle(Context context) {
        // Shown as step 4 of 4 in the stepper title.
        return context.getString(R.string.survey_answer_step_title, "4", "4");
    }

    @Override
    public CharSequence getSubTitle(Context context) {
        return context.getString(R.string.replytoad_resume_title);
    }

    public abstract RideSharingAd getAd();

    protected abstract boolean adIsFree();

    protected abstract boolean adPmeOnly();

    protected abstract boolean adCashOnly();

    protected abstract POI getMeetingPoint();

    protected abstract POI getInfeedPoint();

    protected abstract int getPrice();

    protected abstract String getCurrency();

    protected abstract String getTo();

    protected abstract String getFrom();

    protected abstract ArrayList<AdDayChoice> getChoices();
}
