package com.is.android.domain.payment.wallet;

/**
 * Body moving money from the wallet to the user's bank account: the amount in cents and the
 * account's IBAN and holder.
 */
public class TransferFundBankAccountRequest {

    /**
     * In cents, like the wallet balance: 2500 moves 25.00.
     */
    public int amount;
    public String iban;
    public String holder;

    public TransferFundBankAccountRequest(int amount, String iban, String holder) {
        this.amount = amount;
        this.iban = iban;
        this.holder = holder;
    }
}
