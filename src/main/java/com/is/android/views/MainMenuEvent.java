package com.is.android.views;

/**
 * Posted on the EventBus after a network, user or settings change so the main activity rebuilds
 * its menu sections.
 */
public class MainMenuEvent {
}
