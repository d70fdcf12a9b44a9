/*
 * Shows the last step of replying to a ride-sharing ad. It fetches the trip price and the user's
 * wallet balance in parallel, then fills a recap with the ad owner, the meeting and drop points,
 * the chosen days and the payment options. Subclasses supply the ad, the points, the day choices,
 * the currency and the free, cash-only or online-only rules through the abstract getters.
 * fetchAllRemoteData must run after onCreateView, because both callbacks and buildRecapView use
 * the views found there. The spinner is hidden only once both requests have answered, and the
 * recap is built only from a successful price response.
 */
package com.is.android.views.ads.request;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.view.stepper.StepperFragment;
import com.is.android.domain.PriceResponse;
import com.is.android.domain.payment.PaymentModeEnum;
import com.is.android.domain.payment.wallet.Wallet;
import com.is.android.domain.poi.POI;
import com.is.android.domain.ridesharing.ad.AdDayChoice;
import com.is.android.domain.ridesharing.ad.RideSharingAd;
import com.is.android.domain.user.User;
import com.is.android.tools.Tools;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public abstract class ReplyToAdConfirmationFragment extends StepperFragment {

    /**
     * Inflated layout that every view lookup goes through, so it is null until onCreateView has
     * run.
     */
    private View rootView;

    /**
     * Set by either wallet callback; together with fetchPriceDone it decides when the spinner may
     * go.
     */
    private boolean fetchWalletDone;
    protected Switch pmeCheck;
    /**
     * -1 means no price has arrived yet; ReplyToAdConfirmationImpl.onNextButton keeps the step
     * blocked while it holds this value.
     */
    protected int price = -1;
    /**
     * Balance from the wallet request, set back to 0 when that request fails.
     */
    protected int walletAmount = 0;

    private View progressBar;
    private View content;
    private boolean fetchPriceDone;

    public ReplyToAdConfirmationFragment() {
    }

    @Override
    public int getNextButtonText() {
        return R.string.send;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ad_reply_to_confirmation_fragment, container, false);
        progressBar = rootView.findViewById(R.id.progressBar);
        content = rootView.findViewById(R.id.content);
        pmeCheck = (Switch) rootView.findViewById(R.id.pmeCheck);
        return rootView;
    }


    /**
     * Content is hidden and the spinner shown before anything is sent. Each done flag is cleared
     * just before its own request, so hideProgressBar waits for a fresh answer from both.
     */
    protected void fetchAllRemoteData() {
        content.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        fetchPriceDone = false;
        fetchPrice();
        fetchWalletDone = false;
        fetchWallet();
    }

    /**
     * Called from all four callbacks; the spinner disappears only on the second answer, whichever
     * request it comes from.
     */
    private void hideProgressBar() {
        if (fetchWalletDone && fetchPriceDone) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void fetchPrice() {
        // Prices the trip between the chosen meeting and drop points for this ad, so both points
        // must be set before the view is created.
        Contents.get().getInstantServicev3().calculatePrice(Tools.getIdPlaceForWS(getMeetingPoint()), Tools.getIdPlaceForWS(getInfeedPoint()), getAd().getId(), new Callback<PriceResponse>() {
            @Override
            public void success(PriceResponse priceResponse, Response response) {
                fetchPriceDone = true;
                hideProgressBar();
                // The fragment may have been detached while the request ran, so the UI is touched
                // only while it is still attached.
                if (isAdded() && getActivity() != null) {
                    if (priceResponse != null) {
                        // Storing the price ends the -1 waiting state before buildRecapView reads
                        // it through getPrice.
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
                fetchPriceDone = true;
                hideProgressBar();
                if (isAdded() && getActivity() != null) {
                    Tools.toast(getContext(), getString(R.string.reply_to_ad_calculation_failed));
                }
                // Conversion errors, where the response could not be parsed, are logged as errors;
                // other failures only as warnings.
                if (error.getKind() == RetrofitError.Kind.CONVERSION) {
                    Timber.e(error);
                } else {
                    Timber.w(error);
                }
            }
        });
    }

    private void fetchWallet() {
        User user = Contents.get().getUserManager().getUser();
        // The wallet is looked up by the signed-in user's email.
        Contents.get().getUserService().getWallet(user.getEmail(), new Callback<Wallet>() {
            @Override
            public void success(Wallet wallet, Response response) {
                fetchWalletDone = true;
                hideProgressBar();
                walletAmount = wallet.amount;
            }

            @Override
            public void failure(RetrofitError error) {
                if (error.getKind() == RetrofitError.Kind.CONVERSION) {
                    Timber.e(error);
                }
                fetchWalletDone = true;
                hideProgressBar();
                // A failed lookup counts as an empty wallet, so a priced online payment then fails
                // the settlement check in ReplyToAdConfirmationImpl.
                walletAmount = 0;
            }
        });
    }

    /**
     * Reads the switch at the moment of the call: checked means online payment, unchecked means
     * cash.
     */
    public PaymentModeEnum getPaymentMode() {
        pmeCheck = (Switch) rootView.findViewById(R.id.pmeCheck);
        if (pmeCheck.isChecked()) {
            return PaymentModeEnum.ONLINE_MANGOPAY;
        } else {
            return PaymentModeEnum.CASH;
        }
    }

    /**
     * Runs once the price is known. It fills each part of the recap and then the payment section,
     * which depends on getPrice.
     */
    public void buildRecapView() {
        setTitle(getString(R.string.replyToAdTitle, getAd().getTextNameUser()));
        setMessage();
        setMeetingPoint(getMeetingPoint().getData().getDisplayName());
        setInfeedPoint(getInfeedPoint().getData().getDisplayName());
        setDates(getChoices());
        paymentMode();
    }

    private void setDates(ArrayList<AdDayChoice> pickupDates) {
        LinearLayout containerDates = (LinearLayout) rootView.findViewById(R.id.containerDates);
        // Cleared first so that a rebuild does not append a second set of day rows.
        containerDates.removeAllViews();
        for (AdDayChoice adDayChoice : pickupDates) {
            // Each day choice gets its own inflated row showing its text.
            View viewDate = LayoutInflater.from(getContext()).inflate(R.layout.replytoad_daychoice_textview, null);
            TextView dateTV = (TextView) viewDate.findViewById(R.id.text1);
            dateTV.setText(adDayChoice.getChoiceText());
            containerDates.addView(viewDate);
        }
    }

    private void setMessage() {
        ((TextView)rootView.findViewById(R.id.message)).setText(getString(R.string.reply_to_ad_confirmation_alert, getAd().getTextNameUser()));
    }

    /**
     * Picks which payment controls stay visible. A free ad hides both, a cash-only ad hides the
     * online switch, and an online-only ad shows the switch locked on and hides the cash
     * confirmation. Any other ad offers both, toggled by the switch, when the user has a wallet;
     * without a wallet only the online switch is hidden.
     */
    private void paymentMode() {
        boolean onlineMangoPayavailable = Contents.get().getUserManager().getUser().isHasWallet();
        if (adIsFree()) {
            disablePme();
            disableCash();
        } else if (adCashOnly()) {
            disablePme();
            enableCash();
        } else if (adPmeOnly()) {
            enablePmeSelection(true);
            disableCash();
        } else {
            if (onlineMangoPayavailable) {
                enableCash();
                enablePmeSelection(false);
            } else {
                disablePme();
            }
        }
        TextView priceText = (TextView) rootView.findViewById(R.id.priceText);
        // A price of 0 shows the free-journey text instead of a formatted amount.
        if (getPrice() == 0) {
            priceText.setText(getString(R.string.reply_to_ad_free_journey));
        } else {
            priceText.setText(getString(R.string.reply_to_ad_price_alert, Tools.getPrice(getCurrency(), getPrice())));
        }
    }

    protected abstract boolean adPmeOnly();

    protected abstract boolean adCashOnly();

    protected abstract boolean adIsFree();

    private void disableCash() {
        rootView.findViewById(R.id.notPmeconfirm).setVisibility(View.GONE);
    }

    private void disablePme() {
        rootView.findViewById(R.id.paymentMode).setVisibility(View.GONE);
    }

    /**
     * When pmeOnly is true the switch is locked on with lighter grey text. When it is false the
     * switch stays editable, and checking it hides the cash confirmation while unchecking shows it
     * again.
     */
    private void enablePmeSelection(boolean pmeOnly) {
        int textColor;
        if (pmeOnly) {
            textColor = getResources().getColor(R.color.grey_dark_light);
        } else {
            textColor = getResources().getColor(R.color.grey_dark);
        }
        pmeCheck = (Switch) rootView.findViewById(R.id.pmeCheck);
        pmeCheck.setTextColor(textColor);
        rootView.findViewById(R.id.paymentMode).setVisibility(View.VISIBLE);
        if (pmeOnly) {
            pmeCheck.setEnabled(false);
            pmeCheck.setChecked(true);
        } else {
            pmeCheck.setEnabled(true);
            // The listener is attached only in the editable case, so a locked switch never changes
            // the cash view.
            pmeCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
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
        ((TextView)rootView.findViewById(R.id.infeedPointText)).setText(infeedPoint);
    }

    private void setMeetingPoint(String meetingPoint) {
        ((TextView)rootView.findViewById(R.id.meetingPointText)).setText(meetingPoint);
    }

    protected abstract POI getInfeedPoint();

    protected abstract POI getMeetingPoint();

    public abstract RideSharingAd getAd();

    protected abstract ArrayList<AdDayChoice> getChoices();

    protected abstract String getCurrency();

    protected abstract int getPrice();

    protected abstract String getTo();

    protected abstract String getFrom();

    public void setTitle(String title) {
        ((TextView)rootView.findViewById(R.id.confirm_nom)).setText(title);
    }

    public void setSubtitle(String subtitle) {
        ((TextView)rootView.findViewById(R.id.confirm_nom)).setText(subtitle);
    }

    /**
     * Always reports step 4 of 4, because this fragment is the last step the stepper activity
     * adds.
     */
    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.survey_answer_step_title, "4", "4");
    }

    @Override
    public CharSequence getSubTitle(Context context) {
        return context.getString(R.string.replytoad_resume_title);
    }
}
