// Stand-in for com.atinternet.tracker.CustomVar (AT Internet Tracker, not served).
package com.atinternet.tracker;

/** A numbered custom variable of a screen hit, at app or screen scope. */
public class CustomVar {
    public enum CustomVarType {
        App, Screen
    }

    final int varId;
    final String value;
    final CustomVarType type;

    CustomVar(int varId, String value, CustomVarType type) {
        this.varId = varId;
        this.value = value;
        this.type = type;
    }

    @Override
    public String toString() {
        return (type == CustomVarType.App ? "x" : "f") + varId + "=" + value;
    }
}
