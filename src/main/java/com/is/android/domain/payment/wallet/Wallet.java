package com.is.android.domain.payment.wallet;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The user's payment wallet: its balance in cents and currency.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Wallet {

    public String id;
    /**
     * Balance in cents. It is also 0 when the field is missing.
     */
    public int amount;
    public String currency;
}
