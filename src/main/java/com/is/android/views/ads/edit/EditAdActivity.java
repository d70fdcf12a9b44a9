/*
 * Hosts the ad editing screen by copying every intent extra, including the ad under INTENT_AD,
 * into a new bundle. It passes that bundle to an EditAdFragment placed in the createAdContainer
 * slot. The toolbar home button closes the screen with RESULT_OK.
 */
package com.is.android.views.ads.edit;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import com.is.android.R;
import com.is.android.domain.ridesharing.ad.RideSharingAd;
import com.is.android.tools.Tools;
import com.is.android.views.base.BaseActivity;

public class EditAdActivity extends BaseActivity {


	public static final String INTENT_AD = "intent_ad";

	private EditAdFragment editAdFragment;

    private RideSharingAd ad;


    @Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.create_ad_activity);

		Tools.configureToolbar(this, R.id.toolbar, R.string.edit_ad);

		// Starting from an empty bundle means the fragment still gets non-null arguments when the
		// intent has no extras.
		Bundle b = new Bundle();
		if (getIntent() != null && getIntent().getExtras() != null) {
			b.putAll(getIntent().getExtras());
		}

		editAdFragment = EditAdFragment.newInstance(b);
		getSupportFragmentManager().beginTransaction().replace(R.id.createAdContainer, editAdFragment).commit();
	}




	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home ends the screen with RESULT_OK rather than a cancel, whatever was edited.
		if(item.getItemId() == android.R.id.home ){
			setResult(Activity.RESULT_OK);
			finish();
			return true;
		}else {
			return super.onOptionsItemSelected(item);
		}
	}

}
