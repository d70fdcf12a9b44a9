/*
 * Read-only rating totals (sum, count and average rate), with a check for the unrated case.
 */
package com.is.android.domain.user;

public class UserRating {

    private int sum;
    private int count;
    private float rate;

    public int getSum() {
        return sum;
    }

    public int getCount() {
        return count;
    }

    public float getRate() {
        return rate;
    }

    /**
     * A count of 0 and a count of -1 both mean unrated; any other count counts as rated.
     */
    public boolean noRate() {
        return count == 0 || count == -1;
    }

}
