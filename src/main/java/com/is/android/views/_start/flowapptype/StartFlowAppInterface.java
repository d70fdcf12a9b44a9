/*
 * Single entry point that each start flow variant implements to pick the next startup step.
 */
package com.is.android.views._start.flowapptype;

public interface StartFlowAppInterface {

    void processStartApp();
}
