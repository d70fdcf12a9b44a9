package com.is.android.domain.payment.wallet;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer to a wallet credit: the transfer's id and status, and the wallet as it now stands.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WalletTransfer {

    public String id;
    public String status;
    /**
     * The wallet after the credit. Null when the answer leaves it out.
     */
    public Wallet wallet;
}
