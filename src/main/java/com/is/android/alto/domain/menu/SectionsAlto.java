/*
 * Customizes the navigation menu by mapping menu item ids to destinations. The home, schedule,
 * plans, around-me, disruption and settings ids each get a fragment through
 * addMenuSectionFragment. Trip planning and three web-page entries instead open
 * BaseContentWebViewActivity through addMenuSectionActivity, with the page address and a title
 * resource carried in the intent. addNewSection handles the fixed sections and ends by delegating
 * to setUrlMenus, which lets the base class register its URL entries before adding the three extra
 * ones here. getHomeFragment supplies the map-and-line home screen used by the home entry.
 */
package com.is.android.alto.domain.menu;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.is.android.alto.R;
import com.is.android.alto.views.home.mapline.HomeMapLineFragmentAlto;
import com.is.android.domain.menu.Sections;
import com.is.android.views.aroundmev3.AroundMeV3Fragment;
import com.is.android.views.base.BaseContentWebViewActivity;
import com.is.android.views.disruptions.GeneralNetworkTrafficTabFragment;
import com.is.android.views.plans.NetworkAllPlansFragment;
import com.is.android.views.schedules.SchedulesTabFragment;
import com.is.android.views.settings.SettingsFragment;

public class SectionsAlto extends Sections {

    public SectionsAlto(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public Fragment getHomeFragment() {
        return new HomeMapLineFragmentAlto();
    }

    @Override
    protected void addNewSection(MenuItem item) {
        // A null item registers nothing, not even the URL entries handled by setUrlMenus.
        if (item == null) return;
        int id = item.getItemId();
        // These are separate if statements rather than an else-if chain, so every id is compared.
        // The integer passed last differs per section (0, 1, 2, 8, 4, 6, 10).
        if (id == R.id.nav_home)
            addMenuSectionFragment(item, getHomeFragment(), 0);
        if (id == R.id.nav_trip) {
            // Trip planning is the one fixed section shown as a web activity. The title is passed
            // as a string resource id rather than text, and NEED_LOCATION is set to true.
            Intent intent = new Intent(context, BaseContentWebViewActivity.class);
            intent.putExtra("INTENT_HTML", "https://planner.example/widget.php");
            intent.putExtra("INTENT_TITLE",
                    R.string.nav_tripplanner);
            intent.putExtra("NEED_LOCATION",
                    true);
            addMenuSectionActivity(intent, item, 1);
        }
        if (id == R.id.nav_schedule)
            addMenuSectionFragment(item, new SchedulesTabFragment(), 2);
        if (id == R.id.nav_plans)
            addMenuSectionFragment(item, NetworkAllPlansFragment.newInstance(),
                    8);
        if (id == R.id.nav_aroundme)
            addMenuSectionFragment(item, new AroundMeV3Fragment(), 4);
        if (id == R.id.nav_networkdisruption)
            addMenuSectionFragment(item, new GeneralNetworkTrafficTabFragment(),
                    6);
        if (id == R.id.nav_settings)
            addMenuSectionFragment(item, new SettingsFragment(), 10);
        // Runs for every non-null item, whichever fixed section matched above.
        setUrlMenus(item, id);
    }

    @Override
    protected void setUrlMenus(MenuItem item, int id) {
        // The base handling runs first. The else-if chain then adds only these three ids, each
        // opening the web activity with its own address, title resource and integer (101, 103,
        // 102).
        super.setUrlMenus(item, id);
        if (id == R.id.nav_alto_ticket_fare) {
            Intent intent = new Intent(context, BaseContentWebViewActivity.class);
            intent.putExtra("INTENT_HTML",
                    "https://ticketing.example");
            intent.putExtra("INTENT_TITLE",
                    R.string.nav_url_menu_1);
            addMenuSectionActivity(intent, item, 101);
        } else if (id == R.id.nav_alto_tariff_fare) {
            Intent intent = new Intent(context, BaseContentWebViewActivity.class);
            intent.putExtra("INTENT_HTML",
                    "https://busnetwork.example/tarifs");
            intent.putExtra("INTENT_TITLE",
                    R.string.nav_url_menu_3);
            addMenuSectionActivity(intent, item, 103);
        } else if (id == R.id.nav_alto_contactus) {
            Intent intent = new Intent(context, BaseContentWebViewActivity.class);
            intent.putExtra("INTENT_HTML",
                    "https://busnetwork.example/contact");
            intent.putExtra("INTENT_TITLE",
                    R.string.nav_url_menu_2);
            addMenuSectionActivity(intent, item, 102);
        }
    }
}
