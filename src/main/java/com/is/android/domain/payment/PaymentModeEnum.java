/*
 * Lists payment modes and passes a list of them, with "|" as separator, to StringTools.join.
 */
package com.is.android.domain.payment;

import com.is.android.tools.StringTools;

import java.util.List;

public enum PaymentModeEnum {
  CASH,
  ONLINE_MANGOPAY;

  public static String toString(List<PaymentModeEnum> paymentModeEnums) {
    return StringTools.join(paymentModeEnums, "|");
  }

}
