/*
 * Reports Provider.DIVIA and does no setup, no view wiring and no result handling, because
 * onActivityResult always answers false; attachView in the base class still records this logger as
 * current when its button is clicked.
 */
package com.is.android.views.user.register;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.is.android.views.user.Provider;

public class SocialDivia extends SocialLogger<Button> {

    @NonNull
    @Override
    public Provider getProvider() {
        return Provider.DIVIA;
    }

    @Override
    public void init(@NonNull Context context) {

    }

    @Override
    public void initView(@NonNull Button view) {

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, @NonNull Intent data) {
        return false;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }
}
