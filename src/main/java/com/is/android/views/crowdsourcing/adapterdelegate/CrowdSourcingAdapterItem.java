package com.is.android.views.crowdsourcing.adapterdelegate;

/**
 * A row of the crowd-sourcing list: a line, or one of its stop points.
 */
public interface CrowdSourcingAdapterItem {
}
