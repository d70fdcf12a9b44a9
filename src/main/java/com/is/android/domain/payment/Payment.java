/*
 * Payment record of price, currency, payment mode and refund flag that Android can pass through a
 * Parcel. writeToParcel and the protected Parcel constructor must handle the four fields in the
 * same order, because Parcel reads are positional; the nested PaymentMode is written as its own
 * Parcelable.
 */
package com.is.android.domain.payment;

import android.os.Parcel;
import android.os.Parcelable;

public class Payment implements Parcelable {

  private int price;
  private String currency;
  private PaymentMode paymentmode;
  private boolean refunded;

  public Payment() {
    super();
  }

  public String getCurrency() {
    return currency;
  }

  public int getPrice() {
    return price;
  }

  public void setPrice(final int price) {
    this.price = price;
  }

  public PaymentMode getPaymentmode() {
    return paymentmode;
  }

  public void setPaymentmode(final PaymentMode paymentmode) {
    this.paymentmode = paymentmode;
  }

  /**
   * A null mode counts as not paid with the wallet; otherwise the mode id must equal the name of
   * the enum's online constant exactly, case included.
   */
  public boolean paidWithWallet() {
    if (paymentmode != null) {
      return PaymentModeEnum.ONLINE_MANGOPAY.name().equals(paymentmode.getId());
    }
    return false;
  }

  public boolean isRefunded() {
    return refunded;
  }

  public void setRefunded(boolean refunded) {
    this.refunded = refunded;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.price);
    dest.writeString(this.currency);
    dest.writeParcelable(this.paymentmode, flags);
    // The boolean is stored as one byte, 1 or 0; the constructor treats any nonzero byte as true.
    dest.writeByte(refunded ? (byte) 1 : (byte) 0);
  }

  protected Payment(Parcel in) {
    this.price = in.readInt();
    this.currency = in.readString();
    // PaymentMode's class loader lets Parcel find its CREATOR when rebuilding the nested object.
    this.paymentmode = in.readParcelable(PaymentMode.class.getClassLoader());
    this.refunded = in.readByte() != 0;
  }

  public static final Parcelable.Creator<Payment> CREATOR = new Parcelable.Creator<Payment>() {
    @Override
    public Payment createFromParcel(Parcel source) {
      return new Payment(source);
    }

    @Override
    public Payment[] newArray(int size) {
      return new Payment[size];
    }
  };
}
