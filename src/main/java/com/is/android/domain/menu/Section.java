/*
 * Holds one navigation-menu entry: its type constant, its title, the MenuItem it wraps and a
 * target that is either an Intent or a fragment of type F. Showing or hiding the entry goes
 * through the wrapped MenuItem, so setMenuItem must be called before visible, invisible or
 * getItemId. Callers check isIntent and isFragment to choose how to open the target. Sections
 * creates these objects, sets type and target first and the menu item last, so the item's title
 * wins.
 */
package com.is.android.domain.menu;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.annotation.IntDef;
import androidx.fragment.app.Fragment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * F is the fragment target type, and getFragment yields it only when it is an androidx Fragment.
 * Sections uses this class raw, so F erases to Object there.
 */
public class Section<F> {

    @Type
    private int type;
    private String title;
    /**
     * The intent and fragment targets are independent fields, and nothing here clears one when the
     * other is set.
     */
    private Intent targetIntent;
    private F targetFragment;
    private MenuItem menuItem;

    public static final int HOME = 0;
    public static final int TRIP = 1;
    public static final int SCHEDULES = 2;
    public static final int OTHER_MODES = 3;
    public static final int AROUND_ME = 4;
    public static final int CIRCULATION = 5;
    public static final int LINES_TRAFFIC = 6;
    public static final int FLIGHT = 7;
    public static final int NETWORK_PLAN = 8;
    public static final int FAVORITES = 9;
    public static final int SETTINGS = 10;
    public static final int USER_JOURNEYS = 11;
    public static final int REGISTER = 13;
    public static final int CONTACT_US = 14;
    public static final int AD = 15;
    public static final int EVENT = 16;
    public static final int SURVEY = 17;
    public static final int SWITCH_RIDESHARING = 18;
    public static final int PACA_LABS = 19;
    public static final int MY_ANNEMASSE = 20;
    public static final int TRIP_LINK_ANNEMASSE = 21;
    public static final int MAIL_ORDER = 22;
    public static final int RIDESHARING_PARKS = 23;
    public static final int ETICKET_LINK_ANNEMASSE = 24;
    public static final int ETICKET = 25;
    public static final int NEWS = 26;
    public static final int CREATE_AD = 27;
    public static final int SUBNETWORKS = 28;
    public static final int TICKETING_NFC = 29;
    public static final int LOCATME_GEO4CAST = 30;
    public static final int SMS_TICKET = 31;
    public static final int KICEO_FORM = 32;
    /**
     * URL entries take 101 to 106, well above the 0 to 32 range of the fixed sections, so the two
     * ranges do not overlap.
     */
    public static final int MENU_ITEM_URL_1 = 101;
    public static final int MENU_ITEM_URL_2 = 102;
    public static final int MENU_ITEM_URL_3 = 103;
    public static final int MENU_ITEM_URL_4 = 104;
    public static final int MENU_ITEM_URL_5 = 105;
    public static final int MENU_ITEM_URL_6 = 106;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTarget(Intent targetIntent) {
        this.targetIntent = targetIntent;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * With a raw Section the two overloads become setTarget(Intent) and setTarget(Object). An
     * Intent argument picks the more specific Intent overload, and a Fragment argument lands here.
     */
    public void setTarget(F targetFragment) {
        this.targetFragment = targetFragment;
    }

    /**
     * The item must not be null, because its title is read at once. A non-empty item title
     * replaces any title set earlier, while a null or empty one keeps it: an item titled "" leaves
     * a previous setTitle value in place.
     */
    public void setMenuItem(MenuItem menuItem) {
        this.menuItem = menuItem;

        if (!TextUtils.isEmpty(menuItem.getTitle())) {
            title = menuItem.getTitle().toString();
        }
    }


    /**
     * Visibility lives only on the MenuItem, so this needs setMenuItem to have run.
     */
    public void invisible() {
        menuItem.setVisible(false);
    }

    public void visible() {
        menuItem.setVisible(true);
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Sections matches a selected menu id against this value in getSelectedSection.
     */
    public int getItemId() {
        return menuItem.getItemId();
    }

    public boolean isFragment() {
        return targetFragment != null;
    }


    public F getTargetFragment() {
        return targetFragment;
    }


    public Intent getTargetIntent() {
        return targetIntent;
    }


    public MenuItem getMenuItem() {
        return menuItem;
    }


    /**
     * This can return null even when isFragment is true, namely when F is some type other than
     * androidx Fragment.
     */
    public Fragment getFragment() {
        if (targetFragment instanceof Fragment) {
            return (Fragment) targetFragment;
        } else {
            return null;
        }
    }


    public boolean isIntent() {
        return targetIntent != null;
    }

    /**
     * Because of source retention the constants listed here are checked only by lint, and nothing
     * enforces them at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({HOME, TRIP, SCHEDULES, OTHER_MODES, AROUND_ME, CIRCULATION, LINES_TRAFFIC, FLIGHT,
            NETWORK_PLAN, FAVORITES, SETTINGS, USER_JOURNEYS, REGISTER, CONTACT_US, AD, EVENT,
            SURVEY, SWITCH_RIDESHARING, PACA_LABS, MY_ANNEMASSE, TRIP_LINK_ANNEMASSE,
            MAIL_ORDER, RIDESHARING_PARKS, ETICKET_LINK_ANNEMASSE, ETICKET, NEWS, CREATE_AD, SUBNETWORKS})
    public @interface Type {
    }
}
