package com.is.android.domain;

/**
 * How a passenger pays a ride-sharing trip: the payment mode's name and the price agreed.
 */
public class PaymentSelection {

    public String mode;
    /**
     * A whole int with no fractional part. The unit is set by the service.
     */
    public int price;

    public PaymentSelection(String mode, int price) {
        this.mode = mode;
        this.price = price;
    }
}
