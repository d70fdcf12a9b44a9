package com.is.android.domain.payment.wallet;

/**
 * Body crediting the user's wallet: the amount in cents, its currency, and the payment card token
 * it is taken from.
 */
public class Transfer {

    /**
     * In cents: 1000 credits 10.00 of the currency.
     */
    public int amount;
    public String currency;
    public String cardToken;

    public Transfer(int amount, String currency, String cardToken) {
        this.amount = amount;
        this.currency = currency;
        this.cardToken = cardToken;
    }
}
