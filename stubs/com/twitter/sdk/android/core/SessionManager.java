// Stand-in for com.twitter.sdk.android.core.SessionManager (Twitter Kit twitter-core 3.x, not served).
package com.twitter.sdk.android.core;

/** Holds the signed-in session, if any; nothing signs in by itself (there is no Twitter server to ask). */
public class SessionManager<T> {
    /**
     * Memory only; Twitter Kit persists sessions.
     */
    private volatile T activeSession;

    SessionManager() {
    }

    public T getActiveSession() {
        return activeSession;
    }

    public void setActiveSession(T session) {
        if (session == null) throw new IllegalArgumentException("Session must not be null!");
        activeSession = session;
    }

    public void clearActiveSession() {
        activeSession = null;
    }
}
