package com.valnenia.droiddialer.app.Activity;

import android.os.Bundle;
import android.support.v7.app.e;

import com.valnenia.droiddialer.app.Fragment.ContactSaveFragment;
import com.valnenia.droiddialer.app.R;

public class ContactSaveActivity extends e{

    ContactSaveFragment saveFragment;
    android.support.v4.app.t transaction;

    /**
     * Adds the save fragment only on the first call; a later call reuses the held instance rather
     * than adding a duplicate.
     */
    private void showSaveFragment() {
        transaction = g().a();
        if (saveFragment == null) {
            saveFragment = new ContactSaveFragment();
            transaction.a(R.id.frame_contact_save, saveFragment);
            transaction.a(R.anim.grow_fade_in_from_bottom, 0);
            transaction.a("contactsave");
        } else {
            transaction.c(saveFragment);
        }
        transaction.b();
    }

    @Override
    public void onBackPressed() {
        // finish() follows the default back handling so back always closes this activity.
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_save);
        // Skipped on recreation, so the fragment is set up only on first launch.
        if(savedInstanceState == null)
            showSaveFragment();
    }
}
