/*
 * Empty marker class with no fields or methods.
 */
package com.is.android.alto;

public class DataBindingInfo {

}
