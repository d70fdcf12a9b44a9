// Stand-in for com.atinternet.tracker.CustomVars (AT Internet Tracker, not served).
package com.atinternet.tracker;

import java.util.ArrayList;
import java.util.List;

public class CustomVars {
    private final List<CustomVar> vars = new ArrayList<>();

    CustomVars() {
    }

    public CustomVar add(int varId, String value, CustomVar.CustomVarType type) {
        CustomVar customVar = new CustomVar(varId, value, type);
        vars.add(customVar);
        return customVar;
    }

    @Override
    public String toString() {
        return vars.toString();
    }
}
