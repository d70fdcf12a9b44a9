/*
 * Holds no state, so an instance conveys meaning through its type alone.
 */
package com.is.android.views.base.events;

public class RetrofitRequestNetworkSuccessEvent {
}
