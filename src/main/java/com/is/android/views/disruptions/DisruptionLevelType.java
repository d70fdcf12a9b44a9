/*
 * Maps disruption level strings to a priority and to filled and outline icons. Lookup is an exact,
 * case-sensitive match on the level string; the icon helpers fall back to UNKNOWN and the priority
 * helper to 0 when nothing matches.
 */
package com.is.android.views.disruptions;

import android.text.TextUtils;

import com.is.android.R;

public enum DisruptionLevelType {
    NONE(0,"NONE", R.drawable.ic_disruption_level_none_24dp,R.drawable.ic_disruption_level_none_outline_24dp),
    INFO(1,"INFO",R.drawable.ic_disruption_level_1_24dp,R.drawable.ic_disruption_level_1_outline_24dp ),
    WARN(2,"WARN",R.drawable.ic_disruption_level_2_24dp,R.drawable.ic_disruption_level_2_outline_24dp),
    CRITICAL(3,"CRITICAL",R.drawable.ic_disruption_level_3_24dp,R.drawable.ic_disruption_level_3_outline_24dp),
    /**
     * Shares NONE's icons but has the highest priority, 4, reached only by the literal "UNKNOWN".
     */
    UNKNOWN(4,"UNKNOWN",R.drawable.ic_disruption_level_none_24dp,R.drawable.ic_disruption_level_none_outline_24dp);

    private final int priority;
    private final String level;
    private final int drawableIcon;
    private final int drawableIconOutline;

    DisruptionLevelType(int priority,String level, int drawableIcon,int drawableIconOutline) {
        this.priority = priority;
        this.level = level;
        this.drawableIcon = drawableIcon;
        this.drawableIconOutline = drawableIconOutline;
    }

    public int getPriority() {
        return priority;
    }

    public String getLevel() {
        return level;
    }

    public int getDrawableIcon() {
        return drawableIcon;
    }

    public int getDrawableIconOutline() {
        return drawableIconOutline;
    }

    /**
     * Returns null for null or an unmatched string; "warn" does not match WARN.
     */
    public static DisruptionLevelType fromLevel(String level) {
        if (level == null) return null;
        for (DisruptionLevelType type : DisruptionLevelType.values()) {
            if (type.getLevel().equals(level)) {
                return type;
            }
        }
        return null;
    }

    /**
     * Unmatched or null labels get UNKNOWN, so the NONE icon shows.
     */
    public static int getDrawableLevel(String label) {
        DisruptionLevelType type = fromLevel(label);
        if (type == null) type = UNKNOWN;
        return type.getDrawableIcon();
    }

    public static int getDrawableLevelOutline(String label) {
        DisruptionLevelType type = fromLevel(label);
        if (type == null) type = UNKNOWN;
        return type.drawableIconOutline;
    }

    /**
     * Example: "WARN" gives 2, while "warn", "" or null give 0, the same as NONE.
     */
    public static int getPriorityLevel(String level) {
        if (!TextUtils.isEmpty(level)) {
            DisruptionLevelType type = fromLevel(level);
            if (type != null) {
                return type.getPriority();
            }
        }
        return 0;
    }
}
