/*
 * Holds one trip search setting of type T along with a flag telling whether it is pinned to the
 * subclass's default (setToDefaultValue) or was set by hand (setManualValue,
 * setManualValueIfChanged).
 */
package com.is.android.domain.trip.tripparameteroption;

public abstract class BaseTripParameterOption<T> {
    boolean fixedOnDefaultValue;
    protected T value;

    public abstract T getDefaultValue();

    public void setToDefaultValue() {
        this.value = getDefaultValue();
        this.fixedOnDefaultValue = true;
    }

    public T getValue() {
        return value;
    }

    public void setManualValue(T value) {
        this.value = value;
        this.fixedOnDefaultValue = false;
    }

    public void setManualValueIfChanged(T value) {
        if (!this.value.equals(value)) {
            setManualValue(value);
        }
    }

    public boolean isDefaultValue() {
        // A manual value that equals the current default also counts as default, even with the
        // flag cleared.
        return fixedOnDefaultValue || (this.value != null && this.value.equals(getDefaultValue()));
    }

    boolean isNotFixedOnDefaultValue() {
        return !fixedOnDefaultValue;
    }

}
