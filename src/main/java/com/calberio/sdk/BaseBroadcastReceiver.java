/*
 * Gives broadcast receivers a common base that inherits Dagger's injecting receiver and adds
 * nothing of its own.
 */
package com.calberio.sdk;

import dagger.android.DaggerBroadcastReceiver;

public class BaseBroadcastReceiver extends DaggerBroadcastReceiver {}
