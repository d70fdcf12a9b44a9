package com.is.android.domain.payment.wallet;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A movement of the user's wallet: its date (ISO 8601), its amount in cents (negative for a debit),
 * its currency and what it was for.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Transaction {

    public String id;
    public String date;
    /**
     * In cents: 150 is 1.50 of the currency, and a debit is below zero.
     */
    public int amount;
    public String currency;
    public String label;
}
