/*
 * Shared base for monitoring replies: a non-empty err_code marks the reply as failed.
 */
package com.is.android.domain.monitoring;

import android.text.TextUtils;

public class BaseMonitoringResponse {

    protected String err_code;

    public String getErr_code() {
        return err_code;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both count as no error.
     */
    public boolean hasError() {
        return !TextUtils.isEmpty(err_code);
    }
}
