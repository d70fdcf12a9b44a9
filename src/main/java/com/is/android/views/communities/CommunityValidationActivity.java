/*
 * Hosts the two steps of closed community validation in one container. The mail fragment comes
 * first; once onMailValid gives the email, the code fragment replaces it, and its onCodeValid ends
 * the activity with RESULT_VALIDATED. Both fragments report to this activity as their listener.
 * The intent extras carry the community name and membership rule for the toolbar, and they are
 * handed on to each fragment.
 */
package com.is.android.views.communities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.is.android.R;
import com.is.android.tools.Tools;
import com.is.android.views.base.BaseActivity;

/**
 * Validates the membership of a closed community: the user gives an email address of the
 * community, then the code sent to it. Ends with RESULT_VALIDATED once the code is accepted.
 */
public class CommunityValidationActivity extends BaseActivity implements CommunityValidationListener {

    /**
     * Result code the callers (request code 301) read as "validation succeeded".
     */
    public static final int RESULT_VALIDATED = 302;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.community_validation_activity);

        String communityName = getIntent().getStringExtra("community_name");
        // Without a community_name extra, the title falls back to the generic communities string.
        Toolbar toolbar = Tools.configureToolbar(this, R.id.toolbar, communityName != null ? communityName : getString(R.string.communities), Tools.ToolbarMode.WHITE);
        String membershipRule = getIntent().getStringExtra("member_ship_rule");
        // The subtitle is set only when a toolbar was configured and the rule text is not empty.
        if (toolbar != null && !TextUtils.isEmpty(membershipRule)) {
            toolbar.setSubtitle(membershipRule);
        }

        // Only a fresh start adds the first step; after re-creation the fragment manager already
        // holds the current step.
        if (savedInstanceState == null) {
            show(CommunityMailValidationFragment.newInstance(getIntent().getExtras(), this));
        } else {
            // Fragments restored by the system lost their listener.
            Fragment current = getSupportFragmentManager().findFragmentById(R.id.community_validation_container);
            if (current instanceof CommunityMailValidationFragment) {
                ((CommunityMailValidationFragment) current).setListener(this);
            } else if (current instanceof CommunityCodeValidationFragment) {
                ((CommunityCodeValidationFragment) current).setListener(this);
            }
        }
    }

    private void show(Fragment fragment) {
        // Uses replace with no back stack entry, so the container holds only one step at a time.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.community_validation_container, fragment)
                .commit();
    }

    @Override
    public void onMailValid(String email) {
        // The extras are copied into a new Bundle so that adding the email leaves the intent
        // unchanged; missing extras give an empty bundle.
        Bundle args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
        args.putString("email", email);
        show(CommunityCodeValidationFragment.newInstance(args, this));
    }

    @Override
    public void onCodeValid() {
        setResult(RESULT_VALIDATED);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Leaving through the toolbar's up button reports a cancellation to the caller.
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
