/*
 * Wraps a single payment mode identifier, mapped by Jackson from the JSON field "id" and carried
 * across a Parcel as one string.
 */
package com.is.android.domain.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PaymentMode implements Parcelable {

  /**
   * The JSON key is "id" while the field is named payment; getId and setId expose it under the
   * JSON name.
   */
  @JsonProperty("id")
  private String payment;

  public PaymentMode() {
    super();
  }

  public String getId() {
    return payment;
  }

  public void setId(String id) {
    this.payment = id;
  }

  @Override
  public String toString() {
    // Returns the raw identifier, so it may be null when no id was set.
    return payment;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.payment);
  }

  protected PaymentMode(Parcel in) {
    this.payment = in.readString();
  }

  public static final Parcelable.Creator<PaymentMode> CREATOR = new Parcelable.Creator<PaymentMode>() {
    @Override
    public PaymentMode createFromParcel(Parcel source) {
      return new PaymentMode(source);
    }

    @Override
    public PaymentMode[] newArray(int size) {
      return new PaymentMode[size];
    }
  };
}
