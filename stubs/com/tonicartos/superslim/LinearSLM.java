// Stand-in for com.tonicartos.superslim.LinearSLM (SuperSLiM, not served).
package com.tonicartos.superslim;

/** The id naming the linear section layout in GridSLM.LayoutParams.setSlm. */
public final class LinearSLM {
    public static final int ID = 1;

    private LinearSLM() {
    }
}
