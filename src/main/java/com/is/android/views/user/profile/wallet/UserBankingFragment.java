/*
 * Loads two things for the signed-in user by email, in parallel: the wallet balance and the
 * transaction list, each through its own user service callback. The balance text shows the
 * formatted amount, or an unavailable message on failure. The list is rebuilt from scratch as
 * inflated rows, with a placeholder text when there is nothing to show. The progress bar covers
 * only the transaction request and is hidden once that request answers either way. Without a
 * signed-in user nothing is requested, and the views keep their layout defaults.
 */
package com.is.android.views.user.profile.wallet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.domain.payment.wallet.Transaction;
import com.is.android.domain.payment.wallet.Wallet;
import com.is.android.domain.user.User;
import com.is.android.tools.Tools;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import timber.log.Timber;

/**
 * Wallet tab of the profile: the balance of the user's wallet and its transactions.
 */
public class UserBankingFragment extends Fragment {

    private TextView balance;
    private LinearLayout transactionsLayout;
    private TextView noTransaction;
    /**
     * Shown while the transactions load; the balance request never touches it.
     */
    private View progressBar;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_banking_fragment, container, false);
        balance = view.findViewById(R.id.wallet_balance);
        transactionsLayout = view.findViewById(R.id.layout_transactions);
        noTransaction = view.findViewById(R.id.text_no_transaction);
        progressBar = view.findViewById(R.id.progressBar);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        User user = Contents.get().getUserManager().getUser();
        if (user == null) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        Contents.get().getUserService().getWallet(user.getEmail(), new Callback<Wallet>() {
            @Override
            public void success(Wallet wallet, Response response) {
                // Callbacks can arrive after the fragment is detached, and then the views are left
                // alone. A null wallet leaves the balance text unchanged.
                if (isAdded() && wallet != null) {
                    // A missing currency falls back to "EUR", so an amount with no currency is
                    // formatted as euros by Tools.getPrice.
                    balance.setText(Tools.getPrice(wallet.currency != null ? wallet.currency : "EUR", wallet.amount));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                logError(error);
                if (isAdded()) {
                    balance.setText(R.string.wallet_unavailable);
                }
            }
        });
        Contents.get().getUserService().getTransactions(user.getEmail(), new Callback<List<Transaction>>() {
            @Override
            public void success(List<Transaction> transactions, Response response) {
                if (isAdded()) {
                    showTransactions(transactions);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                logError(error);
                if (isAdded()) {
                    // A failure takes the same path as an empty list: the progress bar is hidden
                    // and the placeholder is shown.
                    showTransactions(null);
                }
            }
        });
    }

    private void showTransactions(@Nullable List<Transaction> transactions) {
        progressBar.setVisibility(View.GONE);
        // Rows from an earlier call are removed first, so a second call replaces the list rather
        // than appending to it.
        transactionsLayout.removeAllViews();
        // A null list (failed load) and an empty list are treated alike.
        boolean empty = transactions == null || transactions.isEmpty();
        noTransaction.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (empty) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (Transaction transaction : transactions) {
            // The parent is passed for its layout params but not attached to, since addView
            // attaches the row below.
            View row = inflater.inflate(R.layout.user_banking_transaction_item, transactionsLayout, false);
            ((TextView) row.findViewById(R.id.transaction_label)).setText(transaction.label);
            ((TextView) row.findViewById(R.id.transaction_date)).setText(transaction.date);
            ((TextView) row.findViewById(R.id.transaction_amount)).setText(
                    Tools.getPrice(transaction.currency != null ? transaction.currency : "EUR", transaction.amount));
            transactionsLayout.addView(row);
        }
    }

    /**
     * Shared by both requests. Conversion failures (an unparseable body) are logged as errors,
     * anything else as a warning.
     */
    private static void logError(RetrofitError error) {
        if (error.getKind() == RetrofitError.Kind.CONVERSION) {
            Timber.e(error);
        } else {
            Timber.w(error, "wallet not loaded");
        }
    }
}
